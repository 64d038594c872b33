/*
 * Maps "TextField" content to the DynTextField table, and the inherited lookup returns the row
 * whose UUID column matches.
 */
package com.dorvofen.appframework.core.content;

public class TextFieldContentModule extends BaseContentModule {

    @Override
    public String getContentType() {
        return "TextField";
    }

    @Override
    protected String getTableName() {
        return "DynTextField";
    }

    @Override
    protected String getColumnUuid() {
        return "UUID";
    }
}
