/*
 * Stand-in for the BLE ID-card reader (badge) SDK: one session with a reader: its link, the card type found and the read command of each type.
 */
package app.sdk.cloud.badge.core.device.link;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import app.sdk.cloud.badge.core.device.command.CardCommand;
import app.sdk.cloud.badge.core.device.gatt.GattLink;

public class BleSession {
    public final GattLink gattLink;
    public ConnectionListener connectionListener;
    public int cardType;
    public byte[] sessionKey = new byte[16];
    public CardCommand commandForType1 = new CardCommand(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x01});
    public CardCommand commandForType2 = new CardCommand(new byte[]{0x00, 0x36, 0x00, 0x00, 0x08});
    public CardCommand commandForType3;
    public CardCommand commandForType4;
    public CardCommand commandForType5;
    public CardCommand commandForType6;
    public CardCommand commandForType7;

    /** The listener set on the session, else the one its service was given. */
    public ConnectionListener listener() {
        return connectionListener != null ? connectionListener : service != null ? service.connectionListener : null;
    }

    public cn.obdavio.sdk.wiiauth.util.dkble.BleNfcDeviceService service;

    public BleSession(Context context, BluetoothAdapter adapter) {
        gattLink = new GattLink(context, adapter, this);
    }

    public CardCommand commandFor(int type) {
        switch (type) {
            case 1: return commandForType1;
            case 2: return commandForType2;
            case 3: return commandForType3;
            case 4: return commandForType4;
            case 5: return commandForType5;
            case 6: return commandForType6;
            case 7: return commandForType7;
            default: return null;
        }
    }
}
