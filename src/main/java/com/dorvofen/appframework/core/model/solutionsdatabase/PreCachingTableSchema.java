/*
 * Names a table whose rows pair a table name, a column name and an item UUID with a pre-cache
 * value.
 */
package com.dorvofen.appframework.core.model.solutionsdatabase;

public class PreCachingTableSchema {
	
	public static final String TABLE_NAME = "PreCaching";
	
	public static final String COLUMN_TABLE_NAME = "TableName";

	public static final String COLUMN_COLUMN_NAME = "ColumnName";

	public static final String COLUMN_ITEM_UUID = "ItemUUID";

	public static final String COLUMN_PRE_CACHE = "PreCache";

}
