package com.dorderix.app.fragments.files.base;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.sylario.android.util.Logger;
import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.activities.files.BranchDetailActivity;
import com.dorderix.app.activities.files.LeafDetailActivity;
import com.dorderix.app.config.AppConstants;
import com.dorderix.app.models.api.TreeFile;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This is a singleton class to handle the loading of files (including information to the user).
 */
public class FileDownloadManager {

    public interface DownloadCallback {
        void onDownloaded(File file);

        void onFailed();
    }

    public interface IntentCallback {
        void onReady(Intent openIntent);

        void onCancel();
    }

    private static FileDownloadManager instance;

    //Receivers of the running downloads, keyed by file id
    private Map<String, BroadcastReceiver> receivers = new LinkedHashMap<>();
    //Downloaded file that had no viewer app when it was opened
    private File pendingFile;

    /**
     * The instance is created lazily on first call and shared process-wide, so running receivers
     * and pendingFile outlive any single screen.
     */
    public static FileDownloadManager getInstance() {
        if (instance == null) {
            instance = new FileDownloadManager();
        }
        return instance;
    }

    private static final String TAG = AppConstants.appClassName + "_filemanager";

    @Deprecated
    private boolean isCached(String url) {
        //Downloaded files are not tracked, so no file counts as cached
        return false;
    }

    /**
     * True when some installed app accepts ACTION_VIEW for the file's URI with the MIME type
     * guessed from its extension. An unknown extension gives a null type.
     */
    private boolean hasViewerFor(Context context, File file) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        i.setDataAndType(Uri.fromFile(file), mimeType);
        return i.resolveActivity(context.getPackageManager()) != null;
    }

    private void openFile(final Activity activity, TreeFile file, final IntentCallback callback) {
        if (activity != null && file != null && callback != null) {
            if (isCached(file.getFileUrl())) {
                //If file is already cached create the open intent and give feedback using the callback
                callback.onReady(createOpenIntent(activity, file));
            } else {
                //Request the download manager to download the file
                downloadFile(activity, file.getFileUrl(), file.getId(), new DownloadCallback() {
                    @Override
                    public void onDownloaded(File file) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        intent.setDataAndType(Uri.fromFile(file), mimeType);
                        // With no viewer, the data is replaced by a store search on the extension,
                        // which also clears the type. The file is kept for reopenPendingFile.
                        if (!hasViewerFor(activity, file)) {
                            intent.setData(Uri.parse("market://search?q=" + extension));
                            pendingFile = file;
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        callback.onReady(intent);
                    }

                    @Override
                    public void onFailed() {
                        callback.onCancel();
                    }
                });
            }
        }
    }

    /**
     * When the file already exists, this calls back synchronously and returns null; otherwise it
     * returns the registered receiver.
     */
    private BroadcastReceiver downloadFile(final Context context, String url, final String fileName, final DownloadCallback callback) {
        Logger.debug(TAG, "Will download file (" + fileName + ") at: " + url);
        //Prepare the final file's Uri & File objects, in the app's external files folder
        String extension = "." + MimeTypeMap.getFileExtensionFromUrl(url);
        // Example: id "42" with url ".../a.pdf" gives "42.pdf". A name that already contains
        // ".pdf" is kept as it is.
        String fullFileName = fileName + (!fileName.contains(extension) ? extension : "");
        // This path must match the destination set on the request below, so that a finished
        // download is found by the exists check next time.
        File file = new File(DordeRix.getInstance().getStorageDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        final File fileUri = new File(file, fullFileName);
        if (fileUri.exists()) {
            callback.onDownloaded(fileUri);
            return null;
        } else {
            //Get the system's DownloadManager and set the given url as the request source
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setVisibleInDownloadsUi(false);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            request.setMimeType("application/" + extension.substring(1));
            request.setDestinationUri(Uri.fromFile(fileUri));

            //Start the download anonymously
            final long downloadID = downloadManager.enqueue(request);

            //Create a broadcast receiver to listen for the download completion
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    // The receiver is unregistered on the first completion broadcast it gets,
                    // whichever download that broadcast reports.
                    cancelDownload(context, fileName);
                    // A completion broadcast is also sent for a failed download, so its status
                    // decides.
                    Cursor status = downloadManager.query(new DownloadManager.Query().setFilterById(downloadID));
                    boolean successful = status.moveToFirst() && status.getInt(status.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                    status.close();
                    if (id != downloadID || !successful) {
                        //Send error
                        Logger.debug(TAG, "Error receiving file...");
                        callback.onFailed();
                    } else {
                        //Success!
                        callback.onDownloaded(fileUri);
                        Logger.debug(TAG, "File received (" + fileName + ") and stored at: " + fileUri.getPath());
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            // Keyed by file id so that cancelDownload, which onHiddenChanged also calls, can find
            // and unregister it.
            receivers.put(fileName, receiver);
            return receiver;
        }
    }

    /**
     * Returns false after logging when unregistering or the cast to ToolbarActivity throws.
     */
    public boolean cancelDownload(Context context, String fileId) {
        try {
            context.unregisterReceiver(receivers.remove(fileId));
            ((ToolbarActivity) context).getContentManager().hideLoading();
        } catch (Exception e) {
            Logger.debug(TAG + AppConstants.errorKey, "cancelDownload: " + fileId);
            Logger.debug(TAG + AppConstants.errorKey, e.getMessage());
            return false;
        }
        Logger.debug(TAG, "cancelDownload: " + fileId);
        return true;
    }

    /**
     * Method to open a given TreeFile based on its type (leaf, branch)
     *
     * @param activity A ToolbarActivity used to show the downloading progress UI
     * @param treeFile The TreeFile object that represents the file to be opened
     * @param isLanded Is the file coming from the filebox landing screen or from a leaf detail screen
     */
    public void openTreeFile(final ToolbarActivity activity, TreeFile treeFile, boolean isLanded) {
        Intent intent;
        boolean needsDownload = false;
        TreeFile fileToOpen = treeFile;
        if (activity != null && treeFile != null) {
            boolean hasUrl;
            try {
                // A null url throws here and is treated as having no url.
                hasUrl = !treeFile.getFileUrl().isEmpty();
            } catch (Exception e) {
                hasUrl = false;
            }

            // A leaf or branch with a url is downloaded and opened. Without a url, the leaf or
            // branch detail screen opens.
            if (treeFile.isLeaf()) {
                if (hasUrl) {
                    //Opening leaf file
                    needsDownload = !getInstance().isCached(treeFile.getFileUrl());
                    intent = createOpenIntent(activity, treeFile);
                } else {
                    //Opening leaf content
                    intent = new Intent(activity, LeafDetailActivity.class);
                    intent.putExtra("is_filebox_leaf", isLanded);

                    //Force one single child level as a leaf
                    if (!treeFile.isLeaf()) {
                        fileToOpen = treeFile.getChildrenInfo().get(0);
                        if (fileToOpen.getFileUrl() != null) {
                            needsDownload = !getInstance().isCached(fileToOpen.getFileUrl());
                        } else {
                            needsDownload = false;
                        }
                    } else {
                        needsDownload = false;
                    }
                }
            } else {
                if (hasUrl) {
                    //Opening branch file
                    needsDownload = !getInstance().isCached(treeFile.getFileUrl());
                    intent = createOpenIntent(activity, treeFile);
                } else {
                    //Opening branch content
                    intent = new Intent(activity, BranchDetailActivity.class);
                    intent.putExtra("is_filebox", isLanded);
                }
            }
            // Detail screens receive the file as "info" and its title as "title".
            if (!needsDownload) {
                intent.putExtra("info", fileToOpen);
                intent.putExtra("title", fileToOpen.getTitle());
                activity.startActivity(intent);
            } else {
                // The loading indicator stays up until the download succeeds or fails;
                // onHiddenChanged also hides it.
                activity.getContentManager().showLoading();
                FileDownloadManager.getInstance().openFile(activity, fileToOpen, new IntentCallback() {
                    @Override
                    public void onReady(Intent openIntent) {
                        activity.getContentManager().hideLoading();
                        // Only the store-search intent, built when no viewer exists, is started
                        // for a result.
                        if (openIntent.getData() != null && openIntent.getData().toString().contains("market://search?q=")) {
                            activity.startActivityForResult(openIntent, 777);
                        } else {
                            activity.startActivity(openIntent);
                        }
                    }

                    @Override
                    public void onCancel() {
                        activity.getContentManager().hideLoading();
                    }
                });
            }
        }
    }

    /**
     * Tries to open a file that was just downloaded but had no default viewer associated.
     *
     * @param activity A ToolbarActivity instance
     * @return true if file exists and an app to view files exists too
     */
    public boolean reopenPendingFile(ToolbarActivity activity) {
        // Retries a file that was kept because no viewer existed, once an app that can view it is
        // installed.
        if (pendingFile != null && hasViewerFor(activity, pendingFile)) {
            openTreeFile(activity, new TreeFile(pendingFile.getPath()), false);
            return true;
        }
        return false;
    }

    /**
     * Intent to open a cached file. No intent is built.
     *
     * @param context An Activity or Context instance
     * @param treeFile The TreeFile object that holds the file info
     * @return always null
     */
    private Intent createOpenIntent(Activity context, TreeFile treeFile) {
        return null;
    }
}
