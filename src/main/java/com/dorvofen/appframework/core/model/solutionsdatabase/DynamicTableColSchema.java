/*
 * Holds string names for a table-columns table, its items table, and a set of content type names.
 * Both column-level entries and the row schema's entries link back to a parent table through the
 * TableUUID column.
 */
package com.dorvofen.appframework.core.model.solutionsdatabase;

public final class DynamicTableColSchema {

	public static final String TABLE_NAME = "DynTableColumns";
	
	/**
	 * Same string as DynamicTableRowSchema.TABLE_ITEMS_NAME, so columns and rows refer to one
	 * items table.
	 */
	public static final String TABLE_ITEMS_NAME = "DynTableItems";
	
	public static final String COLUMN_TABLE_UUID = "TableUUID";

	public static final String COLUMN_COLUMN_ID = "ColumnID";
	
	public static final String COLUMN_COLUMN_WIDTH = "ColumnWidth";
	
	public static final String COLUMN_COLUMN_MARGIN = "Margin";
	
	public static final String COLUMN_BACKGROUND_URL = "Background_Image_URL";
	
	public static final String COLUMN_BACKGROUND_COLOR = "Background_Color";
	
	/**
	 * Content type names. The row schema declares an identical but separate set, so an edit here
	 * must be repeated there to keep them equal.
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
