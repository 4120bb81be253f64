/*
 * Keeps the feed in mList, which AdapterSocialPost draws and the public post actions change, each
 * taking the SocialPostBean of a row. Every request goes through VolleyUtils.POST_METHOD with a
 * map from getParams or params, both carrying lang_type and the saved token. Replies are JSON
 * whose "status" string is "1" on success. getPosts, createPost and loadComments read it
 * themselves, and the other actions read it through PostListener. After a bean changes, changed
 * finds its row again by indexOf and redraws only that row, while page and isFirstTym tie the
 * load-more callback, getPosts and reload together.
 */
package com.talvonix.brahman.fragement;

import com.talvonix.brahman.helper.AppConstant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.adapter.AdapterSocialPost;
import com.talvonix.brahman.bean.PostCommentBean;
import com.talvonix.brahman.bean.SocialPostBean;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.Hide_ShowKeyboard;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.OnLoadMoreListener;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The social feed: a box to write a post above the paged list of posts, newest first. Each post
 * can be liked and unliked, its comments read and added to, shared, and deleted by its author; a
 * member's own comments can be deleted too. Page 0 loads on view creation, and later pages load
 * through the adapter's load-more callback.
 */
public class FragmentSocial extends Fragment {

    RecyclerView rv;
    EditText exPost;
    Button btnPost;
    TextView tvNoPost;
    Context context;
    AdapterSocialPost adap;
    LinearLayoutManager linearLayoutManager;
    /**
     * Made on the main thread in onCreateView, so the delayed load-more step below also runs on
     * the main thread and may touch mList and the adapter.
     */
    Handler handler;
    /**
     * Zero-based index of the page last asked for: reload sets it to 0, each load-more adds one,
     * and a failed request steps it back by one.
     */
    int page = 0;
    /**
     * The same list object the adapter draws, so each change to it is followed by a notify call on
     * adap; it may briefly end with a null entry while the next page is awaited.
     */
    ArrayList<SocialPostBean> mList = new ArrayList<>();
    /**
     * True while the request in flight is for page 0; getPosts uses it to decide whether a status
     * "0" reply shows tvNoPost.
     */
    boolean isFirstTym = true;
    FirebaseAnalytics firebaseAnalytics;

    public FragmentSocial() {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.socialfeed, container, false);
        // If getting the analytics instance throws, the field stays null and the view is still
        // built.
        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        } catch (Exception e) {

        }
        rv = (RecyclerView) view.findViewById(R.id.rvPost);
        exPost = (EditText) view.findViewById(R.id.exPost);
        btnPost = (Button) view.findViewById(R.id.btnPost);
        tvNoPost = (TextView) view.findViewById(R.id.tvNoPost);
        // Held for the dialogs and requests started later from callbacks.
        context = getActivity();
        // mList is a field, so it is cleared here to stop a recreated view from showing the posts
        // of an earlier one.
        mList.clear();
        handler = new Handler();
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rv.setHasFixedSize(false);
        rv.setLayoutManager(linearLayoutManager);
        // The adapter receives mList itself and this fragment.
        adap = new AdapterSocialPost(getActivity(), mList, rv, this);
        rv.setAdapter(adap);

        adap.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null entry is the progress row. After 2000 ms it is removed and the next
                // page is requested.
                mList.add(null);
                // The null row's index is the old size, e.g. 10 posts put the null at index 10.
                adap.notifyItemInserted(mList.size() - 1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the last entry, e.g. the null at index 10 after 10 posts,
                        // leaves size 10, which is the removed row's position passed to
                        // notifyItemRemoved.
                        mList.remove(mList.size() - 1);
                        adap.notifyItemRemoved(mList.size());
                        page++;
                        // Cleared so getPosts treats this request as a later page, not the first.
                        isFirstTym = false;
                        getPosts(page);
                    }
                }, 2000);
            }
        });

        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPost();
            }
        });

        // Without a network only the dialog is shown and no page is requested, leaving the feed
        // empty until a post is sent or the view is created again.
        if (!IsNetworkAvailable.isNetworkAvailable(getActivity())) {
            DialogBox.showDialog(getActivity(), getActivity().getResources().getString(R.string.internet));
        } else {
            // The loader is hidden by either callback of the getPosts that reload starts.
            DialogBox.showLoader(getActivity(), false);
            reload();
        }
        return view;
    }

    /** Empties the feed and asks for page 0 again, so a new post shows at the top. */
    private void reload() {
        mList.clear();
        // Items are removed in bulk, so the whole adapter is told to refresh before page 0 is
        // asked for.
        adap.notifyDataSetChanged();
        page = 0;
        isFirstTym = true;
        getPosts(page);
    }

    /**
     * The parameter page shadows the field, which is set from it only on failure: if page 2 fails
     * the field becomes 1 and the next load-more asks for 2 again; if page 0 fails it becomes -1
     * and the next load-more asks for 0.
     */
    public void getPosts(int page) {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_GET_ALL_POST, getParams(page), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                // The failed page is asked for again on the next scroll to the end.
                FragmentSocial.this.page = page - 1;
                // setLoaded is called here and after a status "1" page; other statuses and parse
                // failures do not call it.
                adap.setLoaded();
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                // The whole raw reply is written to the error log.
                Log.e("Response", response.toString());
                try {
                    JSONObject object = new JSONObject(response.toString());
                    if (object.optString("status").equalsIgnoreCase("1")) {
                        tvNoPost.setVisibility(View.GONE);
                        JSONArray dataArray = object.optJSONArray("data");
                        // Each post is appended and notified one at a time, so rows already shown
                        // keep their positions; a status "1" reply without a "data" array throws
                        // here and ends in the empty catch, adding nothing and skipping setLoaded.
                        for (int i = 0; i < dataArray.length(); i++) {
                            mList.add(postOf(dataArray.getJSONObject(i)));
                            adap.notifyItemInserted(mList.size() - 1);
                        }
                        adap.setLoaded();
                    } else if (isFirstTym && object.optString("status").equalsIgnoreCase("0")) {
                        // An empty feed: the first page says so; running past the last page is silent.
                        tvNoPost.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Every field is read with optString, so a missing key gives "" rather than an exception, and
     * counts and the like flag stay strings.
     */
    private SocialPostBean postOf(JSONObject obj) {
        return new SocialPostBean(obj.optString("id"), obj.optString("token"), obj.optString("name"),
                obj.optString("description"), obj.optString("datetime"), obj.optString("like_count"),
                obj.optString("is_like"), obj.optString("comment_count"), obj.optString("share_count"));
    }

    /** Refuses an empty post; otherwise sends it and reloads the feed. */
    public void createPost() {
        // Trimmed first, so a post of only spaces counts as empty.
        String text = exPost.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            DialogBox.showDialog(context, getString(R.string.enterpost));
        } else if (!IsNetworkAvailable.isNetworkAvailable(context)) {
            DialogBox.showDialog(context, getString(R.string.internet));
        } else {
            Hide_ShowKeyboard.hideSoftKeyboard(getActivity());
            // On a status "1" reply the loader stays up until the getPosts started by reload hides
            // it; the other paths hide it themselves.
            DialogBox.showLoader(getActivity(), false);
            VolleyUtils.POST_METHOD(context, AppConstant.KEY_CREATE_POST, params("description", text), new VolleyResponseListener() {
                @Override
                public void onError(String message) {
                    DialogBox.hide();
                    DialogBox.showDialog(context, message);
                }

                @Override
                public void onResponse(Object response) {
                    try {
                        JSONObject object = new JSONObject(response.toString());
                        if (object.optString("status").equalsIgnoreCase("1")) {
                            // The box is cleared only after the server accepts the post, so a
                            // refused post keeps its text.
                            exPost.setText("");
                            reload();
                        } else {
                            DialogBox.hide();
                            DialogBox.showDialog(context, object.optString("message"));
                        }
                    } catch (Exception e) {
                        DialogBox.hide();
                    }
                }
            });
        }
    }

    /** Likes the post, or takes the like back when the member already likes it. */
    public void likePost(final SocialPostBean bean) {
        // The shown counts come back from the server rather than being changed locally, so a like
        // and an unlike take the same path; a reply without "data" throws inside onSuccess and
        // PostListener's catch drops it, leaving the row as it was.
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_GET_LIKE_POST, params("post_id", bean.getId()), new PostListener() {
            @Override
            void onSuccess(JSONObject object) {
                JSONObject data = object.optJSONObject("data");
                bean.setCounts(data.optString("like_count"), data.optString("is_like"),
                        data.optString("comment_count"), data.optString("share_count"));
                changed(bean);
            }
        });
    }

    /** Opens the post's comments (reading them from the server), or closes them when open. */
    public void showComments(SocialPostBean bean) {
        // Closing needs no request: the comments already on the bean are only hidden.
        if (bean.isCommentsShown()) {
            bean.setCommentsShown(false);
            changed(bean);
        } else {
            loadComments(bean);
        }
    }

    /**
     * Reads the whole comment list again, replaces the bean's comments with it and marks them
     * open; addComment and deleteComment call it so the shown list is the server's after each
     * change.
     */
    private void loadComments(final SocialPostBean bean) {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_GET_COMMENT_LIST, params("post_id", bean.getId()), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.showDialog(context, message);
            }

            @Override
            public void onResponse(Object response) {
                try {
                    JSONObject object = new JSONObject(response.toString());
                    ArrayList<PostCommentBean> comments = new ArrayList<>();
                    // Status "0" is a post without comments: the list stays empty.
                    JSONArray data = object.optJSONArray("data");
                    // The status test is checked first in the loop condition, so for any status
                    // but "1" data.length() is never reached, even when "data" is null, and the
                    // list stays empty.
                    for (int i = 0; object.optString("status").equalsIgnoreCase("1") && i < data.length(); i++) {
                        JSONObject c = data.getJSONObject(i);
                        comments.add(new PostCommentBean(c.optString("id"), c.optString("token"), c.optString("name"),
                                c.optString("comment"), c.optString("datetime")));
                    }
                    // Any parsed reply, whatever its status, opens the comments, possibly as an
                    // empty list.
                    bean.setComments(comments);
                    bean.setCommentsShown(true);
                    changed(bean);
                } catch (Exception e) {
                }
            }
        });
    }

    /** Refuses an empty comment; otherwise adds it and reads the post's comments again. */
    public void addComment(final SocialPostBean bean, String comment) {
        // The comment is not trimmed here, so only a zero-length string is refused.
        if (TextUtils.isEmpty(comment)) {
            DialogBox.showDialog(context, getString(R.string.entercomment));
            return;
        }
        Map<String, String> params = params("post_id", bean.getId());
        // Added to the map params returned, next to post_id.
        params.put("comment", comment);
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_POST_COMMENT, params, new PostListener() {
            @Override
            void onSuccess(JSONObject object) {
                // The list is read again so the new comment appears as the server stored it.
                loadComments(bean);
            }
        });
    }

    public void deleteComment(final SocialPostBean bean, String commentId) {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_DELETE_COMMENT, params("comment_id", commentId), new PostListener() {
            @Override
            void onSuccess(JSONObject object) {
                loadComments(bean);
            }
        });
    }

    /** The author's own post only; the row goes once the server has deleted it. */
    public void deletePost(final SocialPostBean bean) {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_DELETE_POST, params("post_id", bean.getId()), new PostListener() {
            @Override
            void onSuccess(JSONObject object) {
                // The row is looked up when the reply comes, because positions may have shifted
                // since the request; -1, as after a reload, removes nothing.
                int position = mList.indexOf(bean);
                if (position >= 0) {
                    mList.remove(position);
                    adap.notifyItemRemoved(position);
                }
                // The server's message is shown whether or not a row was removed.
                Toast.makeText(context, object.optString("message"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Counts the share on the server, then hands the post's text to the apps that can send it. */
    public void sharePost(final SocialPostBean bean) {
        // A failed request or a status other than "1" opens no chooser, so the share is offered
        // only once it has been counted.
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_SHARE_POST, params("post_id", bean.getId()), new PostListener() {
            @Override
            void onSuccess(JSONObject object) {
                JSONObject data = object.optJSONObject("data");
                bean.setCounts(data.optString("like_count"), data.optString("is_like"),
                        data.optString("comment_count"), data.optString("share_count"));
                changed(bean);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is the author's name, a colon and a space, then the post text;
                // e.g. name A and text B give "A: B".
                intent.putExtra(Intent.EXTRA_TEXT, bean.getName() + ": " + bean.getDescription());
                startActivity(Intent.createChooser(intent, getString(R.string.share_post_via)));
            }
        });
    }

    /** Redraws the row of this post, if it is still in the feed. */
    private void changed(SocialPostBean bean) {
        // indexOf compares with equals, so a bean no longer in mList, such as one from before a
        // reload, redraws nothing.
        int position = mList.indexOf(bean);
        if (position >= 0) {
            adap.notifyItemChanged(position);
        }
    }

    /** Status "1" runs onSuccess; any other status shows the server's message. */
    abstract class PostListener implements VolleyResponseListener {

        abstract void onSuccess(JSONObject object);

        @Override
        public void onError(String message) {
            // A failed request only shows its message; the caller gets no separate failure hook.
            DialogBox.showDialog(context, message);
        }

        @Override
        public void onResponse(Object response) {
            try {
                JSONObject object = new JSONObject(response.toString());
                if (object.optString("status").equalsIgnoreCase("1")) {
                    onSuccess(object);
                } else {
                    DialogBox.showDialog(context, object.optString("message"));
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The token comes from saved preferences under "token". The page is sent as a zero-based
     * decimal string.
     */
    public Map<String, String> getParams(int page) {
        Map<String, String> params = new HashMap<>();
        params.put("lang_type", "en");
        // SharedPreferenceVariable returns "" when no token is stored, so the request is still
        // sent, with an empty token.
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        params.put("page", String.valueOf(page));
        return params;
    }

    /** The token and language, with the one value a post action names (post, comment, text). */
    private Map<String, String> params(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put("lang_type", "en");
        params.put("token", SharedPreferenceVariable.loadSavedPreferences(context, "token"));
        params.put(key, value);
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the analytics call and the toolbar line are guarded; the home icon and title below
        // run outside the try.
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // The screen is reported as "Social" with this class's simple name.
                FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, "Social", getClass().getSimpleName());
            }
            MainActivity.toolbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
        MainActivity.ivHome.setVisibility(View.VISIBLE);
        MainActivity.tvTitle.setText(getActivity().getResources().getString(R.string.socialfeed));

        // The root view must be focusable and focused to receive the back key through its key
        // listener.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Both the down and the up event of back are consumed so nothing else handles
                // them; only the up event starts MainActivity, whose onNewIntent shows home when
                // an existing instance receives it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                    }
                    return true;
                } else return false;
            }
        });
    }
}
