/*
 * Chooses one IBluetoothUtils implementation once, by platform API level, and hands that shared
 * instance to every caller.
 */
package aljx.android.util.hw.bluetooth;

import android.os.Build;

public abstract class BluetoothHelper {
	private static IBluetoothUtils IMPL;
	static {
		if (Build.VERSION.SDK_INT < 14) {
			IMPL = new BluetoothUtils9();
		} else {
			IMPL = new BluetoothUtils14();
		}
	}

	
	public static IBluetoothUtils getInstance() {
		return IMPL;
	}
}
