package com.talvonix.brahman.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvonix.brahman.interfaces.OnLoadMoreListener;
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * A list that pages downwards: scrolling near its end asks the OnLoadMoreListener for the next page,
 * once, until setLoaded says that page has arrived. A null item is the progress row shown while the
 * next page loads; each subclass makes and fills the holders of its other rows.
 */
public abstract class AdapterPaging<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_ITEM = 1;
    private static final int VIEW_PROG = 0;
    private ArrayList<T> mList;
    // The next page is asked for when the last row is this close to the end of the list.
    private int visibleThreshold = 2;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    AdapterPaging(ArrayList<T> mList, RecyclerView recyclerView) {
        this.mList = mList;
        // The layout manager is set after this adapter is built, so it is read on each scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (dy > 0 && !loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    loading = true;
                }
            }
        });
    }

    /** The holder of an item's row, its view inflated into parent. */
    abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent);

    /** Fills holder, made by onCreateItemViewHolder, with item (never null). */
    abstract void onBindItem(RecyclerView.ViewHolder holder, T item);

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /** A page has arrived: scrolling to the end may ask for the next one. */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_ITEM) {
            return onCreateItemViewHolder(parent);
        }
        return new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ProgressViewHolder)) {
            onBindItem(holder, mList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View v) {
            super(v);
        }
    }
}
