/*
 * An image view that clips everything it draws to a rounded rectangle the size of the view, with
 * the corner radius read from a dimension resource. The four constructors and the layout overrides
 * only pass through to ImageView.
 */
package com.talvonix.brahman.helper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galvolio.brahman.R;

@SuppressLint("AppCompatCustomView")
public class RoundCornersImageView extends ImageView {


     public RoundCornersImageView(Context context) {
        super(context);
    }

    public RoundCornersImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornersImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoundCornersImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override protected boolean setFrame(int l, int t, int r, int b) {
        return super.setFrame(l, t, r, b);
    }

    /**
     * Builds a new path on every draw, so a size change is picked up without stored state. For
     * example, a 200 by 100 view with a 16 pixel radius shows its image inside that box, with each
     * corner cut to a 16 pixel arc.
     */
    @Override protected void onDraw(Canvas canvas) {
        float radius = getContext().getResources().getDimension(R.dimen.round_corner_radius);
        Path clipPath = new Path();
        RectF rect = new RectF(0,0,this.getWidth(),this.getHeight());
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip must be set before super.onDraw so that the image itself is drawn inside it.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
