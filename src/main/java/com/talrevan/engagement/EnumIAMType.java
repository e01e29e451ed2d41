package com.talrevan.engagement;

import android.text.TextUtils;

/**
 * In-app message types. The description is the message's key in the server answer and its stored type;
 * the sub type ("delayed", "inboxTrigger") says how a stored internal message is handled.
 */
enum EnumIAMType {
    INTERNAL("internal_iam"),
    EXTERNAL("external_iam"),
    NO_IAM("no_iam");

    private String description;
    private String subType;

    EnumIAMType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public static EnumIAMType getIAMType(String description) {
        for (EnumIAMType type : values()) {
            if (TextUtils.equals(type.description, description)) {
                return type;
            }
        }
        return NO_IAM;
    }
}
