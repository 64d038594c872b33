/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.dorvofen.mapping.manager;

class NetworkPoiMetadata {
}
