/*
 * Reports whether the device can't be used without unlocking, by asking PowerManager for the
 * screen state and KeyguardManager for the lock-screen state; each private getter throws
 * IllegalStateException when its system service is unavailable.
 */
package aljx.android.util.hw;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class DisplayStateHelper {

	private static final boolean PRINT_LOG = false;

	/**
	 * Return true if the screen is off or showing the lock screen, else false.
	 * 
	 * @param context
	 * 		ApplicationContext
	 * */
	public boolean isScreenLocked(Context context){
		
		final boolean screenOn = getPowerManager(context).isScreenOn();
		
		// The keyguard is queried only while the screen is on; an off screen counts as locked
		// without that call.
		return !screenOn ? true : getKeyguardManager(context).inKeyguardRestrictedInputMode();
	}
	
	private PowerManager getPowerManager(Context context){
		
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if(powerManager == null){
			throw new IllegalStateException("Filed get system service");
		}
		
		return powerManager;
	}
	
	private KeyguardManager getKeyguardManager(Context context){
		
		KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		if(keyguardManager == null){
			throw new IllegalStateException("Filed get system service");
		}
		
		return keyguardManager;
	}
}
