/*
 * Turns the base fragment into a paged list screen: initViews wires a vertical RecyclerView and an
 * optional pull-to-refresh view, and initData asks for the first page through loadPage. Subclasses
 * fetch data in loadPage and pass ListResultCallback or ObjectResultCallback, which route results
 * to handleSuccess or handleError. Those clear the loading flag, pick the overlay to show, mark
 * data as loaded and stop both spinners. The loading, error, message and loaded flags are shared
 * with MenuFragment, which saves and restores overlays from them.
 */
package com.dorderix.app.fragments.base;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorderix.app.callbacks.EndlessScrollListener;
import com.dorderix.app.callbacks.PullToRefreshListener;
import com.dorderix.app.callbacks.TypedCallback;
import com.dorderix.app.models.Error;
import com.dorderix.app.util.AlertDialogs;
import com.dorderix.app.views.PullToRefreshView;
import com.dorderix.ehealth.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PaginatedFragment extends BaseFragment {

    /* Properties */

    protected RecyclerView recyclerView;
    private PullToRefreshView refreshView;

    private RecyclerView.Adapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Items accumulated across pages; created lazily, and a copy is kept rather than the caller's
     * list.
     */
    private List items;

    private boolean loading;
    private boolean messageShown;
    private boolean showingError;
    private boolean hasMore;
    private boolean dataLoaded;

    /* Lifecycle */

    @Override
    public int getLayoutId() {
        // A non-zero getCustomLayoutId replaces the default layout, which must then provide its
        // own list and refresh view ids if it wants them wired.
        return getCustomLayoutId() == 0 ? R.layout.global_refreshable_pagination_layout
                : getCustomLayoutId();
    }

    protected int getCustomLayoutId() {
        return 0;
    }

    protected RecyclerView getCustomRecyclerView() {
        return null;
    }

    protected boolean isPullEnabled() {
        return false;
    }

    protected PullToRefreshView.RefreshListener getRefreshListener() {
        return null;
    }

    protected EndlessScrollListener getScrollListener() {
        return null;
    }

    /* Setup */

    @Override
    public void initViews(View rootView) {
        refreshView = (PullToRefreshView) rootView.findViewById(R.id.view_PullToRefreshView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.view_RecyclerView);

        // A subclass-supplied list overrides the one found in the layout.
        if (getCustomRecyclerView() != null) {
            recyclerView = getCustomRecyclerView();
        }

        if (recyclerView != null) {
            layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setVisibility(View.VISIBLE);

            if (getScrollListener() != null) {
                // Removes any existing scroll listeners, so the subclass listener is the only one.
                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(getScrollListener());
            }

            if (refreshView != null) {
                if (getRefreshListener() == null) {
                    refreshView.setOnRefreshListener(new PullToRefreshListener(refreshView, new PullToRefreshListener.RefreshActions() {
                        @Override
                        public void onRefreshStart() {
                            // A pull reloads the first page without clearing, so the old rows stay
                            // on screen until the subclass replaces them.
                            loadPage("", false);
                        }

                        @Override
                        public void onRefreshReset() {
                            // Resetting the refresh lets endless scrolling ask for further pages
                            // again.
                            setHasMore(true);
                        }
                    }));
                } else {
                    refreshView.setOnRefreshListener(getRefreshListener());
                }

                // Pull is off unless the subclass enables it, even though a listener is installed.
                refreshView.setPullEnabled(isPullEnabled());
                refreshView.setRefreshing(false);
            }
        }
    }

    protected void setPullEnabled(boolean enabled) {
        if (refreshView != null) {
            refreshView.setPullEnabled(enabled);
        }
    }

    @Override
    public void initData(View rootView) {
        // The empty cursor with clear=true asks for the first page and a fresh list.
        loading = true;
        loadPage("", true);
    }

    /* Public */

    protected void loadPage(String next, boolean clear) {

    }

    protected <T> void onListLoaded(List<T> list) {

    }

    protected <T> void onItemLoaded(T item) {

    }

    /* Private */

    private <T> void handleSuccess(T result) {
        loading = false; // 更新加载状态为false
        hideOverlays(); // 隐藏提示层
        showingError = false; // 标记错误未显示

        // 判断结果是否为List类型
        if (result instanceof List) {
            onListLoaded((List) result); // 调用onListLoaded方法处理List类型的结果
        } else {
            onItemLoaded(result); // 调用onItemLoaded方法处理非List类型的结果
        }
        dataLoaded = true; // 标记数据已加载
        finishLoading(); // 结束加载
    }

    private void handleError(Error error) {
        loading = false; // 更新加载状态
        AlertDialogs.maybeShowUpdateDialog(getActivity(), error); // 可能显示更新对话框

        // 如果没有适配器，则显示错误状态
        if (adapter == null) {
            showingError = true; // 设置错误状态为true
            getContentManager().showError(error, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击重试按钮时的处理逻辑
                    hideOverlays(); // 隐藏提示层
                    showingError = false; // 设置错误状态为false
                    messageShown = false; // 标记提示未显示
                    // Retry starts from the first page and clears the list, the same as initData.
                    loadPage("", true); // 加载页面
                }
            });
        } else {
            // 如果有适配器，则隐藏空状态
            getContentManager().hideEmptyState();
        }

        finishLoading(); // 结束加载
    }

    protected void finishLoading() {
        // The manager is null before onActivityCreated, so a result that arrives that early only
        // stops the refresh view.
        if (getContentManager() != null) {
            getContentManager().hideLoading();
        }

        if (refreshView != null) {
            refreshView.setRefreshing(false);
        }
    }

    protected void setLayoutManager(LinearLayoutManager manager) {
        this.layoutManager = manager;
        // Requires initViews to have found a RecyclerView; the same holds for setAdapter.
        recyclerView.setLayoutManager(this.layoutManager);
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // Storing the adapter switches later errors from the full error overlay to keeping the
        // list.
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setItems(ArrayList items) {
        this.items = new ArrayList(items);
    }

    protected void appendItems(List items) {
        // 检查items是否为空
        if (this.items == null) {
            // 若为空，则创建新的ArrayList并添加items
            this.items = new ArrayList(items);
        } else {
            // 否则将items添加到已有的ArrayList中
            this.items.addAll(items);
        }
    }

    protected List getItems() {
        // 检查items是否为空，若为空则初始化为空ArrayList
        if (this.items == null) {
            this.items = new ArrayList();
        }

        // 返回items
        return this.items;
    }

    protected void setHasMore(boolean value) {
        // 设置属性hasMore的值为value
        this.hasMore = value;
    }

    protected boolean hasMore() {
        // 返回hasMore的值
        return hasMore;
    }


    protected boolean isShowingError() {
        return showingError;
    }

    public void setShowingError(boolean showingError) {
        this.showingError = showingError;
    }

    protected boolean isMessageShown() {
        return messageShown;
    }

    protected void setMessageShown(boolean messageShown) {
        this.messageShown = messageShown;
    }

    protected boolean isDataLoaded() {
        return dataLoaded;
    }

    protected boolean isLoading() {
        return loading;
    }

    protected void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    protected boolean isEmptyList(List list) {
        // True only when both the new page and the accumulated items are empty; a page of 0 with
        // 10 items already held gives false.
        return (list == null || list.isEmpty()) && (items == null || items.isEmpty());
    }

    /* Inner */

    protected class ListResultCallback<T> implements TypedCallback {
        public ListResultCallback() {
        }

        @Override
        public void onFirst(Object list) {
            handleList((List) list);
        }

        public void handleList(List<T> list) {
            handleSuccess(list);
        }

        @Override
        public void onSecond(Object error) {
            handleError((Error) error);
        }

        public void handleError(Error error) {
            PaginatedFragment.this.handleError(error);
        }
    }

    /**
     * Same routing as ListResultCallback, but onFirst accepts any object, whether a single item or
     * a list.
     */
    protected class ObjectResultCallback<T> implements TypedCallback {
        public ObjectResultCallback() {
        }

        @Override
        public void onFirst(Object object) {
            handleSuccess(object);
        }

        public void handleList(List<?> list) {
            handleSuccess(list);
        }

        @Override
        public void onSecond(Object error) {
            handleError((Error) error);
        }

        public void handleError(Error error) {
            PaginatedFragment.this.handleError(error);
        }
    }
}
