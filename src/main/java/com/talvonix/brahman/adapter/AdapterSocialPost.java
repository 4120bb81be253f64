/*
 * Binds SocialPostBean posts into row_post rows on AdapterPaging. Each post's and each comment's
 * token is compared with the saved login token to decide which delete buttons appear. Every button
 * only passes the bean to FragmentSocial, together with the comment id or the typed text for
 * comment actions. The row shows what the bean holds at bind time: is_like, the counts,
 * isCommentsShown and the comment list. The comment list is rebuilt from the bean on each bind.
 */
package com.talvonix.brahman.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvonix.brahman.bean.PostCommentBean;
import com.talvonix.brahman.bean.SocialPostBean;
import com.talvonix.brahman.fragement.FragmentSocial;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.galvolio.brahman.R;

import java.util.ArrayList;

/**
 * Rows of the social feed: author, date, text and counts, with Like/Unlike, Comments, Share and
 * (on the member's own post) Delete. Comments, once opened, show under the post with a box to add
 * one; the member's own comments can be deleted. The work is done by FragmentSocial. A null item is
 * the progress row shown while the next page loads.
 */
public class AdapterSocialPost extends AdapterPaging<SocialPostBean> {

    /**
     * Provides the saved token, the resources and the inflater for comment rows.
     */
    private Activity activity;
    private FragmentSocial fragment;

    public AdapterSocialPost(Activity activity, ArrayList<SocialPostBean> mList, RecyclerView recyclerView, FragmentSocial fragment) {
        super(mList, recyclerView);
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_post, parent, false));
    }

    @Override
    void onBindItem(RecyclerView.ViewHolder holder, final SocialPostBean bean) {
        final PostViewHolder h = (PostViewHolder) holder;
        // Read from shared preferences on each bind. Posts and comments count as the member's own
        // when their token equals this one.
        String myToken = SharedPreferenceVariable.loadSavedPreferences(activity, "token");
        h.tvName.setText(bean.getName());
        h.tvDate.setText(bean.getDatetime());
        h.tvText.setText(bean.getDescription());
        // post_counts takes three values in order: likes, then comments, then shares.
        h.tvCounts.setText(activity.getResources().getString(R.string.post_counts,
                bean.getLike_count(), bean.getComment_count(), bean.getShare_count()));
        // is_like "1" means the member already likes the post, so the button offers Unlike. Any
        // other value offers Like.
        h.btnLike.setText(bean.getIs_like().equals("1") ? R.string.unlike : R.string.like);
        // Delete shows only on the member's own post. It is hidden otherwise so a recycled row
        // doesn't keep it.
        h.btnDelete.setVisibility(bean.getToken().equals(myToken) ? View.VISIBLE : View.GONE);
        h.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.likePost(bean);
            }
        });
        h.btnComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showComments(bean);
            }
        });
        h.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.sharePost(bean);
            }
        });
        h.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.deletePost(bean);
            }
        });

        // The comments section opens or closes from the bean's flag, not from the view's state, so
        // scrolling away and back keeps it as it was.
        h.llComments.setVisibility(bean.isCommentsShown() ? View.VISIBLE : View.GONE);
        // Clears the comment rows from the previous bind, which may belong to another post, before
        // adding this post's comments.
        h.llCommentList.removeAllViews();
        for (final PostCommentBean comment : bean.getComments()) {
            // Inflated with the list as parent but not attached, so it gets the right layout
            // params. addView attaches it below.
            View row = LayoutInflater.from(activity).inflate(R.layout.row_post_comment, h.llCommentList, false);
            ((TextView) row.findViewById(R.id.tvCommentName)).setText(comment.getName());
            ((TextView) row.findViewById(R.id.tvComment)).setText(comment.getComment());
            Button btnDeleteComment = (Button) row.findViewById(R.id.btnDeleteComment);
            // Same ownership rule as the post: only the member's own comments get a visible delete
            // button.
            btnDeleteComment.setVisibility(comment.getToken().equals(myToken) ? View.VISIBLE : View.GONE);
            btnDeleteComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the post along with the comment id so the fragment knows which post's
                    // comments to change.
                    fragment.deleteComment(bean, comment.getId());
                }
            });
            h.llCommentList.addView(row);
        }
        // The draft box is emptied on each bind, so text typed but not sent is gone when the row
        // is rebound or recycled.
        h.exComment.setText("");
        h.btnSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the trimmed text. An entry of only spaces arrives as an empty string.
                fragment.addComment(bean, h.exComment.getText().toString().trim());
            }
        });
    }

    /**
     * Looks up every view of a post row once. The comment rows inside llCommentList are built per
     * bind instead.
     */
    static class PostViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, tvDate, tvText, tvCounts;
        Button btnLike, btnComments, btnShare, btnDelete, btnSendComment;
        LinearLayout llComments, llCommentList;
        EditText exComment;

        PostViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tvPostName);
            tvDate = (TextView) v.findViewById(R.id.tvPostDate);
            tvText = (TextView) v.findViewById(R.id.tvPostText);
            tvCounts = (TextView) v.findViewById(R.id.tvPostCounts);
            btnLike = (Button) v.findViewById(R.id.btnLike);
            btnComments = (Button) v.findViewById(R.id.btnComments);
            btnShare = (Button) v.findViewById(R.id.btnShare);
            btnDelete = (Button) v.findViewById(R.id.btnDeletePost);
            llComments = (LinearLayout) v.findViewById(R.id.llComments);
            llCommentList = (LinearLayout) v.findViewById(R.id.llCommentList);
            exComment = (EditText) v.findViewById(R.id.exComment);
            btnSendComment = (Button) v.findViewById(R.id.btnSendComment);
        }
    }
}
