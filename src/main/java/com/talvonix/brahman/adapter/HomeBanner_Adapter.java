/*
 * Feeds a ViewPager with banner slides from a JSONArray, one page per array entry, each showing
 * the image whose URL sits under the entry's "image" key. Pages are inflated without attaching,
 * filled through Picasso, then added to the container, and the returned view doubles as the page
 * key. The adapter keeps no saved state: saveState returns null and restoreState ignores what it
 * receives.
 */
package com.talvonix.brahman.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galvolio.brahman.R;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeBanner_Adapter extends PagerAdapter {
    private JSONArray IMAGES;
    private LayoutInflater inflater;
    private Context context;

    public HomeBanner_Adapter(Context context, JSONArray slide_arr) {
        this.context = context;
        this.IMAGES = slide_arr;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        (container).removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.length();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Passing false takes the container's layout params but leaves attaching to the addView
        // call below, so the view is added only once.
        View imageLayout = inflater.inflate(R.layout.adaphomebanner, view, false);

        // optJSONObject yields null for a non-object entry, and slide.optString then throws a
        // NullPointerException that the catch only logs, leaving the page blank.
        JSONObject slide = IMAGES.optJSONObject(position);

        ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.iv);
        try {
            String img = slide.optString("image");
            // A missing "image" key gives an empty string from optString. Any exception from the
            // load chain is logged under the tag "Ex" and the page stays without an image.
            Picasso.with(context).load(img).placeholder(R.drawable.gif).error(R.drawable.gif).into(imageView);
        } catch (Exception ex) {
            Log.e("Ex", ex.toString());
        }

        view.addView(imageLayout);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
