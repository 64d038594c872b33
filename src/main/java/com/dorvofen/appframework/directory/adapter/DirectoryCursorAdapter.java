/*
 * Binds a directory cursor into an alphabetically sectioned list, where each section header shows
 * the first letter of the row's name and can also carry a native ad. Row text, thumbnail, ids and
 * click actions all come from BaseDirectoryModule hooks, so the adapter only wires views to them.
 * Ad settings are read once in the constructor. bindSectionView then requests an ad for each
 * section whose index is a multiple of the configured frequency, and it fills the header's ad
 * views when the load callback fires.
 */
package com.dorvofen.appframework.directory.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dorvofen.advertising.PwAdRequest;
import com.dorvofen.advertising.PwAdvertisingModule;
import com.dorvofen.advertising.PwNativeAd;
import com.dorvofen.appframework.core.AppFrameworkApplicationHelper;
import com.dorvofen.appframework.core.AppFrameworkManager;
import com.dorvofen.appframework.core.util.BuildConfigUtil;
import com.dorvofen.appframework.core.util.LogWrap;
import com.dorvofen.appframework.core.view.FontTextView;
import com.dorvofen.appframework.directory.BaseDirectoryModule;
import com.dorvofen.appframework.directory.R;
import com.dorvofen.appframework.directory.util.CircleTransform;
import com.squareup.picasso.Picasso;
import com.twotoasters.sectioncursoradapter.SectionCursorAdapter;

import java.util.Locale;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectoryCursorAdapter extends SectionCursorAdapter {

    /**
     * Keys read from the native ad's JSON payload. A missing key yields an empty string from
     * optString, or NaN from optDouble for the rating.
     */
    public static final String PW_AD_ADTITLE = "adtitle";
    public static final String PW_AD_ICONURL = "iconurl";
    public static final String PW_AD_RATING = "rating";
    public static final String PW_AD_HTML = "html";
    public static final String PW_AD_ADTEXT = "adtext";
    public static final String PW_AD_CTA = "cta";

    private final BaseDirectoryModule mDirectoryModule;

    private boolean mAdTestMode = false;
    /**
     * Number of sections per ad. It stays 0 when ads are disabled, which skips the whole ad branch
     * in bindSectionView.
     */
    private int mAdFrequency = 0;
    private String mDirectoryCmeId;

    private String mAdZoneId;

    public DirectoryCursorAdapter(Context context, Cursor c, String directoryCmeId) {
        super(context, c, 0);
        mDirectoryCmeId = directoryCmeId;

        mDirectoryModule = (BaseDirectoryModule) AppFrameworkManager.getInstance().getModule(BaseDirectoryModule.class);

        // Frequency, zone id and test mode are read only when ads are enabled in configuration.
        // Test mode is honoured only when BuildConfigUtil reports a debug build.
        boolean adEnabled = AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("core.ad_enabled", false);
        if(adEnabled) {
            mAdFrequency = AppFrameworkManager.getInstance().getConfigurationValueAsInt("core.ad_embedded_section", 0);
            mAdZoneId = AppFrameworkManager.getInstance().getConfigurationValueAsString("core.ad_embedded_zone_id", null);
            if(BuildConfigUtil.isProjectDebug(context))
                mAdTestMode = AppFrameworkManager.getInstance().getConfigurationValueAsBoolean("core.ad_test_mode",false);
        }

    }

    /**
     * Section headers report themselves as disabled, so the list treats only item rows as
     * selectable.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSection(position);
    }

    @Override
    protected Object getSectionFromCursor(Cursor cursor) {
        // A row with a null or empty name falls into a section with an empty title. Otherwise the
        // section is the first character upper-cased with Locale.US; for example, "atrium" gives
        // "A".
        String section = "";
        String name = cursor.getString(cursor.getColumnIndex("name"));
        if (!TextUtils.isEmpty(name)) {
            section = name.substring(0, 1).toUpperCase(Locale.US);
        }
        return section;
    }

    @Override
    protected View newSectionView(Context context, Object section, ViewGroup parent) {
        return getLayoutInflater().inflate(R.layout.appframe__directory__item_directory_section, parent, false);
    }

    @Override
    protected void bindSectionView(View view, Context context, int position, Object section) {
        int sectionPosition = getSectionForPosition(position);

        View sectionDivider = view.findViewById(R.id.appframe__directory__section_divider);
        // The divider separates a header from the previous section. It is hidden on section index
        // 0 and shown on every later section.
        sectionDivider.setVisibility(sectionPosition > 0 ? View.VISIBLE : View.GONE);

        if( mAdFrequency > 0 && !TextUtils.isEmpty(mAdZoneId) ) {

            // With a frequency of 3, sections 0, 3, 6 and so on get an ad slot. The stub is
            // inflated only the first time. Once inflated, it is no longer in the view hierarchy,
            // so a recycled header finds null here and skips this step.
            if ( sectionPosition % mAdFrequency == 0 ){
                ViewStub viewStubDirectoryListNativeAd = (ViewStub)view.findViewById(R.id.viewStubDirectoryListNativeAd);
                if (viewStubDirectoryListNativeAd != null){
                    viewStubDirectoryListNativeAd.inflate();
                }
            }

            final View viewMaaSAdContainer = view.findViewById(R.id.viewMaaSAdContainer);
            if (viewMaaSAdContainer != null) {
                // The container starts hidden so that a recycled header that showed an ad before,
                // or an ad still loading, shows nothing until nativeAdDidLoad makes it visible.
                viewMaaSAdContainer.setVisibility(View.GONE);

                // call PwAdvertisingModule to get a native ad object
                if( sectionPosition % mAdFrequency == 0 ) {


                    PwAdRequest.Builder pwAdRequestBuilder = PwAdvertisingModule.get().getAdRequestBuilder(mAdZoneId);
                    if( mAdTestMode )
                        pwAdRequestBuilder.setTestMode(true);

                    //check your view for ad info usually title,icon and a text
                    //your view should have these object and it is up to you to bind the ad details into it
                    final FontTextView textViewTileAdTitle = (FontTextView)viewMaaSAdContainer.findViewById(R.id.textViewMaaSNativeAdTitle);
                    final FontTextView textViewTileAdText = (FontTextView)viewMaaSAdContainer.findViewById(R.id.textViewMaaSNativeAdText);
                    final ImageView imageViewTileAd = (ImageView)viewMaaSAdContainer.findViewById(R.id.imageViewMaaSNativeAdIcon);
                    //get native ad

                    final PwNativeAd nativeAd = PwAdvertisingModule.get().getNativeAd(context, pwAdRequestBuilder.getPwAdRequest());
                    // The listener is set before nativeAd.load() is called below. Both callbacks
                    // apply their view changes through runOnUiThread on the activity currently
                    // tracked by AppFrameworkApplicationHelper.
                    nativeAd.setListener(new PwNativeAd.PwNativeAdListener() {
                        @Override
                        public void nativeAdDidLoad(PwNativeAd nativeAd) {
                            LogWrap.d(nativeAd.getAdData());

                            try {
                                // The ad data is parsed as a JSON object. If parsing fails, the
                                // stack trace is printed and the container stays hidden.
                                JSONObject jsonObject = new JSONObject(nativeAd.getAdData());
                                final String pwNativeAdTitle = jsonObject.optString(PW_AD_ADTITLE);
                                final String pwNativeAdIconUrl = jsonObject.optString(PW_AD_ICONURL);
                                final double pwNativeAdRating = jsonObject.optDouble(PW_AD_RATING);
                                final String pwNativeAdHtmlSnippet = jsonObject.optString(PW_AD_HTML);
                                final String pwNativeAdText = jsonObject.optString(PW_AD_ADTEXT);
                                final String pwNativeAdcta = jsonObject.optString(PW_AD_CTA);

                                AppFrameworkApplicationHelper.getInstance().getCurrentActivity().runOnUiThread(new TimerTask() {
                                    @Override
                                    public void run() {

                                        viewMaaSAdContainer.setVisibility(View.VISIBLE);

                                        textViewTileAdTitle.setText(pwNativeAdTitle);
                                        textViewTileAdText.setText(pwNativeAdText);

                                        // The icon is loaded only when the payload gave a URL,
                                        // because Picasso rejects an empty path.
                                        if( !TextUtils.isEmpty(pwNativeAdIconUrl))
                                            Picasso.with(context).load(pwNativeAdIconUrl).into(imageViewTileAd);
                                    }
                                });

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void nativeAdDidFail(PwNativeAd nativeAd, String errMsg) {
                            LogWrap.d(errMsg);
                            AppFrameworkApplicationHelper.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    viewMaaSAdContainer.setVisibility(View.GONE);
                                }
                            });

                        }
                    });

                    //load it up
                    nativeAd.load();

                    // A tap anywhere on the ad container is forwarded to the native ad, together
                    // with the tapped view's context.
                    viewMaaSAdContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            nativeAd.click(view.getContext());
                        }
                    });

                }
            }
        }

        // The section object is the String returned by getSectionFromCursor, so the cast matches
        // it.
        FontTextView textViewDirectoryListSectionTitle = (FontTextView) view.findViewById(R.id.textViewDirectoryListSectionTitle);
        textViewDirectoryListSectionTitle.setText((String)section);

    }

    @Override
    protected View newItemView(Context context, Cursor cursor, ViewGroup parent) {
        return getLayoutInflater().inflate(R.layout.appframe__directory__item_directory, parent, false);
    }

    @Override
    protected void bindItemView(View view, final Context context, Cursor cursor) {
        ImageView imageViewDirectory = (ImageView) view.findViewById(R.id.imageViewDirectory);
        TextView textViewDirectoryTitle = (TextView) view.findViewById(R.id.textViewDirectoryTitle);
        TextView textViewDirectoryMeta = (TextView) view.findViewById(R.id.textViewDirectoryMeta);
        ImageView imageViewOverflow = (ImageView) view.findViewById(R.id.directoryItemOverflow);

        // Title, thumbnail, ids and subheader are all supplied by the directory module from the
        // current cursor row, so this method depends on no column names of its own.
        String title = mDirectoryModule.onGetDetailHeader(mContext, cursor);
        String thumbnail = mDirectoryModule.onGetItemThumbnail(mContext, cursor);
        // These ids are final so that the listeners created below capture this row's values.
        final String directoryItemId = mDirectoryModule.onGetDirectoryItemId(cursor);
        final String buildingId = mDirectoryModule.onGetBuildingId(cursor);
        final String poiId = mDirectoryModule.onGetPoiId(cursor);

        // The view-in-map popup is offered only for rows with a non-empty poiId. Other rows hide
        // the overflow icon, which also resets a recycled row that showed it before.
        if (!TextUtils.isEmpty(poiId)) {
            final PopupMenu popup = new PopupMenu(context, imageViewOverflow);
            popup.getMenuInflater().inflate(R.menu.appframe__directory__menu_popup, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.menuViewInMap) {
                        // Opens the map for this row through the module, passing false along with
                        // the building and poi ids. The bound context must be an Activity for this
                        // cast to work.
                        mDirectoryModule.onDirectoryDetailsMapButtonClick((Activity) context, mDirectoryCmeId, directoryItemId, false, buildingId, poiId);
                    }
                    // Returning false reports the menu click as not consumed.
                    return false;
                }
            });
            imageViewOverflow.setVisibility(View.VISIBLE);
            imageViewOverflow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.show();
                }
            });
        } else {
            imageViewOverflow.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row click casts the adapter's stored context to Activity, so the adapter has
                // to be built with an Activity context.
                mDirectoryModule.onDirectoryListItemClick((Activity) mContext, mDirectoryCmeId, directoryItemId);
            }
        });

        textViewDirectoryTitle.setText(title);
        textViewDirectoryMeta.setText(mDirectoryModule.onGetDetailSubheader(context, cursor));

        // The thumbnail is cropped to a circle by CircleTransform before Picasso puts it into the
        // image view.
        Picasso.with(context)
                .load(thumbnail)
                .transform(new CircleTransform())
                .into(imageViewDirectory);
    }
}
