/*
 * Maps action and sub-action strings to enum values. The two-argument parse picks a top-level
 * action by case-insensitive match, then stores the parsed sub-action on that constant. Because
 * enum constants are single shared instances, that stored sub-action is state every caller sees: a
 * later parse overwrites it for everyone holding the same constant. Empty, null or unknown action
 * strings give NONE, and parse never writes NONE's sub-action. Unknown sub-action strings give
 * EnumSubActionType.NONE.
 */
package com.talrevan.engagement;

import android.text.TextUtils;

enum EnumActionType {

    /**
     * Each constant holds an id and a lowercase description that matches the string parse accepts
     * for it.
     */
    CONFIGURATION(0, "configuration", null),
    INITIALIZATION(1, "initialization", null),
    DEVICE_ID_TEST(2, "device_id_test", null),
    IN_APP_MESSAGE_TEST(4, "in_app_message_test", null),
    AD_SMARTS_TEST(5, "ad_smarts_test", null),
    /**
     * NONE is the fallback from parse for empty or unmatched action strings.
     */
    NONE(5, "none", null);

    private int id;
    private String description;
    /**
     * This is mutable state on a shared constant. It stays null until setSubActionType or parse
     * assigns it.
     */
    private EnumSubActionType subActionType;

    /**
     * These strings match case-insensitively, so "Configuration" and "CONFIGURATION" both select
     * CONFIGURATION.
     */
    private static final String ACTION_TYPE_CONFIGURATION = "configuration";
    private static final String ACTION_TYPE_INITIALIZATION = "initialization";
    private static final String ACTION_TYPE_DEVICE_ID_TEST = "device_id_test";
    private static final String ACTION_TYPE_IN_APP_MESSAGE_TEST = "in_app_message_test";
    private static final String ACTION_TYPE_AD_SMARTS_TEST = "ad_smarts_test";

    private static final String SUB_ACTION_TYPE_STATUS = "status";
    private static final String SUB_ACTION_TYPE_DELETE_EVENTS = "delete_events";
    private static final String SUB_ACTION_TYPE_DELETE_IAM_SERVER_TOKEN = "delete_iam_server_token";
    private static final String SUB_ACTION_TYPE_NEW_INSTALLATION_TEST = "new_installation_test";
    private static final String SUB_ACTION_TYPE_CHANGES_WHILE_INSTALLED_TEST = "changes_while_installed_test";
    private static final String SUB_ACTION_TYPE_REINSTALLATION_TEST = "reinstallation_test";
    private static final String SUB_ACTION_TYPE_UPGRADE_TEST = "upgrade_test";
    private static final String SUB_ACTION_TYPE_DATA_CLEAN_TEST = "data_clean_test";
    private static final String SUB_ACTION_TYPE_RESET_ADVERTISE_ID_TEST = "reset_advertise_id_test";
    private static final String SUB_ACTION_TYPE_REINSTALLATION_AFTER_RESET_ADVERTISE_ID_TEST = "reinstallation_after_reset_advertise_id_test";
    private static final String SUB_ACTION_TYPE_CUSTOM_TEST = "custom_test";
    private static final String SUB_ACTION_TYPE_SERVER_TEST = "server_test";
    private static final String SUB_ACTION_TYPE_STUB_TEST = "stub_test";
    /**
     * Nothing in parse compares against this string, but "none" still ends as
     * EnumSubActionType.NONE through the fallback return.
     */
    private static final String SUB_ACTION_TYPE_NONE = "none";

    EnumActionType(int id, String description, EnumSubActionType subActionType) {
        this.id = id;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public EnumSubActionType getSubActionType() {
        return subActionType;
    }

    /**
     * This changes the value for every holder of this constant, not just the caller.
     */
    public void setSubActionType(EnumSubActionType subActionType) {
        this.subActionType = subActionType;
    }

    /**
     * Example: parse("Initialization", "Status") gives INITIALIZATION, and its sub-action becomes
     * STATUS. parse("", "status") returns NONE without touching any sub-action. TextUtils.isEmpty
     * treats null and "" alike.
     */
    public static EnumActionType parse(String stringActionType, String stringSubActionType) {
        EnumActionType type = EnumActionType.NONE;
        if (!TextUtils.isEmpty(stringActionType)) {
            if (stringActionType.equalsIgnoreCase(ACTION_TYPE_CONFIGURATION)) {
                type = EnumActionType.CONFIGURATION;
                type.setSubActionType(parse(stringSubActionType));
            } else if (stringActionType.equalsIgnoreCase(ACTION_TYPE_INITIALIZATION)) {
                type = EnumActionType.INITIALIZATION;
                type.setSubActionType(parse(stringSubActionType));
            } else if (stringActionType.equalsIgnoreCase(ACTION_TYPE_DEVICE_ID_TEST)) {
                type = EnumActionType.DEVICE_ID_TEST;
                type.setSubActionType(parse(stringSubActionType));
            } else if (stringActionType.equalsIgnoreCase(ACTION_TYPE_IN_APP_MESSAGE_TEST)) {
                type = EnumActionType.IN_APP_MESSAGE_TEST;
                type.setSubActionType(parse(stringSubActionType));
            } else if (stringActionType.equalsIgnoreCase(ACTION_TYPE_AD_SMARTS_TEST)) {
                type = EnumActionType.AD_SMARTS_TEST;
                type.setSubActionType(parse(stringSubActionType));
            }
        }
        return type;
    }

    /**
     * The checks run in order, and the first case-insensitive match returns. Null, empty or
     * unmatched input returns NONE, never null.
     */
    public static EnumSubActionType parse(String stringSubActionType) {
        if (!TextUtils.isEmpty(stringSubActionType)) {
            if (stringSubActionType.equalsIgnoreCase(SUB_ACTION_TYPE_STATUS)) {
                return EnumSubActionType.STATUS;
            } else if (stringSubActionType.equalsIgnoreCase(SUB_ACTION_TYPE_DELETE_EVENTS)) {
                return EnumSubActionType.DELETE_EVENTS;
            } else if (stringSubActionType.equalsIgnoreCase(SUB_ACTION_TYPE_DELETE_IAM_SERVER_TOKEN)) {
                return EnumSubActionType.DELETE_IAM_SERVER_TOKEN;
            } else if (stringSubActionType.equalsIgnoreCase(SUB_ACTION_TYPE_NEW_INSTALLATION_TEST)) {
                return EnumSubActionType.NEW_INSTALLATION_TEST;
            } else if (stringSubActionType.equalsIgnoreCase(SUB_ACTION_TYPE_CHANGES_WHILE_INSTALLED_TEST)) {
                return EnumSubActionType.CHANGES_WHILE_INSTALLED_TEST;
            } else if (stringSubActionType.equalsIgnoreCase(SUB_ACTION_TYPE_REINSTALLATION_TEST)) {
                return EnumSubActionType.REINSTALLATION_TEST;
            } else if (stringSubActionType.equalsIgnoreCase(SUB_ACTION_TYPE_UPGRADE_TEST)) {
                return EnumSubActionType.UPGRADE_TEST;
            } else if (stringSubActionType.equalsIgnoreCase(SUB_ACTION_TYPE_DATA_CLEAN_TEST)) {
                return EnumSubActionType.DATA_CLEAN_TEST;
            } else if (stringSubActionType.equalsIgnoreCase(SUB_ACTION_TYPE_RESET_ADVERTISE_ID_TEST)) {
                return EnumSubActionType.RESET_ADVERTISE_ID_TEST;
            } else if (stringSubActionType.equalsIgnoreCase(SUB_ACTION_TYPE_REINSTALLATION_AFTER_RESET_ADVERTISE_ID_TEST)) {
                return EnumSubActionType.REINSTALLATION_AFTER_RESET_ADVERTISE_ID_TEST;
            } else if (stringSubActionType.equalsIgnoreCase(SUB_ACTION_TYPE_CUSTOM_TEST)) {
                return EnumSubActionType.CUSTOM_TEST;
            } else if (stringSubActionType.equalsIgnoreCase(SUB_ACTION_TYPE_SERVER_TEST)) {
                return EnumSubActionType.SERVER_TEST;
            } else if (stringSubActionType.equalsIgnoreCase(SUB_ACTION_TYPE_STUB_TEST)) {
                return EnumSubActionType.STUB_TEST;
            }
        }
        return EnumSubActionType.NONE;
    }

    /**
     * parse maps these by explicit comparisons rather than by ordinal, so reordering them only
     * affects code that uses ordinal() or relies on declaration order.
     */
    enum EnumSubActionType {
        STATUS,
        DELETE_IAM_SERVER_TOKEN,
        DELETE_EVENTS,
        NEW_INSTALLATION_TEST,
        CHANGES_WHILE_INSTALLED_TEST,
        REINSTALLATION_TEST,
        UPGRADE_TEST,
        DATA_CLEAN_TEST,
        RESET_ADVERTISE_ID_TEST,
        REINSTALLATION_AFTER_RESET_ADVERTISE_ID_TEST,
        CUSTOM_TEST,
        SERVER_TEST,
        STUB_TEST,
        NONE;
    }

    ;
}
