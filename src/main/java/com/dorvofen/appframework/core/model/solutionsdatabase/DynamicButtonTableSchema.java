/*
 * Gathers the constants for the DynButton table: its name, its column names, integer codes for
 * button types and integer codes for text alignment. The class is final and holds only static
 * constants. Code refers to values such as ButtonTypes.NEWS directly, and nothing here runs at
 * runtime.
 */
package com.dorvofen.appframework.core.model.solutionsdatabase;

public final class DynamicButtonTableSchema {

    public static final String TABLE_NAME = "DynButton";

    /**
     * Codes are not in numeric order. AMENITY_LIST is 22 but listed right after AMENITY at 3, 40
     * is not assigned, and the last two jump to 65 and 115. A new type must pick a value not
     * already used here, because nothing checks for duplicates.
     */
    public static final class ButtonTypes {
        public static final int DYNAMIC = 1;
        public static final int HTML = 2;
        public static final int AMENITY = 3;
        public static final int AMENITY_LIST = 22;
        public static final int SERVICE = 4;
        public static final int SOCIAL_GROUPS = 5;
        public static final int SOCIAL_GROUPS_HOME = 6;
        public static final int SOCIAL_GROUPS_PHOTO_ALBUMS = 7;
        public static final int NEWS = 8;
        public static final int DOCUMENTS = 9;
        public static final int CALENDAR = 10;
        public static final int CAMERAS = 11;
        public static final int CLASSIFIEDS = 12;
        public static final int SURVER = 13;
        public static final int PDF_DOCUMENT = 14;
        public static final int WEBVIEW = 15;
        public static final int MESSAGE_BOARD = 16;
        public static final int MESSAGES = 17;
        public static final int DELIVERIES = 18;
        public static final int CONCIERGE = 19;
        public static final int VENDOR_START_PAGE = 20;
        public static final int DOCUMENT_FOLDER = 21;
        public static final int VALET = 23;
        public static final int VENDOR_SERVICES_MY_ACCOUNT = 24;
        public static final int VENDOR_SERVICES_HISTORY = 25;
        public static final int VENDOR_SERVICES_FAVORITES = 26;
        public static final int SETUP_MY_MOBILE = 27;
        public static final int VISITORS = 28;
        public static final int MAPS = 29;
        public static final int EVENTS_LIST = 30;
        public static final int WEATHER = 31;
        public static final int PARKING = 32;
        public static final int FACEBOOK_WALL = 33;
        public static final int TWITTER = 34;
        public static final int MOVIE_TICKETS_FOR_A_PROPERTY = 35;
        public static final int DIRECTORY_LISTING = 36;
        public static final int SHOPPING_LIST = 37;
        public static final int TAKE_A_NOTE = 38;
        public static final int MAP_ENTRANCES = 39;
        public static final int DYNAMIC_FORM = 41;
        public static final int FORMSUBMIT = 42;
        public static final int FORM_RESET = 43;
        public static final int SINGLE_SIGN_ON = 65;
        public static final int PROFILE = 115;
    }

    /**
     * CENTER is 0, the default of an unset int, so an alignment that was never assigned reads as
     * centered under these codes. DynamicChoiceTableSchema.Alignment uses the same three values.
     */
    public static final class TextAlignment {
        public static final int CENTER = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    // COLUMNS
    public static final String COLUMN_LINK_UUID = "LinkUUID";
    /**
     * Several column strings ("UUID", "Width", "Height", "Bytesize", "ImageURL", "DisplayText")
     * repeat those in DynamicImageTableSchema. "TextAlignment" and "DisplayText" also match
     * DynParagraph's JSON keys.
     */
    public static final String COLUMN_HEIGHT = "Height";
    public static final String COLUMN_WIDTH = "Width";
    public static final String COLUMN_TEXT_ALIGNMENT = "TextAlignment";
    public static final String COLUMN_TYPE = "Type";
    public static final String COLUMN_DISPLAY_TEXT = "DisplayText";
    public static final String COLUMN_UUID = "UUID";
    public static final String COLUMN_BYTESIZE = "Bytesize";
    public static final String COLUMN_IMAGE_URL = "ImageURL";
    public static final String COLUMN_SELECTED_IMAGE_URL = "SelectedImageURL";
    /**
     * AuxID1 through AuxID6 are six separate columns whose names differ only in the final digit.
     */
    public static final String COLUMN_AUX_ID1 = "AuxID1";
    public static final String COLUMN_AUX_ID2 = "AuxID2";
    public static final String COLUMN_AUX_ID3 = "AuxID3";
    public static final String COLUMN_AUX_ID4 = "AuxID4";
    public static final String COLUMN_AUX_ID5 = "AuxID5";
    public static final String COLUMN_AUX_ID6 = "AuxID6";
}
