/*
 * Holds the shared names for the package's SQLite store: the database file name, its schema
 * version, four table names and the column names used in them. Implementing BaseColumns also
 * brings in the standard _ID and _COUNT column names. Renaming any string here changes the names
 * the SQL uses, so rows already stored under the old names would no longer match.
 */
package com.talrevan.engagement;

import android.provider.BaseColumns;

/**
 * Only static constants live here, so the class is used by reference and never needs an instance.
 */
class ConfigDatabase implements BaseColumns {

    public static final String DATABASE_NAME = "gme.db";
    /**
     * The schema version number stored alongside the database file name.
     */
    public static final int DATABASE_VERSION = 4;

    public static final String TABLE_NAME_PUSH_MESSAGES = "PushMessages";
    public static final String TABLE_NAME_CAMPAIGNS = "Campaigns";
    public static final String TABLE_NAME_EVENTS = "Events";
    public static final String TABLE_NAME_IN_APP_MESSAGES = "InAppMessages";

    public static final String COLUMN_MESSAGE_ID = "messageId";
    public static final String COLUMN_CAMPAIGN_ID = "campaignId";
    public static final String COLUMN_NUMERIC_VALUE = "numericValue";
    public static final String COLUMN_TEXT_VALUE = "textValue";
    public static final String COLUMN_VALUE_NAME = "valueName";
    public static final String COLUMN_VALUE_UNIT = "valueUnit";
    public static final String COLUMN_VARIANT_ID = "variantId";
    public static final String COLUMN_EXPERIMENT_ID = "experimentId";
    public static final String COLUMN_INCENTIVE_ID = "incentiveId";
    public static final String COLUMN_SENDING_DATE = "sendingDate";

    public static final String COLUMN_EVENT_ID = "eventId";
    public static final String COLUMN_EVENT_TYPE_NAME = "eventTypeName";
    public static final String COLUMN_CUSTOMER_EVENT_TYPE_NAME = "customerEventTypeName";
    public static final String COLUMN_EVENT_TYPE_ID = "eventTypeId";
    public static final String COLUMN_ATTRIBUTES = "attributes";
    public static final String COLUMN_EVENT_NAME = "eventName";
    public static final String COLUMN_EVENT_DATE = "eventDate";
    public static final String COLUMN_EVENT_STATUS = "eventStatus";
    public static final String COLUMN_BASKET_ID = "basketId";
    public static final String COLUMN_ITEM_QUANTITY = "itemQuantity";

    /**
     * This has the same string as COLUMN_MESSAGE_ID, so both constants name the same column text.
     */
    public static final String COLUMN_IAM_MESSAGE_ID = "messageId";
    public static final String COLUMN_IAM_TYPE = "type";
    public static final String COLUMN_IAM_SUB_TYPE = "subType";
    public static final String COLUMN_IAM_APPEARANCE_EVENT = "appearanceEvent";
    public static final String COLUMN_IAM_DATA = "data";

    public static final String COLUMN_REASON_ROR_BATCHING = "reasonRorBatching";
    public static final String COLUMN_EXTRA_DATA = "extraData";
}
