/*
 * Lists the children of a TreeFile passed in the "info" extra and opens the one the user taps
 * through FileDownloadManager. onEventLoaded reads the extras that populateActivity needs, so it
 * must run first; otherwise treeFile.getChildrenInfo() fails on null. Folders open at once. A file
 * opens only with storage permission; otherwise the child waits in selectedFile until
 * onRequestPermissionsResult opens it. onDestroy cancels the download of that same selectedFile.
 */
package com.dorderix.app.activities.files;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;

import com.dorderix.app.DordeRix;
import com.dorderix.app.activities.base.ToolbarActivity;
import com.dorderix.app.adapters.base.RowBinder;
import com.dorderix.app.adapters.lists.FilesRVAdapter;
import com.dorderix.app.fragments.files.base.FileDownloadManager;
import com.dorderix.app.managers.core.PermissionManager;
import com.dorderix.app.models.api.TreeFile;
import com.dorderix.app.models.enums.ActivityTransitionType;
import com.dorderix.app.util.ClassNameUtils;
import com.dorderix.ehealth.R;

@SuppressLint("Registered")
public class BranchDetailActivity extends ToolbarActivity {

    @Bind(R.id.info_list_view)
    RecyclerView lvFiles;

    private TreeFile treeFile;
    private boolean isFilebox;
    //The tapped child, kept so the permission result can open it
    private TreeFile selectedFile;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2 is handled; results for any other code are ignored.
        switch (requestCode) {
            // storage permission request
            case 2:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant this opens the tapped child, passing isFilebox as the third
                    // argument.
                    FileDownloadManager.getInstance().openTreeFile(this, selectedFile, isFilebox);
                } else {
                    // On denial, PermissionManager is asked to show the storage rationale. When
                    // that call returns false, a short toast shows the
                    // permission_for_storage_never_ask_again_txt string instead.
                    boolean shouldProvideRationale = PermissionManager.getInstance().showStorageRationale(this, true);
                    if (!shouldProvideRationale) {
                        Toast.makeText(this, getString(R.string.permission_for_storage_never_ask_again_txt), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the download of the tapped child, registered under its id, before the activity is
        // torn down.
        if (selectedFile != null) {
            FileDownloadManager.getInstance().cancelDownload(this, selectedFile.getId());
        }
        super.onDestroy();
    }

    @Override
    public String getToolbarTitle() {
        // The title falls back in steps. It is the tree file's title, or the "title" extra when no
        // tree file was passed. If that result is null or empty, the emb_title_info string is
        // used. With neither an "info" nor a "title" extra, the toolbar shows emb_title_info.
        String title = treeFile != null ?
                treeFile.getTitle() : getIntent().getStringExtra("title");
        return title == null || title.isEmpty() ? getString(R.string.emb_title_info) : title;
    }

    @Override
    public String getAnalyticsName() {
        return "";
    }

    @Override
    public String getScreenName() {
        return ClassNameUtils.getClassSimpleName(BranchDetailActivity.class);
    }

    @Override
    protected int getNavigationIconRes() {
        return 6;
    }

    @Override
    protected ActivityTransitionType getDefaultTransitionType() {
        return ActivityTransitionType.SLIDE_HORIZONTAL;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_info_branch_detail;
    }

    @Override
    public void onEventLoaded() {
        treeFile = getIntent().getParcelableExtra("info");
        // Defaults to false when the extra is absent. The flag is handed to the adapter and to
        // every openTreeFile call.
        isFilebox = getIntent().getBooleanExtra("is_filebox", false);
    }

    @Override
    public void initActivity(View rootView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvFiles.setLayoutManager(linearLayoutManager);
        // Read once here and captured by the decoration below, so every row gets the same gap.
        int dividerHeight = (int) DordeRix.getAppContext().getResources().getDimension(R.dimen.emb_info_divider_height);
        lvFiles.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Keeps the left, top and right offsets the superclass set and replaces the bottom
                // with dividerHeight. This leaves a gap below every row, the last one included.
                outRect.set(outRect.left, outRect.top, outRect.right, dividerHeight);
            }
        });
    }

    @Override
    public void populateActivity(View rootView) {
        FilesRVAdapter adapter = new FilesRVAdapter(treeFile.getChildrenInfo(), isFilebox, new RowBinder() {
            @Override
            public void bind(int position, Object item) {
                // Items that are not TreeFile are ignored. Folders open without a permission
                // check. A file opens only when storage permission is already held; otherwise
                // permission is requested and onRequestPermissionsResult opens the kept child.
                if (item instanceof TreeFile) {
                    // Set before either branch, so a later permission grant or onDestroy acts on
                    // the most recently tapped child, folders included.
                    selectedFile = (TreeFile) item;
                    if (!((TreeFile) item).isFolder() && !PermissionManager.getInstance().hasStoragePermission(BranchDetailActivity.this)) {
                        PermissionManager.getInstance().requestStoragePermission(BranchDetailActivity.this);
                    } else {
                        FileDownloadManager.getInstance().openTreeFile(BranchDetailActivity.this, (TreeFile) item, isFilebox);
                    }
                }
            }
        }, false);

        lvFiles.setAdapter(adapter);
    }
}
