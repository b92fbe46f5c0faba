/*
 * Rebuilds a UTF-8 string from three Base64 parts. Each part is decoded and every byte is XORed
 * with KEY. The second and third byte arrays are then reversed, and the three are joined in order.
 */
package chat.message.util

import android.util.Base64

object PartsDecoder {
    val KEY = 0x5A

    fun decodeParts(part1: String, part2: String, part3: String): String {
        val p1 = Base64.decode(part1, Base64.NO_WRAP)
        val p2 = Base64.decode(part2, Base64.NO_WRAP)
        val p3 = Base64.decode(part3, Base64.NO_WRAP)

        // XOR decrypt
        val r1 = ByteArray(p1.size) { i -> (p1[i].toInt() xor KEY).toByte() }
        val r2 = ByteArray(p2.size) { i -> (p2[i].toInt() xor KEY).toByte() }
        val r3 = ByteArray(p3.size) { i -> (p3[i].toInt() xor KEY).toByte() }

        // Reverse part2 and part3
        val rev2 = r2.reversedArray()
        val rev3 = r3.reversedArray()

        // Concatenate
        val full = r1 + rev2 + rev3
        return String(full, Charsets.UTF_8)
    }
}
