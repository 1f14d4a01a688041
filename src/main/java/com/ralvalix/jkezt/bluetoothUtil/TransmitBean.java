package com.ralvalix.jkezt.bluetoothUtil;

import java.io.Serializable;

/**
 * Marks an outgoing command in the ACTION_DATA_TO_SERVICE intent; the bytes themselves travel
 * through BluetoothHelper.pendingData.
 */
public class TransmitBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
