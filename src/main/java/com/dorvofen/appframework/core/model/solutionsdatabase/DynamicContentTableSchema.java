/*
 * Names two tables, DynContent and DynTableItems, along with their column names and the string
 * codes for each kind of content element. Everything is a static constant. ContentTypes holds the
 * literal string for each content kind.
 */
package com.dorvofen.appframework.core.model.solutionsdatabase;

public final class DynamicContentTableSchema {

    public static final String TABLE_NAME = "DynContent";
    /**
     * The second table's name is kept in the same holder as DynContent.
     */
    public static final String TABLE_ITEMS_NAME = "DynTableItems";

    /**
     * These give an indication as to where the column is located in the table
     */
    public static final String COLUMN_ROW_ID = "RowID";
    /**
     * The stored column name really is "ColumnID", hence the doubled word in the constant.
     */
    public static final String COLUMN_COLUMN_ID = "ColumnID";
    public static final String COLUMN_PAGE_UUID = "PageUUID";
    /**
     * PageUUID, ContentUUID and the plain UUID are three distinct id column names defined side by
     * side.
     */
    public static final String COLUMN_CONTENT_UUID = "ContentUUID";
    public static final String COLUMN_UUID = "UUID";
    public static final String COLUMN_CONTENT_TYPE = "ContentType";
    public static final String COLUMN_DISPLAY_ORDER = "DisplayOrder";
    public static final String COLUMN_BACKGROUND_COLOR = "BackgroundColor";
    public static final String COLUMN_ALIGNMENT = "Alignment";
    public static final String COLUMN_TEXT_COLOR = "TextColor";
    public static final String COLUMN_IMAGE_SCALE = "ImageScale";
    public static final String COLUMN_FONT = "Font";

    /**
     * SEPARATE TABLE COLUMNS
     */
    public static final String TABLE_UUID = "TableUUID";
    /**
     * Like TABLE_UUID, this constant has no COLUMN_ prefix, unlike the constants above.
     */
    public static final String PARENT_UUID = "ParentUUID";

    /**
     * String equality is case-sensitive, so copy the value rather than a spelling derived from the
     * constant name. For example, RADIO_BUTTON is "Radiobutton" and PROFILE_SIGNUP_ONETIME is
     * "ProfileSignupOneTime".
     */
    public static final class ContentTypes {
        public static final String BACKGROUND_IMAGE = "BackgroundImage";
        public static final String BUTTON = "Button";
        public static final String BUTTON_LIST = "ButtonList";
        public static final String CAROUSEL = "Carousel";
        public static final String CHECKBOX = "Checkbox";
        public static final String CHOICE = "Choice";
        public static final String DATE_TIME = "DateTime";
        public static final String FEEDBACK_FORM = "FeedbackForm";
        public static final String FRAMESET = "Frameset";
        public static final String GALLERY = "Gallery";
        public static final String GOOGLE_MAP = "GoogleMap";
        public static final String IMAGE = "Image";
        public static final String IMAGE_STRIP = "ImageStrip";
        public static final String LOGIN_FORM = "LoginForm";
        public static final String MOVIE = "Movie";
        public static final String PAGE_LIST = "PageList";
        public static final String PARAGRAPH = "Paragraph";
        public static final String PHONE_NUMBER = "PhoneNumber";
        public static final String PROFILE_SIGNUP_ONETIME = "ProfileSignupOneTime";
        public static final String PROPERTY_LIST = "PropertyList";
        public static final String RADIO_BUTTON = "Radiobutton";
        public static final String REDIRECT = "Redirect";
        public static final String SIMPLE_EVENTS_LIST = "SimpleEventsList";
        public static final String SPACE = "Space";
        public static final String SUPER_SEARCH = "SuperSearch";
        public static final String TABLE = "Table";
        public static final String TEXT_AREA = "TextArea";
        public static final String TEXT_FIELD = "TextField";
        public static final String THIRD_PARTY_API = "ThirdPartyAPI";
        public static final String USER_LOGIN = "UserLogin";
        public static final String WEATHER = "Weather";
        public static final String WEB_LINK = "WebLink";
        public static final String WEB_VIEW = "WebView";
        public static final String ZIPCODE_FORM = "ZipcodeForm";
    }

}
