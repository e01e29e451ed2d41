/*
 * Turns activity recognition results and car Bluetooth connections into a launch of the auto-drive
 * screen. A lazily created single instance builds and connects a Google API client for activity
 * recognition. Once connected, it requests updates every five seconds, delivered through a
 * PendingIntent to MLActivityRecognitionService. onDetectedByActivity tracks recent confident
 * in-vehicle results and opens the screen once enough fall within a minute, at most once per three
 * hours, while onDetectedByBluetooth opens it at once. Creating this detector also creates the
 * Bluetooth detector, so both sources start together.
 */
package com.dravinor.home.drive.detector;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.app.MLApp;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.home.drive.MLAutoDriveActivity;
import com.dravinor.services.drive.MLActivityRecognitionService;
import com.dravinor.settings.preference.MLGlobalPreferences;

import java.util.ArrayList;
import java.util.List;

public class MLDriveDetector implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, ResultCallback<Status> {

    private static final String TAG = MLDriveDetector.class.getSimpleName();

    protected GoogleApiClient mGoogleApiClient;
    private Context mContext;

    private static MLDriveDetector instance;
    private static final int DETECTION_INTERVAL_IN_MILLISECONDS = 5 * 1000;
    /**
     * 60000 / 5000 = 12, the number of in-vehicle results needed inside one minute, one per
     * five-second interval.
     */
    private static final int DETECTION_ACCURATE_RATE_IN_CYCLE = 60 * 1000 / DETECTION_INTERVAL_IN_MILLISECONDS;
    /**
     * 3 * 60 * 60 * 1000 = 10,800,000 ms, the minimum gap between activity-triggered launches.
     */
    private static final int NEXT_DETECT_CYCLE = 3 * 60 * 60 * 1000;
    private static final int MIN_CONFIDENT_LEVEL = 50;
    /**
     * Timestamps of the current unbroken run of confident in-vehicle results, oldest first.
     */
    private List<Long> mVehicleDetectedTimestamps = new ArrayList<>();

    public static MLDriveDetector getInstance() {
        if (instance == null) {
            instance = new MLDriveDetector(MLApp.getInstance());
        }

        return instance;
    }

    public MLDriveDetector(Context context) {
        mContext = context;
        initGoogleAPIClient();

        MLBluetoothDetector.getInstance();
    }

    private void initGoogleAPIClient() {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mContext)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(ActivityRecognition.API)
                    .build();
            mGoogleApiClient.connect();
        }
    }

    public void requestActivityUpdates() {
        // Returns early before the client connects, so the effective request comes from
        // onConnected.
        if (!mGoogleApiClient.isConnected()) {
            RemoteLogger.w(TAG, "Google API Client is not connected");
            return;
        }

        boolean bAutoDrive = MLGlobalPreferences.getInstance(mContext).getAutoDriveInCar();
        if (bAutoDrive) {
            ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(
                    mGoogleApiClient,
                    DETECTION_INTERVAL_IN_MILLISECONDS,
                    getActivityDetectionPendingIntent()
            ).setResultCallback(this);
        }
    }

    public void removeActivityUpdates() {
        if (!mGoogleApiClient.isConnected()) {
            RemoteLogger.w(TAG, "Google API Client is not connected");
            return;
        }

        ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(
                mGoogleApiClient,
                getActivityDetectionPendingIntent()
        ).setResultCallback(this);
    }

    public void onDetectedByActivity(ActivityRecognitionResult result) {

        int activityType = result.getMostProbableActivity().getType();
        int confident = result.getMostProbableActivity().getConfidence();
        RemoteLogger.d(TAG, "activity result: " + getFriendlyName(activityType));
        RemoteLogger.d(TAG, result.toString());

        boolean bAutoDrive = MLGlobalPreferences.getInstance(mContext).getAutoDriveInCar();
        if (bAutoDrive) {

            boolean ignore = false;
            switch (activityType) {
                case DetectedActivity.IN_VEHICLE:
                    // A confidence of 49 counts like any other activity and empties the list, so
                    // the threshold needs an unbroken run; 50 and above counts.
                    if (confident < MIN_CONFIDENT_LEVEL)
                        ignore = true;
                    break;
                default:
                    ignore = true;
                    break;
            }
            if (ignore) {
                mVehicleDetectedTimestamps.clear();
                return;
            }

            long currentTimestamp = System.currentTimeMillis();
            long previousDect = currentTimestamp - 60 * 1000;

            mVehicleDetectedTimestamps.add(currentTimestamp);

            // Count detections within the last minute and drop older ones
            int nDetectCount = 0;
            // Walks back from the newest entry, and at the first one older than a minute, removes
            // the i + 1 older entries from the front. Example: [t-70s, t-65s, t-10s, t] counts t
            // and t-10s, stops at i = 1, removes two, and leaves a count of 2.
            for (int i = mVehicleDetectedTimestamps.size() - 1; i >= 0; i--) {
                long c = mVehicleDetectedTimestamps.get(i);
                if (c>=previousDect)
                    nDetectCount++;
                else {
                    for (int j=0;j<=i;j++)
                        mVehicleDetectedTimestamps.remove(0);
                    break;
                }
            }

            if (nDetectCount >= DETECTION_ACCURATE_RATE_IN_CYCLE) {

                long nCurrentTime = System.currentTimeMillis();
                long nLastCheckTime = MLAppPreferences.getInstance(mContext).getLastCheckedActivityTime();
                if (nCurrentTime - nLastCheckTime < NEXT_DETECT_CYCLE) {
                    RemoteLogger.i(TAG, "Activity Event is ignored due to repeated in short cycle");
                    return;
                }
                openAutoDrive();
                // The list is not cleared after a launch, so later results stay above the
                // threshold and are held back only by this stored time.
                MLAppPreferences.getInstance(mContext).setLastCheckedActivityTime(nCurrentTime);
            }
        }
    }

    public void onDetectedByBluetooth() {
        openAutoDrive();
    }

    private void openAutoDrive() {
        String appmode = MLAppPreferences.getInstance(mContext).getAppMode();
        // Nothing starts while the app mode already equals the drive mode, so repeated triggers
        // during a drive open nothing.
        if (!appmode.equals(MLConstant.APP_DRIVE_MODE)) {
            Intent intent = new Intent(mContext, MLAutoDriveActivity.class);
            // NEW_TASK lets the start come from a context that is not an Activity; CLEAR_TOP
            // brings back an existing auto-drive activity by clearing those above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // With no visible activity, the task is also cleared and the screen is kept out of
            // history.
            if (MLApp.getInstance().getCurrentVisibleActivity() == null)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            mContext.startActivity(intent);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        requestActivityUpdates();
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting leads to onConnected, which requests updates again.
        removeActivityUpdates();

        // Call GoogleApiClient connect() to attempt to re-establish the connection.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        removeActivityUpdates();
    }

    @Override
    public void onResult(Status status) {
        if (status.isSuccess()) {
        }
    }

    protected PendingIntent getActivityDetectionPendingIntent() {
        Intent intent = new Intent(mContext, MLActivityRecognitionService.class);
        // The same explicit intent and request code 0 yield a matching PendingIntent on each call,
        // so request and remove refer to one registration.
        return PendingIntent.getService(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Map detected activity types to strings
     *
     * @param detected_activity_type
     *            The detected activity type
     * @return A user-readable name for the type
     */
    private static String getFriendlyName(int detected_activity_type) {
        // Used only for logging; types without a case here, such as WALKING or RUNNING, map to
        // "unknown".
        switch (detected_activity_type) {
            case DetectedActivity.IN_VEHICLE:
                return "in vehicle";
            case DetectedActivity.ON_BICYCLE:
                return "on bike";
            case DetectedActivity.ON_FOOT:
                return "on foot";
            case DetectedActivity.STILL:
                return "still";
            case DetectedActivity.TILTING:
                return "tilting";
            default:
                return "unknown";
        }
    }
}
