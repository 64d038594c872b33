package com.dorvofen.advertising.internal;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * This is an abstract class that is used to display content in a {@link PwAdActivity}.
 */
public abstract class AdActivityContentWrapper {

    /**
     * Request the {@link View} to display the content that was loaded.
     * @param activity The context that is to be used to show the content.
     * @return the view that will be displayed in the {@link PwAdActivity}
     */
    public abstract View getContentView(PwAdActivity activity);

    /**
     * Called so that any resources held can be released and final logging can be done.
     */
    public abstract void done();

    /**
     * Called when the content of {@link #getContentView(PwAdActivity)} should start.
     */
    public void startContent() {
    }

    /**
     * Called when the content of {@link #getContentView(PwAdActivity)} should stop.
     */
    public void stopContent() {
    }

    /**
     * Determines if the owning {@link PwAdActivity} may close.  Use this
     * to prevent the activity from closing when requested by the user.
     *
     * @return			            True if content should be closed.
     */
    public boolean shouldClose() {
        // The default always allows closing; subclasses return false to keep the activity open
        // when the user asks to close it.
        return true;
    }

    /**
     * Get the layout params used to layout the {@link #getContentView(PwAdActivity)}.
     * @return 			When overridden in a subclass this will define a
     * 					{@link android.widget.FrameLayout.LayoutParams} to position the ad.
     */
    public ViewGroup.LayoutParams getContentLayoutParams() {
        // The default wraps the content and centres it, so a subclass that needs full screen must
        // override this.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
