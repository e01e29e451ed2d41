package com.talrevan.engagement;

/**
 * Features switched on and off by the "toggles" of the settings; the name is the toggle's name there.
 */
enum EnumToggleType {
    ADSMARTS("sdk.adsmarts");

    private String name;

    EnumToggleType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
