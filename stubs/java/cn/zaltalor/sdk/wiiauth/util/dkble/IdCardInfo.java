/*
 * Stand-in for the BLE ID-card reader SDK (dkble): the text record of a second-generation ID card
 * as the decoding service returns it (256 bytes, UTF-16LE, fixed-width fields: name 30, sex 2,
 * nation 4, birth date 16, address 70, ID number 36, issuing office 30, valid from 16, valid to 16)
 * and the holder's photo, set by the caller.
 */
package cn.zaltalor.sdk.wiiauth.util.dkble;

import android.content.Context;
import android.graphics.Bitmap;

import java.nio.charset.StandardCharsets;

public class IdCardInfo {

    private static final int[] WIDTHS = {30, 2, 4, 16, 70, 36, 30, 16, 16};
    private static final String[] NATIONS = {"汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮", "布依", "朝鲜",
            "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳", "佤", "畲", "高山", "拉祜", "水",
            "东乡", "纳西", "景颇", "柯尔克孜", "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯",
            "阿昌", "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昂", "保安", "裕固", "京", "塔塔尔",
            "独龙", "鄂伦春", "赫哲", "门巴", "珞巴", "基诺"};

    public String name;
    public String sex;
    public String nation;
    public String birthDate;
    public String address;
    public String idNum;
    public String department;
    public String startDate;
    public String endDate;
    public Bitmap photo;

    public IdCardInfo(byte[] record, Context context) {
        String[] f = new String[WIDTHS.length];
        int offset = 0;
        for (int i = 0; i < WIDTHS.length; i++) {
            int len = Math.min(WIDTHS[i], Math.max(0, record.length - offset));
            f[i] = new String(record, offset, len, StandardCharsets.UTF_16LE).trim();
            offset += WIDTHS[i];
        }
        name = f[0];
        sex = "1".equals(f[1]) ? "男" : "2".equals(f[1]) ? "女" : f[1];
        int nationCode = parse(f[2]);
        nation = nationCode >= 1 && nationCode <= NATIONS.length ? NATIONS[nationCode - 1] : f[2];
        birthDate = f[3];
        address = f[4];
        idNum = f[5];
        department = f[6];
        startDate = f[7];
        endDate = f[8];
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public String toString() {
        return "IdCardInfo{name=" + name + ", sex=" + sex + ", nation=" + nation + ", birthDate=" + birthDate
                + ", address=" + address + ", idNum=" + idNum + ", department=" + department
                + ", startDate=" + startDate + ", endDate=" + endDate + ", photo=" + (photo != null) + "}";
    }
}
