/*
 * Maps "Paragraph" content to the DynParagraph table, and the inherited lookup returns the row
 * whose UUID column matches.
 */
package com.dorvofen.appframework.core.content;

public class ParagraphContentModule extends BaseContentModule {

    @Override
    public String getContentType() {
        return "Paragraph";
    }

    @Override
    protected String getTableName() {
        return "DynParagraph";
    }

    @Override
    protected String getColumnUuid() {
        return "UUID";
    }
}
