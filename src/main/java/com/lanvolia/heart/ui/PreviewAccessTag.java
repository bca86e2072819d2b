package com.lanvolia.heart.ui;

/**
 * Empty class with no members; it is never used for state here, so only its type identity matters.
 */
class PreviewAccessTag {
}
