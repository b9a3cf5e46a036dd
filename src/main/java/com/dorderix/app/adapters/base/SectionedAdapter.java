/*
 * Lays out a RecyclerView list as an optional header at position 0, then the rows, then an
 * optional footer at the last position. It relies on hasHeader, hasFooter, getRowCount and the
 * create and bind hooks for each part. getItemViewType picks the type from the position, and the
 * create and bind methods dispatch on that type.
 */
package com.dorderix.app.adapters.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * SectionedAdapter
 * <p>
 * An adapter made of an optional header, an optional footer and the rows in between.
 * View types: 0 is the header, 1 the footer and 2 a row.
 */
public abstract class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionSource {

    protected SectionedAdapter() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder _holder;

        switch (viewType) {
            case 0:
                _holder = createHeaderViewHolder(parent, viewType);
                break;
            case 1:
                _holder = createFooterViewHolder(parent, viewType);
                break;
            case 2:
                _holder = createRowViewHolder(parent, viewType);
                break;
            default:
                // The getItemViewType shown here yields only 0, 1 or 2, so reaching this means it
                // was overridden with other values.
                throw new RuntimeException("@onCreateViewHolder: You should give a type for each row in the adapter");
        }

        return _holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                bindHeaderViewHolder(holder, position);
                break;
            case 1:
                bindFooterViewHolder(holder, position);
                break;
            case 2:
                // Rows are reindexed from 0: with a header, adapter position 1 is row 0; without
                // one, positions equal row indices.
                bindRowViewHolder(holder, hasHeader() ? position - 1 : position);
                break;
            default:
                throw new RuntimeException("@onBindViewHolder: You should give a type for each row in the adapter");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header test comes first. With a header and a footer but no rows, the count is 2, so
        // position 0 is the header and position 1 the footer. With only a footer and no rows, the
        // count is 1 and position 0 is the footer.
        return position == 0 && hasHeader() ? 0 : position == getItemCount() - 1 && hasFooter()
                ? 1 : 2;
    }

    @Override
    public int getItemCount() {
        int _count = hasHeader() ? 1 : 0;
        _count += hasFooter() ? 1 : 0;
        _count += getRowCount();

        return _count;
    }
}
