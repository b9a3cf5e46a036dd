/*
 * Holds the TreeFile last picked on a file screen. When the fragment becomes hidden, it cancels
 * that file's download receiver through FileDownloadManager, clears the selection and hides the
 * loading indicator.
 */
package com.dorderix.app.fragments.files.base;

import com.dorderix.app.fragments.base.MenuFragment;
import com.dorderix.app.models.api.TreeFile;

/**
 * Base class that holds the common methods for the files.
 */
public abstract class BaseFilesFragment extends MenuFragment {

    protected TreeFile selectedFile;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && selectedFile != null) {
            FileDownloadManager.getInstance().cancelDownload(getActivity(), selectedFile.getId());
            selectedFile = null;
            getContentManager().hideLoading();
        }
    }
}
