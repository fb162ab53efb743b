/*
 * Classifies paired Bluetooth devices as audio-capable from their class bits and builds a text
 * dump of them. getConnectedBtAudio delegates to the paired-device scan, which walks
 * getBondedDevices and asks getBtDeviceType about each device. getBondedDevicesInfo combines that
 * verdict with per-device lines from getDeviceInfo. Every lookup goes through the default adapter
 * and yields an empty result when the adapter is absent or disabled.
 */
package aljx.android.util.hw.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

import java.util.HashSet;
import java.util.Set;

@TargetApi(9)
public class BluetoothUtils9 implements IBluetoothUtils {

	/**
	 * NB: This code does not check the connection state of a device. Just
	 * checks its availability among paired devices.
	 * Additional detection of headset connection state is
	 * implemented in {@link BluetoothUtils14} class.
	 */
	@Override
	public HeadsetType getConnectedBtAudio() {
		// Only pairing is checked here, so a paired headset that is switched off still counts.
		HeadsetType type = getSavedBtAudioDevice();
		return type;
	}

	/**
	 * Checks if there is a saved Bluetooth device among paired devices.
	 * @return {@link HeadsetType#HEADSET} if an audio device is saved as paired or 
	 * {@link HeadsetType#NONE} if no devices found.
	 */
	@Override
	public HeadsetType getSavedBtAudioDevice() {
		HeadsetType type = HeadsetType.NONE;
		Set<BluetoothDevice> bondedDevices = getBondedDevices();
		for (BluetoothDevice device : bondedDevices) {
			HeadsetType curDeviceType = getBtDeviceType(device);
			// The loop stops at the first HEADSET, and getBtDeviceType as written returns only
			// HEADSET or NONE, so that is the first audio device found; an empty set leaves NONE.
			if (HeadsetType.NONE == curDeviceType) continue;
			type = curDeviceType;
			if (type == HeadsetType.HEADSET) break;
		}
		return type;
	}
	
	@Override
	public HeadsetType getBtDeviceType(BluetoothDevice device) {
		boolean isAudioDevice = false;
		BluetoothClass bluetoothClass = device.getBluetoothClass();
		// A device with no class available is treated as non-audio.
		if (bluetoothClass != null) {
			// Any device advertising the RENDER service counts as audio, as do the three listed
			// audio/video device classes, whatever their major class.
			int deviceClass = bluetoothClass.getDeviceClass();
			// 0x200404 (headset: handsfree, audio)
			if (bluetoothClass.hasService(BluetoothClass.Service.RENDER) || 
					deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET ||
					deviceClass == BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO ||
					deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE) {
				isAudioDevice = true;
			}
		}
		return isAudioDevice ? HeadsetType.HEADSET : HeadsetType.NONE;
	}
	
	@Override
	public Set<BluetoothDevice> getBondedDevices() {
		Set<BluetoothDevice> pairedDevices = new HashSet<BluetoothDevice>();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Without an enabled adapter, the empty set created above is returned, so callers can
		// iterate it in that case without a null check.
		if (adapter != null && adapter.isEnabled()) pairedDevices= adapter.getBondedDevices();
		return pairedDevices;
	}
	
	@Override
	public String getBondedDevicesInfo() {
		Set<BluetoothDevice> pairedDevices = getBondedDevices();
		StringBuilder sb = new StringBuilder();
		// getConnectedBtAudio is overridden for API 14 and later, so on those versions the first
		// line reflects live connection state rather than pairing.
		sb.append("isBTHeadsetConnected=").append(getConnectedBtAudio()).append(" BT paired devices:\n[");
		for (BluetoothDevice device : pairedDevices) {
			getDeviceInfo(sb, device);
		}
		sb.append("\n]");
		return sb.toString();
	}
	
	@Override
	public void getDeviceInfo(StringBuilder sb, BluetoothDevice device) {
		sb.append("\nBluetoothDevice [address=").append(device.getAddress());
		sb.append(", name=").append(device.getName());
		sb.append(", mainClass=");
		BluetoothClass bluetoothClass = device.getBluetoothClass();
		if (bluetoothClass != null) {
			// Major classes not in this list append nothing after mainClass=, and a null class
			// does the same.
			switch (bluetoothClass.getMajorDeviceClass()) {
			case BluetoothClass.Device.Major.AUDIO_VIDEO:
				sb.append("AUDIO_VIDEO");
				break;
			case BluetoothClass.Device.Major.COMPUTER:
				sb.append("COMPUTER");
				break;
			case BluetoothClass.Device.Major.HEALTH:
				sb.append("HEALTH");
				break;
			case BluetoothClass.Device.Major.IMAGING:
				sb.append("IMAGING");
				break;
			case BluetoothClass.Device.Major.MISC:
				sb.append("MISC");
				break;
			case BluetoothClass.Device.Major.NETWORKING:
				sb.append("NETWORKING");
				break;
			case BluetoothClass.Device.Major.PERIPHERAL:
				sb.append("PERIPHERAL");
				break;
			case BluetoothClass.Device.Major.PHONE:
				sb.append("PHONE");
				break;
			case BluetoothClass.Device.Major.TOY:
				sb.append("TOY");
				break;
			case BluetoothClass.Device.Major.UNCATEGORIZED:
				sb.append("UNCATEGORIZED");
				break;
			case BluetoothClass.Device.Major.WEARABLE:
				sb.append("WEARABLE");
				break;
			}
		}
		sb.append(", state=");
		// Any bond state not matched below leaves state= empty.
		switch (device.getBondState()) {
		case BluetoothDevice.BOND_BONDED:
			sb.append("BONDED");
			break;
		case BluetoothDevice.BOND_BONDING:
			sb.append("BONDING");
			break;
		case BluetoothDevice.BOND_NONE:
			sb.append("NONE");
			break;
		case BluetoothDevice.ERROR:
			sb.append("ERROR");
			break;
		}
		sb.append("]");
	}
}
