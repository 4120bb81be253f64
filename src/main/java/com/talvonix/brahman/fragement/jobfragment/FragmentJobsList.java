/*
 * Shows the user's job posts as a paged list and lets them be deleted. onCreateView builds the
 * adapter over the shared mList and, if online, requests page 0 behind a loader. When the adapter
 * signals load-more, a null placeholder row is shown for two seconds, then the next page is
 * requested and its rows are appended. deletePost sends the delete request and, on success, clears
 * mList and reloads from page 0. The back key is taken over so it opens MainActivity.
 */
package com.talvonix.brahman.fragement.jobfragment;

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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.adapter.AdapterJobList;
import com.talvonix.brahman.bean.JobListBean;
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

public class FragmentJobsList extends Fragment {
    RecyclerView rv;
    /**
     * mList is the adapter's backing list. Entries are JobListBean rows, plus a null entry while a
     * load-more placeholder is on screen.
     */
    Context context; ArrayList<JobListBean> mList = new ArrayList<>();
    AdapterJobList adap;
    /**
     * page holds the index of the most recently requested page, starting at 0.
     */
    String token;int page = 0;
    LinearLayoutManager linearLayoutManager;
    Handler handler;
    boolean isFirstTym=true;

    FirebaseAnalytics firebaseAnalytics;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.resultsearch,container,false);
        try {
            // A failure to get analytics is ignored, so the list still loads.
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        }catch (Exception e){

        }

        rv = view.findViewById(R.id.rv);
        context = getActivity();
        handler = new Handler();
        // The fragment instance and its list can outlive the view. Clearing here stops rows from
        // an earlier view showing up twice when onCreateView runs again.
        mList.clear();
        token = SharedPreferenceVariable.loadSavedPreferences(getActivity(), "token");

        linearLayoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        // The adapter gets the RecyclerView and this fragment, as well as the list.
        adap = new AdapterJobList(getActivity(),mList, rv,this);
        rv.setHasFixedSize(false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adap);


        adap.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //add null , so the adapter will check view_type and show progress bar at bottom
                mList.add(null);
                // The null row is announced at the last index so the placeholder appears at the
                // bottom.
                adap.notifyItemInserted(mList.size() - 1);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // remove progress item
                        mList.remove(mList.size() - 1);
                        // After the removal, size equals the old placeholder index. For example,
                        // 11 items with the null at 10 become 10 items, and row 10 is reported as
                        // removed.
                        adap.notifyItemRemoved(mList.size());
                        // page is advanced before the request. The error callback of getJobList
                        // moves it back.
                        page++;
                        isFirstTym = false;
                        getJobList(page);
                    }
                }, 2000);

            }
        });


        if(!IsNetworkAvailable.isNetworkAvailable(getActivity())){
            DialogBox.showDialog(context,context.getResources().getString(R.string.internet));
        }else {
            DialogBox.showLoader(getActivity(),false);
            // A fresh load starts at page 0.
            page=0;isFirstTym=true;
            getJobList(page);
        }



        return view;
    }



    /**
     * The page parameter shadows the field. onError reaches the field through
     * FragmentJobsList.this. For example, if the request for page 3 fails, the field drops to 2,
     * so the next load-more asks for 3 again.
     */
    private void getJobList(int page) {
        VolleyUtils.POST_METHOD(getActivity(), AppConstant.KEY_GET_JOB_LIST, getPostgPrams(page), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                // The failed page is asked for again on the next scroll to the end.
                FragmentJobsList.this.page = page - 1;
                adap.setLoaded();
                DialogBox.showDialog(getActivity(),message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("PossT",response.toString());
                DialogBox.hide();
                JSONObject object = null;
                try {
                    object = new JSONObject(response.toString());
                    // Rows are added only when the status string equals "1", ignoring case.
                    if(object.optString("status").equalsIgnoreCase("1")){
                        JSONArray datalist = object.optJSONArray("data");
                        // If "data" is missing, optJSONArray gives null and length() throws. The
                        // catch block ends the loop with no rows added.
                        for (int i=0;i<datalist.length();i++){
                            JSONObject jsonObject = datalist.getJSONObject(i);
                            String  id      =       jsonObject.optString("id");
                            // This local token is the job's own token from the JSON. It shadows
                            // the field holding the user's token.
                            String  token   =       jsonObject.optString("token");
                            String  title   =       jsonObject.optString("title");
                            String  description =   jsonObject.optString("description");
                            String  salary      =   jsonObject.optString("salary");
                            String  created_datetime    =   jsonObject.optString("created_datetime");
                            String  modified_datetime    =   jsonObject.optString("modified_datetime");
                            String  banner_id    =   jsonObject.optString("banner_id");

                            // Keys missing from an item become empty strings through optString.
                            JobListBean jobListBean = new JobListBean(id, token,  title,  description,  salary,  created_datetime,  modified_datetime, banner_id);
                            mList.add(jobListBean);
                            // Each row is announced as it is appended, so earlier rows keep their
                            // positions.
                            adap.notifyItemInserted(mList.size() - 1);
                            adap.setLoaded();
                        }

                    }
                } catch (Exception e) {

                }




            }
        });
    }
    /**
     * The token is read from preferences on every call. The page number is sent as a decimal
     * string.
     */
    public Map<String,String> getPostgPrams(int page){
        Map<String,String> params = new HashMap<>();
        params.put("lang_type","en");
        params.put("token",SharedPreferenceVariable.loadSavedPreferences(context,"token"));
        params.put("page",String.valueOf(page));
        return params;
    }

    @Override
    public void onResume() {
        super.onResume();
        Hide_ShowKeyboard.hideSoftKeyboard(getActivity());
        try {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                firebaseAnalytics.setCurrentScreen(activity, "Job List", this.getClass().getSimpleName());
            }
        }catch (Exception e){

        }
        // getView() is non-null here because onResume runs after onCreateView. Focus is needed
        // because a view gets key events only while it holds focus.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    // Back opens MainActivity, once per press (on the key-up), instead of popping
                    // this fragment; returning true consumes the key.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                    }
                    return true;
                }
                return false;
            }
        } );

    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }


    /**
     * The adapter can call this because it was given the fragment. No loader is shown before the
     * request, yet both callbacks hide one.
     */
    public void deletePost(String postId) {
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_DELETE_JOB, getParamsDeletePostId(postId), new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context,message);
            }

            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                JSONObject object = null;
                try {
                    object = new JSONObject(response.toString());
                    // On success, the list is rebuilt from page 0, so the deleted post is gone and
                    // the paging restarts.
                    if (object.optString("status").equalsIgnoreCase("1")) {
                        // This loader is hidden by the success or error callback of getJobList.
                        DialogBox.showLoader(getActivity(),true);
                        // The clear is announced right away so the adapter does not bind rows that
                        // no longer exist.
                        mList.clear();
                        adap.notifyDataSetChanged();
                        page=0;isFirstTym=true;
                        getJobList(page);
                    } else{
                        // Any status other than "1" shows the server's message, and the list stays
                        // as it was.
                        DialogBox.showDialog(context, object.optString("message"));
                    }

                } catch (Exception e) {

                }


            }
        });
    }
    /**
     * Parameters for the delete request: language, the saved user token, and the id of the job to
     * delete.
     */
    public Map<String,String> getParamsDeletePostId(String postId){
        Map<String,String> params = new HashMap<>();
        params.put("lang_type","en");
        params.put("token",SharedPreferenceVariable.loadSavedPreferences(context,"token"));
        params.put("job_id",postId);
        return params;
    }

}
