/*
 * Passes content from show to onCreate through a static field, because the intent carries no
 * content. onCreate takes the field and clears it, then finishes at once when it finds none.
 * Lifecycle events are forwarded to the content: start and stop, back only when shouldClose
 * agrees, and done once the activity is destroyed while finishing.
 */
package com.dorvofen.advertising.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Full-screen activity that shows an interstitial ad's content, given to it by
 * {@link #show(Context, AdActivityContentWrapper)}.
 */
public class PwAdActivity extends Activity {

    private static AdActivityContentWrapper sPendingContent;

    private AdActivityContentWrapper mContent;

    /** Opens the activity with the given content. */
    static void show(Context context, AdActivityContentWrapper content) {
        // Holds just one pending content, so a second show before onCreate replaces the first.
        sPendingContent = content;
        Intent intent = new Intent(context, PwAdActivity.class);
        if (!(context instanceof Activity)) {
            // A context that is not an activity can only start an activity with
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent = sPendingContent;
        sPendingContent = null;
        // A recreated instance, after a rotation for example, finds the field already cleared and
        // finishes.
        if (mContent == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(mContent.getContentView(this), mContent.getContentLayoutParams());
        setContentView(root);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mContent != null) {
            mContent.startContent();
        }
    }

    @Override
    protected void onStop() {
        if (mContent != null) {
            mContent.stopContent();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        if (mContent == null || mContent.shouldClose()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // isFinishing skips done when the destroy is only a configuration change.
        if (mContent != null && isFinishing()) {
            mContent.done();
        }
        super.onDestroy();
    }
}
