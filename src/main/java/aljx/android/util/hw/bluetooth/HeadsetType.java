package aljx.android.util.hw.bluetooth;

/**
 * BluetoothUtils9 only ever returns NONE or HEADSET; HEADPHONES comes only from the A2DP check in
 * BluetoothUtils14.
 */
public enum HeadsetType {
	/** Not a headset - no headset or BT device is connected */
	NONE,
	/** BT headphones without microphone */
	HEADPHONES,
	/** BT headphones with microphone */
	HEADSET
}
