package com.dorvofen.location.provider_managed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a value type of the building bundle that Moshi reads through
 * {@link JsonAdapterFactory}. Its AutoValue class and Moshi adapter are the AutoValue_ files kept
 * beside it.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
@interface AutoMoshi {
}
