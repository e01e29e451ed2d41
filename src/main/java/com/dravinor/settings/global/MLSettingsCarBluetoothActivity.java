package com.dravinor.settings.global;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dravinor.common.ui.MLBaseActivity;
import com.nortemex.R;

import java.util.ArrayList;
import java.util.List;

public class MLSettingsCarBluetoothActivity extends MLBaseActivity implements View.OnClickListener {

	private List<BluetoothDevice> mPairedDevices = new ArrayList<BluetoothDevice>();
	private List<CheckBox> mCBDevices = new ArrayList<CheckBox>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_car_bluetooth);

		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null) {
			mPairedDevices.addAll(adapter.getBondedDevices());
		}
		List<BluetoothDevice> carDevices = mGlobalPref.getCarBluetoothDeviceList();

		LinearLayout vgDevices = (LinearLayout) findViewById(R.id.llBluetoothDevices);
		for (BluetoothDevice device : mPairedDevices) {
			CheckBox cbDevice = new CheckBox(this);
			cbDevice.setText(device.getName());
			cbDevice.setChecked(carDevices != null && carDevices.contains(device));
			vgDevices.addView(cbDevice);
			mCBDevices.add(cbDevice);
		}
		findViewById(R.id.tvNoDevice).setVisibility(mPairedDevices.isEmpty() ? View.VISIBLE : View.GONE);

		Button btSave = (Button) findViewById(R.id.bSave);
		btSave.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		List<BluetoothDevice> carDevices = new ArrayList<BluetoothDevice>();
		for (int i = 0; i < mPairedDevices.size(); i++) {
			if (mCBDevices.get(i).isChecked()) {
				carDevices.add(mPairedDevices.get(i));
			}
		}

		mGlobalPref.setCarBluetoothDeviceList(carDevices);
		mGlobalPref.setAutoDriveWithBluetooth(!carDevices.isEmpty());
		finish();
	}
}
