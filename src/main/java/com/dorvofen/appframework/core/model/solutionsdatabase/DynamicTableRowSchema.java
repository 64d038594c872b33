/*
 * Holds string names for a table-rows table, the shared items table and content type names. It
 * mirrors the column schema, with RowID and RowHeight in place of ColumnID and ColumnWidth.
 */
package com.dorvofen.appframework.core.model.solutionsdatabase;

public final class DynamicTableRowSchema {
	
	public static final String TABLE_NAME = "DynTableRows";

	/**
	 * Equal to DynamicTableColSchema.TABLE_ITEMS_NAME; changing only one would split the two
	 * schemas onto different item tables.
	 */
	public static final String TABLE_ITEMS_NAME = "DynTableItems";
	
	public static final String COLUMN_TABLE_UUID = "TableUUID";

	public static final String COLUMN_ROW_ID = "RowID";

	public static final String COLUMN_ROW_HEIGHT = "RowHeight";

	public static final String COLUMN_ROW_MARGIN = "Margin";
	
	public static final String COLUMN_BACKGROUND_URL = "Background_Image_URL";

	public static final String COLUMN_BACKGROUND_COLOR = "Background_Color";
	
	/**
	 * Separate copy of the column schema's content types with the same strings; keep both in step
	 * when adding or renaming a type.
	 */
	public static final class ContentTypes {
		
		public static final String BACKGROUND_IMAGE = "BackgroundImage";
		
		public static final String BUTTON = "Button";
		
		public static final String PARAGRAPH = "Paragraph";
		
		public static final String IMAGE = "Image";
		
		public static final String GALLERY = "Gallery";
		
		public static final String TEXT_FIELD = "TextField";
		
		public static final String TEXT_AREA = "TextArea";
		
		public static final String DATE_TIME = "DateTime";
		
		public static final String CHOICE = "Choice";
		
		public static final String CHECKBOX = "Checkbox";
		
		public static final String CAROUSEL = "Carousel";
		
		public static final String TABLE = "Table";
		
	}
	
}
