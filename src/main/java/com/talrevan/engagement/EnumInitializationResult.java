package com.talrevan.engagement;

enum EnumInitializationResult {
    SUCCESS,
    FAIL;

    /**
     * @return the result as reported to the hosting application ("success" or "fail")
     */
    public String getDescription() {
        return name().toLowerCase();
    }
}
