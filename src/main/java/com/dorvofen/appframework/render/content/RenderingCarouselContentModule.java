/*
 * Renders a swipeable carousel of pages and assembles its data from SQLite. onFillFromDatabase
 * reads a carousel's pages in display order, sums the heights of each page's buttons and images
 * into calculatedHeight, and adds the carousel's TimePeriod under "time". onRenderView parses meta
 * into DynCarouselPages and, when there is at least one page, inflates a HeightWrappingViewPager
 * with a CarouselPageAdapter inside a CarouselView and blocks focus on the result. A carousel with
 * no pages renders as null.
 */
package com.dorvofen.appframework.render.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dorvofen.appframework.core.content.BaseContentModule;
import com.dorvofen.appframework.core.model.content.DynCarouselPages;
import com.dorvofen.appframework.render.R;
import com.dorvofen.appframework.render.RenderManager;
import com.dorvofen.appframework.render.adapter.CarouselPageAdapter;
import com.dorvofen.appframework.render.view.CarouselView;
import com.dorvofen.appframework.render.widget.HeightWrappingViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenderingCarouselContentModule extends BaseContentModule {

    @Override
    public boolean isFormElement() {
        return false;
    }

    @Override
    public View onRenderView(Context context, Gson gsonInstance, String meta, Cursor dynContent, ViewGroup.LayoutParams params) {
        DynCarouselPages dynCarouselPages = gsonInstance.fromJson(meta, DynCarouselPages.class);
        applyDynamicElementMeta(dynContent, dynCarouselPages);
        View view = null;
        // A null or empty page list skips inflation and returns null.
        if (dynCarouselPages.getPages() != null && dynCarouselPages.getPages().size() > 0) {
            //get the max height in pages
            int maxHeight = 0;
            for (int i = 0; i < dynCarouselPages.getPages().size(); i++) {
                int pageHeight = dynCarouselPages.getPages().get(i).getCalculatedHeight();
                if (pageHeight > maxHeight) {
                    maxHeight = pageHeight;
                }
            }
            view = getRenderedView(context, dynCarouselPages);
            if (view != null) {
                //Prevent interactive view from receiving focused
                ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                view.setFocusable(false);
                view.setFocusableInTouchMode(false);
            }
        }
        return view;
    }

    @SuppressLint("InflateParams")
    private View getRenderedView(Context context, DynCarouselPages dynCarouselPages) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View inflatedView = layoutInflater.inflate(R.layout.appframe__render__carousel, null);

        HeightWrappingViewPager wrappingViewPager = (HeightWrappingViewPager) inflatedView.findViewById(R.id.appframe__render__carousel_pager);

        // CarouselPageAdapter gets the FragmentManager of the fragment RenderManager reports as
        // the current parent, together with the parsed page list.
        CarouselPageAdapter pageAdapter = new CarouselPageAdapter(RenderManager.with(context).getCurrentParentFragment().getFragmentManager(), dynCarouselPages.getPages());
        wrappingViewPager.setAdapter(pageAdapter);
        wrappingViewPager.setVisibility(View.VISIBLE);
        // Passes the parsed scrolling time to the pager.
        wrappingViewPager.setScrollingTime(dynCarouselPages.getScrollingTime());

        CarouselView view = (CarouselView) inflatedView.findViewById(R.id.appframe__render__carousel);
        // The same adapter goes to both the pager and the CarouselView that wraps it.
        view.addViewPager(wrappingViewPager);
        view.setAdapter(pageAdapter);

        return inflatedView;
    }

    @Override
    protected String getColumnUuid() {
        // Returns null here and in getTableName: the carousel has no single UUID column or table,
        // and its data comes from onFillFromDatabase.
        return null;
    }

    @Override
    protected String getTableName() {
        return null;
    }

    @Override
    public String getContentType() {
        return "Carousel";
    }

    @Override
    public JSONObject onFillFromDatabase(SQLiteDatabase db, String contentUUID) {
        // Pages are ordered by DisplayOrder ascending, so the JSON array follows display order.
        Cursor carouselPageCursor = db.rawQuery("select * from DynCarouselPages where CarouselUUID=? ORDER BY DisplayOrder ASC", new String[]{contentUUID});
        JSONObject data = new JSONObject();
        JSONArray carouselPages = new JSONArray();
        while (carouselPageCursor.moveToNext()) {
            int calculatedHeight = 0;
            String carouselPageUUID = carouselPageCursor.getString(carouselPageCursor.getColumnIndex("PageUUID"));
            // The page JSON is added to the array before its height is known; the array holds this
            // same object, so the later put of calculatedHeight still appears in it.
            JSONObject page = cursorToJSON(carouselPageCursor);
            carouselPages.put(page);
            //sum the heights of the buttons and images on this page
            Cursor carouselPageContentCursor = db.rawQuery("select * from DynContent where PageUUID =?", new String[]{carouselPageUUID});
            while (carouselPageContentCursor.moveToNext()) {
                String contentType = carouselPageContentCursor.getString(carouselPageContentCursor.getColumnIndex("ContentType"));
                String carouselContentUUID = carouselPageContentCursor.getString(carouselPageContentCursor.getColumnIndex("UUID"));
                // Only button and image contents add height, matched ignoring case; any other
                // content type adds 0. A 48 button and a 200 image give 248.
                if (contentType.equalsIgnoreCase("button")) {
                    Cursor buttonCursor = db.rawQuery("select * from DynButton where UUID =?", new String[]{carouselContentUUID});
                    // A content row with no matching DynButton or DynImage row adds nothing.
                    if (buttonCursor.moveToFirst()) {
                        calculatedHeight += buttonCursor.getInt(buttonCursor.getColumnIndex("Height"));
                    }
                    buttonCursor.close();
                } else if (contentType.equalsIgnoreCase("image")) {
                    Cursor imageCursor = db.rawQuery("select * from DynImage where UUID =?", new String[]{carouselContentUUID});
                    if (imageCursor.moveToFirst()) {
                        calculatedHeight += imageCursor.getInt(imageCursor.getColumnIndex("Height"));
                    }
                    imageCursor.close();
                }
            }
            carouselPageContentCursor.close();
            try {
                page.put("calculatedHeight", calculatedHeight);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        carouselPageCursor.close();

        // Stays 0 when no DynCarousel row exists for this UUID.
        int scrollingTime = 0;
        Cursor carouselCursor = db.rawQuery("select * from DynCarousel where UUID=?", new String[]{contentUUID});
        if (carouselCursor.moveToFirst()) {
            scrollingTime = carouselCursor.getInt(carouselCursor.getColumnIndex("TimePeriod"));
        }
        carouselCursor.close();

        try {
            // The result has the shape {"pages": [page rows with calculatedHeight], "time":
            // TimePeriod}.
            data.put("pages", carouselPages);
            data.put("time", scrollingTime);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public boolean canRender(Context context, Gson gsonInstance, String meta, Cursor dynContent) {
        String contentType = dynContent.getString(dynContent.getColumnIndex("content_type"));
        // Matches "Carousel" ignoring case.
        return contentType.equalsIgnoreCase(this.getContentType());
    }

}
