/*
 * Listens for Bluetooth ACL connect and disconnect broadcasts and logs each one. On a connect, it
 * asks the drive detector to open the auto-drive screen, but only when the Bluetooth auto-drive
 * setting is on and the device is in the saved car list. One shared instance is created lazily
 * with the application instance, and its constructor registers it as a receiver, so the first
 * getInstance call is what starts listening.
 */
package com.dravinor.home.drive.detector;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.peldaro.android.logger.RemoteLogger;
import com.dravinor.app.MLApp;
import com.dravinor.settings.preference.MLGlobalPreferences;

import java.util.List;

public class MLBluetoothDetector extends BroadcastReceiver {

    private static MLBluetoothDetector instance = null;
    private static final String TAG = MLBluetoothDetector.class.getSimpleName();
    private Context mContext;

    public static MLBluetoothDetector getInstance() {
        if (instance == null) {
            instance = new MLBluetoothDetector(MLApp.getInstance());
        }

        return instance;
    }

    /**
     * Registering in the constructor means any instance, including one built directly rather than
     * through getInstance, receives both ACL actions until it is unregistered.
     */
    public MLBluetoothDetector(Context context) {
        mContext = context;

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        mContext.registerReceiver(this, filter);
    }

    @Override
    protected void finalize() {
        if (mContext != null) {
            mContext.unregisterReceiver(this);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice connectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        switch (action) {
            case BluetoothDevice.ACTION_ACL_CONNECTED:
                RemoteLogger.d(TAG, "Bluetooth Device Connected: name = " + connectedDevice.getName() + ", address = " + connectedDevice.getAddress());

                // Both preferences are read again on every connect, so a settings change applies
                // to the next link without registering again.
                boolean bAutoDrive = MLGlobalPreferences.getInstance(mContext).getAutoDriveWithBluetooth();
                if (bAutoDrive) {
                    List<BluetoothDevice> carBluetoothList = MLGlobalPreferences.getInstance(mContext).getCarBluetoothDeviceList();
                    // contains relies on BluetoothDevice.equals, which compares hardware
                    // addresses, so a saved entry matches the connecting device by address.
                    if (carBluetoothList.contains(connectedDevice)) {
                        MLDriveDetector.getInstance().onDetectedByBluetooth();
                    }
                }
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                RemoteLogger.d(TAG, "Bluetooth Device Disconnected: name = " + connectedDevice.getName() + ", address = " + connectedDevice.getAddress());
                break;
        }
    }
}
