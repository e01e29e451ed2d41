/*
 * Stores in-app messages as rows of the InAppMessages SQLite table and rebuilds
 * ModelInAppMessageBase objects from those rows. Every public method is synchronized on the
 * instance, checks that the supplied database is non-null and open, and on any exception logs
 * through ExceptionLoggerBase and returns a neutral value (false, 0 or null) instead of throwing.
 * Writes flatten the message's data map into a JSON string, and reads turn that string back into a
 * map and restore the type through EnumIAMType. Rows are selected by messageId, appearanceEvent or
 * subType depending on the method, and "oldest" means the smallest _id within a subType.
 */
package com.talrevan.engagement;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The <code>PersistentDataSourceInAppMessage</code> class is responsible for saving and clearing in app
 * messages from database.
 *
 */

class PersistentDataSourceInAppMessage {
    private static final String LOG_TAG = PersistentDataSourceInAppMessage.class.getSimpleName();

    /**
     * Operation labels passed to ExceptionLoggerBase so a logged failure shows which database call
     * raised it.
     */
    private static final String ERROR_ADD_IN_APP_MESSGAE = "Add In App Messgae";
    private static final String ERROR_UPDATE_IN_APP_MESSGAE = "Update In App Messgae";
    private static final String ERROR_LOAD_IN_APP_MESSGAE = "Load In App Messgae";
    private static final String ERROR_LOAD_ALL_IN_APP_MESSGAES = "Load All In App Messgaes";
    private static final String ERROR_DELETE_IAM_IN_APP_MESSGAE = "Delete In App Messgae";
    private static final String ERROR_DELETE_ALL_IN_APP_MESSGAES = "Delete All In App Messgaes";
    private static final String ERROR_GET_OLDEST_IN_APP_MESSGAE = "Get Oldest In App Messgae";
    private static final String ERROR_DELETE_OLDEST_IN_APP_MESSGAE = "Delete Oldest In App Messgae";

    /**
     * Used only as the context argument when logging failures.
     */
    private Context mContext;
    /**
     * Supplied by the caller and never opened or closed here, so every method guards against it
     * being null or already closed.
     */
    private SQLiteDatabase mDB;

    /**
     * Initializes a new instance of the <code>PersistentDataSourceInAppMessage</code> class.
     *
     * @param context Android Context.
     * @param db SQLite Database.
     */
    public PersistentDataSourceInAppMessage(Context context, SQLiteDatabase db) {
        this.mContext = context;
        this.mDB = db;
    }

    /**
     * Save in app message in database.
     *
     * @param message In app message to be saved.
     * @param appearanceEvent In app Message appearance event.
     * @return Whether the in app message saved successfully or not.
     */
    public synchronized boolean addInAppMessage(ModelInAppMessageBase message, String appearanceEvent) {
        try {
            if (this.mDB != null && this.mDB.isOpen()) {
                JSONObject jsonObject = new JSONObject();

                // Copies the message's data map into the JSON object; a null message throws here,
                // which the catch turns into a false result.
                UtilsJSON.mapToJSONObject(jsonObject, message.getData());

                ContentValues insertValues = new ContentValues();
                insertValues.put("messageId", message.getMessageId());
                insertValues.put("data", jsonObject.toString());
                // The type is stored as its description and the subType as a separate column; the
                // load methods rebuild both from these two columns.
                insertValues.put("type", message.getIamType().getDescription());
                insertValues.put("subType", message.getIamType().getSubType());
                insertValues.put("campaignId", message.getCampaignId());
                insertValues.put("experimentId", message.getExperimentId());
                insertValues.put("variantId", message.getVariantId());
                insertValues.put("appearanceEvent", appearanceEvent);

                // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped without an
                // exception, and the insert's return value is not checked, so the method still
                // returns true in that case.
                this.mDB.insertWithOnConflict("InAppMessages", null, insertValues, SQLiteDatabase.CONFLICT_IGNORE);
            } else {
                return false;
            }
        } catch (Exception error) {
            new ExceptionLoggerBase().Log(mContext, error, ERROR_ADD_IN_APP_MESSGAE, true, false, null);
            return false;
        }
        // True means the database was open and no exception was raised, not that a row was
        // actually added.
        return true;
    }

    /**
     * Update in app message.
     *
     * @param message In app message to be updated.
     * @param appearanceEvent In app Message appearance event.
     * @return Number of rows affected in the update.
     */
    public synchronized int updateInAppMessage(ModelInAppMessageBase message, String appearanceEvent) {
        // Stays 0 when the database is closed or the update throws, so a 0 result cannot tell "no
        // matching row" apart from a failure.
        int numberOfRowAffected = 0;
        try {
            if (this.mDB != null && this.mDB.isOpen()) {
                JSONObject jsonObject = new JSONObject();

                UtilsJSON.mapToJSONObject(jsonObject, message.getData());

                ContentValues updateValues = new ContentValues();
                updateValues.put("messageId", message.getMessageId());
                updateValues.put("data", jsonObject.toString());
                updateValues.put("type", message.getIamType().getDescription());
                updateValues.put("subType", message.getIamType().getSubType());
                updateValues.put("campaignId", message.getCampaignId());
                updateValues.put("experimentId", message.getExperimentId());
                updateValues.put("variantId", message.getVariantId());
                updateValues.put("appearanceEvent", appearanceEvent);

                // Rows are matched by appearanceEvent, so every row sharing that event is
                // overwritten with this message's fields, messageId included; for example two
                // stored rows with event "app_open" both get rewritten and 2 is returned.
                String whereClause = "appearanceEvent = ?";

                numberOfRowAffected = this.mDB.update("InAppMessages", updateValues, whereClause, new String[]{appearanceEvent});
            } else {
                return numberOfRowAffected;
            }
        } catch (Exception error) {
            new ExceptionLoggerBase().Log(mContext, error, ERROR_UPDATE_IN_APP_MESSGAE, true, false, null);
        }
        return numberOfRowAffected;
    }

    /**
     * Load trigger in app message from database to be shown in inbox.
     *
     * @param messageId In app message id.
     * @return In app message loaded.
     */
    public synchronized ModelInAppMessageBase loadInboxTriggerMessage(String messageId) {
        ModelInAppMessageBase iam = null;
        try {
            if (this.mDB != null && this.mDB.isOpen()) {
                // Matches on messageId; if several rows share the id, only the first row the
                // cursor returns is used.
                String whereClause = "messageId=?";
                Cursor cursor = this.mDB.query("InAppMessages",
                        new String[]{"_id", "messageId", "data", "type", "subType", "campaignId", "experimentId",
                        "variantId", "appearanceEvent"}, whereClause, new String[]{messageId}, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    iam = new ModelInAppMessageBase();

                    // Column indexes follow the projection order above: 0 is _id, 1 messageId
                    // through 7 variantId; appearanceEvent at 8 is fetched but not copied into the
                    // model.
                    iam.setMessageId(cursor.getString(1));
                    iam.setData(UtilsJSON.jsonObjectStringToMap(cursor.getString(2)));

                    // When the stored description maps to no type, iamType is null, the message
                    // gets a null type and the stored subType is not restored.
                    EnumIAMType iamType = EnumIAMType.getIAMType(cursor.getString(3));
                    iam.setIamType(iamType);
                    if (iamType != null) {
                        // The subType is set on the object returned by getIAMType rather than on
                        // the message itself.
                        iamType.setSubType(cursor.getString(4));
                    }

                    iam.setCampaignId(cursor.getInt(5));
                    iam.setExperimentId(cursor.getInt(6));
                    iam.setVariantId(cursor.getInt(7));
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception error) {
            new ExceptionLoggerBase().Log(mContext, error, ERROR_LOAD_IN_APP_MESSGAE, true, false, null);
            // Drops any partly filled message so a failure always reads as null to the caller.
            iam = null;
        }
        // Null covers three cases: closed database, no matching row, or an error during the read.
        return iam;
    }

    /**
     * Load in app message from database.
     *
     * @param appearanceEvent In app Message appearance event.
     * @return In app message loaded.
     */
    public synchronized ModelInAppMessageBase loadDelayedMessage(String appearanceEvent) {
        ModelInAppMessageBase iam = null;
        try {
            if (this.mDB != null && this.mDB.isOpen()) {
                // Selected by appearanceEvent; with no ORDER BY, which row comes first when
                // several share the event is left to SQLite.
                String whereClause = "appearanceEvent=?";
                Cursor cursor = this.mDB.query("InAppMessages",
                        new String[]{"_id", "messageId", "data", "type", "subType", "campaignId", "experimentId",
                        "variantId", "appearanceEvent"}, whereClause, new String[]{appearanceEvent}, null, null, null, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    iam = new ModelInAppMessageBase();

                    // Same column mapping as loadInboxTriggerMessage, since the projection is
                    // identical.
                    iam.setMessageId(cursor.getString(1));
                    iam.setData(UtilsJSON.jsonObjectStringToMap(cursor.getString(2)));

                    EnumIAMType iamType = EnumIAMType.getIAMType(cursor.getString(3));
                    iam.setIamType(iamType);
                    if (iamType != null) {
                        iamType.setSubType(cursor.getString(4));
                    }

                    iam.setCampaignId(cursor.getInt(5));
                    iam.setExperimentId(cursor.getInt(6));
                    iam.setVariantId(cursor.getInt(7));
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception error) {
            new ExceptionLoggerBase().Log(mContext, error, ERROR_LOAD_IN_APP_MESSGAE, true, false, null);
            iam = null;
        }
        return iam;
    }

    /**
     * Get the oldest in app message saved in app Database.
     *
     * @param subType In app message subType.
     * @return In app message loaded.
     */
    public synchronized ModelInAppMessageBase getOldestInAppMessage(String subType) {
        ModelInAppMessageBase iam = null;
        try {
            if (this.mDB != null && this.mDB.isOpen()) {
                // The subquery finds the smallest _id among rows of this subType and the outer
                // query fetches that row; with rows _id 3, 7 and 9 of subType "inbox", row 3 is
                // returned. With no rows of the subType, MIN yields NULL, _id=NULL matches
                // nothing, and null is returned.
                String selectQuery = "SELECT * FROM InAppMessages WHERE _id=(SELECT MIN(_id) FROM InAppMessages WHERE subType=?)";

                // String.valueOf turns a null subType into the text "null", so it is compared as
                // that string instead of being bound as SQL NULL.
                Cursor cursor = this.mDB.rawQuery(selectQuery, new String[]{String.valueOf(subType)});
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    iam = new ModelInAppMessageBase();

                    // SELECT * is read by position, so this relies on the table's column order
                    // matching the explicit projection used in the other load methods.
                    iam.setMessageId(cursor.getString(1));
                    iam.setData(UtilsJSON.jsonObjectStringToMap(cursor.getString(2)));

                    EnumIAMType iamType = EnumIAMType.getIAMType(cursor.getString(3));
                    iam.setIamType(iamType);
                    if (iamType != null) {
                        iamType.setSubType(cursor.getString(4));
                    }

                    iam.setCampaignId(cursor.getInt(5));
                    iam.setExperimentId(cursor.getInt(6));
                    iam.setVariantId(cursor.getInt(7));
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception error) {
            new ExceptionLoggerBase().Log(mContext, error, ERROR_GET_OLDEST_IN_APP_MESSGAE, true, false, null);
            iam = null;
        }
        return iam;
    }


    /**
     * Load All In App Message saved in app Database.
     *
     * @param subType In app message subType.
     * @return List of in app messages loaded.
     */
    public synchronized ArrayList<ModelInAppMessageBase> loadAllInAppMessage(String subType) {
        ArrayList<ModelInAppMessageBase> iamList = null;
        try {
            if (this.mDB != null && this.mDB.isOpen()) {
                // The list is created only once the database is known to be open, so an empty list
                // means no matching rows while null means a closed database or an error.
                iamList = new ArrayList<ModelInAppMessageBase>();

                String storedInBoxMessagesQuery = "SELECT * FROM InAppMessages WHERE subType=?";

                Cursor cursor = this.mDB.rawQuery(storedInBoxMessagesQuery, new String[]{String.valueOf(subType)});
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    // do-while because moveToFirst has already positioned the cursor on the first
                    // row, which must be read before advancing.
                    do {
                        ModelInAppMessageBase iam = new ModelInAppMessageBase();

                        iam.setMessageId(cursor.getString(1));
                        iam.setData(UtilsJSON.jsonObjectStringToMap(cursor.getString(2)));

                        EnumIAMType iamType = EnumIAMType.getIAMType(cursor.getString(3));
                        iam.setIamType(iamType);
                        if (iamType != null) {
                            iamType.setSubType(cursor.getString(4));
                        }

                        iam.setCampaignId(cursor.getInt(5));
                        iam.setExperimentId(cursor.getInt(6));
                        iam.setVariantId(cursor.getInt(7));

                        iamList.add(iam);
                    } while (cursor.moveToNext());
                }

                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception error) {
            new ExceptionLoggerBase().Log(mContext, error, ERROR_LOAD_ALL_IN_APP_MESSGAES, true, false, null);
            // A failure part-way through discards rows already collected rather than returning a
            // partial list.
            iamList = null;
        }
        return iamList;
    }

    /**
     * Delete In App Message with the given id.
     *
     * @param messageId In App Message id.
     * @return Number of In App Messages deleted.
     */
    public synchronized int deleteInAppMessage(String messageId) {
        int numberOfRowAffected = 0;
        try {
            if (this.mDB != null && this.mDB.isOpen()) {
                // Deletes every row carrying this messageId and returns how many were removed; 0
                // also results from a closed database or an error.
                String whereClause = "messageId=?";

                numberOfRowAffected = this.mDB.delete("InAppMessages", whereClause, new String[]{messageId});
            }
        } catch (Exception error) {
            new ExceptionLoggerBase().Log(mContext, error, ERROR_DELETE_IAM_IN_APP_MESSGAE, true, false, null);
        }
        return numberOfRowAffected;
    }

    /**
     * Delete oldest In App Messages of the InApp subtype.
     *
     * @param subType In App Message subtype.
     */
    public synchronized void deleteOldestInAppMessage(String subType) {
        try {
            if (this.mDB != null && this.mDB.isOpen()) {
                // Uses the same MIN(_id) subquery as getOldestInAppMessage, so both pick the same
                // row for a subType as long as nothing changes the table between the two calls;
                // each call is synchronized separately, not the pair.
                String deleteQuery = "DELETE FROM InAppMessages WHERE _id=(SELECT MIN(_id) FROM InAppMessages WHERE subType=?)";

                // execSQL returns no count, so the caller cannot learn whether a row was actually
                // removed.
                this.mDB.execSQL(deleteQuery, new Object[]{String.valueOf(subType)});
            }
        } catch (Exception error) {
            new ExceptionLoggerBase().Log(mContext, error, ERROR_DELETE_OLDEST_IN_APP_MESSGAE, true, false, null);
        }
    }

    /**
     * Delete the In App Messages of the InApp subtype with the given messageId.
     *
     * @param subType In App Message subtype.
     * @param messageId In App Message Id.
     * @return Number of In App Messages deleted successfully.
     */
    public synchronized int deleteAllInAppMessages(String subType, String messageId) {
        int numberOfRowAffected = 0;
        try {
            if (this.mDB != null && this.mDB.isOpen()) {
                // Both conditions must hold, so only rows matching this subType and this messageId
                // together are removed.
                String whereClause = "subType=? AND messageId=?";

                numberOfRowAffected = this.mDB.delete("InAppMessages", whereClause, new String[]{subType, messageId});
            }
        } catch (Exception error) {
            new ExceptionLoggerBase().Log(mContext, error, ERROR_DELETE_ALL_IN_APP_MESSGAES, true, false, null);
        }
        return numberOfRowAffected;
    }
}
