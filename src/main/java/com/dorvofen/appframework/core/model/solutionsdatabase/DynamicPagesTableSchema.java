/*
 * Collects the string names of a pages table and its columns as compile-time constants, along with
 * fixed value sets for the layout columns and integer flag values. Nothing here reads or writes
 * data. Callers use these names to build queries and to compare stored values, so any renamed
 * string must still match the stored schema.
 */
package com.dorvofen.appframework.core.model.solutionsdatabase;

public final class DynamicPagesTableSchema {

    /**
     * Table name that goes with the COLUMN_ constants below.
     */
    public static final String TABLE_NAME = "DynPages";
    
    public static final String COLUMN_UUID = "UUID";
    
    public static final String COLUMN_HAS_NAVBAR = "HasNavbar";
    
    public static final String COLUMN_HAS_HOME = "HasHome";
    
    public static final String COLUMN_HAS_TOOLBAR = "HasToolbar";
    
    public static final String COLUMN_HAS_SETTINGS = "HasSettings";
    
    public static final String COLUMN_HAS_HELP = "HasHelp";
    
    public static final String COLUMN_PAGE_IS_PRIVATE = "IsPrivate";
    
    public static final String COLUMN_IS_LOBBY = "IsLobby";
    
    public static final String COLUMN_RETURNABLE_FOR_SEARCH = "ReturnableForSearch";
    
    /**
     * Column paired with the keys listed in PageLayout below.
     */
    public static final String COLUMN_PAGE_LAYOUT = "Page_Layout";

    /**
     * Column paired with the keys listed in ButtonLayout below.
     */
    public static final String COLUMN_BUTTON_LAYOUT = "Button_Layout";
    
    public static final String COLUMN_PAGE_TITLE = "Page_Title";

    public static final String COLUMN_BACKGROUND_COLOR = "Background_Color";
    
    public static final String COLUMN_BACKGROUND_IMAGE = "Background_Image";
    
    public static final String COLUMN_BACKGROUND_INAGE_LAYOUT = "Background_Image_Layout";
    
    public static final String COLUMN_IS_MODAL = "IsModal";
    
    public static final String COLUMN_CONTENT_SPACING = "ContentSpacing";
    
    public static final String COLUMN_PAGE_INSETS = "PageInsets";
    
    public static final String COLUMN_COLUMN_MODE = "ColumnMode";
    
    public static final String COLUMN_COLUMN_WIDTHS = "ColumnWidths";
    
    public static final String COLUMN_SUCCESS_MESSAGE = "SuccessMessage";
    
    public static final String COLUMN_ERROR_MESSAGE = "ErrorMessage";
    
    public static final String COLUMN_LANGUAGE = "Language";
    
    /**
     * Known page layout keys. Each is a plain string, so compare it with a stored value using
     * equals, not ==.
     */
    public static final class PageLayout {
        
        public static final String ARTICLE_01 = "Article01";
        
        public static final String ARTICLE_04 = "Article04";
        
        public static final String ARTICLE_23 = "Article23";
        
    }
    
    /**
     * Known button layout keys, compared as strings; the first four carry a column count from one
     * to four in the text itself.
     */
    public static final class ButtonLayout {
        
        public static final String ONE_COLUMN = "1Column";
        
        public static final String TWO_COLUMNS = "2Columns";
        
        public static final String THREE_COLUMNS = "3Columns";
        
        public static final String FOUR_COLUMNS = "4Columns";
        
        @Deprecated
        public static final String SINGLE_WIDE = "SingleWide";
        
        @Deprecated
        public static final String DOUBLE_WIDE = "DoubleWide";
        
    }
    
    /**
     * Flags are kept as integers, 1 for true and 0 for false, rather than as booleans.
     */
    public static final int TRUE = 1;
    
    public static final int FALSE = 0;
    
}
