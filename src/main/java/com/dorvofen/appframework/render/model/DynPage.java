/*
 * Holds the layout settings of one dynamic page. Instances come only from Builder, whose build
 * passes every builder field to the private constructor, and the page then exposes getters alone,
 * with no setters. Fields left unset on the builder keep Java defaults (0, false, null), except
 * that the action bar defaults to shown.
 */
package com.dorvofen.appframework.render.model;

/**
 * Describes the layout of a dynamic page.
 */
public class DynPage {

    /**
     * Layout value for the page's buttons; it stays 0 when buttonLayout was never called on the
     * builder.
     */
    private final int mButtonLayout;
    private final boolean mIsMenu;
    private boolean mIsLobby;
    private final boolean mShowActionbar;
    private int mContentSpacing;
    /**
     * The padding, background image URL and background color are kept as the strings they were
     * given, without parsing, and are null when not set.
     */
    private final String mPagePadding;
    private final String mPageBackgroundImageUrl;
    private final String mPageBackgroundColor;

    private DynPage(int buttonLayout, boolean isMenu, boolean islobby, boolean showActionbar, int spacing,
                    String pagePadding, String pageBackgroundImageUrl, String pageBackgroundColor) {
        mButtonLayout = buttonLayout;
        mIsMenu = isMenu;
        mIsLobby = islobby;
        mShowActionbar = showActionbar;
        mContentSpacing = spacing;
        mPagePadding = pagePadding;
        mPageBackgroundImageUrl = pageBackgroundImageUrl;
        mPageBackgroundColor = pageBackgroundColor;
    }

    public int getButtonLayout() {
        return mButtonLayout;
    }

    public boolean isMenu() {
        return mIsMenu;
    }

    public boolean isLobby() {
        return mIsLobby;
    }

    public boolean showActionbar() {
        return mShowActionbar;
    }

    public String getPagePadding() {
        return mPagePadding;
    }

    public String getPageBackgroundImageUrl() {
        return mPageBackgroundImageUrl;
    }

    public String getPageBackgroundColor() {
        return mPageBackgroundColor;
    }

    public int getContentSpacing() {
        return mContentSpacing;
    }

    /**
     * Builder for a {@link DynPage}.
     */
    public static class Builder {

        private int mButtonLayout;
        private boolean mIsMenu;
        private boolean mIsLobby;
        /**
         * The action bar is shown unless hideActionbar is called, and that call cannot be undone
         * on the same builder.
         */
        private boolean mShowActionbar = true;
        private int mContentSpacing;
        private String mPagePadding;
        private String mPageBackgroundImageUrl;
        private String mPageBackgroundColor;

        public Builder buttonLayout(int buttonLayout) {
            mButtonLayout = buttonLayout;
            return this;
        }

        /**
         * Like isLobby and hideActionbar, this only ever sets its flag; no builder method clears
         * it.
         */
        public Builder isMenu() {
            mIsMenu = true;
            return this;
        }

        public Builder hideActionbar() {
            mShowActionbar = false;
            return this;
        }

        public Builder contentSpacing(int spacing) {
            mContentSpacing = spacing;
            return this;
        }

        public Builder pagePadding(String pagePadding) {
            mPagePadding = pagePadding;
            return this;
        }

        public Builder pageBackgroundImageUrl(String pageBackgroundImageUrl) {
            mPageBackgroundImageUrl = pageBackgroundImageUrl;
            return this;
        }

        public Builder pageBackgroundColor(String pageBackgroundColor) {
            mPageBackgroundColor = pageBackgroundColor;
            return this;
        }

        public Builder isLobby() {
            mIsLobby = true;
            return this;
        }

        /**
         * Every call builds a new DynPage from the builder's current values, so one builder can
         * produce several pages.
         */
        public DynPage build() {
            return new DynPage(mButtonLayout, mIsMenu, mIsLobby, mShowActionbar, mContentSpacing,
                    mPagePadding, mPageBackgroundImageUrl, mPageBackgroundColor);
        }
    }
}
