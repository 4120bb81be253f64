package com.talvonix.brahman.bean;

import java.util.ArrayList;

/**
 * A post of the social feed: its author (token and name), text and date, its like, comment and
 * share counts, whether this member likes it, and its comments once they have been read.
 */
public class SocialPostBean {
    String id;
    String token;
    String name;
    String description;
    String datetime;
    String like_count;
    String is_like;
    String comment_count;
    String share_count;
    ArrayList<PostCommentBean> comments = new ArrayList<>();
    boolean commentsShown;

    public SocialPostBean(String id, String token, String name, String description, String datetime, String like_count, String is_like, String comment_count, String share_count) {
        this.id = id;
        this.token = token;
        this.name = name;
        this.description = description;
        this.datetime = datetime;
        this.like_count = like_count;
        this.is_like = is_like;
        this.comment_count = comment_count;
        this.share_count = share_count;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getIs_like() {
        return is_like;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getShare_count() {
        return share_count;
    }

    public ArrayList<PostCommentBean> getComments() {
        return comments;
    }

    public boolean isCommentsShown() {
        return commentsShown;
    }

    /** The counts the server answers after a like, unlike or share. */
    public void setCounts(String like_count, String is_like, String comment_count, String share_count) {
        this.like_count = like_count;
        this.is_like = is_like;
        this.comment_count = comment_count;
        this.share_count = share_count;
    }

    /** The comments as last read; their number is the comment count. */
    public void setComments(ArrayList<PostCommentBean> comments) {
        this.comments = comments;
        this.comment_count = String.valueOf(comments.size());
    }

    public void setCommentsShown(boolean commentsShown) {
        this.commentsShown = commentsShown;
    }
}
