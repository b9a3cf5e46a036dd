package com.dorderix.app.views.input.text.counter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorderix.app.views.ButtonMaskWrapper;

/**
 * Ties a text field to its send button and to a counter of the characters left.
 */
public class CharacterCounter {

    /**
     * Caps the field at maxLength characters and keeps the counter at the number left; with
     * Integer.MAX_VALUE there is no cap and the counter is hidden. A colour other than 0 becomes the
     * button's background. A tap on the button goes to clickListener.
     */
    public void attach(EditText editText, ButtonMaskWrapper button, final TextView counter, final int maxLength,
                       int color, View.OnClickListener clickListener) {
        if (color != 0) {
            button.setResBackground(color);
        }
        button.setClickListener(clickListener);

        if (maxLength == Integer.MAX_VALUE) {
            counter.setVisibility(View.GONE);
            return;
        }
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        counter.setText(String.valueOf(maxLength - editText.length()));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                counter.setText(String.valueOf(maxLength - s.length()));
            }
        });
    }
}
