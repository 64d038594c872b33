/*
 * Maps "Image" content to the DynImage table, whose rows the inherited lookup fetches by the UUID
 * column.
 */
package com.dorvofen.appframework.core.content;

public class ImageContentModule extends BaseContentModule {

    @Override
    public String getContentType() {
        return "Image";
    }

    @Override
    protected String getTableName() {
        return "DynImage";
    }

    @Override
    protected String getColumnUuid() {
        return "UUID";
    }
}
