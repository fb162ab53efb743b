/*
 * Refines Bluetooth audio detection for API 14 and later by asking the adapter for live profile
 * connection states instead of scanning paired devices.
 */
package aljx.android.util.hw.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

@TargetApi(14)
public class BluetoothUtils14 extends BluetoothUtils9 {
	private static final boolean PRINT_LOG = false;
	
	/**
	 * Use {@link BluetoothProfile} for checking connection state.
	 * But this code can be used only on API&gt;=14 
	 */
	@Override
	public HeadsetType getConnectedBtAudio() {
		int headsetState = BluetoothProfile.STATE_DISCONNECTED;
		int a2dpState = BluetoothProfile.STATE_DISCONNECTED;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter != null && adapter.isEnabled()) {
			headsetState = adapter.getProfileConnectionState(BluetoothProfile.HEADSET);
			a2dpState = adapter.getProfileConnectionState(BluetoothProfile.A2DP);
		}
		HeadsetType deviceType = HeadsetType.NONE;
		// A connected headset profile wins over A2DP, so a device connected on both reports
		// HEADSET; with the adapter absent or disabled, both states stay disconnected and the
		// result is NONE.
		if (headsetState == BluetoothProfile.STATE_CONNECTED) {
			deviceType = HeadsetType.HEADSET;
		} else if (a2dpState == BluetoothProfile.STATE_CONNECTED) {
			deviceType = HeadsetType.HEADPHONES;
		}
		return deviceType;
	}
}
