package aljx.android.util.hw.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.Set;

/**
 * Obtained through BluetoothHelper.getInstance(), which picks the implementation by API level.
 */
public interface IBluetoothUtils {
	/**
	 * Checks if there is a Bluetooth audio device - headphones or headset.  
	 * @return {@link HeadsetType#HEADSET} if a headset device is available   
	 * and {@link HeadsetType#HEADPHONES} if a2dp device is available.  
	 * Otherwise returns {@link HeadsetType#NONE}
	 */
	HeadsetType getConnectedBtAudio();

	/**
	 * Checks if there is a saved Bluetooth device among paired devices.
	 * @return {@link HeadsetType#HEADSET} if an audio device is saved as paired or 
	 * {@link HeadsetType#NONE} if no devices found.
	 */
	HeadsetType getSavedBtAudioDevice();

	/**
	 * Tries to identify if a device can be used as a headset 
	 * @return {@link HeadsetType#HEADSET} if device can be a headset, 
	 * {@link HeadsetType#NONE} otherwise.
	 */
	HeadsetType getBtDeviceType(BluetoothDevice device);

	/**
	 * In BluetoothUtils9 this is never null: it is empty when there is no adapter or Bluetooth is
	 * off.
	 */
	Set<BluetoothDevice> getBondedDevices();

	/**
	 * Get information about paired Bluetooth devices
	 * @return string representation of Bluetooth devices
	 */
	String getBondedDevicesInfo();

	/**
	 * Appends one bracketed entry for the device to sb instead of returning a string.
	 */
	void getDeviceInfo(StringBuilder sb, BluetoothDevice device);

}
