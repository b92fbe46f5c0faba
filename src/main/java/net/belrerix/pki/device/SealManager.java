/*
 * Stores an ordered list of named seals through IPersistentData. One record, ID_SIGNET, holds the
 * list as a GBK string such as "A&8130||B&8131", preceded by a length field and a flag byte. Each
 * seal's bytes sit in a record of their own, whose id is the number after '&'. Every public method
 * first reads and parses the whole list, and most then check the index; writes change a seal's
 * record and then rewrite the whole list with storeSeals. loadSeals treats a missing list as
 * empty, which saving needs, while loadSealsRequired throws, so reads and removals fail when no
 * seal exists.
 */
package net.belrerix.pki.device;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.belrerix.pki.IPersistentData;
import net.belrerix.pki.PkiException;
import net.belrerix.pki.UnsupportedException;
import net.belrerix.pki.device.util.ErrorHelper;
import net.belrerix.pki.device.util.IoUtils;
import net.belrerix.pki.device.util.PkiLog;
import net.belrerix.pki.device.util.StreamUtils;
import net.belrerix.pki.crypto.android.bean.seal.SealData;

public class SealManager {

    private static final String TAG = "SealManager";

    // data id holding the list of seal names and ids
    private static final int ID_SIGNET = 8127;
    // first data id given to a seal's own content
    private static final int ID_SIGNET_INIT = 8130;

    private IPersistentData persistentData;

    public SealManager(IPersistentData persistentData) {
        this.persistentData = persistentData;
    }

    /**
     * Joins entries as name&id separated by "||", e.g. [("A",8130),("B",8131)] gives
     * "A&8130||B&8131"; an empty list gives "".
     */
    private String serializeSeals(List<SealData> sealDatas) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sealDatas.size(); i++) {
            if (i != 0) {
                sb.append("||");
            }
            SealData sealData = sealDatas.get(i);
            sb.append(sealData.getSealName()).append("&").append(sealData.getSealId());
        }
        return sb.toString();
    }

    private List<SealData> parseSeals(String sealsStr) {
        List<SealData> result = new ArrayList<>();
        // Entries that do not split into exactly two parts on '&' are skipped, and a non-numeric
        // id makes Integer.parseInt throw NumberFormatException. Names are trimmed, so surrounding
        // spaces are not kept.
        String[] sealStrs = sealsStr.split("\\|\\|");
        for (String sealStr : sealStrs) {
            String[] sealAtrs = sealStr.split("&");
            if (sealAtrs.length == 2) {
                String name = sealAtrs[0].trim();
                int id = Integer.parseInt(sealAtrs[1].trim());
                result.add(new SealData(name, id));
            }
        }
        return result;
    }

    private void checkIndex(List<SealData> sealDatas, int index) throws PkiException {
        // Valid indexes run from 0 to size-1: with two seals, index 2 fails because 2 < 3.
        if (sealDatas == null || index < 0 || sealDatas.size() < index + 1) {
            throw ErrorHelper.exceptionWithMessage("签章数据不存在");
        }
    }

    private List<SealData> loadSeals() throws PkiException {
        String sealsStr = readRawData();
        PkiLog.logDebug(TAG, "签章数据" + sealsStr);
        List<SealData> sealDatas = new ArrayList<>();
        if (!TextUtils.isEmpty(sealsStr)) {
            sealDatas = parseSeals(sealsStr);
        }
        return sealDatas;
    }

    private void storeSeals(List<SealData> sealDatas) throws PkiException {
        try {
            // The old record is deleted first so it can be created again at the new length; a
            // failed delete is only logged.
            persistentData.deleteData(ID_SIGNET);
        } catch (Exception e) {
            PkiLog.logVerbose(TAG, e.getMessage());
            e.printStackTrace();
        }

        // An empty list is stored by leaving the record deleted.
        if (sealDatas == null || sealDatas.isEmpty()) {
            return;
        }
        try {
            String sealsStr = serializeSeals(sealDatas);
            byte[] sealContent = sealsStr.getBytes("gbk");
            // total length, a flag byte, then the GBK-encoded seal list
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // The stored length includes the 5 header bytes: a 14-byte list gives 19, which is
            // also the size the record is created with and the value readRawData subtracts 5 from.
            bao.write(StreamUtils.intToBytesLE(5 + sealContent.length));
            bao.write(new byte[] { (byte) 1 });
            bao.write(sealContent);
            persistentData.createData(ID_SIGNET, "04070707", 5 + sealContent.length);
            persistentData.writeData(ID_SIGNET, 0, bao.toByteArray());
            bao.close();
        } catch (IOException e) {
            throw ErrorHelper.exceptionWithMessage(e.getMessage());
        }
    }

    /**
     * Same as loadSeals, except that an empty or missing list throws instead of giving an empty
     * list.
     */
    private List<SealData> loadSealsRequired() throws PkiException {
        String sealsStr = readRawData();
        PkiLog.logDebug(TAG, "签章数据" + sealsStr);
        List<SealData> sealDatas = new ArrayList<>();
        if (!TextUtils.isEmpty(sealsStr)) {
            sealDatas = parseSeals(sealsStr);
        } else {
            throw ErrorHelper.exceptionWithMessage("签章不存在");
        }
        return sealDatas;
    }

    /**
     * A failure to get the record's length, other than UnsupportedException, is logged and reads
     * as "", so a missing record looks like an empty list. A later read or parse failure throws.
     */
    private String readRawData() throws PkiException {
        ByteArrayInputStream bai = null;
        boolean found = false;
        try {
            int dataLen = persistentData.getDataLength(ID_SIGNET);
            found = true;
            byte[] raw = new byte[dataLen];
            persistentData.readData(ID_SIGNET, 0, raw, 0, raw.length);
            bai = new ByteArrayInputStream(raw);
            // Reads the stored total, skips the flag byte, then decodes totalLen - 5 bytes as GBK,
            // undoing the layout written by storeSeals.
            long totalLen = StreamUtils.readUInt32LE(bai);
            StreamUtils.readUnsignedByte(bai);
            String sealsStr = StreamUtils.readString(bai, (int) (totalLen - 5), "gbk");
            return sealsStr;
        } catch (UnsupportedException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            PkiLog.logError(TAG, e);
            if (found) {
                throw ErrorHelper.exceptionWithMessage(e.getMessage());
            }
        } finally {
            IoUtils.closeQuietly(bai);
        }
        return "";
    }

    public int getSealCount() throws PkiException {
        // Throws rather than returning 0 when no list is stored.
        return loadSealsRequired().size();
    }

    public void removeSeal(int index) throws PkiException {
        List<SealData> sealDatas = loadSealsRequired();
        checkIndex(sealDatas, index);
        SealData sealData = sealDatas.remove(index);
        // The list is rewritten before the seal's own record is deleted, and seals after index
        // shift down by one.
        storeSeals(sealDatas);
        try {
            persistentData.deleteData(sealData.getSealId());
        } catch (Exception e) {
            e.printStackTrace();
            PkiLog.logVerbose(TAG, e.getMessage());
        }
    }

    public void saveSeal(int index, String sealName, byte[] sealData) throws PkiException {
        List<SealData> sealDatas = loadSeals();
        // index may equal size, which appends a new seal. Names containing '&' or "||" are refused
        // because parseSeals splits on them.
        if (index < 0
                || index > sealDatas.size()
                || TextUtils.isEmpty(sealName)
                || sealName.contains("&")
                || sealName.contains("||")
                || sealData == null) {
            throw ErrorHelper.exceptionWithMessage("参数错误");
        }

        int id;
        if (index == sealDatas.size()) {
            // pick the first id not yet used by a stored seal
            id = ID_SIGNET_INIT;
            String rawStr = serializeSeals(sealDatas);
            // Takes the first id from ID_SIGNET_INIT up that does not appear after '&' in the
            // list: with "A&8130||B&8131", 8130 and 8131 are taken, so 8132 is used.
            while (rawStr.contains("&" + id)) {
                id++;
            }
            sealDatas.add(new SealData(sealName, id));
        } else {
            // An existing index keeps its id and only its name changes; its content record is
            // rewritten below.
            SealData sealData1 = sealDatas.get(index);
            sealData1.setSealName(sealName);
            id = sealData1.getSealId();
        }

        try {
            // Any older record under this id is deleted so it can be created at the new data
            // length; a failed delete is only logged.
            persistentData.deleteData(id);
        } catch (Exception e) {
            e.printStackTrace();
            PkiLog.logVerbose(TAG, e.getMessage());
        }
        persistentData.createData(id, "04070707", sealData.length);
        persistentData.writeData(id, 0, sealData);
        // The list is stored only after the seal's content has been written.
        storeSeals(sealDatas);
    }

    public byte[] getSealData(int index) throws PkiException {
        List<SealData> sealDatas = loadSealsRequired();
        checkIndex(sealDatas, index);
        SealData sealData = sealDatas.get(index);

        // Returns the whole content record of the seal at index, sized by its stored length.
        int dataLen = persistentData.getDataLength(sealData.getSealId());
        byte[] data = new byte[dataLen];
        persistentData.readData(sealData.getSealId(), 0, data, 0, data.length);
        return data;
    }

    public String getSealName2(int index) throws PkiException {
        List<SealData> sealDatas = loadSealsRequired();
        checkIndex(sealDatas, index);
        SealData sealData = sealDatas.get(index);
        return sealData.getSealName();
    }

}
