/*
 * A text button built from a DynButton whose image, loaded by Picasso through ButtonCore, becomes
 * its background. When the DynButton has an image URL, the constructor fixes the button's size
 * from the screen width, and onMeasure then reports that size instead of measuring the text. While
 * pressed, the background is tinted if the page focus setting is on.
 */
package com.dorvofen.appframework.render.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.model.content.DynButton;
import com.dorvofen.appframework.render.RenderManager;
import com.dorvofen.appframework.render.util.AppFrameworkButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class Button extends AppCompatButton implements AppFrameworkButton, Target {
    private DynButton mDynButton;
    /**
     * -1 means no size was computed; onMeasure uses the computed pair only when both are set.
     */
    private int mCalculatedHeight = -1;
    private int mCalculatedWidth = -1;

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, DynButton data) {
        super(context);
        mDynButton = data;
        // Buttons without an image keep -1 for both sizes and measure like ordinary AppCompat
        // buttons.
        if (!TextUtils.isEmpty(data.getImageURL())) {
            // scale the button dimensions against a 640 px reference width

            Display display = ((WindowManager) AppFrameworkManager.getInstance().getApplicationContext().
                    getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // The size comes from the application context's default display, not from this view's
            // parent, so layout constraints do not affect it.
            int deviceWidth = size.x;

            float buttonWidth = data.getWidth();
            int buttonHeight = data.getHeight();

            // Width is a fraction of a 640 px design width; height is scaled by the device ratio
            // to keep the aspect ratio. Example: width 320 on a 1080 px screen gives 0.5, so 540 px
            // wide, and height 100 becomes 169 px.
            float screenRectPercentage = buttonWidth/640;
            mCalculatedWidth = Math.round(deviceWidth * screenRectPercentage);
            mCalculatedHeight = Math.round(buttonHeight * (deviceWidth / 640f));
        }
        // Runs after mDynButton and the sizes are set, because initButton reads the DynButton and
        // starts the image load with this view as its Target.
        ButtonCore.initButton(context, this, mDynButton);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // ButtonCore turns the bitmap into this button's background.
        ButtonCore.onSetupButtonStates(getContext(), this, bitmap);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mCalculatedHeight > -1 && mCalculatedWidth > -1) {
            setMeasuredDimension(mCalculatedWidth, mCalculatedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * A failed load leaves the background as onPrepareLoad last set it.
     */
    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tint overlays the background on press and is cleared on release or cancel; other
        // actions leave it unchanged. Calling super afterwards keeps normal click handling, so the
        // listener set by initButton still fires.
        if (AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("render.page_focus_enable", true)) {
            final int buttonColorTint = RenderManager.with(getContext()).getButtonTintColor(getContext());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    getBackground().setColorFilter(buttonColorTint, PorterDuff.Mode.SRC_OVER);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getBackground().setColorFilter(null);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    @SuppressLint("NewApi")
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        // The placeholder here is the tint-colored one ButtonCore sets only when
        // render.show_image_placeholders is true.
        setBackground(placeHolderDrawable);
    }

    /**
     * These getters read mDynButton, so they need the DynButton constructor; the one-argument
     * constructor leaves it null.
     */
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
