/*
 * Names the DynChoiceOptions table and its three columns. COLUMN_UUID holds "OptionUUID" here, not
 * "UUID" as in the other schemas.
 */
package com.dorvofen.appframework.core.model.solutionsdatabase;

public final class DynamicChoiceOptionTableSchema {

    public static final String TABLE_NAME = "DynChoiceOptions";

    public static final String COLUMN_CHOICE_UUID = "ChoiceUUID";
    public static final String COLUMN_UUID = "OptionUUID";
    public static final String COLUMN_TEXT = "Text";
    
}
