package com.dorvofen.appframework.map.fragment.base;

import android.animation.Animator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * A fragment whose view grows as a circle out of a point (the button that opened it) and shrinks
 * back into a point when it goes away.
 */
public class CircularRevealingFragment extends Fragment {

    /**
     * Unset, the reveal starts from (0, 0).
     */
    private float mRevealX;
    private float mRevealY;

    /**
     * Sets the point, in the parent's coordinates, that the view is revealed from.
     */
    public void setRevealLocation(float x, float y) {
        mRevealX = x;
        mRevealY = y;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The reveal needs the view's size, so it starts once the view is laid out.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself first, so the reveal runs on the first layout only.
                v.removeOnLayoutChangeListener(this);
                // A circular reveal cannot start on a view that is not attached to a window.
                if (v.isAttachedToWindow()) {
                    // The coordinates are truncated to whole pixels. The circle grows from radius
                    // 0 to one that covers the view.
                    ViewAnimationUtils.createCircularReveal(v, (int) mRevealX, (int) mRevealY, 0,
                            radiusFrom(v, mRevealX, mRevealY)).start();
                }
            }
        });
    }

    /**
     * Builds, without starting it, the animation that shrinks the view into the given point.
     *
     * @return the animator, or null when the view is not shown (the caller then removes the
     * fragment at once)
     */
    public Animator prepareUnrevealAnimator(float x, float y) {
        View view = getView();
        if (view == null || !view.isAttachedToWindow()) {
            return null;
        }
        return ViewAnimationUtils.createCircularReveal(view, (int) x, (int) y,
                radiusFrom(view, x, y), 0);
    }

    /**
     * The radius that covers the whole view from the given point: the distance to its farthest
     * corner.
     */
    private static float radiusFrom(View view, float x, float y) {
        // For a 100×200 view and the point (30, 50): dx = 70, dy = 150, and the radius is
        // hypot(70, 150) ≈ 165.5.
        float dx = Math.max(x, view.getWidth() - x);
        float dy = Math.max(y, view.getHeight() - y);
        return (float) Math.hypot(dx, dy);
    }
}
