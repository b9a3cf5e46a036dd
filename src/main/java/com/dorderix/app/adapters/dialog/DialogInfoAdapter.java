/*
 * Fills a dialog list with numbered info rows, each showing its id as a colored prefix before its
 * description. The constructor copies the given items into its own list and reads the theme color
 * once. Later changes to the caller's list or to the theme are therefore not reflected in getCount
 * or getView. getView recycles row views through a holder kept in the view's tag. Rows whose text
 * contains a mailto: link are rendered as HTML and centered instead.
 */
package com.dorderix.app.adapters.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.sylario.android.views.TextViewPlus;
import com.dorderix.app.managers.ui.ThemeResources;
import com.dorderix.app.models.dialog.DialogInfoModel;
import com.dorderix.app.util.TextSpanUtils;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.List;

public class DialogInfoAdapter extends ArrayAdapter<DialogInfoModel> {

    private Context context;
    private List<DialogInfoModel> items;
    private LayoutInflater inflater;
    private int themeColor;

    public DialogInfoAdapter(Context context, List<DialogInfoModel> items) {
        super(context, 0, items);

        this.context = context;
        this.items = new ArrayList<>();
        this.items.addAll(items);

        inflater = LayoutInflater.from(context);
        themeColor = ThemeResources.getInstance().getThemeColor();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Inflate and bind to each row view
     * <p/>
     * If this is the first time we are creating this kind of view, an inflation is needed.
     * Otherwise recycle one of the views which have the same structure.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder _holder;

        if(convertView == null) {
            _holder = new DialogInfoAdapter.ViewHolder();

            convertView = inflater.inflate(R.layout.row_dialog_info, parent, false);

            _holder.descriptionView = (TextViewPlus) convertView.findViewById(R.id.tvDescription);

            convertView.setTag(_holder);
        } else {
            _holder = (DialogInfoAdapter.ViewHolder) convertView.getTag();
        }

        DialogInfoModel _item = items.get(position);
        // For example, id 3 with description "Call us" gives the prefix "3. " and the text "3.
        // Call us", and the prefix gets the theme color.
        String _prefix =  _item.getId() +". ";
        String _text = _prefix + _item.getDescription();

        // Gravity is reset on every bind because a recycled view may still be centered from an
        // earlier mailto row.
        _holder.descriptionView.setGravity(Gravity.LEFT);
        // The mailto branch renders only the description through the HTML helper, so those rows
        // show no number prefix.
        if (_text.contains("mailto:")) {
            TextSpanUtils.setHtmlText(context, _holder.descriptionView, _item.getDescription(), themeColor);
            _holder.descriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            _holder.descriptionView.setText(TextSpanUtils.colorPrefix(_text, _prefix, themeColor));
        }

        return convertView;
    }

    /**
     * Holder for the views of each row adapter
     */
    private class ViewHolder {

        TextViewPlus descriptionView;
    }

}
