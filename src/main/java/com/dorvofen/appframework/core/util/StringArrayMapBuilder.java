package com.dorvofen.appframework.core.util;

/**
 * Builds an ArrayMap of Strings.
 *
 * @deprecated Use {@link com.dorvofen.appframework.core.util.ArrayMapBuilder} instead.
 */
@Deprecated
public class StringArrayMapBuilder extends ArrayMapBuilder<String> {

}
