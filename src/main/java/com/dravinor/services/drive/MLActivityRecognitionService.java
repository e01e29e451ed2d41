package com.dravinor.services.drive;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.ActivityRecognitionResult;
import com.dravinor.home.drive.detector.MLDriveDetector;

public class MLActivityRecognitionService extends IntentService {
    private static final String TAG = MLActivityRecognitionService.class.getSimpleName();

    public MLActivityRecognitionService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (ActivityRecognitionResult.hasResult(intent)) {
            MLDriveDetector.getInstance().onDetectedByActivity(ActivityRecognitionResult.extractResult(intent));
        }
    }
}
