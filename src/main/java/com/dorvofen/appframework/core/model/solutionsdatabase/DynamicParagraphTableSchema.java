/*
 * Holds the table and column names for paragraph entries, keyed by UUID and storing text, padding
 * and alignment.
 */
package com.dorvofen.appframework.core.model.solutionsdatabase;

public final class DynamicParagraphTableSchema {
	
	public static final String TABLE_NAME = "DynParagraph";

	public static final String COLUMN_UUID = "UUID";

	public static final String COLUMN_PADDING = "Padding";

	public static final String COLUMN_TEXT = "DisplayText";
	
	public static final String COLUMN_TEXT_ALIGNMENT = "TextAlignment";
	
}
