/*
 * Shows alert dialogs through a chain of public helpers that fill in icon, title and button text
 * and all end in the private showDialog, which builds and shows the AlertDialog. Error handling
 * checks first whether an error asks for an app update. If it does, it shows a yes/no caution
 * dialog whose yes button opens the app URL. Otherwise it shows the error message. showDialog
 * works in one of two modes: caller buttons when any listener is given, or else a single neutral
 * button that cancels the dialog. An icon value of -1 means no icon.
 */
package com.dorderix.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.dorderix.app.config.ErrorCode;
import com.dorderix.app.models.Error;
import com.dorderix.app.models.ErrorData;
import com.dorderix.ehealth.R;

/**
 * Used for showing alert dialogs of varying types.
 */
public class AlertDialogs {

    /**
     * Returns true when an update dialog was shown; no caller callbacks are attached.
     */
    public static boolean maybeShowUpdateDialog(Activity activity, Error error){
        return showUpdateDialog(activity, error, null, null);
    }

    /**
     * Shows the update dialog only when the error has ErrorData and either the Android app URL is
     * non-empty or the status code is the version-not-acceptable one. The boolean result tells
     * callers whether they still need to show their own dialog, as showErrorWithListener does.
     */
    public static boolean showUpdateDialog(final Activity activity, Error error, final OnClickListener listener, final OnClickListener cancelListener){
        final ErrorData errorData = error.getErrorData();
        boolean isUpdate = false;
        if(errorData != null){
            ErrorCode errorCode = error.getStatusCode();
            // The version-not-acceptable status code means the update is required.
            final boolean mustUpdate = errorCode != null && errorCode.equals(ErrorCode.APP_TOKEN_VERSION_NOT_ACCEPTABLE);
            // An update is signalled by a non-empty Android app URL or by that status code.
            // getAndroidAppUrl must not return null here.
            isUpdate = !errorData.getAndroidAppUrl().isEmpty() || mustUpdate;
            if(isUpdate){
                // The must-update text is chosen only for the version-not-acceptable code; a URL
                // alone gets the should-update text.
                showCautionDialog(activity,
                        activity.getString(mustUpdate ? R.string.emb_must_update_app : R.string.emb_should_update_app),
                        new OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The caller's listener runs before the URL is opened.
                                if(listener != null){
                                    listener.onClick(dialog, which);
                                }
                                // The URL is passed through UrlUtils.ensureHttp before
                                // IntentUtils.openUrl receives it.
                                IntentUtils.openUrl(activity, UrlUtils.ensureHttp(errorData.getAndroidAppUrl()));
                            }
                        }, new OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed before the caller's cancel listener
                                // runs.
                                dialog.dismiss();
                                if(cancelListener != null){
                                    cancelListener.onClick(dialog, which);
                                }
                            }
                        });
            }
        }
        return isUpdate;
    }

    /**
     * Gives an alert icon, the caution title and yes/no labels from resources, and the dialog is
     * not cancelable. A button appears only if its listener is non-null. If both listeners are
     * null, showDialog shows a single neutral OK button instead.
     */
    public static void showCautionDialog(Activity activity,
            final String message,
            final OnClickListener listener,
            final OnClickListener cancelListener){
        int iconRes = android.R.drawable.ic_dialog_alert;
        showDialogWithTitleResAndButtons(activity,
                iconRes,
                R.string.emb_dialog_caution_title,
                message,
                activity.getString(R.string.emb_dialog_notice_yes),
                listener,
                activity.getString(R.string.emb_dialog_notice_no),
                cancelListener,
                false);
    }

    /**
     * Same as showCautionDialog, but the caller supplies both button labels.
     */
    public static void showCautionDialogWithTitle(Activity activity,
            final String message,
            final String okText,
            final OnClickListener listener,
            String cancelText,
            final OnClickListener cancelListener){
        int iconRes = android.R.drawable.ic_dialog_alert;
        showDialogWithTitleResAndButtons(activity,
                iconRes,
                R.string.emb_dialog_caution_title,
                message,
                okText,
                listener,
                cancelText, cancelListener,
                false);
    }

    public static void showErrorDialog(Activity activity, Error error){
        showErrorWithListener(activity, error, null);
    }

    /**
     * An update prompt takes priority over the error message; the message appears only when no
     * update dialog was shown.
     */
    public static void showErrorWithListener(Activity activity, Error error, OnClickListener listener){

        boolean maybeUpdate = maybeShowUpdateDialog(activity, error);
        if(!maybeUpdate){
            showMessageDialogWithListener(activity, error.getErrorMessage(), listener);
        }
    }

    public static void showMessageDialog(Activity activity, String message){
        showMessageDialogWithListener(activity, message, null);
    }

    public static void showMessageDialogWithListener(Activity activity, String message, OnClickListener listener){
        // The OK label goes into the parameter of showMessageDialogWithTitle named title, which
        // ends up as the button label.
        showMessageDialogWithTitle(activity, message, activity.getString(R.string.emb_dialog_error_ok), listener);
    }

    /**
     * The title parameter becomes the positive button text; the dialog title is always the
     * error-title resource, shown with the info icon. With a null listener, showDialog falls back
     * to a neutral button labelled with the default OK string, so the title argument is not shown.
     */
    public static void showMessageDialogWithTitle(Activity activity, String message,
            String title, OnClickListener listener){
        int iconRes = android.R.drawable.ic_dialog_info;
        showDialogWithTitleRes(activity, iconRes, R.string.emb_dialog_error_title, message, title, listener);
    }

    public static void showInfoDialog(Activity activity, String title, String message, String action){
        // Not cancelable by back press or outside touch.
        showInfoDialogCancelable(activity, title, message, action, false);
    }

    public static void showInfoDialogCancelable(Activity activity, String title, String message, String action, boolean cancelable){
        // No icon and no listeners, so showDialog takes the neutral path: the action text labels
        // the single button, which cancels the dialog.
        showDialog(activity, -1, title, message, action, null, null, null, null, cancelable);
    }

    public static void showErrorDialogWithButtons(Activity activity, String message, String okText, OnClickListener listener,
            String cancelText, OnClickListener cancelListener){
        // -1 tells showDialog to set no icon.
        int iconRes = -1;
        showDialogWithTitleResAndButtons(activity,
                iconRes,
                R.string.emb_dialog_error_title,
                message,
                okText,
                listener,
                cancelText,
                cancelListener,
                false);
    }


    /**
     * Like showErrorDialogWithButtons, but lets the caller choose whether the dialog is
     * cancelable.
     */
    public static void showDialogWithButtons(Activity activity,
            String message,
            String okText,
            OnClickListener listener,
            String cancelText,
            OnClickListener cancelListener,
            boolean cancelable){
        int iconRes = -1;
        showDialogWithTitleResAndButtons(activity, iconRes, R.string.emb_dialog_error_title, message, okText, listener, cancelText, cancelListener, cancelable);
    }


    public static void showDialogWithIconAndButtons(Activity activity,
            int titleRes,
            String message,
            String okText,
            OnClickListener listener,
            String cancelText,
            OnClickListener cancelListener,
            boolean cancelable){
        // No icon is set here; only the title comes from titleRes.
        int iconRes = -1;
        showDialogWithTitleResAndButtons(activity, iconRes, titleRes, message, okText, listener, cancelText, cancelListener, cancelable);
    }

    public static void showDialogWithTitleRes(Activity activity, int iconRes, int titleRes, String message, String okText, OnClickListener listener){
        // Null cancel text and listener leave only the positive button, or the neutral OK button
        // if the listener is also null.
        showDialogWithTitleResAndButtons(activity, iconRes, titleRes, message, okText, listener, null, null, false);
    }

    public static void showDialogWithTitleResAndButtons(Activity activity,
            int iconRes,
            int titleRes,
            String message,
            String okText,
            OnClickListener listener,
            String cancelText,
            OnClickListener cancelListener,
            boolean cancelable){
        // The title resource is resolved here so that showDialog deals only in strings.
        String title = activity.getString(titleRes);
        // A null neutral text makes the neutral path use the default OK label.
        showDialog(activity, iconRes, title, message, null, okText, listener, cancelText, cancelListener, cancelable);
    }

    private static void showDialog(Activity activity,
            int iconRes,
            String title,
            String message,
            String neutralButtonText,
            String okText,
            OnClickListener listener,
            String cancelText,
            OnClickListener cancelListener,
            boolean cancelable){
        // Nothing is shown for a null or finishing activity.
        if(activity == null || activity.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setCancelable(cancelable)
                .setMessage(message)
                .setTitle(title);
        // Caller-button mode: each button needs both its text and its listener, so a null label or
        // a null listener leaves that button out.
        if(listener != null || cancelListener != null){
            if(okText != null && listener != null){
                builder.setPositiveButton(okText, listener);
            }
            if(cancelText != null && cancelListener != null){
                builder.setNegativeButton(cancelText, cancelListener);
            }
        }else{
            // Neutral mode: for example, showInfoDialog with action "Got it" gets one "Got it"
            // button, while the caution and title-resource helpers reach here with a null neutral
            // text and get the default OK label.
            String okBtnText = neutralButtonText == null ? activity.getString(R.string.emb_dialog_notice_ok)
                                : neutralButtonText;
            builder.setNeutralButton(okBtnText, new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // cancel dismisses the dialog; no cancel listener is set on the builder.
                    dialog.cancel();
                }
            });
        }
        // -1 is the no-icon sentinel used by the callers above.
        if (iconRes != -1){
            builder.setIcon(iconRes);
        }
        builder.show();
    }

}
