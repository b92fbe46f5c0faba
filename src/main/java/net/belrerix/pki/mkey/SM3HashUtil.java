/*
 * Computes a string's SM3 digest as lowercase hex; main prints the digest of a sample message.
 */
package net.belrerix.pki.mkey;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.util.encoders.Hex;

public class SM3HashUtil {
  // 将字节数组转换为十六进制字符串
  private static String bytesToHex(byte[] bytes) {
    return Hex.toHexString(bytes).toLowerCase();
  }

  // 使用示例
  public static void main(String[] args) {
    String message = "Hello, World!";
    String sm3Hash = sm3DigestToHex(message);
    System.out.println("SM3 Hash of \"" + message + "\": " + sm3Hash);
  }


  /**
   * 计算字符串内容的SM3摘要值
   */
  public static String sm3DigestToHex(String content) {
    SM3Digest digest = new SM3Digest();
    // UTF-8 is fixed, so the same text gives the same digest whatever the platform's default
    // charset.
    byte[] bytes = content.getBytes(StandardCharsets.UTF_8);

    // 处理待摘要数据
    digest.update(bytes, 0, bytes.length);

    // 获取摘要值
    byte[] hash = new byte[digest.getDigestSize()];
    // SM3 digests are 32 bytes, so the returned string has 64 hex characters.
    digest.doFinal(hash, 0);
    return bytesToHex(hash);
  }
}
