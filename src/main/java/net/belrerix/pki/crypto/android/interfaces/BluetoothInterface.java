package net.belrerix.pki.crypto.android.interfaces;

import java.util.List;

import net.belrerix.pki.PkiException;
import net.belrerix.pki.crypto.android.bluetooth.BluetoothDeviceItem;

/**
 * 蓝牙接口
 */
public interface BluetoothInterface {
    /**
     * 判断蓝牙设备是否被支持
     *
     * @param deviceAddress 蓝牙设备的地址
     * @param deviceName    蓝牙设备的名称
     * @return true/false
     * @throws PkiException the pki exception
     */
    boolean isSupport(String deviceAddress, String deviceName) throws PkiException;

    /**
     * 连接蓝牙设备
     *
     * @param deviceAddress 蓝牙设备的地址
     * @param deviceName    蓝牙设备的名称
     * @throws PkiException the pki exception
     */
    void connect(String deviceAddress, String deviceName) throws PkiException;

    /**
     * 断开蓝牙设备
     *
     * @param deviceAddress 蓝牙设备的地址
     * @throws PkiException the pki exception
     */
    void disconnect(String deviceAddress) throws PkiException;

    /**
     * 获取所有已经连接的蓝牙设备
     *
     * @return the connect device list
     */
    List<BluetoothDeviceItem> getConnectDeviceList();
}
