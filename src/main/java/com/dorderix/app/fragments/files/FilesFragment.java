/*
 * Shows the Filebox root listing. Each loadPage call asks FileboxManager for the whole tree,
 * passing the callback created in initViews, and onListLoaded then shows either the empty-state
 * message or the files in a FilesRVAdapter. Tapping a TreeFile row stores it in the inherited
 * selectedFile field. Files that are not folders need storage permission first, so opening them
 * can wait until onRequestPermissionsResult, which reads that same field. Opening always goes
 * through FileDownloadManager.openTreeFile with isLanded set to true.
 */
package com.dorderix.app.fragments.files;

import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.sylario.android.util.DimensionUtils;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.adapters.lists.FilesRVAdapter;
import com.dorderix.app.fragments.base.PaginatedFragment;
import com.dorderix.app.fragments.files.base.BaseFilesFragment;
import com.dorderix.app.fragments.files.base.FileDownloadManager;
import com.dorderix.app.managers.content.FileboxManager;
import com.dorderix.app.managers.core.PermissionManager;
import com.dorderix.app.models.api.TreeFile;
import com.dorderix.app.models.enums.MenuType;
import com.dorderix.app.util.IntentUtils;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Filebox landing screen controller. This fragment presents the eventual children of a root-layer content
 * in Filebox file structure.
 *
 * @see BaseFilesFragment
 */
public class FilesFragment extends BaseFilesFragment {

    /**
     * Created in initViews and passed to FileboxManager on every loadPage call, so it stays null
     * until initViews has run.
     */
    private PaginatedFragment.ListResultCallback loadCallback;

    public FilesFragment() {
        //Required empty constructor
    }

    /**
     * This static method is the only advised way for the correct instantiation of this class.
     * It sets the menu-related arguments.
     *
     * @param menuType The MenuType value required for the identification of the menu options of this screen.
     */
    public static FilesFragment newInstance(MenuType menuType) {
        FilesFragment fragment = new FilesFragment();
        Bundle args = new Bundle();
        args.putParcelable("menu_item", menuType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getNavigationIconRes() {
        return 0;
    }

    @Override
    protected boolean isPullEnabled() {
        return true;
    }

    @Override
    public void loadData() {
        //Do nothing
    }

    @Override
    public MenuType getMenuType() {
        // menuType is filled lazily through readMenuArgument on the first call while it is still
        // null; later calls return the stored value.
        if (menuType == null) {
            readMenuArgument();
        }
        return menuType;
    }

    @Override
    public void initToolbar() {
    }

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        loadCallback = new PaginatedFragment.ListResultCallback<>();
        // Every row gets a bottom gap equal to the divider height dimension, while left, top and
        // right keep the values set by the default offsets.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(outRect.left, outRect.top, outRect.right, (int) getContext().getResources().getDimension(R.dimen.emb_info_divider_height));
            }
        });
        // A top padding of 10 dp, converted to pixels for the screen density, keeps the first row
        // off the top edge of the list.
        recyclerView.setPadding(0, DimensionUtils.dpToPx(getActivity(), 10.0F), 0, 0);
    }

    @Override
    public void onListLoaded(List items) {
        // Results that arrive while the fragment is not visible are dropped, and the adapter and
        // items stay as they were.
        if (isVisible()) {
            if (isEmptyList(items)) {
                //No files to populate the adapter
                getContentManager().showMessageRes(R.drawable.icn_empty_filebox, R.string.emb_filebox_empty_title,
                        R.string.emb_filebox_empty_description);
                // The stored items are reset to empty so they match the empty message; an existing
                // adapter keeps its old files.
                setItems(new ArrayList());
            } else {
                //There are items to add to the adapter
                getContentManager().hideMessage();
                // The adapter is built only on the first non-empty load; later loads reuse it and
                // just replace its files.
                if (getAdapter() == null) {
                    setAdapter(new FilesRVAdapter(items, true, new RowBinder() {
                        @Override
                        public void bind(int position, Object row) {
                            // Rows that are not TreeFile are ignored. A folder never triggers a
                            // permission request; any other file without storage permission stays
                            // in selectedFile until the permission result arrives.
                            if (row instanceof TreeFile) {
                                //Retrieve the selected file wrapper for further use if any permission is required
                                selectedFile = (TreeFile) row;

                                // Check if the permission is needed (only when the file is not a folder)
                                if (!selectedFile.isFolder() && !PermissionManager.getInstance()
                                        .hasStoragePermission(getActivity())) {
                                    PermissionManager.getInstance().requestStoragePermission(FilesFragment.this);
                                } else {
                                    FileDownloadManager.getInstance().openTreeFile((ToolbarActivity) getActivity(), selectedFile, true);
                                }
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtils.openUrl(getActivity(), getString(R.string.emb_app_website));
                        }
                    }));
                    recyclerView.setHasFixedSize(true);
                    // A copy of the list is stored, so later changes to the caller's list leave
                    // the fragment's items unchanged.
                    setItems(new ArrayList(items));
                } else if (hasMore()) {
                    // This branch and the next one both replace the adapter's files and items;
                    // this one also clears the hasMore flag first.
                    setHasMore(false);
                    ((FilesRVAdapter) getAdapter()).setFiles(items);
                    setItems(new ArrayList(items));
                } else {
                    ((FilesRVAdapter) getAdapter()).setFiles(items);
                    setItems(new ArrayList(items));
                }
            }
        }
    }

    @Override
    public void loadPage(String page, boolean forceUpdate) {
        if (forceUpdate) {
            // The page value is not used: the whole Filebox tree is requested on every call, and
            // the loading indicator is shown only when forceUpdate is true.
            getContentManager().setLoadingVisible(true);
        }
        FileboxManager.getInstance().getFileboxTree(loadCallback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // Only request code 2 is handled. An empty grantResults array counts as a denial.
                // On a grant, the file saved in selectedFile by the row binder is opened. On a
                // denial, a short toast appears only when showStorageRationale returns false.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //We can open or download the documents with the permission granted
                    FileDownloadManager.getInstance().openTreeFile((ToolbarActivity) getActivity(), selectedFile, true);
                } else {
                    //Permission denied
                    if (!PermissionManager.getInstance().showStorageRationale(this,
                            true)) {
                        //User checked 'Never ask again' or permission denied
                        Toast.makeText(getContext(), getString(R.string.permission_for_storage_never_ask_again_txt),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            }
        }
    }
}
