/*
 * Stand-in for the BLE ID-card reader (badge) SDK: the session of a cloud-decoding reader. readFirmwareVersion asks the connected reader its
 * firmware; sendCommand(2) asks it to find a card, which it reports as an ID card (type 2) once one
 * lies on it (BleNfcDeviceService.cardData), else as no card (state 0).
 */
package app.sdk.cloud.badge.core.device.link;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import app.sdk.cloud.badge.core.device.error.ReadException;
import cn.obdavio.sdk.wiiauth.util.dkble.BleNfcDeviceService;

public class CloudSession extends BleSession {

    public CloudSession(Context context, BluetoothAdapter adapter) {
        super(context, adapter);
    }

    public String readFirmwareVersion() throws ReadException {
        if (gattLink.connectionState != 2) {
            throw new ReadException("reader not connected");
        }
        return BleNfcDeviceService.firmwareVersion;
    }

    public void sendCommand(byte command) {
        boolean found = command == 2 && BleNfcDeviceService.cardData != null;
        cardType = found ? 2 : 0;
        if (listener() != null) {
            listener().onDataReceived(true, found ? 2 : 0, null, null);
        }
    }
}
