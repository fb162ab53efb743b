package aljx.android.util.hw;

import aljx.java.util.debug.Tracer;

import android.os.BatteryManager;
import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the last battery snapshot so callers can read it on any thread without waiting for a
 * broadcast.
 */
public class BatteryHelper {
	
	private static final boolean PRINT_LOG = false;
	
	/**
	 * The holder class is loaded on first call, so the instance is created lazily and only once.
	 */
	public static BatteryHelper getInstance(){
		return SingletonHolder.HOLDER_INSTANCE;
	}
	
	private static class SingletonHolder {
		public static final BatteryHelper HOLDER_INSTANCE = new BatteryHelper();
	}
	
	public static final class BatteryState {
		
		/**
		 * A full, healthy, USB-powered battery at 30 C, reported until the first update arrives.
		 */
		public static final BatteryState DEFAULT_STATE = new BatteryState();

		private static final int DEFAULT_SCALE = 100;

		private static final int DEFAULT_VOLTAGE = 5000; // in mV
		
		private static final int DEFAULT_TEMPERATURE = 300; // in 1/10 deg C
		
		private static final String DEFAULT_TECHNOLOGY = "Li-ion";
		
		private static final int DEFAULT_LEVEL = 100;

		private static final boolean DEFAULT_BATTERY_PRESENT = true;

		private static final int UNKNOWN = -1;
		
		/*
		 * health - int BatteryManager.BATTERY_HEALTH_XXX
		 * icon-small - int battery icon resource
		 * level - int current level
		 * plugged	- int BatteryManager.BATTERY_PLUGGED_XXX
		 * present - boolean
		 * scale		- int current level in range 0 to this number
		 * status 	- int BatteryManager.BATTERY_STATUS_XXX
		 * technology - String
		 * temperature - int in 1/10 C (360 = 36 C) 
		 * voltage 	- int
		 * */
		private final int mHealth;
		private final int mIconSmall;
		private final int mLevel;
		private final int mPlugged;
		private final boolean mPresent;
		private final int mScale;
		private final int mStatus;
		private final String mTechnology;
		private final int mTemperature;
		private final int mVoltage;
		
		/**
		 * A missing int extra becomes -1, a missing present flag becomes false, and a missing
		 * technology becomes null.
		 */
		public BatteryState(Bundle extras) {
			mHealth = extras.getInt("health", UNKNOWN);
			mIconSmall = extras.getInt("icon-small", UNKNOWN);
			mLevel = extras.getInt("level", UNKNOWN);
			mPlugged = extras.getInt("plugged", UNKNOWN);
			mPresent = extras.getBoolean("present");
			mScale = extras.getInt("scale", UNKNOWN);
			mStatus = extras.getInt("status", UNKNOWN);
			mTechnology = extras.getString("technology");
			mTemperature = extras.getInt("temperature", UNKNOWN);
			mVoltage = extras.getInt("voltage", UNKNOWN);
		}
		
		public BatteryState() {
			mHealth = BatteryManager.BATTERY_HEALTH_GOOD;
			mIconSmall = UNKNOWN;
			mLevel = DEFAULT_LEVEL;
			mPlugged = BatteryManager.BATTERY_PLUGGED_USB;
			mPresent = DEFAULT_BATTERY_PRESENT;
			mScale = DEFAULT_SCALE;
			mStatus = BatteryManager.BATTERY_STATUS_FULL;
			mTechnology = DEFAULT_TECHNOLOGY;
			mTemperature = DEFAULT_TEMPERATURE;
			mVoltage = DEFAULT_VOLTAGE;
		}
		
		@Override
		public String toString() {
			
			StringBuilder builder = new StringBuilder();
			
			builder.append("BatteryState [");
			
			builder.append("health=").append(mHealth);
			builder.append(", iconSmall=").append(mIconSmall);
			builder.append(", level=").append(mLevel);
			builder.append(", plugged=").append(mPlugged);
			builder.append(", present=").append(mPresent);
			builder.append(", scale=").append(mScale);
			builder.append(", status=").append(mStatus);
			builder.append(", technology=").append(mTechnology);
			builder.append(", temperature=").append(mTemperature);
			builder.append(", voltage=").append(mVoltage);
			
			builder.append("]");
			
			return builder.toString();
		}
		
		/**
		 * True if the battery is charging or full.
		 * 
		 * BATTERY_STATUS_CHARGING = 2;
		 * BATTERY_STATUS_FULL = 5; 
		 */
		public boolean isCharging(){
			// A full battery counts as charging, so this is also true while sitting at 100% on the
			// charger.
			return mStatus == BatteryManager.BATTERY_STATUS_CHARGING || 
					mStatus == BatteryManager.BATTERY_STATUS_FULL;
		}
		
		/**
		 * Returns battery temperature in C.
		 * */
		public int getTemperature(){
			// Integer division truncates toward zero, so 365 gives 36 and -15 gives -1.
			return (mTemperature / 10);
		}
		
		/**
		 * Return value in percent [mLevel / mScale]
		 * */
		public int batteryPercentage(){
			// The float multiply keeps the fraction until the final cast, so level 50 over scale
			// 200 gives 25. If either extra was missing, the -1 makes the result meaningless.
			return (int)(100.0f * mLevel / mScale);
		}
	}

	/**
	 * Each state is immutable and swapped whole, so a reader never sees fields from two different
	 * updates.
	 */
	private final AtomicReference<BatteryState> mState = new AtomicReference<BatteryState>(BatteryState.DEFAULT_STATE);
	
	/**
	 * Refresh battery state from the extras of a battery changed intent.
	 * Missing extras are reported with {@link Tracer#e(String)}.
	 * 
	 * @param extras current extras from intent.
	 * */
	public void update(Bundle extras){
		// A null bundle keeps the previous state instead of resetting to the default.
		if(extras == null){
			Tracer.e("No battery info!");
		} else {
			mState.set(new BatteryState(extras));
		}
	}
	
	public BatteryState getState() {
		return mState.get();
	}
}
