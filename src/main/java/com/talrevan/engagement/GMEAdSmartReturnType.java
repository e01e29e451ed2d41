package com.talrevan.engagement;

/**
 * AdSmarts answer to "should an ad be shown": its id and description are handed to the hosting application.
 */
public enum GMEAdSmartReturnType {
    NONE(0, "none"),
    DISABLED(1, "disabled"),
    NOT_SUPPORTED(2, "not_supported"),
    SHOW(3, "show");

    private int id;
    private String description;

    GMEAdSmartReturnType(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
