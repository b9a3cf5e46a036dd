package com.dorderix.app.adapters.base;

/**
 * RowBinder
 * Receives a position together with its item.
 */
public interface RowBinder<T extends Object> {

    /**
     * The position is passed along with the item so implementations can use the index.
     */
    public void bind(int position, T item);

}
