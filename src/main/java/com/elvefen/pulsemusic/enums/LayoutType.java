/*
 * Two library layouts, grid and list, mapped to the codes 0 and 1; any other code reads back as
 * GRID_LAYOUT, and toInteger(null) throws at the switch.
 */
package com.elvefen.pulsemusic.enums;

public enum LayoutType {
    GRID_LAYOUT,
    LIST_LAYOUT;

    public static LayoutType fromInteger(int i) {
        switch (i) {
            case 0:
                return GRID_LAYOUT;

            case 1:
                return LIST_LAYOUT;
        }
        return GRID_LAYOUT;
    }

    public static int toInteger(LayoutType layoutType) {
        switch (layoutType) {
            case GRID_LAYOUT:
                return 0;

            case LIST_LAYOUT:
                return 1;

        }
        return 0;
    }
}
