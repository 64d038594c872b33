/*
 * Base for form inputs, each deciding when a value is required.
 */
package com.dorvofen.appframework.core.model.content;

public abstract class DynFormElement extends DynElement {
    public abstract boolean isMandatory();
}
