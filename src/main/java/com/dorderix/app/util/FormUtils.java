/*
 * Validates an email address entered in a form, showing a dialog for a blank or malformed value
 * when asked, and sets up email and password fields for login input. validateEmail checks
 * blankness first, so a blank entry only ever gets the mandatory-field message, never the
 * malformed-address one.
 */
package com.dorderix.app.util;

import android.app.Activity;
import android.content.res.Resources;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.EditorInfo;

import com.sylario.android.util.StringUtils;
import com.sylario.android.views.EditTextPlus;
import com.dorderix.app.config.FontNames;
import com.dorderix.ehealth.R;

public class FormUtils {

    private static boolean isEmail(String email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Returns true only for a non-blank address matching Android's EMAIL_ADDRESS pattern. With
     * showError false it just reports the result without any dialog.
     */
    public static boolean validateEmail(Activity activity, String email, boolean showError) {
        boolean result = true;

        boolean isValidEmail = isEmail(email);
        boolean isNotBlank = !StringUtils.isBlank(email);

        Resources resources = activity.getResources();
        if (!isNotBlank) {
            if (showError) {
                showFieldError(activity, resources.getString(R.string.emb_invalid_email_tag), resources.getString(R.string.emb_error_text_field_key));
            }
            result = false; //email is empty
        } else if (!isValidEmail) {
            // the user has entered an incorrect email address (we have a pattern to match email)
            if (showError) {
                AlertDialogs.showMessageDialog(activity, resources.getString(R.string.emb_error_invalid_email));
            }
            result = false;
        }

        return result;
    }

    private static void showFieldError(Activity activity, String fieldName, String fillerKey) {
        // The mandatory-field template holds a placeholder key; each occurrence of it is replaced
        // with the field name to build the message.
        String errorMessage = activity.getResources().getString(R.string.emb_error_text_field_mandatory).replace(fillerKey, fieldName);
        AlertDialogs.showMessageDialog(activity, errorMessage);
    }

    public static void configureInputFields(EditTextPlus txtEmail, EditTextPlus txtPassword) {
        if (txtEmail != null) {
            txtEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            txtEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            txtEmail.setSingleLine();
            // Both fields are cleared, so any previously typed value is discarded.
            txtEmail.setText("");
        }
        if (txtPassword != null) {
            // The visible-password variation with no suggestions keeps the keyboard from offering
            // or learning the password; the masking comes from the transformation method set
            // below.
            txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            txtPassword.setSingleLine();
            // This is set after setSingleLine, which installs its own transformation method and
            // would otherwise replace the masking.
            txtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            txtPassword.setText("");
            txtPassword.loadFont(txtPassword.getContext(), FontNames.fontRegular);
        }
    }
}
