/*
 * Checks how BluetoothHelper classifies paired devices on Robolectric's default adapter. With A2DP
 * connected, the connected audio result is HEADPHONES, the saved paired audio device is HEADSET
 * and a laptop is NONE. The bonded-devices summary lists each device with its address, name, main
 * class and bond state.
 */
package aljx.android.util.hw.bluetooth;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** L13: the host's adapter with a paired headset (class 0x200404) and a paired computer. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothHelperTest {

	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	/**
	 * Used through the IBluetoothUtils interface.
	 */
	private final IBluetoothUtils bt = BluetoothHelper.getInstance();

	/**
	 * Builds a shadow device that is already bonded, with the given name and class bits.
	 */
	private BluetoothDevice device(String address, String name, int deviceClass) {
		BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
		shadowOf(d).setName(name);
		shadowOf(d).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(d).setBluetoothClass(new BluetoothClass(deviceClass));
		return d;
	}

	@Test
	public void audioDevices() {
		BluetoothDevice headset = device("00:11:22:33:44:55", "Headset", 0x200404);
		BluetoothDevice computer = device("00:11:22:33:44:66", "Laptop", BluetoothClass.Device.COMPUTER_LAPTOP);
		shadowOf(adapter).setEnabled(true);
		// A HashSet has no fixed order, so the summary is checked with contains rather than by
		// position.
		shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(computer, headset)));
		// Marks the A2DP profile connected, the state in which the connected-audio result is
		// expected to be HEADPHONES.
		shadowOf(adapter).setProfileConnectionState(BluetoothProfile.A2DP, BluetoothProfile.STATE_CONNECTED);

		assertEquals(HeadsetType.HEADPHONES, bt.getConnectedBtAudio());
		assertEquals(HeadsetType.HEADSET, bt.getSavedBtAudioDevice());
		assertEquals(HeadsetType.NONE, bt.getBtDeviceType(computer));
		String info = bt.getBondedDevicesInfo();
		assertTrue(info, info.startsWith("isBTHeadsetConnected=HEADPHONES BT paired devices:\n["));
		assertTrue(info, info.contains("[address=00:11:22:33:44:55, name=Headset, mainClass=AUDIO_VIDEO, state=BONDED]"));
		assertTrue(info, info.contains("[address=00:11:22:33:44:66, name=Laptop, mainClass=COMPUTER, state=BONDED]"));
	}
}
