/*
 * Checks, requests and explains Android runtime permissions for location, external storage,
 * calendar and accounts. The has... methods query the current grant state. The request... methods
 * start the system prompt from a Fragment or an Activity with a fixed request code, and
 * areAllGranted reads the results the caller receives in onRequestPermissionsResult. Most
 * rationale methods show an explanation dialog only when the permission is missing and the system
 * says a rationale is due, then report whether they did. That lets the caller choose between
 * explaining and requesting.
 */
package com.dorderix.app.managers.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.dorderix.ehealth.R;

/**
 * Activity.requestPermissions and shouldShowRequestPermissionRationale exist only from API 23, so
 * older versions must not reach these paths.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionManager {

    public static PermissionManager getInstance(){ return PermissionManager.InstanceHolder.INSTANCE; }

    public boolean hasLocationPermission(Context context){
        // True only when both the coarse and the fine location grants are held.
        return hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) && hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public boolean hasStoragePermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean hasCalendarAndAccountsPermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_CALENDAR) && hasPermission(context, Manifest.permission.GET_ACCOUNTS);
    }

    /**
     * True when a permission request answered and every result is a grant. A cancelled request
     * answers with no results, which is not a grant.
     */
    public boolean areAllGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    public boolean hasCalendarPermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_CALENDAR);
    }

    public boolean hasAccountsPermission(Context context) {
        return hasPermission(context, Manifest.permission.GET_ACCOUNTS);
    }

    private boolean hasPermission(Context context, String permission){
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocationPermission(Fragment fragment){
        final String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Request codes are 1 for location, 2 for storage, 3 for calendar with accounts and 4 for
        // storage for sharing; result handlers match on them to tell which request answered.
        requestPermissions(fragment, permissions, 1);
    }

    public void requestStoragePermission(Fragment fragment) {
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(fragment, permissions, 2);
    }

    public void requestStoragePermissionFromActivity(Activity activity) {
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Uses code 4, shared with requestStorageShareAccess, so a result handler sees it as the
        // share request.
        requestPermissions(activity, permissions, 4);
    }

    public void requestStorageShareAccess(Fragment fragment){
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(fragment, permissions, 4);
    }

    public void requestStoragePermission(Activity activity) {
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(activity, permissions, 2);
    }

    public void requestCalendarPermission(Fragment fragment) {
        final String[] permissions = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.GET_ACCOUNTS};
        requestPermissions(fragment, permissions, 3);
    }

    public void requestCalendarPermission(Activity activity) {
        final String[] permissions = {Manifest.permission.WRITE_CALENDAR, Manifest.permission.GET_ACCOUNTS};
        requestPermissions(activity, permissions, 3);
    }

    private void requestPermissions(Fragment fragment, String[] permissions, int requestCode){
        // The support Fragment's request delivers the answer to that fragment's own
        // onRequestPermissionsResult.
        fragment.requestPermissions(permissions, requestCode);
    }

    private void requestPermissions(Activity activity, String[] permissions, int requestCode){
        activity.requestPermissions(permissions, requestCode);
    }

    public boolean showStorageRationale(Fragment fragment, boolean files) {
        boolean showed = false;
        // shouldShowRequestPermissionRationale is false when the user was never asked or chose not
        // to be asked again, so no dialog appears then and the caller should request directly.
        if(!hasStoragePermission(fragment.getActivity()) && fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // true for files picks the file-access wording; false picks the photo wording.
            String message = files ? fragment.getString(R.string.permission_for_storage_files_txt) : fragment.getString(R.string.permission_for_storage_photo_txt);
            showRationaleDialog(fragment.getActivity(), fragment.getString(R.string.permission_for_storage_title), message);
            showed = true;
        }
        return showed;
    }

    public boolean showStorageRationale(Activity activity, boolean files) {
        boolean showed = false;
        if(!hasStoragePermission(activity) && activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            String message = files ? activity.getString(R.string.permission_for_storage_files_txt) : activity.getString(R.string.permission_for_storage_photo_txt);
            showRationaleDialog(activity, activity.getString(R.string.permission_for_storage_title), message);
            showed = true;
        }
        return showed;
    }

    public boolean showStorageShareRationale(Activity activity){
        boolean showed = false;

        if(!hasStoragePermission(activity) && activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            showRationaleDialog(activity, activity.getString(R.string.permission_for_storage_title), activity.getString(R.string.permission_for_storage_share_txt));
            showed = true;
        }

        return showed;
    }

    public boolean showStorageShareRationale(Fragment fragment){
        boolean showed = false;

        if (!hasStoragePermission(fragment.getActivity()) && fragment.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showRationaleDialog(fragment.getActivity(), fragment.getString(R.string.permission_for_storage_title), fragment.getString(R.string.permission_for_storage_share_txt));
            showed = true;
        }

        return showed;
    }

    /**
     * Only the calendar grant gates this; the accounts grant is checked inside
     * showAccountsRationale.
     */
    public boolean shouldShowCalendarOrAccountsRationale(Activity activity) {
        boolean showed = false;

        if (!hasCalendarPermission(activity)) {
            // When the calendar check is true, the || skips showAccountsRationale, so no dialog is
            // shown; a dialog comes only from the accounts branch, once the calendar rationale is
            // not due.
            if(shouldShowCalendarRationale(activity) || showAccountsRationale(activity)){
                showed = true;
            }
        }

        return showed;
    }

    /**
     * Only reports whether a calendar rationale is due; unlike the show... methods it displays no
     * dialog.
     */
    public boolean shouldShowCalendarRationale(Activity activity) {
        boolean showed = false;

        if(!hasCalendarPermission(activity) && activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)){
            showed = true;
        }

        return showed;
    }

    public boolean showAccountsRationale(Activity activity) {
        boolean showed = false;

        if (!hasAccountsPermission(activity) && activity.shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) {
            showRationaleDialog(activity, activity.getString(R.string.permission_for_calendar_title), activity.getString(R.string.permission_for_accounts_txt));
            showed = true;
        }

        return showed;
    }

    private void showRationaleDialog(Context context, String title, String message) {
        // The dialog can't be cancelled and has one OK button that only dismisses it; it starts no
        // permission request, which stays the caller's job.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    /**
     * Lazy singleton created on the first getInstance call.
     */
    private static class InstanceHolder {
        private static final PermissionManager INSTANCE = new PermissionManager();
    }

}
