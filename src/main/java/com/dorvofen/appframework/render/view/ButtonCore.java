/*
 * Shared setup and click dispatch for the two button views. initButton wires a click listener,
 * starts the Picasso image load into the view as its Target and styles the text of a Button; when
 * the image arrives, the view's onBitmapLoaded calls onSetupButtonStates to place the bitmap. A
 * click builds a ButtonBuilder from the same DynButton, and fire sends an ordered local broadcast
 * with action INTENT_ACTION_BUTTON_CLICK carrying the button's ids, type, text and auxiliary args.
 */
package com.dorvofen.appframework.render.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.model.content.DynButton;
import com.dorvofen.appframework.core.util.FontHelper;
import com.dorvofen.appframework.core.util.ParcelableSparseArray;
import com.dorvofen.appframework.render.RenderManager;
import com.dorvofen.appframework.render.util.AppFrameworkButton;
import com.dorvofen.appframework.render.util.OrderEnabledLocalBroadcastManager;
import com.dorvofen.appframework.render.util.PicassoLoaderHelper;
import com.dorvofen.appframework.render.util.TextAlignmentUtil;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

public class ButtonCore {
    public static final String INTENT_ACTION_BUTTON_CLICK = "com.dorvofen.appframework.button.CLICK";

    /**
     * Extra keys written by ButtonBuilder.fire; receivers of the click broadcast read the click
     * data under these names.
     */
    public static final String EXTRA_BUTTON_UUID = "button_uuid";
    public static final String EXTRA_BUTTON_TYPE = "button_type";
    public static final String EXTRA_BUTTON_DISPLAY_TEXT = "button_display_text";
    public static final String EXTRA_SOURCE_GUUID = "source_guuid";
    public static final String EXTRA_LINK_UUID = "link_uuid";
    public static final String EXTRA_BUTTON_ARGS = "button_args";

    /**
     * Keys in the auxiliary args sparse array: 0 to 5 hold the six aux ids, and 500 holds the
     * source GUUID, so it never collides with them.
     */
    public static final int BUTTON_ARG_SOURCE = 500;
    public static final int BUTTON_ARG_1      = 0;
    public static final int BUTTON_ARG_2      = 1;
    public static final int BUTTON_ARG_3      = 2;
    public static final int BUTTON_ARG_4      = 3;
    public static final int BUTTON_ARG_5      = 4;
    public static final int BUTTON_ARG_6      = 5;

    /**
     * The view passed in must be both an AppFrameworkButton and a Picasso Target, because the
     * image load casts it to Target; Button and ButtonNoText implement both.
     */
    public static void initButton(Context context, final AppFrameworkButton v, final DynButton dynButton) {
        // attach onClickListener
        if (dynButton.getType() >= 0) {
            ((View)v).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only buttons whose type is 0 or more reach here, since negative types get no
                    // listener. Each click builds a fresh builder and intent, so extras never
                    // carry over between clicks.
                    new ButtonBuilder(view.getContext(), dynButton).fire();
                }
            });
        }

        // load image background
        if (!TextUtils.isEmpty(dynButton.getImageURL())) {
            // The try covers only the image load: a NoClassDefFoundError from missing Picasso
            // classes is swallowed, so the text and content description below are still set.
            try {
                final int buttonColorTint = RenderManager.with(context).getButtonTintColor(context);

                // apply image loader
                RequestCreator requestCreator = PicassoLoaderHelper.with(context)
                        .load(dynButton.getImageURL());
                // Placeholders stay off unless this setting is true; when it is on, the tint color
                // fills the view until the bitmap arrives.
                if (AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("render.show_image_placeholders", false)) {
                    requestCreator.placeholder(new ColorDrawable(buttonColorTint));
                }
                // Picasso then calls the view's onPrepareLoad, followed by onBitmapLoaded or
                // onBitmapFailed.
                requestCreator.into((Target)v);
            } catch (NoClassDefFoundError nfe) {
                // Picasso is not available; the image is skipped
            }
        }

        // apply styling to the button (font type, size, and color)
        if (v instanceof Button) {
            ((Button)v).setText(dynButton.getDisplayText());
            ((Button)v).setGravity(TextAlignmentUtil.getGravityForTextAlignment(dynButton.getTextAlignment()));
            // An empty text color keeps the theme's color; otherwise RenderManager.getColor parses
            // the string.
            if (!TextUtils.isEmpty(dynButton.getTextColor())) {
                ((Button)v).setTextColor(RenderManager.getColor(dynButton.getTextColor()));
            }
            // The DynButton's font string sets both face and size; this styling applies to Button
            // only, not ButtonNoText.
            FontHelper.applyFontToView(context, dynButton.getFont(), (Button)v);
        }

        // set content description for accessibility features
        ((View)v).setContentDescription(dynButton.getDisplayText());
    }

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("deprecation")
    public static void onSetupButtonStates(Context context, AppFrameworkButton v, Bitmap bitmap) {
        // Read once and captured by the touch listener, so a later change to the tint color does
        // not reach a listener already attached.
        final int buttonColorTint = RenderManager.with(context).getButtonTintColor(context);
        // ButtonNoText shows the bitmap as image content and tints it here; Button gets it as a
        // background and tints in its own onTouchEvent.
        if (v instanceof ButtonNoText) {
            ((ImageView)v).setImageBitmap(bitmap);

            // apply touch listener for color tint
            if (AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("render.page_focus_enable", true)) {
                ((ImageView)v).setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // ACTION_DOWN applies the tint and every other action, ACTION_MOVE
                        // included, clears it; a disabled view is neither tinted nor cleared.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            if (view.isEnabled()) {
                                ((ImageView)view).setColorFilter(buttonColorTint, PorterDuff.Mode.SRC_OVER);
                            }
                        } else {
                            if (view.isEnabled()) {
                                ((ImageView)view).setColorFilter(null);
                            }
                        }
                        // Returning false leaves the event unconsumed, so the view's own handling
                        // and the click listener from initButton still run.
                        return false;
                    }
                });
            }
        } else if (v instanceof com.dorvofen.appframework.render.view.Button) {
            // no color tint here on touch. That is handled in onTouchEvent in Button
            BitmapDrawable background = new BitmapDrawable(context.getResources(), bitmap);
            ((com.dorvofen.appframework.render.view.Button)v).setBackground(background);
        }
    }

    /**
     * Collects click data and sends it with fire. Extras added through extra or navigationRoot go
     * onto the same lazily built intent that fire later fills with the standard keys.
     */
    public static class ButtonBuilder {
        private final OrderEnabledLocalBroadcastManager mBroadcastManager;

        private String mSourceGUUID;
        private String mLinkUUID;
        private String mDisplayText;
        private String mButtonUUID;
        private int mButtonType;
        /**
         * Null until the first extra call or fire; once built it is reused, so calling fire twice
         * sends the same intent again.
         */
        private Intent mIntent;
        /**
         * Keyed by the BUTTON_ARG constants and created on the first arg call.
         */
        private ParcelableSparseArray mButtonAuxArgs;

        @Deprecated
        public ButtonBuilder(Context context) {
            this(OrderEnabledLocalBroadcastManager.getInstance(context));
        }

        @Deprecated
        public ButtonBuilder(Context context, DynButton button) {
            this(OrderEnabledLocalBroadcastManager.getInstance(context), button);
        }

        public ButtonBuilder(OrderEnabledLocalBroadcastManager broadcastManager) {
            mBroadcastManager = broadcastManager;
        }

        /**
         * Copies every field from the DynButton; sourceGUUID also writes into the args array, so
         * that array always exists after this constructor.
         */
        public ButtonBuilder(OrderEnabledLocalBroadcastManager broadcastManager, DynButton button) {
            mBroadcastManager = broadcastManager;
            sourceGUUID(button.getSourceGUUID());
            linkUUID(button.getLinkUUID());
            displayText(button.getDisplayText());
            type(button.getType());
            // The button UUID has no setter, so a builder made without a DynButton sends a null
            // UUID.
            mButtonUUID = button.getUUID();
            argOne(button.getAuxID1());
            argTwo(button.getAuxID2());
            argThree(button.getAuxID3());
            argFour(button.getAuxID4());
            argFive(button.getAuxID5());
            argSix(button.getAuxID6());
        }

        public ButtonBuilder sourceGUUID(String sourceGUUID) {
            mSourceGUUID = sourceGUUID;
            // The source GUUID travels twice: as its own extra and inside the args array under key
            // 500.
            arg(BUTTON_ARG_SOURCE, mSourceGUUID);
            return this;
        }

        public ButtonBuilder linkUUID(String linkUUID) {
            mLinkUUID = linkUUID;
            return this;
        }

        public ButtonBuilder displayText(String displayText) {
            mDisplayText = displayText;
            return this;
        }

        public ButtonBuilder type(int type) {
            mButtonType = type;
            return this;
        }

        public ButtonBuilder argOne(String arg) {
            arg(BUTTON_ARG_1, arg);
            return this;
        }

        public ButtonBuilder argTwo(String arg) {
            arg(BUTTON_ARG_2, arg);
            return this;
        }

        public ButtonBuilder argThree(String arg) {
            arg(BUTTON_ARG_3, arg);
            return this;
        }

        public ButtonBuilder argFour(String arg) {
            arg(BUTTON_ARG_4, arg);
            return this;
        }

        public ButtonBuilder argFive(String arg) {
            arg(BUTTON_ARG_5, arg);
            return this;
        }

        public ButtonBuilder argSix(String arg) {
            arg(BUTTON_ARG_6, arg);
            return this;
        }

        public ButtonBuilder navigationRoot() {
            // Sets new_nav_root to true on the intent; this class never reads it back.
            extra("new_nav_root", Boolean.valueOf(true));
            return this;
        }

        public ButtonBuilder extra(String extra, String value) {
            buildIntent();
            mIntent.putExtra(extra, value);
            return this;
        }

        public ButtonBuilder extra(String extra, Boolean value) {
            buildIntent();
            mIntent.putExtra(extra, value);
            return this;
        }

        public ButtonBuilder extra(String extra, int value) {
            buildIntent();
            mIntent.putExtra(extra, value);
            return this;
        }

        private void buildIntent() {
            if (mIntent == null) {
                mIntent = new Intent(INTENT_ACTION_BUTTON_CLICK);
            }
        }

        private void arg(int pos, String value) {
            if (mButtonAuxArgs == null) {
                mButtonAuxArgs = new ParcelableSparseArray();
            }

            mButtonAuxArgs.put(pos, value);
        }

        /**
         * The standard keys are written last and overwrite any earlier extra with the same name.
         * If no arg was ever set, the args extra is null.
         */
        public void fire() {
            buildIntent();

            mIntent.putExtra(ButtonCore.EXTRA_LINK_UUID, mLinkUUID);
            mIntent.putExtra(ButtonCore.EXTRA_BUTTON_DISPLAY_TEXT, mDisplayText);
            mIntent.putExtra(ButtonCore.EXTRA_BUTTON_TYPE, mButtonType);
            mIntent.putExtra(ButtonCore.EXTRA_BUTTON_ARGS, mButtonAuxArgs);
            mIntent.putExtra(ButtonCore.EXTRA_SOURCE_GUUID, mSourceGUUID);
            mIntent.putExtra(ButtonCore.EXTRA_BUTTON_UUID, mButtonUUID);

            mBroadcastManager.sendOrderedBroadcast(mIntent);
        }
    }
}
