/*
 * Represents one push notification. It keeps the notification id, the meta data and the raw
 * operable-data JSON, and decodes the "push" object inside the operable data into display fields:
 * title, message, summary, lines, deep link, buttons, image URL, a ModelPushCustom and a sound
 * Uri. toJson and fromJson carry only the id, the meta data and the operable data. fromJson does
 * not call parseMessageData, so display fields stay at their defaults until parseMessageData runs
 * with a Context, which the four-argument constructor does at once. The sound is chosen in two
 * steps: loadNotificationSoundType classifies the "sound" entry, and loadSoundFromLocal resolves a
 * named raw resource.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.talrevan.engagement.common.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Model object for push message. */
class ModelPushMessage {
    /**
     * Takes ManagerNotification's simple name, so log lines from this class appear under that tag.
     */
    private static final String LOG_TAG = ManagerNotification.class.getSimpleName();

    private static final String NOTIFICATION_ID = "notification_id";
    private static final String META_DATA = "meta_data";
    private static final String OPERABLE_DATA = "operable_data";

    /**
     * Compared with case-sensitive compareTo, so only exactly "none" selects no sound.
     */
    private static final String SOUND_TYPE_NONE = "none";

    /**
     * Message passed to ExceptionLoggerBase when parseMessageData fails.
     */
    private static final String ERROR_PARSE_MESSAGE_DATA = "Parse message data";

    /**
     * -1 when fromJson cannot read a valid integer.
     */
    private int notificationId;
    private String metaData;
    private String operableData;

    private String title;
    private String message;
    private String summary;
    /**
     * Starts empty, and parseMessageData appends to it without clearing, so entries pile up if it
     * runs more than once on the same instance.
     */
    private ArrayList<String> lines = new ArrayList<String>();
    private String deepLink;
    private String imageUrl;
    /**
     * Starts empty and is appended to by parseMessageData in the same way as lines.
     */
    private ArrayList<Button> buttons = new ArrayList<Button>();
    private ModelPushCustom pushCustom;
    /**
     * Set only when a "push" object with data is parsed; otherwise it stays null.
     */
    private Uri soundUri;

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public String getOperableData() {
        return operableData;
    }

    public void setOperableData(String operableData) {
        this.operableData = operableData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Returns the field itself, so changes the caller makes to the list show up here.
     */
    public ArrayList<String> getLines() {
        return lines;
    }

    public void setLines(ArrayList<String> lines) {
        this.lines = lines;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public ArrayList<Button> getButtons() {
        return buttons;
    }

    public void setButtons(ArrayList<Button> buttons) {
        this.buttons = buttons;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ModelPushCustom getPushCustom() {
        return pushCustom;
    }

    public void setPushCustom(ModelPushCustom pushCustom) {
        this.pushCustom = pushCustom;
    }

    public Uri getSoundUri() {
        return soundUri;
    }

    public void setSoundUri(Uri mSoundUri) {
        this.soundUri = mSoundUri;
    }

    public ModelPushMessage() {
    }

    /**
     * Creates the push message and parses its operable data.
     *
     * @param notificationId
     *            Notification id.
     */
    public ModelPushMessage(Context context, int notificationId, String metaData, String operableData) {
        // The three source fields are set before parsing, so a parse failure leaves them in place.
        this.notificationId = notificationId;
        this.metaData = metaData;
        this.operableData = operableData;
        parseMessageData(context, operableData);
    }

    /** Parses current ModelPushMessage object and returns the JSON string. */
    public String toJson() {
        // Writes three keys. A null metaData or operableData is left out, because put with null
        // removes the key.
        String jsonString = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate(NOTIFICATION_ID, notificationId);
            jsonObject.accumulate(META_DATA, metaData);
            jsonObject.accumulate(OPERABLE_DATA, operableData);
            jsonString = jsonObject.toString();
        } catch (JSONException ex) {
        }
        return jsonString;
    }

    /**
     * Parses and returns the ModelPushMessage object formated from JSON string.
     */
    public static ModelPushMessage fromJson(String json) {
        ModelPushMessage pushMessage = null;
        try {
            if (!TextUtils.isEmpty(json)) {
                if (UtilsJSON.isJSONObjectValid(json)) {
                    JSONObject jsonObject = new JSONObject(json);
                    if (!UtilsGeneral.isEmpty(jsonObject)) {
                        pushMessage = new ModelPushMessage();

                        // The id is read as a string and then checked. For example, the number 42
                        // gives "42" through getString and then 42, while a string that
                        // UtilsFormat.isValidNumber rejects becomes -1. A missing key gives "" for
                        // that check.
                        String notificationIdStr = jsonObject.has(NOTIFICATION_ID)
                                ? jsonObject.getString(NOTIFICATION_ID) : "";
                        pushMessage.notificationId = UtilsFormat.isValidNumber(Integer.class, notificationIdStr)
                                ? Integer.parseInt(notificationIdStr) : -1;
                        pushMessage.metaData = jsonObject.has(META_DATA) ? jsonObject.getString(META_DATA) : "";
                        pushMessage.operableData = jsonObject.has(OPERABLE_DATA) ? jsonObject.getString(OPERABLE_DATA)
                                : "";
                    }
                }
            }
        } catch (JSONException ex) {
        }
        return pushMessage;
    }

    /**
     * Parse message data. Create (Load) Title, Message and etc. that will be displayed in notification.
     *
     * @param operableData
     *            JSON object string of data.
     */
    public void parseMessageData(Context context, String operableData) {
        try {
            // Works on the maps produced by UtilsJSON.jsonObjectStringToMap and casts nested
            // values to Map, ArrayList and String. A value of another type throws
            // ClassCastException, which the catch below handles; fields assigned before that point
            // are kept.
            Map<String, Object> data = UtilsJSON.jsonObjectStringToMap(operableData);
            if (UtilsGeneral.isDataExists(data, "push")) {
                Map<String, Object> pushData = (Map<String, Object>) data.get("push");
                if (!UtilsGeneral.isEmpty(pushData)) {
                    // Title
                    if (pushData.containsKey("title")
                            && !TextUtils.isEmpty((String) pushData.get("title"))) {
                        // Uses the application label when the title is missing or empty, so a
                        // parsed push always gets a title; a missing or empty message, summary or
                        // deep link is left null.
                        title = (String) pushData.get("title");
                    } else {
                        title = UtilsData.getApplicationLabel(context);
                    }
                    // Message
                    if (pushData.containsKey("message")
                            && !TextUtils.isEmpty((String) pushData.get("message"))) {
                        message = (String) pushData.get("message");
                    }
                    // Summary
                    if (pushData.containsKey("summary")
                            && !TextUtils.isEmpty((String) pushData.get("summary"))) {
                        summary = (String) pushData.get("summary");
                    }
                    // Lines
                    if (pushData.containsKey("lines")) {
                        // Empty strings are skipped, so ["a","","b"] appends "a" and "b".
                        ArrayList<String> list = (ArrayList<String>) pushData.get("lines");
                        if (!UtilsGeneral.isEmpty(list)) {
                            for (String lineStr : list) {
                                if (!TextUtils.isEmpty(lineStr)) {
                                    lines.add(lineStr);
                                }
                            }
                        }
                    }
                    // Deep link
                    if (pushData.containsKey("deep_link")
                            && !TextUtils.isEmpty((String) pushData.get("deep_link"))) {
                        deepLink = (String) pushData.get("deep_link");
                    }
                    // Buttons
                    if (pushData.containsKey("buttons")) {
                        ArrayList<Map<String, Object>> buttonsList = (ArrayList<Map<String, Object>>) pushData
                                .get("buttons");
                        if (!UtilsGeneral.isEmpty(buttonsList)) {
                            for (Map<String, Object> buttonDict : buttonsList) {
                                // A button is added only with a non-empty title; deeplink and
                                // action_icon are optional and stay null when missing or empty.
                                if (!UtilsGeneral.isEmpty(buttonDict) && buttonDict.containsKey("title")
                                        && !TextUtils.isEmpty((String) buttonDict.get("title"))) {
                                    Button button = new Button();
                                    button.setTitle((String) buttonDict.get("title"));
                                    if (buttonDict.containsKey("deeplink")
                                            && !TextUtils.isEmpty((String) buttonDict.get("deeplink"))) {
                                        button.setDeeplink((String) buttonDict.get("deeplink"));
                                    }
                                    if (buttonDict.containsKey("action_icon")
                                            && !TextUtils.isEmpty((String) buttonDict.get("action_icon"))) {
                                        button.setActionIcon((String) buttonDict.get("action_icon"));
                                    }
                                    buttons.add(button);
                                }
                            }
                        }
                    }
                    // Image url
                    if (pushData.containsKey("image_url")
                            && !TextUtils.isEmpty((String) pushData.get("image_url"))) {
                        imageUrl = (String) pushData.get("image_url");
                    }
                    // Push custom object
                    if (pushData.containsKey("custom")
                            && !UtilsGeneral.isEmpty((Map<String, Object>) pushData.get("custom"))) {
                        // The map is converted back into a JSON string because ModelPushCustom
                        // only parses from a string; ModelPushCustom.fromJson reads only image_url
                        // from it.
                        Map<String, Object> pushCustomDict = (Map<String, Object>) pushData.get("custom");
                        String customStr = UtilsJSON.mapToJSONObject(new JSONObject(), pushCustomDict).toString();
                        pushCustom = ModelPushCustom.fromJson(customStr);
                    }
                    // Loads notification sound type to be set to notification.
                    SoundType soundType = loadNotificationSoundType(pushData);

                    // NONE, and any value without its own case, maps to
                    // RingtoneManager.getDefaultUri(0). DEFAULT maps to the notification default,
                    // and LOAD_LOCAL_FILE maps to the named raw resource, falling back to
                    // getDefaultUri(0) when loadSoundFromLocal returns null.
                    if (soundType != null) {
                        Uri uriSound;
                        switch (soundType) {
                            case NONE:
                                soundUri = RingtoneManager.getDefaultUri(0);
                                break;
                            case DEFAULT:
                                soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                break;
                            case LOAD_LOCAL_FILE:
                                // Re-read here because loadNotificationSoundType returns only the
                                // type, not the name.
                                String soundStr = (String) pushData.get("sound");
                                uriSound = loadSoundFromLocal(context, soundStr);
                                if (uriSound != null) {
                                    soundUri = uriSound;
                                } else {
                                    soundUri = RingtoneManager.getDefaultUri(0);
                                }
                                break;
                            default:
                                soundUri = RingtoneManager.getDefaultUri(0);
                                break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Logs the message and reports the exception through ExceptionLoggerBase; the method
            // returns normally with whatever fields were set before the failure.
            UtilsLogger.e(LOG_TAG, (ex != null) ? ex.getMessage() : "Can't execute parseMessageData() method");
            ExceptionLoggerBase exceptionLogger = new ExceptionLoggerBase();
            exceptionLogger.Log(context, ex, ERROR_PARSE_MESSAGE_DATA, true, false, null);
        }
    }

    /**
     * Returns the text after the last dot, so "a/b.mp3" gives "mp3". With no dot, lastIndexOf
     * gives -1 and the whole string comes back; a null argument throws NullPointerException.
     */
    public static String getFileExt(String fileUrl) {
        String fileNameWithExt = fileUrl.substring(fileUrl.lastIndexOf(".") + 1, fileUrl.length());
        return fileNameWithExt;
    }

    /**
     * A missing key, a null value or exactly "none" gives NONE, "" gives DEFAULT, and any other
     * string gives LOAD_LOCAL_FILE, so "chime" and "None" both load a file. The null check runs
     * before compareTo so that compareTo never runs on null. A non-string value throws
     * ClassCastException at the cast, which parseMessageData catches.
     */
    private SoundType loadNotificationSoundType(Map<String, Object> pushData) {
        SoundType st = null;

        if (!pushData.containsKey("sound")) {
            st = SoundType.NONE;
        } else {
            String soundStr = (String) pushData.get("sound");
            if (soundStr == null) {
                st = SoundType.NONE;
            } else if (soundStr.compareTo(SOUND_TYPE_NONE) == 0) {
                st = SoundType.NONE;
            } else if (TextUtils.isEmpty(soundStr)) {
                st = SoundType.DEFAULT;
            } else {
                st = SoundType.LOAD_LOCAL_FILE;
            }
        }
        return st;
    }

    /**
     * Returns the resource Uri when a raw resource is found, the notification default when none is
     * found, and null only when an exception is thrown.
     */
    private Uri loadSoundFromLocal(Context context, String soundName) {
        Uri soundUri1 = null;
        try {
            int resId;
            boolean isLibraryResource;
            // Look up the sound in the library's raw resources first, then in the app's.
            resId = UtilsResources.getResId(soundName, R.raw.class);

            // Both -1 and 0 count as "not found"; isLibraryResource tells getUriFromResId which of
            // the two lookups found the id.
            if (resId != -1 && resId != 0) {
                isLibraryResource = true;
            } else {
                resId = UtilsResources.getIdentifier(context, soundName, "raw");
                isLibraryResource = false;
            }

            if (resId != -1 && resId != 0) {
                soundUri1 = UtilsResources.getUriFromResId(context, resId, isLibraryResource);
            } else {
                soundUri1 = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        } catch (Exception ex) {
        }
        return soundUri1;
    }

    /**
     * The classification loadNotificationSoundType returns and parseMessageData switches on.
     */
    enum SoundType {
        /**
         * Represents default notification sound.
         */
        DEFAULT,

        /**
         * Represents notification sound loaded from local path.
         */
        LOAD_LOCAL_FILE,

        /**
         * Represents notification sound loaded from remote path.
         */
        LOAD_REMOTE_FILE,

        /**
         * Represents that no notification sound is defined.
         */
        NONE
    }

    /**
     * Represents notification button.
     */
    class Button {
        /**
         * Button is an inner class, so each instance holds a reference to the ModelPushMessage
         * that created it; parseMessageData sets title only to non-empty text, while deeplink and
         * actionIcon may stay null.
         */
        private String title;
        private String deeplink;
        private String actionIcon;

        public Button() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public void setDeeplink(String deeplink) {
            this.deeplink = deeplink;
        }

        public String getActionIcon() {
            return actionIcon;
        }

        public void setActionIcon(String actionIcon) {
            this.actionIcon = actionIcon;
        }
    }
}
