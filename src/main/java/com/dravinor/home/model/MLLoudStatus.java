/*
 * Lists conversation states numbered 0 to 11 and converts between each constant and the integer it
 * carries.
 */
package com.dravinor.home.model;

public enum MLLoudStatus {
    MLLoudInit(0),
    MLLoudAnnouncementBrief(1),
    MLLoudMessage(2),
    MLLoudAnnouncementDismissed(3),
    MLLoudAnnouncementDeleted(4),
    MLLoudAnnouncementCallToSender(5),
    MLLoudAnnouncementAlreadyRead(6),
    MLLoudMessageDeleting(7),
    MLLoudMessageDismissing(8),
    MLLoudMessageAutoReplying(9),
    MLLoudCompleted(10),
    MLLoudAnnouncementNoMore(11),;

    private int value;
    MLLoudStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
    public boolean compare(int status) {
        return (value == status);
    }
    /**
     * Scans every constant for a matching value; an integer with no match, such as 12 or -1, falls
     * back to MLLoudInit instead of null.
     */
    public static MLLoudStatus getValue(int status) {
        MLLoudStatus[] allValues = MLLoudStatus.values();
        for (int i = 0; i < allValues.length; i++) {
            if (allValues[i].compare(status)) {
                return allValues[i];
            }
        }
        return MLLoudInit;
    }
}
