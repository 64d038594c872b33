package com.dorvofen.appframework.core.content;

/**
 * A ButtonContentModule is a type of content module which loads button content from the DynButton table
 */
public class ButtonContentModule extends BaseContentModule {

    /**
     * Button content is read by UUID from the DynButton table through the shared lookup.
     */
    @Override
    public String getContentType() {
        return "Button";
    }

    @Override
    protected String getTableName() {
        return "DynButton";
    }

    @Override
    protected String getColumnUuid() {
        return "UUID";
    }
}
