/*
 * Shows a games screen of six tappable cards and three banner ads, and opens the chosen game in
 * the GameWeb activity. onCreateView inflates the layout and passes it to initView, which makes
 * this fragment the click listener of every card and builds the ads. onClick maps the tapped
 * view's id to a title and a web address sent as intent extras. onResume runs after the view
 * exists; it logs the screen to Firebase Analytics, updates the static toolbar, title and home
 * icon that MainActivity holds, and installs a back-key handler on the root view.
 */
package com.talvonix.brahman.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.talvonix.brahman.activity.authentication.GameWeb;
import com.talvonix.brahman.navigationaldrawer.MainActivity;
import com.galvolio.brahman.R;

public class FragmentGames extends Fragment implements View.OnClickListener{

    /**
     * The card containers found in initView. All six share one listener (this fragment), so
     * onClick can tell them apart only by view id.
     */
    LinearLayout cvBaseBall, cvGolf, cvRunner, cvSki, cvSoccer,cvTrick;
    FirebaseAnalytics firebaseAnalytics;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.games, container, false);
        try {
            // If getInstance throws, the exception is swallowed and the field stays null, but the
            // layout is still built and returned.
            firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        } catch (Exception e) {

        }
        // initView must run before the view is returned, because it attaches the listeners and ads
        // to the inflated children.
        initView(v);
        return v;
    }

    /**
     * findViewById returns null for an id missing from the games layout. The setOnClickListener or
     * addView call that follows would then throw a NullPointerException.
     */
    private void initView(View itemView) {

        cvTrick = itemView.findViewById(R.id.cardViewtrick);
        cvBaseBall = itemView.findViewById(R.id.cardViewBaseBall);
        cvGolf = itemView.findViewById(R.id.cardViewGolf);
        cvRunner = itemView.findViewById(R.id.cardViewRunner);
        cvSki = itemView.findViewById(R.id.cardViewSkiRush);
        cvSoccer = itemView.findViewById(R.id.cardViewsocces);

        cvTrick.setOnClickListener(this);
        cvBaseBall.setOnClickListener(this);
        cvGolf.setOnClickListener(this);
        cvRunner.setOnClickListener(this);
        cvSki.setOnClickListener(this);
        cvSoccer.setOnClickListener(this);

        // Each of the three holders gets its own AdView, because an Android view can have only one
        // parent. The same ad unit id is set on three separate instances.
        RelativeLayout adMobLayout = itemView.findViewById(R.id.adMobView);
        // Create a new ad view.
        AdView adView = new AdView(getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId("YOUR_GAMES_AD_UNIT_ID");
        adMobLayout.addView(adView);
        // Start loading the ad in the background.
        adView.loadAd(new AdRequest.Builder().build());


        RelativeLayout adMobLayout1 = itemView.findViewById(R.id.adMobView1);
        // Create a new ad view.
        AdView adView1 = new AdView(getActivity());
        adView1.setAdSize(AdSize.BANNER);
        adView1.setAdUnitId("YOUR_GAMES_AD_UNIT_ID");
        adMobLayout1.addView(adView1);
        // Start loading the ad in the background.
        adView1.loadAd(new AdRequest.Builder().build());


        RelativeLayout adMobLayout2 = itemView.findViewById(R.id.adMobView2);
        // Create a new ad view.
        AdView adView2 = new AdView(getActivity());
        adView2.setAdSize(AdSize.BANNER);
        adView2.setAdUnitId("YOUR_GAMES_AD_UNIT_ID");
        adMobLayout2.addView(adView2);
        // Start loading the ad in the background.
        adView2.loadAd(new AdRequest.Builder().build());

    }

    /**
     * One switch on the clicked id serves all six cards, and an unlisted id does nothing. Each
     * case starts GameWeb with two string extras keyed "title" and "url", and these keys must
     * match the ones GameWeb reads.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            // Example: tapping cardViewBaseBall builds an Intent whose "title" extra is "BaseBall
            // pro", with that game's address as "url".
            case R.id.cardViewBaseBall:
                startActivity(new Intent(getActivity(), GameWeb.class).putExtra("title","BaseBall pro")
                        .putExtra("url","https://www.silvergames.com/en/baseball-pro#fullscreen"));

                break;

            case R.id.cardViewGolf:
                startActivity(new Intent(getActivity(), GameWeb.class).putExtra("title","Mini Golf World")
                        .putExtra("url","https://www.freehitgames.com/static/games/mini-golf-world/"));

                break;

            case R.id.cardViewRunner:
                startActivity(new Intent(getActivity(), GameWeb.class).putExtra("title","Classic Bowling")
                        .putExtra("url","https://www.freehitgames.com/static/games/classic-bowling/"));

                break;

            case R.id.cardViewSkiRush:
                startActivity(new Intent(getActivity(), GameWeb.class).putExtra("title","Ski Rush")
                        .putExtra("url","https://www.freehitgames.com/static/games/ski-rush/"));

                break;

            case R.id.cardViewsocces:
                startActivity(new Intent(getActivity(), GameWeb.class).putExtra("title","Funny Soccer")
                        .putExtra("url","https://www.freehitgames.com/static/games/funny-soccer/"));

                break;

            case R.id.cardViewtrick:
                startActivity(new Intent(getActivity(), GameWeb.class).putExtra("title","Trick Shot Ball")
                        .putExtra("url","https://demonisblack.com/code/trickshotball/game/"));

                break;
        }
    }

    /**
     * Runs each time the fragment comes back to the foreground, so the toolbar state and the key
     * listener are applied again after another screen has changed them.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            FragmentActivity context=getActivity();
            if (context != null) {
                // The screen is logged under the name "Games" with this class's simple name. The
                // null check skips logging when the fragment has no activity.
                FirebaseAnalytics.getInstance(context).setCurrentScreen(context, "Games", getClass().getSimpleName());
            }
            // This call is inside the try, so a failure here is swallowed. The title and home-icon
            // calls below are outside it, and an exception from them would propagate.
            MainActivity.toolbar.setVisibility(View.VISIBLE);

        } catch (Exception e) {
        }

        MainActivity.tvTitle.setText(getResources().getString(R.string.games));
        MainActivity.ivHome.setVisibility(View.VISIBLE);
        // The root view must be focusable in touch mode and hold focus. Without that, key events,
        // back included, would go to another view and the listener below would never run.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Back opens MainActivity, once per press (on the key-up), instead of popping
                // this fragment. Returning true stops the activity's own back handling. Every
                // other key returns false and passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        startActivity(new Intent(getActivity(), MainActivity.class));
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
