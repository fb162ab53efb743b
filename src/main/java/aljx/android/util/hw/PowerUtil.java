/*
 * Reads the plug source from the sticky ACTION_BATTERY_CHANGED broadcast, since registering a null
 * receiver returns the last such intent without subscribing. getPluggedType feeds the raw code
 * from getPluggedCode through PluggedType.getType, and isPlugged applies the same rule as a
 * boolean.
 */
package aljx.android.util.hw;

import aljx.android.util.OsVersionHelper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

public class PowerUtil {
	
	enum PluggedType {
		BATTERY_PLUGGED_AC, BATTERY_PLUGGED_USB, BATTERY_PLUGGED_WIRELESS, UNKNOWN;
		
		static PluggedType getType(final int pluggedCode){

			// Stays UNKNOWN for -1 (no extra), for any unlisted code, and for the wireless code
			// when OsVersionHelper.have rejects JELLY_BEAN_MR1, which matches isPlugged.
			PluggedType type = UNKNOWN;
			
			switch (pluggedCode) {
				case BatteryManager.BATTERY_PLUGGED_AC:
					type = BATTERY_PLUGGED_AC;
					break;
				case BatteryManager.BATTERY_PLUGGED_USB:
					type = BATTERY_PLUGGED_USB;
					break;
				case BatteryManager.BATTERY_PLUGGED_WIRELESS:
					if (OsVersionHelper.have(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
						type = BATTERY_PLUGGED_WIRELESS;
					}
					break;
				default:
					break;
			}

			return type;
		}
	}
	
	/**
	 * Check whether it is plugged in
	 *
	 * @param context
	 * 		application context
	 *
	  * */
	public static boolean isPlugged(Context context) {
		
		Intent intent = context.registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		// -1 stands for a missing plugged extra and is never counted as plugged.
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

		boolean isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC
				|| plugged == BatteryManager.BATTERY_PLUGGED_USB;

		if (OsVersionHelper.have(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
			// wireless charging is reported from API 17
			isPlugged = isPlugged || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
		}
		
		return isPlugged;
	}
	
	public static int getPluggedCode(Context context) {
		
		Intent intent = context.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		
		final int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		
		return plugged;
	}
	
	public static PluggedType getPluggedType(Context context){
		int pluggedCode = getPluggedCode(context);
		return PluggedType.getType(pluggedCode);
	}
}
