package com.talvonix.brahman.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvonix.brahman.bean.ChatBean;
import com.talvonix.brahman.interfaces.OnLoadMoreListener;
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * The messages of a chat, newest first in a reversed list (index 0 at the bottom): the member's own
 * messages (send_type "send") on the right, the other member's on the left. A null item is the
 * progress row shown while older messages load; they are asked for when the user scrolls up to the
 * top of the list.
 */
public class AdapterChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int VIEW_SENT = 2;
    private final int VIEW_RECEIVED = 1;
    private final int VIEW_PROG = 0;
    private Context context;
    private ArrayList<ChatBean> mList;
    // Older messages are asked for when the top row is this close to the end of the list.
    private int visibleThreshold = 2;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;

    public AdapterChat(Context context, ArrayList<ChatBean> mList, RecyclerView recyclerView) {
        this.context = context;
        this.mList = mList;
        // The layout manager is set after this adapter is built, so it is read on each scroll.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // reversed: scrolling up (dy < 0) shows the higher positions, the older messages
                if (dy < 0 && !loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    loading = true;
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /** A page has arrived: scrolling to the top may ask for the next one. */
    public void setLoaded() {
        loading = false;
    }

    @Override
    public int getItemViewType(int position) {
        ChatBean bean = mList.get(position);
        if (bean == null) {
            return VIEW_PROG;
        }
        return "send".equalsIgnoreCase(bean.getSend_type()) ? VIEW_SENT : VIEW_RECEIVED;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_SENT) {
            return new MessageViewHolder(inflater.inflate(R.layout.row_chat_sent, parent, false));
        } else if (viewType == VIEW_RECEIVED) {
            return new MessageViewHolder(inflater.inflate(R.layout.row_chat_received, parent, false));
        }
        return new ProgressViewHolder(inflater.inflate(R.layout.row_progress, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageViewHolder) {
            ChatBean bean = mList.get(position);
            MessageViewHolder h = (MessageViewHolder) holder;
            h.tvMessage.setText(bean.getMessage());
            h.tvTime.setText(bean.getCreated_datetime());
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessage, tvTime;

        MessageViewHolder(View v) {
            super(v);
            tvMessage = (TextView) v.findViewById(R.id.tvChatMessage);
            tvTime = (TextView) v.findViewById(R.id.tvChatTime);
        }
    }

    static class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View v) {
            super(v);
        }
    }
}
