/*
 * Looks up the views of a sliding-up point-of-interest detail panel once, from the root view given
 * to the constructor, and starts the panel hidden. Callers then attach slide and click listeners,
 * read or change the panel state, and fill in the contents. fillPOIDetailViews decides the image
 * and the visibility of each field from which strings are empty. It then sets the collapsed panel
 * height to the header's measured height and collapses the panel so only the header peeks. The
 * panel-state and navigation-button methods dereference their views with no null check, so they
 * rely on the constructor having found them.
 */
package com.dorvofen.appframework.map.fragment.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvofen.appframework.map.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;

/**
 * Wrapper class for View related logic that keeps track of the sliding panel views.
 */
public class POIDetailViewHolder {

    /**
     * Passed to setAnchorPoint as a fraction of the slide range, so 0.53 anchors the panel a
     * little above half.
     */
    private static final float SLIDING_PANEL_ANCHOR_POINT = 0.53f;

    /**
     * Serves as the drag handle, and its measured height becomes the collapsed panel height in
     * fillPOIDetailViews.
     */
    private View mPoiDetailsHeader;

    private SlidingUpPanelLayout mSlidingUpPanelLayout;
    private ImageButton mDirDetailShareImageButton;
    private ImageButton mDirDetailNavigationImageButton;
    private TextView mDirDetailTitleTextView;
    private TextView mDirDetailSubTitleTextView;
    private ImageView mDirDetailImageView;
    private TextView mDirDetailLocationTextView;
    private TextView mDirDetailPhoneTextView;
    private TextView mDirDetailDescriptionTextView;

    public POIDetailViewHolder(View rootview) {
        setupDetailSliderUI(rootview);
    }

    private void setupDetailSliderUI(View rootView) {
        mPoiDetailsHeader = rootView.findViewById(R.id.map_poi_header_layout);
        mSlidingUpPanelLayout = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_layout);

        // Only the header drags the panel, so touches on the detail content below it do not slide
        // it.
        mSlidingUpPanelLayout.setDragView(mPoiDetailsHeader);
        mSlidingUpPanelLayout.setAnchorPoint(SLIDING_PANEL_ANCHOR_POINT); //  this is the anchor point, where it stops as dragging up or down.

        // Lets the root view hold focus in touch mode, so it receives key events once it requests
        // focus.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();

        mDirDetailShareImageButton = (ImageButton) rootView.findViewById(R.id.map_dir_detail_share_imageButton);
        mDirDetailNavigationImageButton = (ImageButton) rootView.findViewById(R.id.map_dir_detail_navigation_imageButton);
        mDirDetailTitleTextView = (TextView) rootView.findViewById(R.id.map_dir_detail_title);
        mDirDetailSubTitleTextView = (TextView) rootView.findViewById(R.id.map_dir_detail_subtitle);
        mDirDetailImageView = (ImageView) rootView.findViewById(R.id.map_dir_detail_imageView);
        mDirDetailLocationTextView = (TextView) rootView.findViewById(R.id.map_dir_detail_location);
        mDirDetailPhoneTextView = (TextView) rootView.findViewById(R.id.map_dir_detail_phone);
        mDirDetailDescriptionTextView = (TextView) rootView.findViewById(R.id.map_dir_detail_description);

        // The panel stays hidden until fillPOIDetailViews collapses it.
        mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
    }


    public void addSlideListenerOnSlidingUpPanel(SlidingUpPanelLayout.PanelSlideListener listener) {
        if (mSlidingUpPanelLayout != null) {
            mSlidingUpPanelLayout.addPanelSlideListener(listener);
        }
    }

    /**
     * Unlike the add method, this also ignores a null listener.
     */
    public void removeSlideListenerOnSlidingUpPanel(SlidingUpPanelLayout.PanelSlideListener listener) {
        if (mSlidingUpPanelLayout != null && listener != null) {
            mSlidingUpPanelLayout.removePanelSlideListener(listener);
        }
    }

    /**
     * Returns true only when the button was found, which tells the caller whether the listener was
     * attached.
     */
    public boolean setClickListenerOnPOIDetailShareButton(View.OnClickListener clickListener) {
        if (mDirDetailShareImageButton != null) {
            mDirDetailShareImageButton.setOnClickListener(clickListener);
            return true;
        }
        return false;
    }

    public boolean setClickListenerOnPOIDetailNavigationButton(View.OnClickListener clickListener) {
        if (mDirDetailNavigationImageButton != null) {
            mDirDetailNavigationImageButton.setOnClickListener(clickListener);
            return true;
        }
        return false;
    }

    /**
     * Has no null check, unlike the listener methods above.
     */
    public SlidingUpPanelLayout.PanelState getSlidingPanelState() {
        return mSlidingUpPanelLayout.getPanelState();
    }

    public void setSlidingPanelState(SlidingUpPanelLayout.PanelState state) {
        mSlidingUpPanelLayout.setPanelState(state);
    }

    public void showNavigationButton() {
        mDirDetailNavigationImageButton.setVisibility(View.VISIBLE);
    }

    public void hideNavigationButton() {
        mDirDetailNavigationImageButton.setVisibility(View.GONE);
    }

    /**
     * detailUrl takes priority over iconUrl. For example, an empty detailUrl and a non-empty
     * iconUrl load the icon, and two empty strings hide the image. Empty title and subtitle become
     * INVISIBLE and keep their space in the header, while empty location, phone and description
     * become GONE. A hidden field keeps its previous text.
     */
    public void fillPOIDetailViews(Context context, String iconUrl, String title, String subtitle, String detailUrl,
                                   String location, String phone, String description) {
        if (!TextUtils.isEmpty(detailUrl)) {
            mDirDetailImageView.setVisibility(View.VISIBLE);
            Picasso.with(context).load(detailUrl).into(mDirDetailImageView);
        } else if (!TextUtils.isEmpty(iconUrl)) {
            mDirDetailImageView.setVisibility(View.VISIBLE);
            Picasso.with(context).load(iconUrl).into(mDirDetailImageView);
        } else {
            mDirDetailImageView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            mDirDetailTitleTextView.setText(title);
            mDirDetailTitleTextView.setVisibility(View.VISIBLE);
        } else {
            mDirDetailTitleTextView.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(subtitle)) {
            mDirDetailSubTitleTextView.setText(subtitle);
            mDirDetailSubTitleTextView.setVisibility(View.VISIBLE);
        } else {
            mDirDetailSubTitleTextView.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(location)) {
            mDirDetailLocationTextView.setText(location);
            mDirDetailLocationTextView.setVisibility(View.VISIBLE);
        } else {
            mDirDetailLocationTextView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(phone)) {
            mDirDetailPhoneTextView.setText(phone);
            mDirDetailPhoneTextView.setVisibility(View.VISIBLE);
        } else {
            mDirDetailPhoneTextView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(description)) {
            mDirDetailDescriptionTextView.setText(description);
            mDirDetailDescriptionTextView.setVisibility(View.VISIBLE);
        } else {
            mDirDetailDescriptionTextView.setVisibility(View.GONE);
        }

        // getMeasuredHeight returns the header size from its last measure pass, which ran before
        // the text set above is laid out. It is 0 if the header has never been measured.
        mSlidingUpPanelLayout.setPanelHeight(mPoiDetailsHeader.getMeasuredHeight());
        mSlidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

}
