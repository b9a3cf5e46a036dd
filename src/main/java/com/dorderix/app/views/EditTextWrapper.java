/*
 * Wraps an inflated layout made of an icon image view and an edit text, styled from XML
 * attributes. The attribute constructors read the icon, background color, text color and hint
 * before setUp inflates the layout and applies them. A focus listener trims surrounding whitespace
 * from the text when the field loses focus, and moves the cursor to the end when it gains focus.
 */
package com.dorderix.app.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sylario.android.util.StringUtils;
import com.dorderix.app.res.StyleableAttrs;
import com.dorderix.app.util.DrawableColors;
import com.dorderix.ehealth.R;

public class EditTextWrapper extends RelativeLayout {
	private LayoutInflater inflater;
	private EditTextHolder holder;
	/**
	 * Drawable from etwIcon, shown as the background of the icon image view, not as its image.
	 */
	private Drawable icon;
	private int backgroundColor;
	private boolean hasBackgroundColor;
	private int textColor;
	private String hint;

	public EditTextWrapper(final Context context) {
		super(context);
		setUp(context);
	}

	public EditTextWrapper(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		readAttributes(context, attrs);
		setUp(context);
	}

	public EditTextWrapper(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);

		readAttributes(context, attrs);
		setUp(context);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
	}

	/**
	 * Icon, background, text color and hint are read; the input type is not.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.EMB_EditTextWrapper, 0, 0);
		try {

			this.icon = a.getDrawable(R.styleable.EMB_EditTextWrapper_etwIcon);
			this.hasBackgroundColor = a.hasValue(R.styleable.EMB_EditTextWrapper_etwBackgroundColor);
			this.backgroundColor = a.getInt(R.styleable.EMB_EditTextWrapper_etwBackgroundColor, -1);
			this.textColor = a.getInt(R.styleable.EMB_EditTextWrapper_etwTextColor, -1);
			this.hint = a.getString(R.styleable.EMB_EditTextWrapper_etwHint);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			a.recycle();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setUp(final Context context) {
		inflater = LayoutInflater.from(context);
		// attachToRoot is true, so root is this wrapper itself; the RelativeLayout cast in the
		// holder relies on that.
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.wrapper_edit_text, this, true);

		holder = new EditTextHolder();
		holder.root = (RelativeLayout) root;
		holder.icon = (ImageView) root.findViewById(R.id.ivIcon);
		holder.content = (EditText) root.findViewById(R.id.etContent);

		// Applied only when the stored color is not 0; the one-argument constructor skips
		// readAttributes, so its textColor stays 0 and the layout's own text color is kept.
		if (textColor != 0) {
			holder.content.setTextColor(textColor);
		}

		if (!StringUtils.isEmpty(hint)) {
			holder.content.setHint(hint);
		}

		if (icon != null) {
			// View.setBackground only exists from Jelly Bean on, so older versions use the compat
			// helper; the TargetApi annotation on this method covers the newer call.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				DrawableColors.getInstance().setBackgroundCompat(holder.icon, icon);
			} else {
				holder.icon.setBackground(icon);
			}
		}

		// As in ButtonMaskWrapper, only a background color that the layout gives is applied, so
		// opaque white (-1) is kept.
		if (hasBackgroundColor) {
			holder.root.setBackgroundColor(backgroundColor);
		}

		bindFocusListener();
	}

	private void bindFocusListener() {
		if (holder.content != null) {
			holder.content.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						// Trimming runs on every focus loss; for example "  42 " becomes "42", and
						// text made only of spaces becomes empty.
						String text = holder.content.getText().toString().trim();
						holder.content.setText(text);

					} else {
						// The instanceof check guards the cast; the listener is only attached to
						// holder.content, which is an EditText.
						if (v instanceof EditText) {
							EditText et = (EditText) v;
							if (et.getText().length() > 0) {
								// The cursor goes after the last character. With "abc" the
								// selection is 3, after c.
								et.setSelection(et.getText().length());
							}
						}
					}

				}
			});
		}

	}

	private class EditTextHolder {
		RelativeLayout root;
		EditText content;
		ImageView icon;
	}

}
