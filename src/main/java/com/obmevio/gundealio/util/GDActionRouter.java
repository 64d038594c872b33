/*
 * Declares a class with no fields or methods.
 */
package com.obmevio.gundealio.util;

public class GDActionRouter {
}
