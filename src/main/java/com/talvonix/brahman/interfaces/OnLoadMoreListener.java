package com.talvonix.brahman.interfaces;

/**
 * Single-method callback, so callers can pass a lambda or an anonymous class.
 */
public interface OnLoadMoreListener {
    /**
     * Called when more items should be loaded.
     */
    void onLoadMore();
}
