/*
 * Shows a paged conversation between the signed-in user and one other user, and lets the user send
 * messages and block or unblock that user. onCreate reads the two tokens and the block flag from
 * the intent extras, binds a reversed RecyclerView to mList and loads page 0. The adapter's
 * load-more callback fetches the next page, and a successful send or an "abts" broadcast rebuilds
 * the list from page 0. All requests go through VolleyUtils.POST_METHOD. The broadcast receiver is
 * registered in onResume and unregistered in onPause, so refreshes arrive only while the screen is
 * in front.
 */
package com.talvonix.brahman.activity.authentication;

import com.talvonix.brahman.helper.AppConstant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.adapter.AdapterChat;
import com.talvonix.brahman.bean.ChatBean;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.helper.StatusBarcolor;
import com.talvonix.brahman.interfaces.OnLoadMoreListener;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Chat extends AppCompatActivity implements View.OnClickListener {

    EditText exMessage;
    ImageView ivUserPhoto,ivBack,ivHome,ivSend;
    TextView tvBlock;
    RecyclerView rv;
    LinearLayout llBlock;
    AdapterChat adap;
    LinearLayoutManager linearLayoutManager;
    /**
     * Backs the adapter. Apart from the message rows it may briefly hold one null entry as the
     * placeholder row added during load-more.
     */
    ArrayList<ChatBean> mList=new ArrayList<>();
    Context context;
    Handler handler;
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Both come from the intent extras. token is sent as from_token when listing and sending, and
     * toToken names the other side in every request.
     */
    String token,toToken;
    /**
     * Zero-based page index. It is reset to 0 whenever the list is rebuilt and raised by one for
     * each load-more.
     */
    int page=0;
    /**
     * Set to the newest Chat instance in onCreate.
     */
    public static Activity mactivity;
    /**
     * True while the first page is loading. Chat list errors open a dialog only when it is true, so
     * failed load-more pages stay silent.
     */
    boolean isFirstTym=true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activitychat);
        try{
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }catch (Exception ae){
        }
        // Must run after setContentView, because findViewById searches the inflated layout and the
        // block label below needs tvBlock bound.
        init();
        context=this;
        mactivity=this;
        handler=new Handler();
        mList.clear();
        Bundle bundle=getIntent().getExtras();
        context=this;
        if (bundle!=null){
            toToken=bundle.getString("totoken");
            token=bundle.getString("mytoken");
            Log.e("Token","tokens received");
           // Only "1" counts as blocked and shows the unblock label; "0" or no value (a profile not
           // loaded yet) shows block. onClick later reads that label text back to decide whether
           // sending is allowed.
           if (!"1".equalsIgnoreCase(bundle.getString("block"))){
                tvBlock.setText(context.getResources().getString(R.string.block));
            }else {
                tvBlock.setText(context.getResources().getString(R.string.unblock));
            }
        }

        handler=new Handler();
        // Reverse layout draws position 0 at the bottom, so rows appended by later pages appear
        // above the earlier ones.
        linearLayoutManager=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,true);
        adap=new AdapterChat(context,mList,rv);
        rv.setHasFixedSize(false);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adap);
        // Runs when the adapter asks for more rows. A placeholder is shown for two seconds, then
        // removed, and the next page is requested with isFirstTym cleared so that its errors stay
        // silent.
        adap.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mList.add(null);
                adap.notifyItemInserted(mList.size()-1);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the last index and then notifying at the new size hits the same
                        // position: with 10 messages plus the placeholder at index 10, the size
                        // drops from 11 to 10 and notifyItemRemoved(10) is sent.
                        mList.remove(mList.size()-1);
                        adap.notifyItemRemoved(mList.size());
                        page++;
                        isFirstTym=false;
                        getChatList(page);
                    }
                },2000);
            }
        });
        // With no network only a dialog is shown and no page is requested.
        if (!IsNetworkAvailable.isNetworkAvailable(context)){
            DialogBox.showDialog(context,context.getResources().getString(R.string.internet));
        }else {
            page=0;
            isFirstTym=true;
            DialogBox.showLoader(this,false);
            getChatList(page);
        }
        // On an "abts" broadcast the list is emptied and page 0 is fetched again behind the
        // loader.
        serviceCallbackReciever=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // a pending load-more would remove a row of the new list
                handler.removeCallbacksAndMessages(null);
                page=0;
                isFirstTym=true;
                mList.clear();
                adap.notifyDataSetChanged();
                DialogBox.showLoader(Chat.this,false);
                getChatList(page);
            }
        };
    }

    /**
     * Binds the views and routes all four clickable views to onClick.
     */
    public void init(){
        exMessage=findViewById(R.id.exMessage);
        ivUserPhoto=findViewById(R.id.ivUserPhoto);
        ivBack=findViewById(R.id.ivBack);
        ivHome=findViewById(R.id.ivHome);
        ivSend=findViewById(R.id.ivSend);
        rv=findViewById(R.id.rv);
        llBlock=findViewById(R.id.llblock);
        tvBlock=findViewById(R.id.tvBlock);

        llBlock.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivHome.setOnClickListener(this);
        ivSend.setOnClickListener(this);
    }


    private void blocokUser(){
        // Toggles the block state on the server. Status "1" means the other user is now blocked
        // and "0" means unblocked; any other status changes nothing. The profile screen this chat
        // was opened from reads the block state again when it comes back to the front.
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_BLOCK, getBlockParams(), new VolleyResponseListener() {

            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context,message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("block", response.toString());
                DialogBox.hide();
                try {
                    JSONObject jsonObject=new JSONObject(response.toString());
                    if (jsonObject.optString("status").equalsIgnoreCase("1")){
                        DialogBox.showDialog(context,jsonObject.optString("message"));
                        tvBlock.setText(context.getResources().getString(R.string.unblock));
                    }else if (jsonObject.optString("status").equalsIgnoreCase("0")){
                        DialogBox.showDialog(context,jsonObject.optString("message"));
                        tvBlock.setText(context.getResources().getString(R.string.block));
                    }
                }catch (Exception ae){

                }
            }

        });
    }

    /**
     * Unlike the chat and send requests, from_token here is read from the saved preferences under
     * "token" rather than from the "mytoken" extra.
     */
    public Map<String, String> getBlockParams() {

        Map<String, String> pams = new HashMap<String, String>();
        pams.put("lang_type", "en");
        pams.put("from_token", SharedPreferenceVariable.loadSavedPreferences(this,"token"));
        pams.put("to_token", toToken);
        Log.e("block",pams.keySet().toString());
        return pams;
    }

    /**
     * Fetches one page and appends its rows to the end of mList, so callers that want a fresh list
     * must clear mList first, as the receiver and sendMessage do.
     */
    private void getChatList(final int page){
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_CHAT, getPostgPrams(page), new VolleyResponseListener() {

            @Override
            public void onError(String message) {
                // Only the first page shows a loader, so only then is it hidden and the error
                // reported.
                if (isFirstTym){
                    DialogBox.hide();
                    DialogBox.showDialog(context,message);
                }
            }

            @Override
            public void onResponse(Object response) {
                Log.e("Chat", response.toString());
                DialogBox.hide();
                try {
                    JSONObject jsonObject=new JSONObject(response.toString());
                    if (jsonObject.optString("status").equalsIgnoreCase("1")){
                        JSONArray jsonArray=jsonObject.optJSONArray("data");
                        // Each row is appended and announced on its own, so existing rows keep
                        // their positions.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jo=jsonArray.getJSONObject(i);
                            String id=jo.optString("id");
                            String fromToken=jo.optString("from_token");
                            String fromUserName=jo.optString("from_user_name");
                            String fromUserImage=jo.optString("from_user_image");
                            String toToken1=jo.optString("to_token");
                            String toUserName=jo.optString("to_user_name");
                            String toUserImage=jo.optString("to_user_image");
                            // Messages are stored URL-encoded by sendMessage, so they are decoded
                            // here before display.
                            String message=decodeString(jo.optString("message"));
                            String createdDateTime=jo.optString("created_datetime");
                            String modifiyDateTime=jo.optString("modified_datetime");
                            String sendType=jo.optString("send_type");
                            ChatBean chatBean=new ChatBean(id,fromToken,fromUserName,fromUserImage,toToken1,toUserName,toUserImage,message,createdDateTime,modifiyDateTime,sendType);
                            mList.add(chatBean);
                            adap.notifyItemInserted(mList.size()-1);
                        }
                        // Tells the adapter this page has been taken in.
                        adap.setLoaded();
                    }else if (isFirstTym==false){
                        if (jsonObject.optString("status").equalsIgnoreCase("0")){
                            DialogBox.showDialog(context,jsonObject.optString("message"));
                        }
                    }
                }catch (Exception ae){

                }
            }

        });
    }

    /**
     * page is sent as a decimal string, for example "0" for the first page.
     */
    public Map<String, String> getPostgPrams(int page) {

        Map<String, String> pams = new HashMap<String, String>();
        pams.put("lang_type", "en");
        pams.put("from_token", token);
        pams.put("to_token", toToken);
        pams.put("page", String.valueOf(page));
        Log.e("chat",pams.keySet().toString());
        return pams;
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"Chat", this.getClass().getSimpleName());
        }catch (Exception ae){
        }

        StatusBarcolor.setStatusbarColor(this);
        IntentFilter filter = new IntentFilter();
        // Must match the action the refresh broadcast is sent with.
        filter.addAction("abts");
        registerReceiver(serviceCallbackReciever, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivBack :{
                finish();
            }
                break;

            case R.id.ivHome:{
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);

            }break;

            case R.id.ivSend:{
                // The block state is read back from the label text: the unblock label means the
                // other user is blocked, so sending is refused.
                if (tvBlock.getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.unblock))){
                    DialogBox.showDialog(this, context.getResources().getString(R.string.unblockuser));
                }else {
                    if (TextUtils.isEmpty(exMessage.getText().toString())){
                        DialogBox.showDialog(this,context.getResources().getString(R.string.entermessage));
                    }else {
                        // On success this loader stays up until the reloaded first page answers
                        // and getChatList hides it.
                        DialogBox.showLoader(this,false);
                        sendMessage(exMessage.getText().toString());
                    }
                }
            }break;

            case R.id.llblock:{
                DialogBox.showLoader(this,false);
                blocokUser();
            }
            break;
        }
    }

    public void sendMessage(final String mess){
        // Posts one message. On success the whole conversation is reloaded from page 0 so the new
        // message shows in the server's order.
        VolleyUtils.POST_METHOD(context, AppConstant.KEY_SEND_CHAT_MESSAGE, getSendMessageParams(mess), new VolleyResponseListener() {

            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context,message);
            }

            @Override
            public void onResponse(Object response) {
                Log.e("Chat", response.toString());
                try {
                    ivSend.setEnabled(true);
                    JSONObject jsonObject=new JSONObject(response.toString());
                    if (jsonObject.optString("status").equalsIgnoreCase("1")){
                        exMessage.setText("");
                        // A pending load-more would otherwise fire after the clear and remove a
                        // row from the fresh list.
                        handler.removeCallbacksAndMessages(null);
                        page=0;
                        isFirstTym=true;
                        mList.clear();
                        adap.notifyDataSetChanged();
                        getChatList(page);
                    }else {
                        DialogBox.hide();
                        DialogBox.showDialog(context,jsonObject.optString("message"));
                    }
                }catch (Exception ae){

                }
            }

        });
    }

    /**
     * The message is URL-encoded before it is posted. If encoding failed, the map would go out
     * without a "message" key.
     */
    public Map<String, String> getSendMessageParams(String mess) {

        Map<String, String> pams = new HashMap<String, String>();
        pams.put("lang_type", "en");
        pams.put("from_token", token);
        pams.put("to_token", toToken);
        try {
            pams.put("message", encodeString(mess));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e("message",pams.keySet().toString());
        return pams;
    }

    BroadcastReceiver serviceCallbackReciever;

    @Override
    protected void onPause() {
        // Balances the registerReceiver call in onResume, so each resume registers the receiver
        // exactly once.
        unregisterReceiver(serviceCallbackReciever);
        super.onPause();
    }

    /**
     * Form-URL encoding, for example "hi & bye" becomes "hi+%26+bye".
     */
    public static String encodeString(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }

    /**
     * Reverses encodeString, turning "+" back into a space and "%26" back into "&".
     */
    public static String decodeString(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

}
