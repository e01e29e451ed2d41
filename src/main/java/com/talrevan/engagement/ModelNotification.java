/*
 * Builds Android notifications through one of two builders: the platform Notification.Builder or
 * the support NotificationCompat.Builder. The constructor picks one from UtilsData.hasJellyBean()
 * and creates only that builder and its three style objects. Every public method first checks
 * isDataInitialized(), then switches on the stored builder type and forwards its arguments to the
 * builder in use. Most methods skip null or empty arguments, and a few forward only to the
 * platform builder. Exceptions thrown inside a method are caught and dropped, so a failing call
 * returns quietly and build() or getExtras() return null. Callers set content, icons, intents and
 * a style, then call build(); setStyle fills a kept style object from a ModelGMENotification and
 * may load a picture from a URL built out of the saved settings.
 */
package com.talrevan.engagement;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Model class for notification builders.
 * <p>
 * This class wraps either Notification.Builder or NotificationCompat.Builder and forwards
 * calls to the one in use. Errors raised by the underlying builders are ignored.
 */

class ModelNotification {

    /**
     * Support-library builder, non-null only when mBuilderType is COMPAT, together with the three
     * compat style fields below.
     */
    private NotificationCompat.Builder mBuilderCompat;

    /**
     * Kept across calls, so each BIG_TEXT_STYLE call to setStyle overwrites the text on this same
     * instance before attaching it again.
     */
    private NotificationCompat.BigTextStyle mBigTextStyleCompat;

    /**
     * Reused by every BIG_PICTURE_STYLE call under COMPAT; each call sets its icon, picture, title
     * and summary anew.
     */
    private NotificationCompat.BigPictureStyle mBigPictureStyleCompat;

    /**
     * Lines added in setStyle stay on this instance, so a second INBOX_STYLE call appends its
     * lines after those of the first.
     */
    private NotificationCompat.InboxStyle mInboxStyleCompat;

    /**
     * Platform builder, non-null only when mBuilderType is REGULAR, together with the three
     * platform style fields that follow; setStyle reuses those the same way as the compat ones.
     */
    private Notification.Builder mBuilder;

    private Notification.BigTextStyle mBigTextStyle;

    private Notification.BigPictureStyle mBigPictureStyle;

    private Notification.InboxStyle mInboxStyle;

    /**
     * Set once in the constructor and never changed afterwards; every forwarding method switches
     * on it, and isDataInitialized() returns false while it is null.
     */
    private BuilderType mBuilderType;

    private final static String LOG_TAG = ModelNotification.class.getSimpleName();

    /**
     * Label handed to the exception logger when buildImageUrl cannot encode the image name.
     */
    private static final String ERROR_BUILD_IMAGE_URL = "Build image url";

    /**
     * Selects the branch taken in setStyle; CUSTOM has no case there, so passing it leaves the
     * builder's style unchanged.
     */
    enum StyleType {
        BIG_TEXT_STYLE,
        BIG_PICTURE_STYLE,
        INBOX_STYLE,
        CUSTOM
    }

    /**
     * REGULAR routes calls to the platform builder fields, COMPAT to the support-library ones.
     */
    enum BuilderType {
        REGULAR,
        COMPAT
    }

    /**
     * The type must be chosen before the builder, since initializeBuilder switches on it. A null
     * context leaves every builder field null, which turns all later calls into no-ops and makes
     * build() return null.
     */
    public ModelNotification(@NonNull Context context) {
        this.initializeBuilderType();
        this.initializeBuilder(context);
    }

    private void initializeBuilderType() {
        // When hasJellyBean() returns true the platform builder is used, otherwise the
        // support-library builder.
        this.mBuilderType = UtilsData.hasJellyBean() ? BuilderType.REGULAR : BuilderType.COMPAT;
    }

    private void initializeBuilder(@NonNull Context context) {
        // With a null context or a null type, no builder or style object is created and every
        // field stays null.
        if (context != null && this.mBuilderType != null) {
            switch (mBuilderType) {
                case REGULAR:
                    this.mBuilder = new Notification.Builder(context);
                    this.mBigTextStyle = new Notification.BigTextStyle();
                    this.mBigPictureStyle = new Notification.BigPictureStyle();
                    this.mInboxStyle = new Notification.InboxStyle();
                    break;
                case COMPAT:
                    this.mBuilderCompat = new NotificationCompat.Builder(context);
                    this.mBigTextStyleCompat = new NotificationCompat.BigTextStyle();
                    this.mBigPictureStyleCompat = new NotificationCompat.BigPictureStyle();
                    this.mInboxStyleCompat = new NotificationCompat.InboxStyle();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true only when the builder and all three style objects for the current type exist.
     * The other type's fields are not checked, since only one set is ever created. Any exception
     * here yields false.
     */
    private boolean isDataInitialized() {
        boolean result = false;
        try {
            if (this.mBuilderType != null) {
                switch (this.mBuilderType) {
                    case REGULAR:
                        result = !(this.mBuilder == null || this.mBigTextStyle == null
                                || this.mBigPictureStyle == null || this.mInboxStyle == null);
                        break;
                    case COMPAT:
                        result = !(this.mBuilderCompat == null || this.mBigTextStyleCompat == null
                                || this.mBigPictureStyleCompat == null || this.mInboxStyleCompat == null);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Returns the base URL from the saved settings, followed by the URL-encoded image name and
     * ".png". It returns null when the settings are empty or the base is null or empty. For a base
     * of "/img/" and a name of "summer sale", URLEncoder gives "summer+sale", so the result is
     * "/img/summer+sale.png". Only UnsupportedEncodingException is caught here; anything else
     * thrown while loading settings reaches the caller.
     */
    private String buildImageUrl(@NonNull Context context, @NonNull String imageName) {
        String resultUrl = null;
        try {
            ModelSettings settings = FactoryManager.getInstance()
                    .getManager(ManagerData.class).loadSettings();
            if (!UtilsGeneral.isEmpty(settings)) {
                String baseAppUrl = settings.getBgIamUrl();
                if (!TextUtils.isEmpty(baseAppUrl)) {
                    resultUrl = baseAppUrl
                            + URLEncoder.encode(imageName, "UTF-8")
                            + ".png";
                }
            }
        } catch (UnsupportedEncodingException e) {
            // After the error is written to the log and passed to the exception logger with
            // ERROR_BUILD_IMAGE_URL, the method falls through and returns null.
            UtilsLogger.e(LOG_TAG, e != null ? e.getMessage() : "Can't execute () method");
            ExceptionLoggerBase logger = new ExceptionLoggerBase();
            logger.Log(context, e, ERROR_BUILD_IMAGE_URL,
                    true, false, null);
        }
        return resultUrl;
    }

    /**
     * @see Notification.Builder#addAction(android.app.Notification.Action)
     */
    public void addAction(Object action) {
        // The action must match the builder in use: a Notification.Action for REGULAR or a
        // NotificationCompat.Action for COMPAT. A mismatched type throws ClassCastException, which
        // the catch below swallows, so the action is simply not added.
        try {
            if (this.isDataInitialized()) {
                if (!UtilsGeneral.isEmpty(action)) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.addAction((Notification.Action) action);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.addAction((NotificationCompat.Action) action);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#addAction(int, CharSequence, android.app.PendingIntent)
     */
    public void addAction(int drawable, CharSequence title, PendingIntent pendingIntent) {
        try {
            if (this.isDataInitialized()) {
                // An action without a title or without a pending intent is skipped. The drawable
                // id is passed on unchecked.
                if (!TextUtils.isEmpty(title) && pendingIntent != null) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.addAction(drawable, title, pendingIntent);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.addAction(drawable, title, pendingIntent);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#addExtras(Bundle)
     */
    public void addExtras(Bundle extras) {
        try {
            if (this.isDataInitialized()) {
                // Null and empty bundles are skipped; a non-empty bundle is merged into the
                // builder's existing extras.
                if (extras != null && !extras.isEmpty()) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.addExtras(extras);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.addExtras(extras);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void addPerson(String uri) {
        try {
            if (this.isDataInitialized()) {
                // A null or empty URI is ignored.
                if (!TextUtils.isEmpty(uri)) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.addPerson(uri);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.addPerson(uri);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#build()
     */
    public Object build() {
        // Returns the Notification from whichever builder is active. It returns null when the
        // builders were never created or when building throws, so callers must handle null.
        Object result = null;
        try {
            if (this.isDataInitialized()) {
                switch (mBuilderType) {
                    case REGULAR:
                        result = this.mBuilder.build();
                        break;
                    case COMPAT:
                        result = this.mBuilderCompat.build();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Follows the same casting rule as addAction(Object): a Notification.Extender for REGULAR, a
     * NotificationCompat.Extender for COMPAT. Any other type does nothing.
     */
    public void extend(Object extender) {
        try {
            if (this.isDataInitialized()) {
                if (!UtilsGeneral.isEmpty(extender)) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.extend((Notification.Extender) extender);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.extend((NotificationCompat.Extender) extender);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#getExtras()
     */
    public Bundle getExtras() {
        // Returns the active builder's extras, or null when the builders were not created or the
        // call throws.
        Bundle result = null;
        try {
            if (this.isDataInitialized()) {
                switch (mBuilderType) {
                    case REGULAR:
                        result = this.mBuilder.getExtras();
                        break;
                    case COMPAT:
                        result = this.mBuilderCompat.getExtras();
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * @see Notification.Builder#setAutoCancel(boolean)
     */
    public void setAutoCancel(boolean autoCancel) {
        try {
            if (this.isDataInitialized()) {
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setAutoCancel(autoCancel);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setAutoCancel(autoCancel);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setCategory(String)
     */
    public void setCategory(String category) {
        // A null or empty category is skipped. The second catch is needed because
        // NoSuchMethodError is an Error, not an Exception; it is raised when the running
        // platform's builder lacks setCategory, and without that catch the call would crash
        // instead of being ignored.
        try {
            if (this.isDataInitialized()) {
                if (!TextUtils.isEmpty(category)) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setCategory(category);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setCategory(category);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        } catch (NoSuchMethodError e) {
        }
    }

    /**
     * @see Notification.Builder#setColor(int)
     */
    public void setColor(int color) {
        // No argument check is done, so any color value, 0 included, is forwarded. A missing
        // setColor on the running platform is absorbed by the NoSuchMethodError catch, as in
        // setCategory.
        try {
            if (this.isDataInitialized()) {
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setColor(color);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setColor(color);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        } catch (NoSuchMethodError e) {
        }
    }

    /**
     * @see Notification.Builder#setContent(android.widget.RemoteViews)
     */
    public void setContent(RemoteViews remoteViews) {
        // A null RemoteViews is skipped, leaving any content view set earlier in place.
        try {
            if (this.isDataInitialized()) {
                if (remoteViews != null) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setContent(remoteViews);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setContent(remoteViews);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setContentInfo(CharSequence)
     */
    public void setContentInfo(CharSequence info) {
        try {
            if (this.isDataInitialized()) {
                // Null or empty info is skipped rather than cleared.
                if (!TextUtils.isEmpty(info)) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setContentInfo(info);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setContentInfo(info);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setContentIntent(android.app.PendingIntent)
     */
    public void setContentIntent(PendingIntent pendingIntent) {
        try {
            if (this.isDataInitialized()) {
                // A null intent is ignored, so an intent set earlier cannot be removed through
                // this method.
                if (pendingIntent != null) {
                    switch (this.mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setContentIntent(pendingIntent);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setContentIntent(pendingIntent);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setContentText(CharSequence)
     */
    public void setContentText(CharSequence text) {
        try {
            if (this.isDataInitialized()) {
                // Empty text is skipped, so these text setters cannot clear a value already set:
                // passing "" leaves the earlier text in place.
                if (!TextUtils.isEmpty(text)) {
                    switch (this.mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setContentText(text);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setContentText(text);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setContentTitle(CharSequence)
     */
    public void setContentTitle(CharSequence title) {
        try {
            if (this.isDataInitialized()) {
                // Same rule as setContentText: a null or empty title leaves the previous title
                // unchanged.
                if (!TextUtils.isEmpty(title)) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setContentTitle(title);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setContentTitle(title);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setDefaults(int)
     */
    public void setDefaults(int defaults) {
        try {
            if (this.isDataInitialized()) {
                // The defaults bit mask is forwarded as given, without validation.
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setDefaults(defaults);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setDefaults(defaults);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setDeleteIntent(android.app.PendingIntent)
     */
    public void setDeleteIntent(PendingIntent pendingIntent) {
        try {
            if (this.isDataInitialized()) {
                // A null delete intent is ignored.
                if (pendingIntent != null) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setDeleteIntent(pendingIntent);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setDeleteIntent(pendingIntent);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setExtras(android.os.Bundle)
     */
    public void setExtras(Bundle extras) {
        try {
            if (this.isDataInitialized()) {
                // Because null or empty bundles are skipped, this cannot clear existing extras.
                // Only a non-empty bundle reaches the builder, where it replaces the extras.
                if (extras != null && !extras.isEmpty()) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setExtras(extras);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setExtras(extras);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setFullScreenIntent(android.app.PendingIntent, boolean)
     */
    public void setFullScreenIntent(PendingIntent pendingIntent, boolean highPriority) {
        try {
            if (this.isDataInitialized()) {
                // Requires a non-null intent; highPriority is forwarded as given.
                if (pendingIntent != null) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setFullScreenIntent(pendingIntent, highPriority);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setFullScreenIntent(pendingIntent, highPriority);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null or empty group key is skipped. Like setCategory, the NoSuchMethodError catch turns a
     * missing platform method into a no-op.
     */
    public void setGroup(String groupKey) {
        try {
            if (this.isDataInitialized()) {
                if (!TextUtils.isEmpty(groupKey)) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setGroup(groupKey);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setGroup(groupKey);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        } catch (NoSuchMethodError e) {
        }
    }

    public void setGroupSummary(boolean isGroupSummary) {
        try {
            if (this.isDataInitialized()) {
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setGroupSummary(isGroupSummary);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setGroupSummary(isGroupSummary);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the platform builder takes an Icon here. Under COMPAT the call does nothing, so compat
     * callers must use setLargeIcon(Bitmap).
     */
    public void setLargeIcon(Icon largeIconIcon) {
        try {
            if (this.isDataInitialized()) {
                if (largeIconIcon != null) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setLargeIcon(largeIconIcon);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setLargeIcon(android.graphics.Bitmap)
     */
    public void setLargeIcon(Bitmap bitmap) {
        try {
            if (this.isDataInitialized()) {
                // A null bitmap is skipped; this overload works for both builder types.
                if (bitmap != null) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setLargeIcon(bitmap);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setLargeIcon(bitmap);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setLights(int, int, int)
     */
    public void setLights(int argb, int onMs, int offMs) {
        try {
            if (this.isDataInitialized()) {
                // The color and on/off durations are forwarded unchecked.
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setLights(argb, onMs, offMs);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setLights(argb, onMs, offMs);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setLocalOnly(boolean)
     */
    public void setLocalOnly(boolean localOnly) {
        try {
            if (this.isDataInitialized()) {
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setLocalOnly(localOnly);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setLocalOnly(localOnly);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    public void setNumber(int number) {
        try {
            if (this.isDataInitialized()) {
                // The count is forwarded as given, 0 included.
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setNumber(number);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setNumber(number);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setOngoing(boolean)
     */
    public void setOngoing(boolean ongoing) {
        try {
            if (this.isDataInitialized()) {
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setOngoing(ongoing);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setOngoing(ongoing);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    public void setOnlyAlertOnce(boolean onlyAlertOnce) {
        try {
            if (this.isDataInitialized()) {
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setOnlyAlertOnce(onlyAlertOnce);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setOnlyAlertOnce(onlyAlertOnce);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setPriority(int)
     */
    public void setPriority(int pri) {
        try {
            if (this.isDataInitialized()) {
                // The priority value is forwarded without range checking.
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setPriority(pri);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setPriority(pri);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setProgress(int, int, boolean)
     */
    public void setProgress(int max, int progress, boolean indeterminate) {
        try {
            if (this.isDataInitialized()) {
                // max, progress and the indeterminate flag are passed through as given; any
                // validation is left to the builder.
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setProgress(max, progress, indeterminate);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setProgress(max, progress, indeterminate);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    public void setPublicVersion(Notification notification) {
        try {
            if (this.isDataInitialized()) {
                // A null public notification is skipped. The same Notification object is passed to
                // either builder.
                if (notification != null) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setPublicVersion(notification);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setPublicVersion(notification);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void setShowWhen(boolean show) {
        try {
            if (this.isDataInitialized()) {
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setShowWhen(show);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setShowWhen(show);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    public void setSmallIcon(int iconId, int level) {
        try {
            // The level is forwarded alongside the icon id without checks.
            if (this.isDataInitialized()) {
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setSmallIcon(iconId, level);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setSmallIcon(iconId, level);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setSmallIcon(int)
     */
    public void setSmallIcon(int iconId) {
        try {
            if (this.isDataInitialized()) {
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setSmallIcon(iconId);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setSmallIcon(iconId);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * As with setLargeIcon(Icon), only REGULAR forwards the Icon; COMPAT ignores the call.
     */
    public void setSmallIcon(Icon smallIcon) {
        try {
            if (this.isDataInitialized()) {
                if (smallIcon != null) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setSmallIcon(smallIcon);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void setSortKey(String sortKey) {
        try {
            if (this.isDataInitialized()) {
                // A null or empty sort key is skipped.
                if (!TextUtils.isEmpty(sortKey)) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setSortKey(sortKey);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setSortKey(sortKey);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Forwarded only under REGULAR and only when both arguments are non-null. Under COMPAT nothing
     * is set, so use setSound(Uri) or setSound(Uri, int) there.
     */
    public void setSound(Uri uri, AudioAttributes audioAttributes) {
        try {
            if (this.isDataInitialized()) {
                if (uri != null && audioAttributes != null) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setSound(uri, audioAttributes);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setSound(android.net.Uri)
     */
    public void setSound(Uri uri) {
        try {
            if (this.isDataInitialized()) {
                // A null URI is skipped, so a sound set earlier is kept.
                if (uri != null) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setSound(uri);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setSound(uri);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void setSound(Uri sound, int streamType) {
        try {
            if (this.isDataInitialized()) {
                // A null sound is skipped; the stream type is forwarded unchecked.
                if (sound != null) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setSound(sound, streamType);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setSound(sound, streamType);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setStyle(android.app.Notification.Style)
     */
    public void setStyle(@NonNull Context context, @NonNull ModelGMENotification gmeNotification, StyleType styleType) {
        // Fills the style object matching styleType from the push message of gmeNotification and
        // attaches it to the active builder. A null styleType makes the switch throw
        // NullPointerException, which the catch absorbs, so no style is set. Any exception thrown
        // while reading the push message is absorbed the same way.
        try {
            if (this.isDataInitialized()) {
                if (!UtilsGeneral.isEmpty(gmeNotification)) {
                    switch (styleType) {
                        case BIG_TEXT_STYLE:
                            // The message is used as is; it is not checked for null or empty
                            // before being set as the big text.
                            String bigTextStyleContent = gmeNotification.getPushMessage().getMessage();
                            if (this.mBuilderType == BuilderType.REGULAR) {
                                this.mBigTextStyle.bigText(bigTextStyleContent);
                                this.mBuilder.setStyle(this.mBigTextStyle);
                            } else if (this.mBuilderType == BuilderType.COMPAT) {
                                this.mBigTextStyleCompat.bigText(bigTextStyleContent);
                                this.mBuilderCompat.setStyle(this.mBigTextStyleCompat);
                            }
                            break;
                        case BIG_PICTURE_STYLE:
                            // Decodes the expanded large icon from the app's resources, using the
                            // resource id that getLargeIcon() returns.
                            Bitmap inputLargeBitmap = BitmapFactory.decodeResource(context.getResources(),
                                    gmeNotification.getLargeIcon());
                            // The push message's image value is treated as a name: buildImageUrl
                            // turns it into a full ".png" URL, or returns null when no base URL is
                            // saved.
                            String imageName = this.buildImageUrl(context,
                                    gmeNotification.getPushMessage().getImageUrl());
                            // The bitmap returned here goes to bigPicture unchanged, without a
                            // null check.
                            Bitmap bigPictureImage = UtilsResources.loadImageFromWebOperations(
                                    imageName);
                            String bigContentTitle = gmeNotification.getPushMessage().getTitle();
                            String summaryText = gmeNotification.getPushMessage().getSummary();
                            // An empty summary falls back to the message body. With summary "" and
                            // message "Sale ends today", the summary line reads "Sale ends today".
                            if (TextUtils.isEmpty(summaryText)) {
                                summaryText = gmeNotification.getPushMessage().getMessage();
                            }

                            // Both branches apply the same four values in the same order and
                            // differ only in the style and builder classes used.
                            if (this.mBuilderType == BuilderType.REGULAR) {
                                this.mBigPictureStyle.bigLargeIcon(inputLargeBitmap);
                                this.mBigPictureStyle.bigPicture(bigPictureImage);
                                this.mBigPictureStyle.setBigContentTitle(bigContentTitle);
                                this.mBigPictureStyle.setSummaryText(summaryText);
                                this.mBuilder.setStyle(this.mBigPictureStyle);
                            } else if (this.mBuilderType == BuilderType.COMPAT) {
                                this.mBigPictureStyleCompat.bigLargeIcon(inputLargeBitmap);
                                this.mBigPictureStyleCompat.bigPicture(bigPictureImage);
                                this.mBigPictureStyleCompat.setBigContentTitle(bigContentTitle);
                                this.mBigPictureStyleCompat.setSummaryText(summaryText);
                                this.mBuilderCompat.setStyle(this.mBigPictureStyleCompat);
                            }
                            break;
                        case INBOX_STYLE:
                            // Unlike BIG_PICTURE_STYLE, the summary is used as is, with no
                            // fallback to the message.
                            String summaryTextBrief = gmeNotification.getPushMessage().getSummary();
                            ArrayList<String> lines = gmeNotification.getPushMessage().getLines();

                            if (this.mBuilderType == BuilderType.REGULAR) {
                                this.mInboxStyle.setSummaryText(summaryTextBrief);
                                if (!UtilsGeneral.isEmpty(lines)) {
                                    // Null or empty lines are dropped, so a list of "a", "", "b"
                                    // adds two lines. A null or empty list adds none but still
                                    // attaches the style.
                                    for (String line : lines) {
                                        if (!TextUtils.isEmpty(line)) {
                                            this.mInboxStyle.addLine(line);
                                        }
                                    }
                                }
                                this.mBuilder.setStyle(this.mInboxStyle);
                            } else if (this.mBuilderType == BuilderType.COMPAT) {
                                this.mInboxStyleCompat.setSummaryText(summaryTextBrief);
                                if (!UtilsGeneral.isEmpty(lines)) {
                                    for (String line : lines) {
                                        if (!TextUtils.isEmpty(line)) {
                                            this.mInboxStyleCompat.addLine(line);
                                        }
                                    }
                                }
                                this.mBuilderCompat.setStyle(this.mInboxStyleCompat);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setSubText(CharSequence)
     */
    public void setSubText(CharSequence text) {
        try {
            if (this.isDataInitialized()) {
                // Null or empty sub text is skipped.
                if (!TextUtils.isEmpty(text)) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setSubText(text);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setSubText(text);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void setTicker(CharSequence tickerText, RemoteViews views) {
        try {
            if (this.isDataInitialized()) {
                // Both the ticker text and the views are required. If either is missing nothing
                // changes, not even the text alone.
                if (!TextUtils.isEmpty(tickerText) && views != null) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setTicker(tickerText, views);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setTicker(tickerText, views);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setTicker(CharSequence)
     */
    public void setTicker(CharSequence tickerText) {
        try {
            if (this.isDataInitialized()) {
                // A null or empty ticker text is skipped.
                if (!TextUtils.isEmpty(tickerText)) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setTicker(tickerText);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setTicker(tickerText);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * @see Notification.Builder#setUsesChronometer(boolean)
     */
    public void setUsesChronometer(boolean b) {
        try {
            if (this.isDataInitialized()) {
                // The flag is forwarded to whichever builder is active.
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setUsesChronometer(b);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setUsesChronometer(b);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    public void setVibrate(long[] pattern) {
        try {
            if (this.isDataInitialized()) {
                // A null or zero-length pattern is skipped; other patterns are forwarded without
                // checking their values.
                if (pattern != null && pattern.length > 0) {
                    switch (mBuilderType) {
                        case REGULAR:
                            this.mBuilder.setVibrate(pattern);
                            break;
                        case COMPAT:
                            this.mBuilderCompat.setVibrate(pattern);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The visibility value is forwarded unchecked. The NoSuchMethodError catch makes the call a
     * no-op on a platform whose builder lacks setVisibility.
     */
    public void setVisibility(int visibility) {
        try {
            if (this.isDataInitialized()) {
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setVisibility(visibility);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setVisibility(visibility);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        } catch (NoSuchMethodError e) {
        }
    }

    public void setWhen(long when) {
        try {
            if (this.isDataInitialized()) {
                // The timestamp is forwarded as given, 0 and negative values included.
                switch (mBuilderType) {
                    case REGULAR:
                        this.mBuilder.setWhen(when);
                        break;
                    case COMPAT:
                        this.mBuilderCompat.setWhen(when);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }
}
