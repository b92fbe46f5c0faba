/*
 * Provides the SHA-256 helpers used for PKCE. generateCodeVerifier builds a random 64-character
 * verifier. generateCodeChallange hashes a verifier's ASCII bytes and encodes the 32-byte digest
 * as unpadded URL-safe Base64, the S256 challenge form. encodeBySHA256 and getSHA256StrJava
 * instead return the digest as 64 lowercase hex characters, using separate hex encoders. No state
 * is shared except the read-only HEX_DIGITS table, so calls may come in any order.
 */
package com.renvefen.verify.util

import android.util.Base64

import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.util.Random

class PkceUtil {
    companion object {
        /**
         * Lookup table indexed by one nibble (0..15) that yields its lowercase hex digit; only
         * getFormattedText reads it.
         */
        private val HEX_DIGITS = charArrayOf(
            '0',
            '1',
            '2',
            '3',
            '4',
            '5',
            '6',
            '7',
            '8',
            '9',
            'a',
            'b',
            'c',
            'd',
            'e',
            'f'
        )


        /**
         * Null text returns null. Otherwise it hashes the UTF-8 bytes and returns 64 hex
         * characters. Any exception returns the initial empty string.
         */
        fun encodeBySHA256(text: String?): String? {
            if (text == null) {
                return null
            }
            var value = ""
            try {
                val messageDigest: MessageDigest = MessageDigest.getInstance("SHA-256")
                messageDigest.reset()
                messageDigest.update(text.toByteArray(Charsets.UTF_8))
                val digest = messageDigest.digest()
                value = getFormattedText(digest)
            } catch (e: Exception) {
                return value
            }
            return value
        }

        /**
         * 生成code_challange
         */
        @Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class)
        fun generateCodeChallange(codeVerifier: String): String {
            // ASCII bytes match the verifier's characters one to one, because generateCodeVerifier
            // only emits letters and digits.
            val bytes: ByteArray = codeVerifier.toByteArray(Charsets.US_ASCII)
            val messageDigest: MessageDigest = MessageDigest.getInstance("SHA-256")
            messageDigest.update(bytes, 0, bytes.size)
            val digest: ByteArray = messageDigest.digest()
            // URL_SAFE uses '-' and '_' in place of '+' and '/'. NO_PADDING drops '=', so 32 bytes
            // become 43 characters. NO_WRAP is not set, so the replace calls strip any line break
            // the encoder appends.
            return Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_PADDING).replace("\n", "")
                .replace("\r", "")
        }

        /**
         * 生成code_verifier,用于PKCE，这里写了64个字符
         */
        @Throws(UnsupportedEncodingException::class)
        fun generateCodeVerifier(): String {
            val rand: Random = SecureRandom()
            val sb: StringBuffer = StringBuffer()
            val stringLength: Int = 64
            for (index in 0 until stringLength) {
                // nextInt(62) yields 0..61, each a valid index into the 62-character alphabet
                // below, so every character is equally likely.
                val result: Int = rand.nextInt(62)
                val base = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
                sb.append(base[result])
            }
            return sb.toString()
        }

        /*
        字节数组转换成十六进制字符串
         */
        private fun getFormattedText(bytes: ByteArray): String {
            val len = bytes.size
            // Each byte becomes exactly two characters, so this capacity is never exceeded.
            val buf = StringBuilder(len * 2)
            // 把密文转换成十六进制的字符串形式
            for (j in 0 until len) {
                // The byte is sign-extended before shifting, so the mask is what limits the index
                // to 0..15. For example, byte -1 gives -1 shr 4 = -1, masked to 15, giving 'f', so
                // the byte prints as "ff".
                buf.append(HEX_DIGITS[bytes[j].toInt() shr 4 and 0x0f])
                buf.append(HEX_DIGITS[bytes[j].toInt() and 0x0f])
            }
            return buf.toString()
        }

        /**
         * Hashes the US-ASCII bytes of text and hex-encodes them through byte2Hex. If SHA-256 is
         * unavailable it returns "".
         */
        fun getSHA256StrJava(text: String): String {
            var sha256: MessageDigest
            var digest: ByteArray?
            var hash: String = ""
            try {
                sha256 = MessageDigest.getInstance("SHA-256")
                digest = sha256.digest(text.toByteArray(Charsets.US_ASCII))
                hash = byte2Hex(digest)
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
            return hash
        }


        /**
         * 将二进制转换成16进制
         */
        private fun byte2Hex(bytes: ByteArray): String {
            val stringBuffer = StringBuffer()
            var temp: String? = null
            for (i in bytes.indices) {
                // Masking with 0xFF turns a negative byte into 128..255, so toHexString yields one
                // or two digits rather than eight. For example, -16 becomes "f0" and 10 becomes
                // "a", which is padded to "0a" below.
                temp = Integer.toHexString(bytes[i].toInt() and 0xFF)
                if (temp.length == 1) {
                    //得到一位的进行补0操作

                    stringBuffer.append("0")
                }
                stringBuffer.append(temp)
            }

            return stringBuffer.toString()

        }
    }
}
