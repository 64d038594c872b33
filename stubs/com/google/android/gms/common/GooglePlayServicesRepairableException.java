/*
 * Stand-in for Google Play services (com.google.android.gms), which needs the Play services runtime
 * of a phone: thrown when Play services need an update (the stand-in never does).
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
}
