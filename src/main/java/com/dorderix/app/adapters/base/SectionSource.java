package com.dorderix.app.adapters.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * SectionSource
 * <p>
 * What a {@link SectionedAdapter} asks of its subclass: whether a header and a footer are shown,
 * how many rows lie between them, and how each of the three kinds of view holder is made and bound.
 */
public interface SectionSource {

    boolean hasHeader();

    boolean hasFooter();

    /**
     * Number of rows, without the header and the footer.
     */
    int getRowCount();

    RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType);

    RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType);

    RecyclerView.ViewHolder createRowViewHolder(ViewGroup parent, int viewType);

    void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * @param position row index, counted from 0 without the header
     */
    void bindRowViewHolder(RecyclerView.ViewHolder holder, int position);
}
