/*
 * Decides whether an ad may be shown at a named placement and, if so, which type, using a campaign
 * configuration and a persisted history of shown ads. Each shouldShowAd call reloads the campaign
 * and history into fields and fixes one timestamp for the request. It then runs an ordered chain
 * of gates: placement, ad types, user age, time in app, time in session, and the per-session,
 * per-hour and per-day caps. If every gate passes, it reads the ad type at the placement's current
 * cycle position. When an ad is approved, or the slot is the literal "null", the history and cycle
 * position are saved again and reported to the hosting application.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adsmarts manager.
 *
 */
class ManagerAdSmarts extends ModelManager {

    private static final String LOG_TAG = ManagerAdSmarts.class.getSimpleName();
    //--------------------------------------------------------------------------------
    //--- Consts
    //--------------------------------------------------------------------------------
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     * An hour in milliseconds. It is subtracted from the request time to open the window for the
     * hourly cap: with now = 10,000,000 the window starts at 6,400,000.
     */
    private static final long ONE_HOUR = 60 * 60 * 1000;

    /**
     * Key in the minimum-time-since-last-ad map whose window applies to ads of every type rather
     * than to one type.
     */
    private static final String KEY_ANY_AD = "any_ad";
    /**
     * The three keys below are the fields of one history entry, as written by trackAdShown, and
     * the per-placement list of pattern slots.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_DISPLAY_TIME = "displayTime";
    private static final String KEY_PATTERN = "pattern";
    //--------------------------------------------------------------------------------
    //--- Error messages
    //--------------------------------------------------------------------------------
    private static final String ERROR_MESSAGE_PLACEMENT = "Placement %s is not recognized.";
    /**
     * The messages below go under the message key of the result map. The return key says which
     * gate stopped the request.
     */
    private static final String ERROR_MESSAGE_AD_TYPE = "Non of the ad types provided are supported.";
    private static final String ERROR_MESSAGE_MAX_ADS_PER_SESSION = "Max ads per session criteria not satisfied.";
    private static final String ERROR_MESSAGE_MAX_ADS_PER_HOUR = "Max ads per hour criteria not satisfied.";
    private static final String ERROR_MESSAGE_MAX_ADS_PER_DAY = "Max ads per day criteria not satisfied.";
    private static final String ERROR_MESSAGE_MIN_TIME_IN_SESSION_IN_SECONDS = "Min time in session in seconds criteria not satisfied.";
    private static final String ERROR_MESSAGE_MIN_TIME_SPENT_IN_APP_IN_SECONDS = "Min time spent in app in seconds criteria not satisfied.";
    private static final String ERROR_MESSAGE_MIN_TIME_SINCE_LAST_AD_OF_TYPE_IN_SECONDS = "Min time since last ad of type in seconds criteria not satisfied";
    private static final String ERROR_MESSAGE_CURRENT_TYPE_IS_NULL = "Current type to show in cofig is null";
    private static final String ERROR_MESSAGE_USER_AGE = "User age in minutes criteria not satisfied.";

    /**
     * Formatted with the slot's ad type when the pattern names a type the caller did not offer.
     */
    private static final String ERROR_TYPE_TO_SHOW_NOT_RECOGNIZED = "The recommended ad type to show, %s, is not included in the types passed in to should show ad API method.";
    private static final String ERROR_NO_ADSMARS_LOGIC = "AdSmarts logic does not exist in SDK.";
    private static final String ERROR_GENERAL = "General error.";

    //--------------------------------------------------------------------------------
    //--- Members
    //--------------------------------------------------------------------------------
    private Context mContext;
    /**
     * Set once per shouldShowAd call so that every gate and the new history entry use the same
     * "now".
     */
    private long mCurrentTime;
    /**
     * Read once per request and used by the gates as the start of the current session: elapsed
     * session seconds and the per-session ad count are both measured from it.
     */
    private long mSavedSessionTime;
    /**
     * Reloaded by canHandleAdSmartLogic on every shouldShowAd call, so a campaign saved by init
     * applies from the next request.
     */
    private ModelAdSmartsLogic mAdSmartsLogic;
    /**
     * Reloaded with the logic on each request. It is changed in memory by trackAdShown and
     * moveCyclePositionForPlacement, and each of them saves it back through ManagerData.
     */
    private ModelAdSmartsHistory mAdSmartsHistory;


    /**
     * Basic constructor.
     *
     * @param context calling context
     */
    ManagerAdSmarts(Context context) {
        // Registers under the ad-smarts manager type, then stores the context that init and the
        // user-age gate need.
        super(EnumManagerType.AD_SMARTS);
        construct(context);
    }

    @Override
    protected void construct(Context context) {
        mContext = context;
    }

    /**
     * Receive a list of ad types to consider to show on a certain placement and decide if any
     * of those ad types are right to be presented on that placement.
     *
     * @param placement on which to decide the ad type to show (usually an ordered selector
     *                  name, but not necessary).
     * @param adTypes   the different ad types to consider as ad type to show, like:
     *                  interstitial, video, etc. Some of those supplied ad types should match
     *                  the API call for initialization and showing ads.
     * @return map with adsmarts returned results.
     */
    public Map<String, Object> shouldShowAd(String placement, ArrayList<String> adTypes) {
        // The result always has a return key. A shown ad also has a type key. Other outcomes have
        // a message key. If the campaign or the history cannot be loaded, no gate runs and the
        // answer is NONE.
        Map<String, Object> data = null;
        if (!canHandleAdSmartLogic()) {
            data = new HashMap<>();
            data.put("GmeAdSmartReturnKey", GMEAdSmartReturnType.NONE);
            data.put("GmeAdSmartMessageKey", ERROR_NO_ADSMARS_LOGIC);
        } else {
            // The time is captured before any gate runs, so the caps, the age check and the
            // recorded display time all agree.
            mCurrentTime = UtilsFormat.getUtcEpochTimeInMilliseconds();
            mSavedSessionTime = FactoryManager.getInstance().getManager(ManagerData.class).loadAppSessionLength();
            data = handleAdSmartsLogic(placement, adTypes);
            // Some gates can fail without writing to the map, for example an empty adTypes list or
            // an exception while checking the placement. That yields an empty map, which is
            // reported as NONE with the general message.
            if (UtilsGeneral.isEmpty(data)) {
                data = new HashMap<>();
                data.put("GmeAdSmartReturnKey", GMEAdSmartReturnType.NONE);
                data.put("GmeAdSmartMessageKey", ERROR_GENERAL);
            } else if (data.containsKey("GmeAdSmartReturnKey") &&
                    ((GMEAdSmartReturnType) data.get("GmeAdSmartReturnKey")) == GMEAdSmartReturnType.SHOW) {
                // Only an approved type with a name is recorded and advances the cycle. The cycle
                // therefore stays on the same slot until that slot's ad is actually approved.
                if (data.containsKey("GmeAdSmartTypeKey") && !TextUtils.isEmpty((String) data.get("GmeAdSmartTypeKey"))) {
                    //track that ad is shown and persist the history
                    trackAdShown((String) data.get("GmeAdSmartTypeKey"));
                    //move cycle position for placement.
                    moveCyclePositionForPlacement(placement);
                }
            } else {
                //a "null" slot in the placement pattern means no ad at this position,
                //so the cycle still has to move ahead to the next slot

                String adType = currentAdTypeForPlacement(placement);
                // This branch runs for every non-SHOW outcome, including caps and unsupported
                // placements. So a "null" slot is passed over even when an earlier gate failed,
                // while a slot naming a real type waits.
                if (!TextUtils.isEmpty(adType) && adType.compareTo("null") == 0) {
                    moveCyclePositionForPlacement(placement);
                }
            }

        }
        return data;
    }

    /**
     * Update adsmarts at runtime
     *
     * @param adSmartsCampaign to be set
     */
    public void init(String adSmartsCampaign) {
        // Only acts when the ADSMARTS toggle is on. Otherwise the call does nothing and reports
        // nothing. Any exception is swallowed, so the caller gets no signal of failure apart from
        // the reports.
        try {
            //init only if enabled by toggle
            if (UtilsGME.isToggleActive(mContext, EnumToggleType.ADSMARTS)) {
                //validate and parse
                if (!ModelAdSmartsLogic.validateStructure(mContext, adSmartsCampaign)) {
                    //campaign is not valid
                    //report failure
                    reportAdSmartsStatusToHostingApplication(EnumInitializationResult.FAIL, "GmeAdSmartInitialized", adSmartsCampaign, null);
                } else {
                    //campaign is valid
                    //report success, set campaign and empty history
                    FactoryManager.getInstance().getManager(ManagerData.class).saveAdSmartsLogics(adSmartsCampaign);
                    // A valid campaign always starts with a new history whose cycle positions are
                    // reset. Any previously shown ads and positions stop counting against the new
                    // campaign.
                    ModelAdSmartsHistory adSmartsHistory = new ModelAdSmartsHistory();
                    adSmartsHistory.resetCyclePostions();
                    FactoryManager.getInstance().getManager(ManagerData.class).saveAdSmartsHistory(adSmartsHistory.toJson());
                    // The success report carries both the campaign and the new history JSON. The
                    // failure report above carries only the campaign, with a null history.
                    reportAdSmartsStatusToHostingApplication(EnumInitializationResult.SUCCESS, "GmeAdSmartInitialized", adSmartsCampaign, adSmartsHistory.toJson());
                }
            }
        } catch (Exception exception) {

        }
    }

    /**
     * Builds the payload for the hosting application. It always includes the initialization type
     * and the status string, and adds the campaign or history only when it is non-empty. This is
     * why the cycle-move report, which passes a null campaign, sends only the history.
     */
    private void reportAdSmartsStatusToHostingApplication(EnumInitializationResult initializationResult, String status, String adSmartsLogic, String adSmartsHistory) {
        Map<String, Object> extraData = new HashMap<>();
        extraData.put("type", GMEInitializationType.AD_SMARTS);
        extraData.put("GmeAdSmartStatus", status);
        //verify and pass campaign
        if (!TextUtils.isEmpty(adSmartsLogic)) {
            extraData.put("GmeAdSmartLogic", adSmartsLogic);
        }
        //verify and pass history
        if (!TextUtils.isEmpty(adSmartsHistory)) {
            extraData.put("GmeAdSmartHistory", adSmartsHistory);
        }
        FactoryManager.getInstance().getManager(ManagerGME.class).reportGMEInitializationDataToHostingApplication(initializationResult, null, extraData);
    }

    /**
     * Loads the campaign and the history into the fields every later step reads. The result is
     * true only when the campaign exists, has a placements config, and the history also exists.
     * Any exception while loading leaves the result false.
     */
    private boolean canHandleAdSmartLogic() {
        boolean available = false;
        try {
            mAdSmartsLogic = FactoryManager.getInstance().getManager(ManagerData.class).loadAdSmartsLogics();
            if (!UtilsGeneral.isEmpty(mAdSmartsLogic)) {
                if (!UtilsGeneral.isEmpty(mAdSmartsLogic.getPlacementsConfig())) {
                    mAdSmartsHistory = FactoryManager.getInstance().getManager(ManagerData.class).loadAdSmartsHistory();
                    if (!UtilsGeneral.isEmpty(mAdSmartsHistory)) {
                        available = true;
                    }
                }
            }
        } catch (Exception exception) {

        }
        return available;
    }

    /**
     * Synchronized so that two concurrent requests do not interleave their gate checks on the
     * shared fields. Gates run in a fixed order, and the first one that fails writes its return
     * key and message and stops the chain. When every gate passes, the map is replaced by the
     * cycle step's result, which may be null after an exception.
     */
    private synchronized Map<String, Object> handleAdSmartsLogic(String placement, ArrayList<String> adTypes) {
        Map<String, Object> data = new HashMap<>();
        if (validatePlacementIsRecognized(data, placement)) {
            if (validateAtLeastOneAdTypeIsRecognized(data, adTypes)) {
                if (validateUserAge(data)) {
                    if (validateMinTimeSpentInAppInSeconds(data)) {
                        if (validateMinTimeInSessionInSeconds(data)) {
                            if (validateMaxAdsPerSession(data)) {
                                if (validateMaxAdsPerHour(data)) {
                                    if (validateMaxAdsPerDay(data)) {
                                        data = whichAdTypeIsComingUpInTheCycleForThisPlacement(data, placement, adTypes);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return data;
    }

    /**
     * Passes only if the placements config has an entry for this placement name. An exception
     * returns false and leaves the map empty.
     */
    private boolean validatePlacementIsRecognized(Map<String, Object> data, String placement) {
        boolean recognized = false;
        try {
            if (!UtilsGeneral.isDataExists(mAdSmartsLogic.getPlacementsConfig(), placement)) {
                //placement is not included in adsmarts logic
                data.put("GmeAdSmartReturnKey", GMEAdSmartReturnType.NOT_SUPPORTED);
                data.put("GmeAdSmartMessageKey", String.format(ERROR_MESSAGE_PLACEMENT, placement));
            } else {
                recognized = true;
            }
        } catch (Exception exception) {

        }
        return recognized;
    }

    /**
     * Passes when at least one offered type is in the campaign's ad-type list. An empty or missing
     * adTypes list returns false without writing to the map. A list such as ["video","banner"]
     * against a campaign list ["video"] passes on the first match.
     */
    private boolean validateAtLeastOneAdTypeIsRecognized(Map<String, Object> data, ArrayList<String> adTypes) {
        boolean recognized = false;
        try {
            ArrayList<String> recognizedAdTypes = mAdSmartsLogic.getAdTypes();
            if (!UtilsGeneral.isEmpty(adTypes)) {
                boolean found = false;
                for (String type : adTypes) {
                    if (recognizedAdTypes.contains(type)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    //non of the ad types provided are included in adsmarts logic
                    data.put("GmeAdSmartReturnKey", GMEAdSmartReturnType.NOT_SUPPORTED);
                    data.put("GmeAdSmartMessageKey", ERROR_MESSAGE_AD_TYPE);
                } else {
                    recognized = true;
                }
            }
        } catch (Exception exception) {
        }

        return recognized;
    }

    /**
     * The age is the number of minutes since the app was first installed. It must be strictly
     * greater than the configured value, so an install exactly at the threshold is still rejected.
     */
    private boolean validateUserAge(Map<String, Object> data) {
        boolean result = false;
        try {
            if (!validateUserAge()) {
                data.put("GmeAdSmartReturnKey", GMEAdSmartReturnType.NONE);
                data.put("GmeAdSmartMessageKey", ERROR_MESSAGE_USER_AGE);
            } else {
                result = true;
            }
        } catch (Exception exception) {
        }
        return result;
    }

    private boolean validateUserAge() {
        double userAge = UtilsFormat.getTimeDifference
                (UtilsData.getAppFirstInstallTime(mContext),
                        mCurrentTime, UtilsFormat.TimeType.MINUTES);
        boolean result = false;
        if (userAge > mAdSmartsLogic.getUserAgeInMinutes()) {
            result = true;
        }
        return result;
    }

    /**
     * The wrapper gates below share one pattern. A false check or a thrown exception returns
     * false, but only a false check writes NONE and its message. An exception leaves the map
     * empty, which shouldShowAd then reports as the general error.
     */
    private boolean validateMinTimeInSessionInSeconds(Map<String, Object> data) {
        boolean result = false;
        try {
            if (!validateMinTimeInSessionInSeconds()) {
                data.put("GmeAdSmartReturnKey", GMEAdSmartReturnType.NONE);
                data.put("GmeAdSmartMessageKey", ERROR_MESSAGE_MIN_TIME_IN_SESSION_IN_SECONDS);
            } else {
                result = true;
            }
        } catch (Exception exception) {
        }
        return result;
    }

    private boolean validateMinTimeInSessionInSeconds() {
        // Seconds from the saved session start to this request. With a start 90 s ago and a
        // minimum of 120, 90 > 120 is false and the gate fails.
        double timeInSession = UtilsFormat.getTimeDifference(mSavedSessionTime, mCurrentTime, UtilsFormat.TimeType.SECONDS);
        boolean result = false;
        if (timeInSession > mAdSmartsLogic.getMinTimeInSessionInSeconds()) {
            result = true;
        }
        return result;
    }

    private boolean validateMinTimeSpentInAppInSeconds(Map<String, Object> data) {
        boolean result = false;
        try {
            if (!validateMinTimeSpentInAppInSeconds()) {
                data.put("GmeAdSmartReturnKey", GMEAdSmartReturnType.NONE);
                data.put("GmeAdSmartMessageKey", ERROR_MESSAGE_MIN_TIME_SPENT_IN_APP_IN_SECONDS);
            } else {
                result = true;
            }
        } catch (Exception exception) {
        }
        return result;
    }

    private boolean validateMinTimeSpentInAppInSeconds() {
        // The stored total seconds in the app plus the seconds of the current session must exceed
        // the minimum. For example, 500 stored plus 40 in session gives 540 > 300, which passes.
        double timeSpentInApp = FactoryManager.getInstance().getManager(ManagerData.class).loadTimeSpentInAppInSeconds();
        double timeInSession = UtilsFormat.getTimeDifference(mSavedSessionTime, mCurrentTime, UtilsFormat.TimeType.SECONDS);
        boolean result = false;
        if ((timeSpentInApp + timeInSession) > mAdSmartsLogic.getMinTimeSpentInAppInSeconds()) {
            result = true;
        }
        return result;
    }

    private boolean validateMaxAdsPerSession(Map<String, Object> data) {
        boolean result = false;
        try {
            if (!validateMaxAdsPerSession()) {
                data.put("GmeAdSmartReturnKey", GMEAdSmartReturnType.NONE);
                data.put("GmeAdSmartMessageKey", ERROR_MESSAGE_MAX_ADS_PER_SESSION);
            } else {
                result = true;
            }
        } catch (Exception exception) {
        }
        return result;
    }

    private boolean validateMaxAdsPerSession() {
        boolean result = false;
        // Counts every shown ad since the session start. The cap is exclusive: with a maximum of 3
        // and 3 ads already shown, 3 > 3 is false and the request is refused.
        int adsCount = countOfAdsShowenAfterDate(mSavedSessionTime, null);
        if (mAdSmartsLogic.getMaxAdsPerSession() > adsCount) {
            result = true;
        }
        return result;
    }

    private boolean validateMaxAdsPerHour(Map<String, Object> data) {
        boolean result = false;
        try {
            // Counts ads shown in the last hour before the captured request time. The maximum must
            // be greater than that count.
            if (!validateMaxAdsPerHour(mCurrentTime - ONE_HOUR)) {
                data.put("GmeAdSmartReturnKey", GMEAdSmartReturnType.NONE);
                data.put("GmeAdSmartMessageKey", ERROR_MESSAGE_MAX_ADS_PER_HOUR);
            } else {
                result = true;
            }
        } catch (Exception exception) {
        }
        return result;
    }

    private boolean validateMaxAdsPerHour(long date) {
        boolean result = false;
        int adsCount = countOfAdsShowenAfterDate(date, null);
        if (mAdSmartsLogic.getMaxAdsPerHour() > adsCount) {
            result = true;
        }
        return result;
    }

    private boolean validateMaxAdsPerDay(Map<String, Object> data) {
        boolean result = false;
        try {
            // The same check with a 24-hour window. It relies on trackAdShown keeping entries for
            // at least a day, and that method removes an entry only once it is older than a day.
            if (!validateMaxAdsPerDay(mCurrentTime - ONE_DAY)) {
                data.put("GmeAdSmartReturnKey", GMEAdSmartReturnType.NONE);
                data.put("GmeAdSmartMessageKey", ERROR_MESSAGE_MAX_ADS_PER_DAY);
            } else {
                result = true;
            }
        } catch (Exception exception) {
        }
        return result;
    }

    private boolean validateMaxAdsPerDay(long date) {
        boolean result = false;
        int adsCount = countOfAdsShowenAfterDate(date, null);
        if (mAdSmartsLogic.getMaxAdsPerDay() > adsCount) {
            result = true;
        }
        return result;
    }

    /**
     * Reads the slot at the placement's current cycle position and reports it as a recommendation
     * before any further check, so the report is sent even when the slot is then refused. The
     * checks run in order: the slot must name a type, the caller must have offered types, the slot
     * must not be "null", the type must be offered, and the per-type timing must pass. Any
     * exception makes the result null.
     */
    private Map<String, Object> whichAdTypeIsComingUpInTheCycleForThisPlacement(Map<String, Object> data, String placement, ArrayList<String> adTypes) {
        try {
            String adType = currentAdTypeForPlacement(placement);
            //submit the recommendation
            FactoryManager.getInstance().getManager(ManagerGME.class).reportAdShowRecommendedEvent(EnumEventType.AD_SHOW_RECOMMENDED, placement, adType);
            if (TextUtils.isEmpty(adType)) {
                data.put("GmeAdSmartReturnKey", GMEAdSmartReturnType.NONE);
                data.put("GmeAdSmartMessageKey", ERROR_GENERAL);
            } else if (UtilsGeneral.isEmpty(adTypes)) {
                data.put("GmeAdSmartReturnKey", GMEAdSmartReturnType.NONE);
                data.put("GmeAdSmartMessageKey", ERROR_GENERAL);
            } else if (adType.compareTo("null") == 0) {
                data.put("GmeAdSmartReturnKey", GMEAdSmartReturnType.NONE);
                data.put("GmeAdSmartMessageKey", ERROR_MESSAGE_CURRENT_TYPE_IS_NULL);
            } else if (!validateTypeToShowIsRecognized(adType, adTypes)) {
                data.put("GmeAdSmartReturnKey", GMEAdSmartReturnType.NONE);
                data.put("GmeAdSmartMessageKey", String.format(ERROR_TYPE_TO_SHOW_NOT_RECOGNIZED, adType));
            } else if (!validateMinTimeSinceLastAdOfTypeInSeconds(adType)) {
                data.put("GmeAdSmartReturnKey", GMEAdSmartReturnType.NONE);
                data.put("GmeAdSmartMessageKey", ERROR_MESSAGE_MIN_TIME_SINCE_LAST_AD_OF_TYPE_IN_SECONDS);
            } else {
                data.put("GmeAdSmartReturnKey", GMEAdSmartReturnType.SHOW);
                data.put("GmeAdSmartTypeKey", adType);
            }
        } catch (Exception exception) {
            data = null;
        }
        return data;
    }

    /**
     * The match uses exact string equality through contains, so "Video" does not match "video".
     */
    private boolean validateTypeToShowIsRecognized(String adType, ArrayList<String> adTypes) {
        boolean recognized = adTypes.contains(adType);
        return recognized;
    }

    /**
     * Uses the optional map of minimum seconds since the last ad. With no map, or no entry for
     * either "any_ad" or this type, the check passes. Otherwise each configured window must
     * contain zero matching ads. For example, any_ad "60" and video "300" require no ad of any
     * type in the last 60 s and no video in the last 300 s.
     */
    private boolean validateMinTimeSinceLastAdOfTypeInSeconds(String adType) {
        boolean result = false;
        boolean hasAnyAdTypeSetConfig = false;
        boolean hasAdTypeSetConfig = false;
        int lastAnyAdCount = 0;
        int lastAdOfTypeCount = 0;

        Map<String, Object> minTimeSinceLastAdOfTypeInSeconds = mAdSmartsLogic.getMinTimeSinceLastAdOfTypeInSeconds();
        if (!UtilsGeneral.isEmpty(minTimeSinceLastAdOfTypeInSeconds)) {
            //does config exist for any_ad? does config exist for current ad?
            //criteria is met only if both sub criteria met.
            if (UtilsGeneral.isDataExists(minTimeSinceLastAdOfTypeInSeconds, KEY_ANY_AD)) {
                hasAnyAdTypeSetConfig = true;
            }
            if (UtilsGeneral.isDataExists(minTimeSinceLastAdOfTypeInSeconds, adType)) {
                hasAdTypeSetConfig = true;
            }

            if (!hasAnyAdTypeSetConfig && !hasAdTypeSetConfig) {
                result = true;
            } else {
                //met only when no ads were shown within the configured time frames
                if (hasAnyAdTypeSetConfig) {
                    lastAnyAdCount = adsCount(minTimeSinceLastAdOfTypeInSeconds, KEY_ANY_AD);
                }
                if (hasAdTypeSetConfig) {
                    lastAdOfTypeCount = adsCount(minTimeSinceLastAdOfTypeInSeconds, adType);
                }
                // adsCount returns -1 for a value that is not a number or for a counting error.
                // Either one leaves the result false, so the ad is refused.
                if (lastAnyAdCount != -1 && lastAdOfTypeCount != -1) {
                    result = (lastAnyAdCount + lastAdOfTypeCount) == 0;
                }
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Turns the configured seconds for a key into a window ending at the request time and counts
     * ads in it. A value of "30" becomes 30,000 ms, giving a window of mCurrentTime - 30,000 to
     * now. The "any_ad" key is mapped to a null type so that every type is counted.
     */
    private int adsCount(Map<String, Object> minTimeSinceLastAdOfTypeInSeconds, String adType) {
        int adsCount = -1;
        try {
            if (!TextUtils.isEmpty(adType)) {
                String sValue = (String) minTimeSinceLastAdOfTypeInSeconds.get(adType);
                // The stored value is cast to a String. A value of another kind throws, the
                // exception is caught, and the result stays -1.
                long value = UtilsFormat.isValidNumber(Long.class, sValue) ? Long.parseLong(sValue) : -1;
                if (value != -1) {
                    //subtract as long from current time.
                    long timeFrame = value * 1000;
                    //verify count against that timeframe
                    //any ad case - null
                    if (adType.compareTo(KEY_ANY_AD) == 0) {
                        adType = null;
                    }
                    adsCount = countOfAdsShowenAfterDate(mCurrentTime - timeFrame, adType);
                }
            }
        } catch (Exception e) {

        }
        return adsCount;
    }

    /**
     * The placement's stored position is a string index into its pattern list. An invalid number
     * becomes null, so no type is chosen. An index past the end of the list throws, and the catch
     * returns null. For example, pattern ["video","null","banner"] at position "1" returns "null".
     */
    private String currentAdTypeForPlacement(String placement) {
        String adType = null;
        try {
            Map<String, Object> chosenPlacementConfig = (Map<String, Object>) mAdSmartsLogic.getPlacementsConfig().get(placement);
            if (UtilsGeneral.isDataExists(chosenPlacementConfig, KEY_PATTERN)) {
                ArrayList<String> pattern = (ArrayList<String>) chosenPlacementConfig.get(KEY_PATTERN);
                if (!UtilsGeneral.isEmpty(pattern)) {
                    Map<String, Object> placementPositions = mAdSmartsHistory.getCyclePositions();
                    if (UtilsGeneral.isDataExists(placementPositions, placement)) {
                        String sPosition = (String) placementPositions.get(placement);
                        Integer position = UtilsFormat.isValidNumber(Integer.class, sPosition) ? Integer.parseInt(sPosition) : -1;
                        position = position == -1 ? null : position;
                        if (position != null) {
                            adType = pattern.get(position);
                        }
                    }
                }
            }

        } catch (Exception exception) {
        }
        return adType;
    }

    /**
     * Advances the placement to the next slot, wrapping to the start. It then saves the history
     * and sends a "GmeAdSmartUpdated" report with the new history. If the position is missing or
     * not a number, nothing is changed or reported.
     */
    private void moveCyclePositionForPlacement(String placement) {
        try {
            Map<String, Object> chosenPlacementConfig = (Map<String, Object>) mAdSmartsLogic.getPlacementsConfig().get(placement);
            if (UtilsGeneral.isDataExists(chosenPlacementConfig, KEY_PATTERN)) {
                ArrayList<String> pattern = (ArrayList<String>) chosenPlacementConfig.get(KEY_PATTERN);
                if (!UtilsGeneral.isEmpty(pattern)) {
                    Map<String, Object> placementPositions = mAdSmartsHistory.getCyclePositions();
                    if (UtilsGeneral.isDataExists(placementPositions, placement)) {

                        int cycleLength = pattern.size();

                        String sPosition = (String) placementPositions.get(placement);
                        Integer position = UtilsFormat.isValidNumber(Integer.class, sPosition) ? Integer.parseInt(sPosition) : -1;
                        position = position == -1 ? null : position;
                        if (position != null) {
                            //move to the next position of the pattern, wrapping around
                            position++;
                            // Wraps the index using the current pattern length: with 3 slots,
                            // position 2 becomes 3 % 3 = 0.
                            position %= cycleLength;
                            //save
                            placementPositions.put(placement, position);
                            mAdSmartsHistory.setCyclePositions(placementPositions);
                            FactoryManager.getInstance().getManager(ManagerData.class).saveAdSmartsHistory(mAdSmartsHistory.toJson());
                            //notify about file update to the hosting app
                            reportAdSmartsStatusToHostingApplication(EnumInitializationResult.SUCCESS, "GmeAdSmartUpdated", null, mAdSmartsHistory.toJson());
                        }
                    }
                }
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Counts total ads or ads of type that were showen after certain date.
     *
     * @param date from which to count
     * @param type if not null will count only ads of type
     * @return that number of ads of type showen after that date, -1 on error
     */
    private int countOfAdsShowenAfterDate(long date, String type) {
        // Relies on history entries being in display order, because trackAdShown appends with the
        // request time. Walking back from the newest entry, it stops at the first one older than
        // the date. Entries without a display time are skipped.
        int count;
        try {
            ArrayList<Map<String, Object>> ads = mAdSmartsHistory.getAds();
            if (UtilsGeneral.isEmpty(ads)) {
                //if no ads we will always return zero
                count = 0;
            } else {
                count = 0;
                //runs from last and back
                for (int i = ads.size() - 1; i >= 0; i--) {
                    Map<String, Object> ad = ads.get(i);
                    if (UtilsGeneral.isDataExists(ad, KEY_DISPLAY_TIME)) {
                        String sTime = (String) ad.get(KEY_DISPLAY_TIME);
                        long time = UtilsFormat.isValidNumber(Long.class, sTime) ? Long.parseLong(sTime) : -1;
                        if (time == -1) {
                            // An unreadable timestamp ends the count at zero, dropping any matches
                            // already counted. An exception returns -1.
                            return 0;
                        }
                        // A positive difference means the entry was displayed before the date, and
                        // so are all older entries. The loop can stop here instead of scanning the
                        // whole history.
                        double reference = UtilsFormat.getTimeDifference(time, date, UtilsFormat.TimeType.MILLISECONDS);
                        if (reference > 0) {
                            //the time we checked is before the given date!
                            break;
                        }
                        //count only matching type
                        if (type == null) {
                            count++;
                        } else {
                            String currentAdType = (String) ad.get(KEY_TYPE);
                            if (!TextUtils.isEmpty(currentAdType) && currentAdType.compareTo(type) == 0) {
                                count++;
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            count = -1;
        }
        return count;
    }

    /**
     * Adds the approved ad to the history with the request time stored as a string, the same form
     * the counters parse back. If the oldest entry is more than a day older than now, that single
     * entry is removed, so at most one entry is pruned per shown ad. The history is then saved. An
     * unreadable oldest timestamp returns before the save, and an exception is only logged.
     */
    private void trackAdShown(String type) {
        try {
            //save new ad to collection
            Map<String, Object> ad = new HashMap<>();
            ad.put(KEY_TYPE, type);
            //ad time is as string
            ad.put(KEY_DISPLAY_TIME, Long.toString(mCurrentTime));
            mAdSmartsHistory.addAd(ad);
            //find oldest in array
            Map<String, Object> oldestAd = mAdSmartsHistory.getOldestAd();
            if (UtilsGeneral.isDataExists(oldestAd, KEY_DISPLAY_TIME)) {
                String sTimeStamp = (String) oldestAd.get(KEY_DISPLAY_TIME);
                long timeStamp = UtilsFormat.isValidNumber(Long.class, sTimeStamp) ? Long.parseLong(sTimeStamp) : -1;
                if (timeStamp == -1) {
                    return;
                }
                //calculate time difference between newest and oldest in history.
                //currentTime is the newest
                if ((mCurrentTime - timeStamp) > ONE_DAY) {
                    //in this case oldest should be purged
                    mAdSmartsHistory.removeAd(oldestAd);
                }
            }
            //save local
            FactoryManager.getInstance().getManager(ManagerData.class).saveAdSmartsHistory(mAdSmartsHistory.toJson());
        } catch (Exception exception) {
            String message = exception != null ? exception.getMessage() : "Exception";
            UtilsLogger.e(LOG_TAG, message);
        }

    }
}
