package com.talrevan.engagement;

/**
 * Result of the GME public calls that hand data to the SDK (user data, AdSmarts logic).
 * Each result carries a message describing the status (see UtilsGME.gmeResult).
 */
public enum GMEResult {
    SUCCESS,
    NO_DATA,
    NO_LOGIC,
    GME_NOT_INITIALIZED,
    GME_INTERNAL_ERROR;

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
