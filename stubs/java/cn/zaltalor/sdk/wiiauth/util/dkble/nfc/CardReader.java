/*
 * Stand-in for the BLE ID-card reader SDK (dkble): the reader device. connect() links to the
 * stand-in reader's address (any other address fails); checkCard/poll answer 1 when a card is on
 * the reader (Iso14443bCard.onReader()), 0 otherwise, and fail with BleException when not linked;
 * activateCard/select/findCard report the card (type 2, its UID) or its absence to the connect
 * callbacks. States follow BluetoothProfile: 0 disconnected, 2 connected.
 */
package cn.zaltalor.sdk.wiiauth.util.dkble.nfc;

import java.util.List;

import cn.zaltalor.sdk.wiiauth.util.dkble.BleManager.BleConnector;
import cn.zaltalor.sdk.wiiauth.util.dkble.BleManager.BleManager;
import cn.zaltalor.sdk.wiiauth.util.dkble.BleManager.BleScanCallback;
import cn.zaltalor.sdk.wiiauth.util.dkble.exception.BleException;
import cn.zaltalor.sdk.wiiauth.util.dkble.iso.Iso14443bCard;

public class CardReader {

    public final BleManager connector = new BleManager();
    public final Connection connection = new Connection();

    private final BleConnector scanner;
    private final List<BleConnectCallback> connectCallbacks;
    private final List<BleScanCallback> scanCallbacks;
    private volatile int state;
    private volatile Iso14443bCard card;

    public CardReader(BleConnector scanner, List<BleConnectCallback> connectCallbacks, List<BleScanCallback> scanCallbacks) {
        this.scanner = scanner;
        this.connectCallbacks = connectCallbacks;
        this.scanCallbacks = scanCallbacks;
    }

    private BleConnectCallback[] callbacks() {
        synchronized (connectCallbacks) {
            return connectCallbacks.toArray(new BleConnectCallback[0]);
        }
    }

    public int getConnectionState() {
        return state;
    }

    public int getConnectState() {
        return state;
    }

    public int getState() {
        return state;
    }

    public boolean connect(String address) {
        boolean ok = BleConnector.READER_ADDRESS.equals(address);
        state = ok ? 2 : 0;
        BleConnector.setConnected(scanner, ok);
        for (BleConnectCallback c : callbacks()) {
            c.onConnect(ok);
            c.onConnected(ok);
            c.onConnectionChanged(ok);
        }
        return ok;
    }

    private void requireLink() {
        if (state != 2) {
            throw new BleException("reader not connected");
        }
    }

    public byte checkCard() {
        requireLink();
        return (byte) (Iso14443bCard.onReader() != null ? 1 : 0);
    }

    public byte poll() {
        return checkCard();
    }

    public String getFirmwareVersion() {
        requireLink();
        return "60";
    }

    public void activateCard(byte type) {
        card = state == 2 ? Iso14443bCard.onReader() : null;
        boolean ok = card != null;
        for (BleConnectCallback c : callbacks()) {
            c.onCardActivated(ok, ok ? 2 : 0, ok ? card.getUid() : null, null);
        }
    }

    public void select(byte type) {
        activateCard(type);
    }

    public void findCard(byte type) {
        activateCard(type);
    }

    public Object getCard() {
        return card;
    }

    public Iso14443bCard getIso14443bCard() {
        return card;
    }

    public void closeIcChannel() {
        card = null;
    }

    /** Drops the link: the callbacks and the link's listeners hear of it. */
    public void disconnect() {
        if (state == 0) {
            return;
        }
        state = 0;
        card = null;
        BleConnector.setConnected(scanner, false);
        for (BleConnectCallback c : callbacks()) {
            c.onDisconnect(true);
            c.onDisconnected(true);
        }
        BleManager.notifyDropped(connector);
        synchronized (scanCallbacks) {
            for (BleScanCallback c : scanCallbacks) {
                c.onBleDisconnect();
            }
        }
    }

    public class Connection {
        public void disconnect() {
            CardReader.this.disconnect();
        }

        /** The read is over: the card is let go. */
        public void finishRead() {
            card = null;
        }
    }
}
