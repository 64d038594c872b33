/*
 * Holds the app's custom permission names as string constants, each prefixed with the application
 * ID.
 */
package com.obmevio.gundealio;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.obmevio.gundealio.android.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.obmevio.gundealio.android.permission.MAPS_RECEIVE";
    }
}
