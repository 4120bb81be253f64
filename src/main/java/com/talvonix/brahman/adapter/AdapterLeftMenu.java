/*
 * Builds the rows of the navigation drawer's left menu from a list of LeftMenu entries. Each row's
 * icon is chosen from its menu id string, and the row whose position equals the static poss is
 * tinted with the primary colour. Tapping a row closes the drawer and then does one of three
 * things: it swaps the fragment in the framedrawer container, it opens the share chooser, or it
 * opens a full-screen dialog. Rows that load a fragment also move poss and rebind every row so the
 * highlight follows the selection. A separate confirm popup leads to a logout request that clears
 * saved preferences and returns to the login screen.
 */
package com.talvonix.brahman.adapter;

import com.talvonix.brahman.helper.AppConstant;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvonix.brahman.activity.authentication.NewLogin;
import com.talvonix.brahman.bean.LeftMenu;
import com.talvonix.brahman.fragement.AdhyashListFragment;
import com.talvonix.brahman.fragement.FragmenrtAdvertisement;
import com.talvonix.brahman.fragement.FragmentFavList;
import com.talvonix.brahman.fragement.FragmentGames;
import com.talvonix.brahman.fragement.FragmentHelpMe;
import com.talvonix.brahman.fragement.FragmentPolicy;
import com.talvonix.brahman.fragement.FragmentProfileUpdate;
import com.talvonix.brahman.fragement.HomeFragment;
import com.talvonix.brahman.fragement.PrivacySettings;
import com.talvonix.brahman.fragement.SearchBloodGroup;
import com.talvonix.brahman.helper.DialogBox;
import com.talvonix.brahman.helper.IsNetworkAvailable;
import com.talvonix.brahman.helper.SharedPreferenceVariable;
import com.talvonix.brahman.interfaces.VolleyResponseListener;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.talvonix.brahman.volleymultipart.VolleyUtils;
import com.galvolio.brahman.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * RecyclerView adapter for the drawer menu, tied to MainActivity for fragment transactions,
 * finishing the activity and the shared drawer layout.
 */
public class  AdapterLeftMenu extends RecyclerView.Adapter<AdapterLeftMenu.MyViewHolder> {
    /**
     * Static, so it is shared by every instance; constructing a new adapter replaces the list that
     * any existing adapter reads in getItemCount and onBindViewHolder.
     */
    public static ArrayList<LeftMenu> mList;
    /**
     * Adapter position of the highlighted row. -1 means no row has been bound yet; the first bind
     * turns it into 0. Being static, the value survives new adapter instances.
     */
    public static int poss = -1;
    /**
     * Set to true whenever a row is bound in its highlighted state.
     */
    public static boolean rowHighlighted = false;

    /**
     * Kept as MainActivity rather than a plain Context because the adapter needs
     * getSupportFragmentManager and finish.
     */
    private MainActivity context;
    public AdapterLeftMenu( MainActivity c, ArrayList<LeftMenu> productList) {
        context = c;
        mList = productList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; attaching here
        // would add it twice.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.leftmenuadapter, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type. A holder built for one
        // position is then reused only for that same position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Returns an id for each item.
        return position;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The menu id of this entry drives both the icon chosen below and the action chosen on
        // click. It must be non-null, since equalsIgnoreCase is called on it.
        final LeftMenu p = mList.get(position);
        // On the very first bind (poss still -1), the row being bound is highlighted and poss
        // becomes 0. Later binds compare against poss, so row 0 keeps the highlight until another
        // row is tapped.
        if (poss == -1) {
            rowHighlighted = true;
            poss = 0;
            holder.tvName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.iv.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        } else if (position == poss) {
            rowHighlighted = true;
            holder.tvName.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.iv.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), android.graphics.PorterDuff.Mode.SRC_IN);
        } else {
            holder.iv.setColorFilter(null);
            holder.tvName.setTextColor(context.getResources().getColor(R.color.black));
        }
        // Each id maps to one icon, and the ids are compared as whole strings, so "00" and "0" are
        // distinct entries. An id that matches none of these checks keeps the icon, text and
        // visibility from the inflated layout.
        if (p.getLeft_menu_id().equalsIgnoreCase("00")) {
            holder.ll.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.drawable.home);
            holder.tvName.setText(p.getLeft_menu_name());
        }

        if (p.getLeft_menu_id().equalsIgnoreCase("0")) {
            holder.ll.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.drawable.list_name_icon);
            holder.tvName.setText(p.getLeft_menu_name());
        }
        if (p.getLeft_menu_id().equalsIgnoreCase("1")) {
            holder.ll.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.drawable.blood_reqirement_icon);
            holder.tvName.setText(p.getLeft_menu_name());
        }
        if (p.getLeft_menu_id().equalsIgnoreCase("2")) {
            holder.ll.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.drawable.advertizment_icon);
            holder.tvName.setText(p.getLeft_menu_name());
        }
        if (p.getLeft_menu_id().equalsIgnoreCase("3")) {
            holder.ll.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.drawable.updateprofile);
            holder.tvName.setText(p.getLeft_menu_name());
        }
        if (p.getLeft_menu_id().equalsIgnoreCase("4")) {
            holder.ll.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.drawable.games);
            holder.tvName.setText(p.getLeft_menu_name());
        }
        if (p.getLeft_menu_id().equalsIgnoreCase("5")) {
            holder.ll.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.drawable.settings);
            holder.tvName.setText(p.getLeft_menu_name());
        }

        if (p.getLeft_menu_id().equalsIgnoreCase("9")) {
            holder.ll.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.drawable.privacy_policy_icon);
            holder.tvName.setText(p.getLeft_menu_name());
        }

        if (p.getLeft_menu_id().equalsIgnoreCase("6")) {
            holder.ll.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.drawable.help);
            holder.tvName.setText(p.getLeft_menu_name());
        }
        if (p.getLeft_menu_id().equalsIgnoreCase("7")) {
            holder.ll.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.drawable.share);
            holder.tvName.setText(p.getLeft_menu_name());
        }
        if (p.getLeft_menu_id().equalsIgnoreCase("33")) {
            holder.ll.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.drawable.favs);
            holder.tvName.setText(p.getLeft_menu_name());
        }
        if (p.getLeft_menu_id().equalsIgnoreCase("10")) {
            holder.ll.setVisibility(View.VISIBLE);
            holder.iv.setImageResource(R.drawable.udeshlogo);
            holder.tvName.setText(p.getLeft_menu_name());
        }

        // The listener captures this bind's position and entry. Rebinding after
        // notifyDataSetChanged installs a fresh listener with current values.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The branches are tried in this order and only the first match runs, so each id
                // triggers one action. For example, id "3" closes the drawer, shows
                // FragmentProfileUpdate and moves the highlight to this row.
                if (p.getLeft_menu_id().equalsIgnoreCase("00")) {
                    closeDrawer(position);
                    loadFragment(new HomeFragment());
                    // Recording the position and then calling notifyDataSetChanged rebinds all
                    // rows. The old row falls into the black branch and this row becomes the
                    // tinted one.
                    poss = position;
                    notifyDataSetChanged();
                } else if (p.getLeft_menu_id().equalsIgnoreCase("0")) {
                    closeDrawer(position);
                    loadFragment(new AdhyashListFragment());
                    poss = position;
                    notifyDataSetChanged();
                } else if (p.getLeft_menu_id().equalsIgnoreCase("5")) {
                    closeDrawer(position);
                    loadFragment(new PrivacySettings());
                    poss = position;
                    notifyDataSetChanged();
                } else if (p.getLeft_menu_id().equalsIgnoreCase("1")) {
                    closeDrawer(position);
                    loadFragment(new SearchBloodGroup());
                    poss = position;
                    notifyDataSetChanged();
                } else if (p.getLeft_menu_id().equalsIgnoreCase("10")) {
                    // Id "10" only opens the full-screen dialog; poss is left alone, so the
                    // highlight stays on the screen that was shown before.
                    closeDrawer(position);
                    showDialog();
                } else if (p.getLeft_menu_id().equalsIgnoreCase("33")) {
                    closeDrawer(position);
                    loadFragment(new FragmentFavList());
                    poss = position;
                    notifyDataSetChanged();
                } else if (p.getLeft_menu_id().equalsIgnoreCase("3")) {
                    closeDrawer(position);
                    loadFragment(new FragmentProfileUpdate());
                    poss = position;
                    notifyDataSetChanged();
                } else if (p.getLeft_menu_id().equalsIgnoreCase("6")) {
                    closeDrawer(position);
                    loadFragment(new FragmentHelpMe());
                    poss = position;
                    notifyDataSetChanged();
                } else if (p.getLeft_menu_id().equalsIgnoreCase("9")) {
                    closeDrawer(position);
                    loadFragment(new FragmentPolicy());
                    poss = position;
                    notifyDataSetChanged();
                } else if (p.getLeft_menu_id().equalsIgnoreCase("2")) {
                    closeDrawer(position);
                    loadFragment(new FragmenrtAdvertisement());
                    poss = position;
                    notifyDataSetChanged();
                } else if (p.getLeft_menu_id().equalsIgnoreCase("4")) {
                    closeDrawer(position);
                    loadFragment(new FragmentGames());
                    poss = position;
                    notifyDataSetChanged();
                } else if (p.getLeft_menu_id().equalsIgnoreCase("7")) {
                    closeDrawer(position);
                    shareTextUrl();
                } else if (p.getLeft_menu_id().equalsIgnoreCase("6")) {
                    LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    boolean gps_enabled = false;
                    boolean network_enabled = false;
                    try {
                        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    } catch (Exception ex) {
                    }
                    try {
                        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                    } catch (Exception ex) {
                    }

                    if (!gps_enabled && !network_enabled) {
                        new AlertDialog.Builder(context)
                                .setMessage(R.string.gps_network_not_enabled)
                                .setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                        paramDialogInterface.dismiss();

                                    }
                                })
                                .setPositiveButton(R.string.action_settings, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                    }
                                })
                                .show();

                    } else {
                        loadFragment(new FragmentHelpMe());
                    }
                } else {
                    // Any id not listed above still moves the highlight to the tapped row, but
                    // loads nothing and leaves the drawer as it is.
                    poss = position;
                    notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Every menu fragment goes into the single framedrawer container, so each call replaces
     * whatever fragment was there before.
     */
    private void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = context.getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.framedrawer, fragment);
        // Adding the transaction to the back stack lets the back button restore the previous
        // fragment instead of leaving the activity.
        fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss does not throw if the activity has already saved its state. The
        // trade-off is that the transaction can be lost if the activity is later restored from
        // that saved state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    //this method is return the no of item in recycler view
    @Override
    public int getItemCount() {
        // Reads the static list, so the count reflects whichever list the most recent constructor
        // stored.
        return mList.size();
    }

    // view holder for one left menu row
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * References to the row's text, clickable container and icon, used by onBindViewHolder to
         * set content and colours.
         */
        TextView tvName;
        LinearLayout ll;
        ImageView iv;


        /**
         * The lookups run once per holder, so binding a row does no repeated view searches.
         */
        public MyViewHolder(View view) {

            super(view);
            tvName =  view.findViewById(R.id.name);
            ll =  view.findViewById(R.id.ll);
            iv =  view.findViewById(R.id.ivLeftMenu);

        }
    }

    /**
     * Closes the start-side drawer through the static drawer_layout on MainActivity. It does so
     * only when the drawer is open, so calling it on a closed drawer does nothing.
     */
    public void closeDrawer(int pos) {
        if (MainActivity.drawer_layout.isDrawerOpen(Gravity.START)) {
            MainActivity.drawer_layout.closeDrawer(Gravity.START);
        }
    }

    /**
     * Shows a yes/no popup with the given text, and on yes starts the logout request.
     */
    public void exitPopup(String content) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup_common);

        TextView popup_content = (TextView) dialog.findViewById(R.id.popup_content);
        popup_content.setText(content);
        TextView no = (TextView) dialog.findViewById(R.id.popup_no_btn);
        no.setText(context.getResources().getString(R.string.no));
        TextView yes = (TextView) dialog.findViewById(R.id.popup_yes_btn);
        yes.setText(context.getResources().getString(R.string.yes));
        // The popup is not cancelable, so back or an outside tap cannot dismiss it; only the two
        // buttons close it.
        dialog.setCancelable(false);
        dialog.show();
        try {
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // The popup is dismissed before the network check. When offline, the user sees
                    // the internet message and no request or loader is started.
                    if (!IsNetworkAvailable.isNetworkAvailable(context)) {
                        DialogBox.showDialog(context, context.getResources().getString(R.string.internet));
                        return;
                    }
                    // The loader shown here is hidden again by DialogBox.hide in both the error
                    // and the response callback of doLogout.
                    DialogBox.showLoader(context, false);
                    doLogout();
                }
            });
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
        }


    }

    /**
     * Sends a GET to the logout endpoint and acts on the JSON reply.
     */
    private void doLogout() {
        // The saved token is appended straight to the endpoint string, so the URL is simply
        // KEY_LOGOUT followed by the token text.
        String url = AppConstant.KEY_LOGOUT + SharedPreferenceVariable.loadSavedPreferences(context, "token");
        VolleyUtils.GET_METHOD(context, url, new VolleyResponseListener() {
            @Override
            public void onError(String message) {
                DialogBox.hide();
                DialogBox.showDialog(context, message);

            }

            @Override
            public void onResponse(Object response) {
                DialogBox.hide();
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    // optString returns an empty string for a missing key. A reply without
                    // "status" therefore takes the else branch and shows the server's message
                    // instead of logging out.
                    if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        // Preferences are cleared before the login screen starts, so the new
                        // screen finds no saved token.
                        SharedPreferenceVariable.ClearSharePref(context);
                        context.startActivity(new Intent(context, NewLogin.class));
                        // Finishing MainActivity removes it from the task, so back from the login
                        // screen does not return to the drawer.
                        context.finish();
                    } else {

                        DialogBox.showDialog(context, jsonObject.optString("message"));
                    }

                } catch (Exception e) {
                }
            }
        });
    }


    //Sharing text and web link data
    private void shareTextUrl() {
        // Builds a plain-text ACTION_SEND intent carrying a fixed message in EXTRA_TEXT for any
        // app that accepts shared text.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // With this flag, the receiving activity is cleared from the task when the task is reset,
        // so reopening the app from the launcher does not land in the share target.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_TEXT, "\u092a\u094d\u0930\u093f\u092f \u0938\u094d\u0935\u091c\u093e\u0924\u0940\u092f \u092c\u0902\u0927\u0941,\n" +
                "\n" +
                "\u0938\u092e\u093e\u091c \u092e\u0947 \u0939\u092e\u093e\u0930\u0940 \u090f\u0915\u0924\u093e \u0915\u0947 \u0932\u093f\u090f \u090f\u0915 \u0905\u092a\u094d\u0932\u093f\u0915\u0947\u0936\u0928 \u092c\u0928\u0940 \u0939\u0948, \u092f\u0939 \u092a\u0942\u0930\u0940 \u0924\u0930\u0939 \u0938\u0947 \u0928\u093f\u0936\u0941\u0932\u094d\u0915 \u0939\u0948  | \u0906\u0936\u093e \u0939\u0948 \u0906\u092a \u0907\u0938\u0947 \u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u091c\u093c\u0930\u0942\u0930 \u0915\u0930\u0947\u0902\u0917\u0947 \u0938\u093e\u0925 \u0939\u0940 \u0905\u092a\u0928\u0947 \u0930\u093f\u0936\u094d\u0924\u0947\u0926\u093e\u0930\u094b \u0915\u094b \u092d\u0940 \u0910\u092a \u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u0915\u0930\u0935\u093e\u090f\u0901\u0917\u0947. \u0907\u0938\u0915\u0940 \u0935\u093f\u0936\u0947\u0937\u0924\u093e \u0928\u0940\u091a\u0947 \u0926\u0940 \u0917\u0908 \u0939\u0948 : -\n" +
                "\n" +
                "1.\t\u0906\u092a \u0905\u092a\u0928\u0947 \u0936\u0939\u0930 \u0915\u0947 \u0905\u0927\u094d\u092f\u0915\u094d\u0937 \u0915\u0940 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0932\u0947 \u0938\u0915\u0924\u0947 \u0939\u0948 |\n" +
                "2.\t\u0906\u092a \u0905\u092a\u0928\u0947 \u092c\u091a\u094d\u091a\u094b \u0915\u0947 \u0935\u093f\u0935\u093e\u0939 \u0915\u0947 \u0932\u093f\u090f \u0930\u093f\u0936\u094d\u0924\u0947 \u0926\u0947\u0916 \u0938\u0915\u0924\u0947 \u0939\u0948 , \u0938\u093e\u0925 \u0939\u0940 \u0905\u0917\u0930 \u0906\u092a \u0905\u092a\u0928\u0947 \u0932\u093f\u090f \u0930\u093f\u0936\u094d\u0924\u0947 \u0926\u0947\u0916\u0928\u093e \u091a\u093e\u0939\u0924\u0947 \u0939\u0948 \u0924\u094b \u0906\u092a \u092d\u0940 \u0938\u094d\u0935\u092f\u0902 \u0930\u091c\u093f\u0938\u094d\u091f\u0930 \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u0948 |\n" +
                "3.\t\u092c\u094d\u0932\u0921 \u0915\u0940 \u0906\u0935\u0936\u094d\u092f\u0915\u0924\u093e \u0939\u094b\u0928\u0947 \u092a\u0930 \u0906\u092a \u0907\u0938\u0915\u093e \u0909\u092a\u092f\u094b\u0917 \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u0948 |\n" +
                "4.\t\u0905\u092a\u0928\u0947 \u0935\u094d\u092f\u093e\u092a\u093e\u0930 \u0915\u094b \u092c\u0922\u093c\u093e\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0906\u092a \u0907\u0938\u092e\u0947 \u0905\u092a\u0928\u0947 \u0935\u094d\u092f\u093e\u092a\u093e\u0930 \u0915\u094b \u092b\u094d\u0930\u0940 \u092e\u0947 \u0932\u093f\u0938\u094d\u091f \u0915\u0930 \u0938\u0915\u0924\u0947 \u0939\u0948 |\n" +
                "5.\t\u0938\u092e\u093e\u091c \u092c\u0902\u0927\u0941\u0913 \u0915\u0940 \u092a\u0942\u0930\u0940 \u091c\u093e\u0928\u0915\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0939\u0948 |\n" +
                "6.\t\u092c\u0947\u0930\u094b\u091c\u093c\u0917\u093e\u0930 \u092f\u0941\u0935\u093e\u0913 \u0915\u0947 \u0932\u093f\u090f \u0930\u094b\u091c\u093c\u0917\u093e\u0930 \u092a\u094b\u0938\u094d\u091f \u0909\u092a\u0932\u092c\u094d\u0927 \u0939\u0948 |\n" +
                "7.\t\u0905\u092a\u0928\u0940 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u092a\u0942\u0930\u0947 \u092d\u093e\u0930\u0924 \u092e\u0947 \u0936\u0947\u092f\u0930 \u0915\u0930\u0928\u0947 \u0915\u0947 \u0932\u093f\u090f \u0938\u094b\u0936\u093f\u092f\u0932 \u092e\u0940\u0921\u0940\u092f\u093e \u0939\u0948 |\n" +
                "8.\t\u0938\u092e\u093e\u091c \u0915\u0940 \u0927\u0930\u094d\u092e\u0936\u093e\u0932\u093e \u0914\u0930 \u091b\u093e\u0924\u094d\u0930\u093e\u0935\u093e\u0938 \u0915\u0939\u093e \u0939\u0948 \u0907\u0938\u0915\u0940 \u092a\u0942\u0930\u0940 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0939\u0948 |\n" +
                "9.\t\u0915\u093f\u0938\u0940 \u092d\u0940 \u091c\u0917\u0939 \u091c\u093e\u0928\u0947 \u092a\u0930 \u0906\u092a \u0905\u092a\u0928\u0947 \u092a\u093e\u0938 \u091c\u094b \u092d\u0940 \u0938\u092e\u093e\u091c \u0915\u093e \u0935\u094d\u092f\u0915\u094d\u0924\u093f \u0939\u0948 \u0909\u0938\u0915\u0940 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u0932\u0947\u0915\u0930 \u092e\u0926\u0926 \u0932\u0947 \u0938\u0915\u0924\u0947 \u0939\u0948 |\n" +
                "10.\t\u0938\u092e\u093e\u091c \u092e\u0947 \u0905\u091a\u094d\u091b\u093e \u0915\u093e\u092e \u0915\u0930\u0928\u0947 \u0935\u093e\u0932\u0947 \u0938\u092e\u093e\u091c\u0938\u0947\u0935\u0940 \u0915\u0940 \u091c\u093e\u0928\u0915\u093e\u0930\u0940 \u092d\u0940 \u0909\u092a\u0932\u092c\u094d\u0927 \u0939\u0948 |\n" +
                "11.\t\u0938\u093f\u0930\u094d\u092b\u093c \u090f\u0915 \u092c\u091f\u0928 \u0926\u092c\u093e\u0915\u0930 \u092e\u0939\u093f\u0932\u093e\u090f \u0905\u092a\u0928\u0947 \u092a\u093e\u0938 \u0915\u0947 \u0938\u092e\u093e\u091c \u0915\u0947 \u0932\u094b\u0917\u094b \u0915\u0940 \u092e\u0926\u0926 \u0932\u0947 \u0938\u0915\u0924\u0940 \u0939\u0948 |\n" +
                "\u0914\u0930 \u092d\u0940 \u0915\u093e\u092b\u093c\u0940 \u0916\u0941\u092d\u093f\u092f\u093e \u0907\u0938 \u0910\u092a \u092e\u0947 \u0909\u092a\u0932\u092c\u094d\u0927 \u0939\u0948 , \u0928\u093f\u0935\u0947\u0926\u0928 \u0939\u0948 \u0906\u092a \u0907\u0938 \u0910\u092a \u0915\u094b \u0905\u0935\u0936\u094d\u092f \u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u0915\u0930\u0947 \u0938\u093e\u0925 \u0939\u0940 \u0905\u092a\u0928\u0947 \u0938\u092e\u093e\u091c \u0915\u0947 \u0917\u094d\u0930\u0942\u092a \u092e\u0947 \u092d\u0947\u091c\u0947 \u0914\u0930 \u0905\u092a\u0928\u0947 \u0930\u093f\u0936\u094d\u0924\u0947\u0926\u093e\u0930\u094b \u0915\u094b \u092d\u0940 \u0921\u093e\u0909\u0928\u0932\u094b\u0921 \u0915\u0930\u0935\u093e\u090f | \n" +
                "\u0927\u0928\u094d\u092f\u0935\u093e\u0926\n" +
                " Anil Verma \n AIBA \n\n" +
                "https://play.google.com/store/apps/details?id=com.galvolio.brahman&hl=en");

        // Start the chooser activity
        context.startActivity(Intent.createChooser(share, "AIBA Google PlayStore Link ...."));

    }


    /**
     * Shows the dialog layout as a borderless, full-screen overlay that closes from its own close
     * icon.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window's current attributes are copied first, so only width and height change; the
        // other window settings stay as they were.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(lp);
        // A transparent window background lets only the layout's own drawing show, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The close icon is looked up after setContentView, because findViewById searches only the
        // content that has already been set.
        ImageView ivClose = dialog.findViewById(R.id.ivclose);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
