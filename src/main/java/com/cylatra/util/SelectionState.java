/*
 * A row counts as selected only when its index equals the stored value.
 */
package com.cylatra.util;

/**
 * Tells whether a choice row shows as selected.
 */
public class SelectionState {

    public static boolean isSelected(int stored, int index) {
        return stored == index;
    }
}
