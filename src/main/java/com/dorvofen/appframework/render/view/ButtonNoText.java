/*
 * An image-only button built from a DynButton: ButtonCore sets up clicks and loads the image into
 * it, the loaded bitmap becomes its image content, and a failed load puts a bundled error drawable
 * behind it. Once a drawable is present, its height follows the drawable's aspect ratio.
 */
package com.dorvofen.appframework.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.dorvofen.appframework.core.model.content.DynButton;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.util.AppFrameworkButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ButtonNoText extends AppCompatImageView implements AppFrameworkButton, Target {
    private DynButton mDynButton;

    public ButtonNoText(Context context) {
        super(context);
    }

    public ButtonNoText(Context context, DynButton data) {
        super(context);
        mDynButton = data;
        ButtonCore.initButton(context, this, mDynButton);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        ButtonCore.onSetupButtonStates(getContext(), this, bitmap);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        LogWrap.d(mDynButton.getImageURL());
        setBackgroundDrawable(getResources().getDrawable(R.drawable.appframe__render__error));
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        setImageDrawable(placeHolderDrawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a drawable, width is the spec size and height keeps the drawable's aspect ratio,
        // rounded up: a spec width of 300 and a 200 by 100 image give 300 by 150.
        Drawable d = getDrawable();

        if (d != null) {
            int w = View.MeasureSpec.getSize(widthMeasureSpec);
            int h = (int) Math.ceil(w * ((float) d.getIntrinsicHeight() / 
                    d.getIntrinsicWidth()));
            setMeasuredDimension(w, h);
        } else {
            // Without a drawable, the DynButton's width and height are used as they stand,
            // unscaled unlike Button; this path needs the DynButton constructor, as does
            // onBitmapFailed.
            int w = mDynButton.getWidth();
            int h = mDynButton.getHeight();

            setMeasuredDimension(w, h);
        }
    }

    @Override
    public int getButtonType() {
        return mDynButton.getType();
    }

    @Override
    public int getImageScale() {
        return mDynButton.getImageScale();
    }

    @Override
    public int getButtonHeight() {
        return mDynButton.getHeight();
    }

    @Override
    public String getDisplayText() {
        return mDynButton.getDisplayText();
    }
}
