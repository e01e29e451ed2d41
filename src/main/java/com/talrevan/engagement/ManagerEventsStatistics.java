/*
 * Counts collected and dropped events in per-hour buckets and decides when to send the accumulated
 * statistics to the server. handleEventsStatistics starts an AsyncTask. Its background step holds
 * a shared lock while it loads the stored statistics through ManagerData and increments the
 * current hour's bucket. It then either builds a report request or saves the statistics back. A
 * report is built when more than an hour has passed since the report time, or the event is named
 * "report_statistics", and the network is connected. onPostExecute sends the built request on the
 * main thread through ManagerHttpRequest to the URL from the stored settings. removePaloadData and
 * restoreEventsStatisticsData save a given statistics object, the first after keeping only the
 * current hour's bucket and advancing the report time.
 */
package com.talrevan.engagement;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

class ManagerEventsStatistics extends ModelManager {

    private static final String LOG_TAG = ManagerEventsStatistics.class.getSimpleName();

    /**
     * Message handed to the exception logger for any exception thrown inside the background task.
     */
    private static final String ERROR_EXECUTE_COLLECTED_TASK
            = "Execute collected task";
    private static final String ERROR_EXECUTE_DROPPED_TASK
            = "Execute dropped task";

    /**
     * Keys of the per-task extraData map, which is attached to the report request so the
     * statistics, body and report time can be read back with the response.
     */
    public static final String POST_BODY_JSON = "postBodyJson";
    public static final String CURRENT_EVENTS_STATISTICS = "current_events_statistics";
    public static final String NEXT_REPORT_TIME = "next_report_time";

    private Context mContext;
    /**
     * Held around each task's load, increment and save sequence, so tasks running on different
     * threads cannot interleave reads and writes of the stored statistics.
     */
    private InfraLock mEventsStatisticsTaskLock;

    ManagerEventsStatistics(Context context) {
        super(EnumManagerType.EVENTS_STATISTICS);
        construct(context);
    }

    @Override
    protected void
    construct(Context context) {
        this.mContext = context;
        this.mEventsStatisticsTaskLock = new InfraLock();
    }

    /**
     * A null type starts no task at all; the event and listener may be null and are only passed
     * on.
     */
    public void handleEventsStatistics(StatisticType type, ModelEvent event,
                                       INetworkRequestListener listener)
    {
        if (type != null) {
            executeEventsStatisticsTask(type, event, listener);
        }
    }

    private void executeEventsStatisticsTask(StatisticType type, ModelEvent event,
                                             INetworkRequestListener listener)
    {
        // execute() is called with no parameters; the task reads its inputs from its own fields
        // instead.
        new EventsStatisticsTask(type, event, listener).execute();
    }

    /**
     * Increase collected or dropped event value on events statistics stats
     *
     * @param type
     *          statistic type
     *
     * @return
     *          modified ModelEventsStatistics with data
     */
    public ModelEventsStatistics increaseValue(StatisticType type) {

        // The increment lands on the bucket for the current hour key, which is either loaded from
        // the stored statistics or newly created.
        ModelEventsStatistics currentEventsStatistics = loadEventsStatistics();
        ModelStat currentStat = loadCurrentStat(currentEventsStatistics);

        // With a null type no counter changes, but the statistics are still returned with their
        // metadata refreshed below.
        if (type != null) {
            switch (type) {
                case COLLECTED:
                    currentStat.increaseCollected();
                    break;
                case DROPPED:
                    currentStat.increaseDropped();
                    break;
                default:
                    break;
            }
        }

        // Adding the bucket is needed when loadCurrentStat created a new one that the statistics
        // did not yet hold.
        currentEventsStatistics.addStat(currentStat);

        // initialize events statistics data
        currentEventsStatistics.setSdkVersion("1.0.32.3");
        // The comparable version is derived from the same fixed version string, padded with
        // leading zeros by UtilsFormat.
        currentEventsStatistics.setSdkComparableVersion(
                UtilsFormat.getVersionWithLeadingZeros("1.0.32.3"));
        currentEventsStatistics.setDeviceOS("android");
        // Api key, package id and device id are re-read from ManagerData on every increment, so
        // the current values always overwrite whatever was stored.
        currentEventsStatistics.setApiKey(
                FactoryManager.getInstance().
                        getManager(ManagerData.class).loadApiKey());
        currentEventsStatistics.setAppPackageId(
                FactoryManager.getInstance().
                        getManager(ManagerData.class).loadAppPackageId());
        currentEventsStatistics.setDeviceId(
                FactoryManager.getInstance().
                        getManager(ManagerData.class).loadDeviceId());

        return currentEventsStatistics;
    }

    private ModelEventsStatistics loadEventsStatistics() {

        ModelEventsStatistics currentEventsStatistics;
        // The existence check decides between continuing the stored statistics and starting an
        // empty object with default fields.
        boolean eventsStatisticsExists
                = FactoryManager.getInstance().
                getManager(ManagerData.class).isEventsStatisticsExists();

        if (eventsStatisticsExists) {
            currentEventsStatistics
                    = FactoryManager.getInstance().
                    getManager(ManagerData.class).loadEventsStatistics();
        } else {
            // no stored statistics: clear any leftovers and start a new one
            FactoryManager.getInstance().
                    getManager(ManagerData.class).deleteEventsStatistics();
            currentEventsStatistics = new ModelEventsStatistics();
        }

        return currentEventsStatistics;
    }

    private ModelStat
    loadCurrentStat(ModelEventsStatistics currentEventsStatistics) {

        // Buckets are keyed by "yyyy-MM-dd-HH", so every event within the same clock hour maps to
        // one key, and the first event of the next hour gets a new key.
        String currentDate = UtilsFormat.getEventsStatisticsDate("yyyy-MM-dd-HH");
        ModelStat currentStat = currentEventsStatistics.getCurrentStat(currentDate);

        // No bucket for this hour yet: an empty one is created with the hour key, and
        // increaseValue then attaches it.
        if (UtilsGeneral.isEmpty(currentStat)) {
            currentStat = new ModelStat(currentDate);
        }

        return currentStat;
    }

    /**
     * If current time and report time difference is more than 1 hour
     *
     * @param currentEventsStatistics
     *          current events statistics model object
     *
     * @return
     *          true if difference is more than 1 hour, otherwise - false
     */
    private boolean
    calculateReportTimeDifference(ModelEventsStatistics currentEventsStatistics) {

        // The difference must be strictly greater than one hour. For example, 1.5 hours since the
        // report time triggers a report, while exactly 1.0 hours does not.
        long previousTime = currentEventsStatistics.getReportTime(mContext);
        long currentTime = UtilsFormat.getUtcEpochTimeInMilliseconds();

        double hourDiff = UtilsFormat.getTimeDifference(
                previousTime, currentTime, UtilsFormat.TimeType.HOURS);

        return (hourDiff > 1);
    }

    private String
    buildEventsStatisticsPayload(ModelEvent event,
                                 ModelEventsStatistics currentEventsStatistics)
    {
        // Returns null when the statistics are empty, or when the cloned statistics hold no
        // buckets.
        if (!UtilsGeneral.isEmpty(currentEventsStatistics)) {

            // An explicit "report_statistics" event sends every bucket, including the one for the
            // hour still being filled.
            if (!UtilsGeneral.isEmpty(event)
                    && event.getEventName().compareTo("report_statistics") == 0)
            {
                return currentEventsStatistics.toJson();
            } else {
                // The deep clone is needed because the current hour is removed from the map below.
                // Without it, the bucket would also vanish from currentEventsStatistics, which is
                // kept in extraData and saved later.
                ModelEventsStatistics eventsStatisticsPayload
                        = (ModelEventsStatistics) UtilsGeneral.deepClone(currentEventsStatistics);

                Map<String, ModelStat> stats = eventsStatisticsPayload.getStats();

                if (!UtilsGeneral.isEmpty(stats)) {

                    // In the regular, time-triggered report, the current hour's bucket is left out
                    // because it is still collecting counts.
                    stats.remove(UtilsFormat.getEventsStatisticsDate("yyyy-MM-dd-HH"));

                    eventsStatisticsPayload.setStats(stats);

                    return eventsStatisticsPayload.toJson();
                }
            }

        }

        return null;
    }

    /**
     * update next report time and remove all stats except the current hour's
     *
     * @param currentEventsStatistics
     *          current events statistics model object
     */
    public void
    removePaloadData(ModelEventsStatistics currentEventsStatistics) {

        if (!UtilsGeneral.isEmpty(currentEventsStatistics))
        {
            // The report time is advanced before the buckets are pruned and the result is saved.
            currentEventsStatistics.setNewReportTime();

            Map<String, ModelStat> stats = currentEventsStatistics.getStats();

            if (!UtilsGeneral.isEmpty(stats)) {

                String currentDate = UtilsFormat.getEventsStatisticsDate("yyyy-MM-dd-HH");

                // The loop walks the original map and removes from the copy, so no entry is
                // removed from the map being iterated.
                Map<String, ModelStat> tempReportStats = new HashMap<>();
                tempReportStats.putAll(stats);

                for (Map.Entry<String, ModelStat> entry : stats.entrySet()) {

                    String date = entry.getKey();

                    // Entries whose key is empty are kept, as is everything when the current date
                    // string is empty.
                    if (!TextUtils.isEmpty(currentDate) && !TextUtils.isEmpty(date)) {

                        // For example, with buckets for the previous hour and the current hour,
                        // only the current hour's bucket survives.
                        if (currentDate.compareTo(date) != 0) {
                            tempReportStats.remove(date);
                        }
                    }
                }

                currentEventsStatistics.setStats(tempReportStats);

            }

            // The statistics are saved even when they held no buckets, so the new report time is
            // always persisted.
            FactoryManager.getInstance().
                    getManager(ManagerData.class).saveEventsStatistics(
                    currentEventsStatistics.toJson());
        }
    }

    /**
     * @param currentEventsStatistics
     *          current events statistics model object
     */
    public void restoreEventsStatisticsData(ModelEventsStatistics currentEventsStatistics)
    {
        // Saves the given statistics unchanged, keeping both the report time and all buckets; null
        // or empty input saves nothing.
        if (!UtilsGeneral.isEmpty(currentEventsStatistics))
        {
            FactoryManager.getInstance().
                    getManager(ManagerData.class).saveEventsStatistics(
                    currentEventsStatistics.toJson());
        }
    }

    /**
     * Runs on the main thread from onPostExecute. If the settings are missing, the URL is empty or
     * the factory returns null, nothing is sent and the listener gets no callback.
     */
    private void performReportEventsStatisticsRequest(ModelExecuteRequest executeRequest)
    {
        ModelSettings settings = FactoryManager.getInstance().
                getManager(ManagerData.class).loadSettings();

        if (!UtilsGeneral.isEmpty(settings))
        {
            String path = settings.getEventsStatisticsUrl();

            if (!TextUtils.isEmpty(path)) {
                NetworkHttpRequest request
                        = FactoryNetworkRequest.buildEventsStatisticsRequest(
                        executeRequest, path);

                if (request != null) {
                    FactoryManager.getInstance().
                            getManager(ManagerHttpRequest.class).executeRequest(
                            request, executeRequest.getListener());
                }
            }
        }
    }

    enum StatisticType {
        COLLECTED, DROPPED
    }

    /**
     * The result type carries the request to onPostExecute; it is null whenever no report is due
     * or the task failed.
     */
    class EventsStatisticsTask extends AsyncTask<ModelExecuteRequest, Void, ModelExecuteRequest> {

        private StatisticType type;
        private ModelEvent event;
        private INetworkRequestListener listener;

        /**
         * Created per task instance, so each request carries its own map.
         */
        private Map<String, Object> extraData = new HashMap<>();

        public EventsStatisticsTask(StatisticType type, ModelEvent event,
                                    INetworkRequestListener listener)
        {
            this.type = type;
            this.event = event;
            this.listener = listener;
        }

        @Override
        protected ModelExecuteRequest doInBackground(ModelExecuteRequest... params) {

            ModelExecuteRequest executeEventsStatisticsRequest = null;

            // The lock is taken before the try block, and the finally block releases it on a
            // normal return, on the early return below and on an exception.
            mEventsStatisticsTaskLock.lock();

            try {

                ModelEventsStatistics currentEventsStatistics
                        = increaseValue(type);

                if (UtilsGeneral.isEmpty(currentEventsStatistics)) {
                    return null;
                }

                boolean isNeedReport = calculateReportTimeDifference(currentEventsStatistics);

                // An event named "report_statistics" forces a report regardless of the elapsed
                // time.
                if (!UtilsGeneral.isEmpty(event)
                        && event.getEventName().compareTo("report_statistics") == 0)
                {
                    isNeedReport = true;
                }

                // In the report branch nothing is saved here. The incremented statistics travel
                // only in extraData under CURRENT_EVENTS_STATISTICS.
                if (isNeedReport && UtilsNetwork.isConnected(mContext)) {

                    String postBodyJson = buildEventsStatisticsPayload(event, currentEventsStatistics);
                    extraData.put(POST_BODY_JSON, postBodyJson);

                    extraData.put(CURRENT_EVENTS_STATISTICS, currentEventsStatistics);
                    // The report time is read before anything resets it, so the value sent is the
                    // one that made the report due.
                    extraData.put(NEXT_REPORT_TIME, currentEventsStatistics.getReportTime(mContext));

                    UtilsLogger.i(LOG_TAG, "\n\nExecute events statistics post body:\n" + postBodyJson + "\n\n");

                    executeEventsStatisticsRequest = new ModelExecuteRequest(
                            EnumRequestType.EVENTS_STATISTICS, postBodyJson, extraData, listener);

                } else {

                    // When no report is due or there is no connection, the incremented statistics
                    // are saved so counts keep accumulating until the next report.
                    FactoryManager.getInstance().
                            getManager(ManagerData.class).saveEventsStatistics(
                            currentEventsStatistics.toJson());
                }

            } catch (Exception e) {

                // After a failure the request stays null, so onPostExecute sends nothing.
                new ExceptionLoggerBase().Log(mContext, e,
                        ERROR_EXECUTE_COLLECTED_TASK, true, false, null);

            } finally {
                mEventsStatisticsTaskLock.unlock();
            }

            return executeEventsStatisticsRequest;
        }

        @Override
        protected
        void onPostExecute(ModelExecuteRequest executeRequest) {

            // onPostExecute runs on the main thread, so the network request is started from there.
            if (!UtilsGeneral.isEmpty(executeRequest)) {
                performReportEventsStatisticsRequest(executeRequest);
            }
        }
    }

}
