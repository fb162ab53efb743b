/*
 * Holds at most one screen wake lock, one partial CPU wake lock and one Wi-Fi lock for the
 * process, each in its own AtomicReference slot reached through the singleton from getInstance.
 * Each acquire method builds a fresh lock, swaps it into its slot, releases the previous lock if
 * it is still held and then acquires the new one. The matching release method empties the slot and
 * releases what it took out. Because getAndSet hands each old lock to just one caller, two threads
 * never release the same instance.
 */
package aljx.android.util.hw;

import aljx.android.util.OsVersionHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Build;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import java.util.concurrent.atomic.AtomicReference;

public class PowerLock {

	private static final boolean PRINT_LOG = false;

	public static PowerLock getInstance(){
		return PowerLockHolder.HOLDER_INSTANCE;
	}
	
	private static final String PowerLockTag = "PowerLock";
	private static final String WifiLockTag = "WifiLock";
	
	/**
	 * Chosen once at class load: the high-performance Wi-Fi mode when OsVersionHelper.have reports
	 * HONEYCOMB_MR1, otherwise the full mode.
	 */
	@SuppressLint("InlinedApi")
	private static final int WIFI_LOCK_TYPE = OsVersionHelper.have(Build.VERSION_CODES.HONEYCOMB_MR1) ? 
			WifiManager.WIFI_MODE_FULL_HIGH_PERF : WifiManager.WIFI_MODE_FULL;
	
	private final AtomicReference<WakeLock> mScreenShowLock = new AtomicReference<WakeLock>();
	private final AtomicReference<WakeLock> mPowerLock = new AtomicReference<WakeLock>();
	private final AtomicReference<WifiLock> mWifiLock = new AtomicReference<WifiLock>();
	
	private PowerLock(){}
	
	public void showScreen(Context context, String screenTag) {

		// The tag joins the package name and screenTag with no separator, e.g. "com.example.app"
		// and "Alarm" give "com.example.appAlarm".
		final String lockTag = context.getPackageName() + screenTag;
		
		// turn the screen on and keep it bright
		int flags = PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
		
		WakeLock newlock = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).newWakeLock(flags, lockTag);
		
		WakeLock oldLock = mScreenShowLock.getAndSet(newlock);
		// The isHeld check matters because releasing an unheld reference-counted wake lock throws;
		// the old lock is released before the new one is acquired.
		if(oldLock != null && oldLock.isHeld()){
			oldLock.release();
		}
		
		newlock.acquire();
	}
	
	public void releaseScreen(){
		
		WakeLock lock = mScreenShowLock.getAndSet(null);
		
		if(lock != null && lock.isHeld()){
			lock.release();
		}
	}
	
	public void lockPower(Context context) {

		final String lockTag = context.getPackageName() + PowerLockTag;
		final int flag = PowerManager.PARTIAL_WAKE_LOCK;

		WakeLock newLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
				.newWakeLock(flag, lockTag);

		WakeLock oldLock = mPowerLock.getAndSet(newLock);
		if (oldLock != null && oldLock.isHeld()) {
			oldLock.release();
		}

		newLock.acquire();
	}
	
	public void unlockPower(){
		
		WakeLock lock = mPowerLock.getAndSet(null);
		if(lock != null && lock.isHeld()){
			lock.release();
		}
	}
	
	public void lockWifi(Context context){
		
		final String lockTag = context.getPackageName() + WifiLockTag;

		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		WifiLock newLock = wifiManager.createWifiLock(WIFI_LOCK_TYPE, lockTag);

		WifiLock oldLock = mWifiLock.getAndSet(newLock);
		if (oldLock != null && oldLock.isHeld()) {
			oldLock.release();
		}
		
		newLock.acquire();
	}
	
	public void unlockWifi(){
		
		WifiLock lock = mWifiLock.getAndSet(null);
		if(lock != null && lock.isHeld()){
			lock.release();
		}
	}
	
	private static class PowerLockHolder {
		private static final PowerLock HOLDER_INSTANCE = new PowerLock();
	}
}
