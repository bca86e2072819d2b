/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lanvolia.heart.adapter;

class EmptyPlaceholder {
}
