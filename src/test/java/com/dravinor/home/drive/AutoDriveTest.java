package com.dravinor.home.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dravinor.NewProcess;
import com.dravinor.OfflineFacebook;
import com.dravinor.app.MLApp;
import com.dravinor.app.MLAppPreferences;
import com.dravinor.common.MLConstant;
import com.dravinor.home.MLHomeActivity;
import com.dravinor.home.drive.detector.MLBluetoothDetector;
import com.dravinor.home.drive.detector.MLDriveDetector;
import com.dravinor.services.drive.MLActivityRecognitionService;
import com.dravinor.settings.global.MLSettingsCarBluetoothActivity;
import com.dravinor.settings.preference.MLGlobalPreferences;
import com.dravinor.speech.MLSpeechManager;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.nortemex.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class AutoDriveTest {

    private final MLApp mApp = MLApp.getInstance();
    private final MLGlobalPreferences mGlobalPref = MLGlobalPreferences.getInstance(mApp);

    @Before
    public void setUp() {
        OfflineFacebook.set();
        NewProcess.start(MLDriveDetector.class, MLBluetoothDetector.class, MLSpeechManager.class);
        MLAppPreferences.getInstance(mApp).setLastCheckedActivityTime(0);
    }

    @After
    public void tearDown() {
        mGlobalPref.setAutoDriveInCar(false);
        mGlobalPref.setAutoDriveWithBluetooth(false);
        MLAppPreferences.getInstance(mApp).setCarBluetoothFeaturePublished(false);
        MLAppPreferences.getInstance(mApp).setFirstTimeSetupFlag(true);
        MLAppPreferences.getInstance(mApp).setAppMode(MLConstant.APP_HOME_MODE);
    }

    @Test
    public void twelveResultsInAVehicleWithinAMinuteAskByVoiceAndOpenDriveMode() {
        mGlobalPref.setAutoDriveInCar(true);
        ServiceController<MLActivityRecognitionService> service = Robolectric.buildService(MLActivityRecognitionService.class).create();

        deliver(service, DetectedActivity.IN_VEHICLE, 11);
        deliver(service, DetectedActivity.STILL, 1);
        deliver(service, DetectedActivity.IN_VEHICLE, 11);
        assertNull(shadowOf(mApp).getNextStartedActivity());

        deliver(service, DetectedActivity.IN_VEHICLE, 1);
        Intent autoDrive = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MLAutoDriveActivity.class.getName(), autoDrive.getComponent().getClassName());

        MLAutoDriveActivity activity = Robolectric.buildActivity(MLAutoDriveActivity.class, autoDrive).setup().get();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(shadowOf(tts).getSpokenTextList().toString(),
                shadowOf(tts).getSpokenTextList().contains(activity.getString(R.string.would_you_like_to_go_into_drive_mode)));

        activity.findViewById(R.id.btDriveMode).performClick();
        Intent drive = shadowOf(activity).getNextStartedActivity();
        assertEquals(MLDriveIdealActivity.class.getName(), drive.getComponent().getClassName());
        Robolectric.buildActivity(MLDriveIdealActivity.class, drive).setup();
        assertEquals(MLConstant.APP_DRIVE_MODE, MLAppPreferences.getInstance(mApp).getAppMode());
    }

    @Test
    public void homeOffersTheCarBluetoothScreenOnceAndTheChosenCarConnectingAsksForDriveMode() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice car = adapter.getRemoteDevice("00:11:22:33:44:55");
        BluetoothDevice headset = adapter.getRemoteDevice("66:77:88:99:AA:BB");
        shadowOf(car).setName("My car");
        shadowOf(headset).setName("Headset");
        shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(car, headset)));

        MLHomeActivity home = Robolectric.buildActivity(MLHomeActivity.class).setup().get();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MLSettingsCarBluetoothActivity.class.getName(), intent.getComponent().getClassName());
        MLSettingsCarBluetoothActivity settings = Robolectric.buildActivity(MLSettingsCarBluetoothActivity.class, intent).setup().get();
        LinearLayout devices = (LinearLayout) settings.findViewById(R.id.llBluetoothDevices);
        for (int i = 0; i < devices.getChildCount(); i++) {
            CheckBox device = (CheckBox) devices.getChildAt(i);
            device.setChecked(device.getText().equals("My car"));
        }
        settings.findViewById(R.id.bSave).performClick();
        assertTrue(settings.isFinishing());

        connect(headset);
        assertNull(shadowOf(mApp).getNextStartedActivity());
        connect(car);
        assertEquals(MLAutoDriveActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildActivity(MLHomeActivity.class).setup();
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    private void connect(BluetoothDevice device) {
        mApp.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // What Play services sends to the PendingIntent that MLDriveDetector requested updates with
    private void deliver(ServiceController<MLActivityRecognitionService> service, int type, int count) {
        for (int i = 0; i < count; i++) {
            ActivityRecognitionResult result = new ActivityRecognitionResult(new DetectedActivity(type, 90),
                    System.currentTimeMillis(), SystemClock.elapsedRealtime());
            Intent intent = new Intent(mApp, MLActivityRecognitionService.class);
            SafeParcelableSerializer.serializeToIntentExtra(result, intent, "com.google.android.location.internal.EXTRA_ACTIVITY_RESULT");
            service.withIntent(intent).startCommand(0, i + 1);
        }
        Looper looper = ReflectionHelpers.getField(service.get(), "mServiceLooper");
        shadowOf(looper).idle();
    }
}
