/*
 * Exercises the hw power helpers under Robolectric. BatteryHelper derives percentage, temperature
 * and charging state from a battery Bundle. DisplayStateHelper reports a lock when the keyguard
 * restricts input or the screen is not interactive. PowerLock holds at most one screen, CPU and
 * Wi-Fi lock at a time, and PowerUtil reads the plug state from the ACTION_BATTERY_CHANGED sticky
 * broadcast. BatteryHelper and PowerLock are singletons, so their state carries across calls.
 */
package aljx.android.util.hw;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/** L8 battery state, L9 screen lock, L10 power locks, L11 plugged state. */
@RunWith(RobolectricTestRunner.class)
public class PowerTest {

	private final Context c = RuntimeEnvironment.getApplication();

	/**
	 * Builds the extras a battery-changed intent carries, under their extra key names.
	 */
	private static Bundle battery(int level, int scale, int temperature, int status) {
		Bundle b = new Bundle();
		b.putInt("level", level);
		b.putInt("scale", scale);
		b.putInt("temperature", temperature);
		b.putInt("status", status);
		return b;
	}

	/**
	 * A null code leaves EXTRA_PLUGGED out. The broadcast is sticky, so later reads of
	 * ACTION_BATTERY_CHANGED see this intent until the next call replaces it.
	 */
	private void plug(Integer code) {
		Intent i = new Intent(Intent.ACTION_BATTERY_CHANGED);
		if (code != null) i.putExtra(BatteryManager.EXTRA_PLUGGED, code);
		c.sendStickyBroadcast(i);
	}

	@Test
	public void batteryState() {
		BatteryHelper.getInstance().update(battery(40, 100, 365, BatteryManager.BATTERY_STATUS_CHARGING));
		BatteryHelper.BatteryState s = BatteryHelper.getInstance().getState();
		// 40 of a scale of 100 gives 40%; 365 tenths of a degree divides to 36 in integer
		// arithmetic.
		assertEquals(40, s.batteryPercentage());
		assertEquals(36, s.getTemperature());
		assertTrue(s.isCharging());
	}

	@Test
	public void batteryPercentageTemperatureAndNullBundle() {
		BatteryHelper h = BatteryHelper.getInstance();
		h.update(battery(50, 200, -15, BatteryManager.BATTERY_STATUS_FULL));
		BatteryHelper.BatteryState s = h.getState();
		// 50 of 200 gives 25%; -15 divided by 10 truncates toward zero to -1; status FULL is also
		// expected to count as charging.
		assertEquals(25, s.batteryPercentage());
		assertEquals(-1, s.getTemperature());
		assertTrue(s.isCharging());
		// A null Bundle is ignored, and the earlier state object stays in place.
		h.update(null);
		assertSame(s, h.getState());
	}

	@Test
	public void screenLocked() {
		DisplayStateHelper h = new DisplayStateHelper();
		// The fresh host is neither in restricted input mode nor non-interactive, so the screen is
		// not locked; either condition alone is expected to report a lock.
		assertFalse(h.isScreenLocked(c));
		shadowOf((KeyguardManager) c.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		assertTrue(h.isScreenLocked(c));
		shadowOf((PowerManager) c.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		assertTrue(h.isScreenLocked(c));
	}

	@Test
	public void powerLocks() {
		PowerLock lock = PowerLock.getInstance();
		lock.showScreen(c, "Call");
		WakeLock first = ShadowPowerManager.getLatestWakeLock();
		// The second showScreen is expected to release the first lock before it acquires a new
		// one, so only one screen lock is held.
		lock.showScreen(c, "Call");
		WakeLock second = ShadowPowerManager.getLatestWakeLock();
		assertFalse(first.isHeld());
		assertTrue(second.isHeld());
		lock.releaseScreen();
		assertFalse(second.isHeld());

		lock.lockPower(c);
		WakeLock cpu = ShadowPowerManager.getLatestWakeLock();
		assertTrue(cpu.isHeld());
		lock.unlockPower();
		assertFalse(cpu.isHeld());

		WifiManager wm = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
		lock.lockWifi(c);
		// Locking Wi-Fi twice still holds just one lock, and one unlock clears it.
		lock.lockWifi(c);
		assertEquals(1, shadowOf(wm).getActiveLockCount());
		lock.unlockWifi();
		assertEquals(0, shadowOf(wm).getActiveLockCount());
	}

	@Test
	public void plugged() {
		plug(BatteryManager.BATTERY_PLUGGED_USB);
		assertTrue(PowerUtil.isPlugged(c));
		assertEquals(BatteryManager.BATTERY_PLUGGED_USB, PowerUtil.getPluggedCode(c));
		assertEquals(PowerUtil.PluggedType.BATTERY_PLUGGED_USB, PowerUtil.getPluggedType(c));
	}

	@Test
	public void pluggedTypes() {
		// Each code maps to its own type; 0 maps to UNKNOWN and reports unplugged.
		int[] codes = {BatteryManager.BATTERY_PLUGGED_AC, BatteryManager.BATTERY_PLUGGED_USB,
				BatteryManager.BATTERY_PLUGGED_WIRELESS, 0};
		PowerUtil.PluggedType[] types = {PowerUtil.PluggedType.BATTERY_PLUGGED_AC,
				PowerUtil.PluggedType.BATTERY_PLUGGED_USB, PowerUtil.PluggedType.BATTERY_PLUGGED_WIRELESS,
				PowerUtil.PluggedType.UNKNOWN};
		for (int i = 0; i < codes.length; i++) {
			plug(codes[i]);
			assertEquals(types[i], PowerUtil.getPluggedType(c));
			assertEquals(codes[i] != 0, PowerUtil.isPlugged(c));
		}
		// Without the extra the code reads as -1, which also reports unplugged.
		plug(null);
		assertEquals(-1, PowerUtil.getPluggedCode(c));
		assertFalse(PowerUtil.isPlugged(c));
	}
}
