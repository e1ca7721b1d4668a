/*
 * Declares an empty package-private class with no members.
 */
package com.bellera.contacts;

class Placeholder {
}
