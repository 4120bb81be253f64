/*
 * Supplies a ViewPager with one page per ImagesArrayBean in the list it is given. Each page is an
 * inflated layout whose ImageView Picasso fills from the bean's image URL. The pager calls
 * getCount for the page total, instantiateItem to build and attach a page, and destroyItem to
 * detach it. The page view itself serves as the key object, which is why isViewFromObject compares
 * by identity. The list is kept by reference, so later changes to it show up in getCount.
 */
package com.talvonix.brahman.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvonix.brahman.bean.ImagesArrayBean;
import com.galvolio.brahman.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryViewPagerAdapter<I> extends PagerAdapter {
    ArrayList<ImagesArrayBean> mList;
    private Context context;
    private LayoutInflater layoutInflater;


    public GalleryViewPagerAdapter(Context context, ArrayList<ImagesArrayBean> list) {
        this.context = context;
        this.mList = list;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImagesArrayBean mImage =mList.get(position);
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = layoutInflater.inflate(R.layout.adapter_image_gallery_viewpager,
                null);

        final ImageView imageView = (ImageView) itemView
                .findViewById(R.id.image_view);


        try {
            // The same drawable shows while loading and on load failure. Only an exception thrown
            // while building or starting the request falls through to the app logo below.
            Picasso.with(context).load(mList.get(position).getImage_url()).placeholder(context.getResources()
                    .getDrawable(R.drawable.gif)).error(context.getResources().getDrawable(R.drawable.gif)).into(imageView);
        } catch (Exception e) {
            imageView.setImageResource(R.drawable.applogo);
        }

        // Index 0 inserts the new page first among the container's children rather than appending
        // it.
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the cast holds for every page
        // this adapter creates.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


}
