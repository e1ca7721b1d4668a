/*
 * Declares an empty package-private class; it has no members of its own.
 */
package com.bellera.network;

class UnusedMarker {
}
