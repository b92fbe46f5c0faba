/*
 * Byte-level helpers for reading from streams and converting between bytes, strings and
 * little-endian integers. The fixed-size readers issue a single read call, while readAllBytes
 * loops until the stream reports no more data.
 */
package net.belrerix.pki.device.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class StreamUtils {

    /**
     * Treats the first byte as least significant and returns a long, so values above 2^31-1 stay
     * positive. For example, bytes 01 00 00 80 give 0x80000001, which is 2147483649.
     */
    public static long readUInt32LE(InputStream in) throws IOException {
        byte[] bytes = new byte[4];
        in.read(bytes);
        return ((bytes[0] & 0xFFL) | ((bytes[1] & 0xFFL) << 8) | ((bytes[2] & 0xFFL) << 16) | ((bytes[3] & 0xFFL) << 24));
    }


    /**
     * inputstream转字符串
     */
    public static String readString(InputStream in,int nbytes,String encoding){
        try{
            byte[] bytes = new byte[nbytes];
            in.read(bytes);
            return new String(bytes,encoding);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * An unknown encoding or other failure returns an empty string instead of throwing.
     */
    public static String bytesToString(byte[] bytes,String encoding){
        try{
            return new String(bytes,encoding);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }


    /**
     * int转为小端字节数组
     */
    public static byte[] intToBytesLE(int value) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(value);
        return buffer.array();
    }


    /**
     * 从InputStream中读取一个无符号的1字节（8位）数据，并返回其对应的int值
     */
    public static int readUnsignedByte(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1];
        inputStream.read(buffer);
        // Masking with 0xFF turns a signed byte into 0 to 255; for example, byte -1 becomes 255.
        return buffer[0] & 0xFF;
    }

    /**
     * A null stream gives an empty array. The loop stops at the first read that returns 0 or -1.
     * Only the internal buffer is closed; the caller's stream stays open.
     */
    public static byte[] readAllBytes(InputStream in) throws IOException{
        byte[] result = new byte[0];
        if(in == null){
            return result;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            int temp = -1;
            byte[] bytes = new byte[1024];
            while ((temp = in.read(bytes)) > 0) {
                byteArrayOutputStream.write(bytes, 0, temp);
            }
            return byteArrayOutputStream.toByteArray();
        } finally {
            IoUtils.closeQuietly(byteArrayOutputStream);
        }
    }
}
