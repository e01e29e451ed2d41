package com.dravinor.settings.preference;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class MLBluetoothDeviceTypeAdapter extends TypeAdapter<BluetoothDevice> {

	@Override
	public void write(JsonWriter out, BluetoothDevice device) throws IOException {
		out.value(device.getAddress());
	}

	@Override
	public BluetoothDevice read(JsonReader in) throws IOException {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(in.nextString());
	}
}
