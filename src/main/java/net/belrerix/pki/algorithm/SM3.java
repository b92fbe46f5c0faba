/*
 * Computes the SM3 digest incrementally. update() appends bytes, compresses each full 64-byte
 * block into the eight-word state and keeps any tail in remData. doFinal() pads that tail into one
 * or two last blocks, compresses them and writes the state out big-endian as 32 bytes. compress()
 * runs each block through extend(), which builds 68 message words and 64 derived words, then
 * applies 64 rounds of the boolean functions and the P0/P1 permutations. The state, byte count and
 * buffer are shared by these methods, so once doFinal() has run, reset() must come before a new
 * message; dup() copies them to fork a running hash.
 */
package net.belrerix.pki.algorithm;

/** 国密摘要算法SM3实现 */
public class SM3 implements Hash {
    /** 8个中间哈希值 */
    private int[] hashState;
    /** 消息扩展后 68个字 */
    private int[] extendedWords;
    /** 压缩时使用 由上述68个字扩展得到64个字 */
    private int[] expandedWords;
    /** 输入的总字节数 */
    private long inputLength;
    /** 缓冲数据 */
    private byte[] remData;
    /** 缓冲数据长度 */
    private int remDataLength;

    /** 构造函数 */
    public SM3() {
        hashState = new int[8];
        extendedWords = new int[68];
        expandedWords = new int[64];
        // Two blocks wide because padding() needs a second block when 56 or more bytes are left
        // over.
        remData = new byte[128];
        // Loads the initial value and zeroes the byte count and the buffer length, so a new object
        // starts on an empty message.
        reset();
    }

    /**
     * 只会被 {@link SM3#dup()} 调用
     * 
     * @param curState     当前状态值
     * @param len          输入的总字节数
     * @param last         缓冲数据
     * @param lastLen      缓冲数据长度
     */
    private SM3(int[] curState, long len, byte[] last, int lastLen) {
        // New arrays are allocated, so the copy shares no array with its source. Only hashState,
        // the byte count and the first lastLen buffered bytes carry state, because extend()
        // rebuilds the word arrays for every block.
        hashState = new int[8];
        extendedWords = new int[68];
        expandedWords = new int[64];
        remData = new byte[128];
        // 初始化状态向量和信息分组
        System.arraycopy(curState, 0, hashState, 0, curState.length);
        System.arraycopy(extendedWords, 0, extendedWords, 0, extendedWords.length);
        System.arraycopy(expandedWords, 0, expandedWords, 0, expandedWords.length);
        // 剩余的数据也要和原状态对象一样设置
        inputLength = len;
        remDataLength = lastLen;
        // Bytes past lastLen are never read before update() or padding() overwrites them.
        System.arraycopy(last, 0, remData, 0, lastLen);
    }

    /**
     * 压缩函数
     * 
     * @param extr    填充完毕的消息
     * @param off     填充完毕的消息偏移量
     */
    private void compress(byte[] extr, int off) {
        // 对消息分组B(i)迭代压缩
        extend(extr, off);
        // 初始化8个变量为hashState中的8个初始值
        int a = hashState[0];
        int b = hashState[1];
        int c = hashState[2];
        int d = hashState[3];
        int e = hashState[4];
        int f = hashState[5];
        int g = hashState[6];
        int h = hashState[7];
        // 循环64轮，每轮计算Tj、SS1、SS2、TT1、TT2，再更新a～h
        int SS1, SS2, TT1, TT2, t;
        // Rounds 0..15 use the first constant and the XOR forms of FF and GG, and rounds 16..63
        // switch both. The boolean functions test the same threshold of 15.
        for (int round = 0; round < 64; round++) {
            t = round <= 15 ? 0x79CC4519 : 0x7A879D8A;
            // Tj is rotated by round mod 32, which keeps the step in 0..31. At round 32 the step
            // is 0 and SM3ROTL returns t unchanged.
            SS1 = SM3ROTL(7, SM3ROTL(12, a) + e + SM3ROTL(round % 32, t));
            SS2 = SM3ROTL(12, a) ^ SS1;
            // TT1 takes the derived word W'j (W[j] xor W[j+4]), while TT2 takes Wj itself. The int
            // additions wrap mod 2^32.
            TT1 = firstRoundFunction(round, a, b, c) + d + SS2 + expandedWords[round];
            TT2 = secondRoundFunction(round, e, f, g) + h + SS1 + extendedWords[round];
            // Keep this order: each register must read the old value of its neighbour before that
            // neighbour is overwritten. For example, d takes c before c becomes rotated b.
            d = c;
            c = SM3ROTL(9, b);
            b = a;
            a = TT1;
            h = g;
            g = SM3ROTL(19, f);
            f = e;
            e = permuteP0(TT2);
        }
        // 将 a～h 分别与 V[0]～V[7] 异或，得到新的 V[0]～V[7]
        hashState[0] ^= a;
        hashState[1] ^= b;
        hashState[2] ^= c;
        hashState[3] ^= d;
        hashState[4] ^= e;
        hashState[5] ^= f;
        hashState[6] ^= g;
        hashState[7] ^= h;
    }

    /**
     * 布尔函数FFj，由 {@link SM3#compress} 调用
     * @param round    迭代轮数
     * @param X        字X
     * @param Y        字Y
     * @param Z        字Z
     * @return         压缩函数所需的FFj中间参数
     */
    private int firstRoundFunction(int round, int X, int Y, int Z) {
        // Rounds 0..15 use parity. Later rounds take the majority of each bit position; for
        // example, bits 1,1,0 give 1.
        if (round <= 15) {
            return X ^ Y ^ Z;
        } else {
            return (X & Y) | (X & Z) | (Y & Z);
        }
    }

    /**
     * 布尔函数GGj
     * @return           压缩函数所需的GGj中间参数
     */
    private int secondRoundFunction(int round, int X, int Y, int Z) {
        if (round <= 15) {
            return X ^ Y ^ Z;
        } else {
            // Each set bit of X selects the matching bit of Y, and each clear bit selects the bit
            // of Z.
            return (X & Y) | (~X & Z);
        }
    }

    /** 置换函数P0 */
    private int permuteP0(int X) {
        int tmp = SM3ROTL(9, X) ^ X;
        return tmp ^ SM3ROTL(17, X);
    }

    /** 置换函数P1 */
    private int permuteP1(int X) {
        int tmp = SM3ROTL(15, X) ^ X;
        return tmp ^ SM3ROTL(23, X);
    }

    /** 循环左移step位 */
    private int SM3ROTL(int step, int a) {
        // For step 0, a >>> 32 shifts by 0 in Java, so the result is a itself. For example, step 8
        // on 0x12345678 gives 0x34567812.
        return a >>> (32 - step) | (a << step);
    }

    /** 按大端序读取4字节为一个int */
    private int encodeBigEndian(byte[] src, int off) {
        // The four byte terms occupy separate bits, so + gives the same result as |. The 0xFF
        // masks stop sign extension of negative bytes.
        return ((src[off] & 0xFF) << 24) + ((src[off + 1] & 0xFF) << 16) + ((src[off + 2] & 0xFF) << 8) + (src[off + 3] & 0xFF);
    }

    /** 消息扩展 */
    private void extend(byte[] src, int off) {
        int i = 0;
        // The first 16 words are the block itself, read big-endian from the 64 bytes at off, so
        // src must hold at least off+64 bytes.
        for (i = 0; i < 16; i++) {
            extendedWords[i] = encodeBigEndian(src, off);
            off += 4;
        }
        // Each new word uses the words 3, 6, 9, 13 and 16 places back, so words must be built in
        // ascending order.
        for (i = 16; i < 68; i++) {
            extendedWords[i] = permuteP1(extendedWords[i - 16] ^ extendedWords[i - 9] ^ SM3ROTL(15, extendedWords[i - 3])) ^ SM3ROTL(7, extendedWords[i - 13]) ^ extendedWords[i - 6];
        }
        // Word i needs W[i+4], which is why 68 words are built for 64 rounds.
        for (i = 0; i < 64; i++) {
            expandedWords[i] = extendedWords[i] ^ extendedWords[i + 4];
        }
        return;
    }

    /**
     * 计算摘要值，摘要值长度为256位，32字节
     * 
     * @param src      源数据
     * @return          the hash value
     */
    public static byte[] hash(byte[] src) {
        // Covers the whole array; a null src throws NullPointerException at src.length.
        return hash(src, 0, src.length);
    }

    /**
     * 计算摘要值，摘要值长度为256位，32字节
     * 
     * @param src      源数据
     * @param off      源数据偏移量
     * @param len      源数据长度
     * @return          the hash value
     */
    public static byte[] hash(byte[] src, int off, int len) {
        // A fresh instance per call keeps this one-shot helper apart from any running digest.
        SM3 digest = new SM3();
        byte[] hashval;
        digest.update(src, off, len);
        hashval = digest.doFinal();
        return hashval;
    }

    /**
     * 将一个4字节的int类型按大端序写入dst[off]～dst[off+3]
     * 
     * @param x             传入的值
     * @param dst           输出
     * @param off           输出偏移量
     */
    private void inttobuf(int x, byte[] dst, int off) {
        // The >127 branch only maps into the signed range. The (byte) cast keeps the same low 8
        // bits either way, and the most significant byte goes first.
        dst[off] = (byte) ((x >>> 24 & 0xff) > 127 ? ((x >>> 24 & 0xff) - 256) : (x >>> 24 & 0xff));
        dst[off + 1] = (byte) ((x >>> 16 & 0xff) > 127 ? ((x >>> 16 & 0xff) - 256) : (x >>> 16 & 0xff));
        dst[off + 2] = (byte) ((x >>> 8 & 0xff) > 127 ? ((x >>> 8 & 0xff) - 256) : (x >>> 8 & 0xff));
        dst[off + 3] = (byte) ((x & 0xff) > 127 ? ((x & 0xff) - 256) : (x & 0xff));
    }

    /**
     * 将一个8字节的long类型按大端序写入dst[off]～dst[off+7]
     * 
     * @param x             传入的值
     * @param dst           输出
     * @param off           输出偏移量
     */
    private void longtobuf(long x, byte[] dst, int off) {
        // Writes the bit count of the message big-endian as the last eight bytes of the padded
        // data.
        dst[off] = (byte) ((x >>> 56 & 0xff) > 127 ? ((x >>> 56 & 0xff) - 256) : (x >>> 56 & 0xff));
        dst[off + 1] = (byte) ((x >>> 48 & 0xff) > 127 ? ((x >>> 48 & 0xff) - 256) : (x >>> 48 & 0xff));
        dst[off + 2] = (byte) ((x >>> 40 & 0xff) > 127 ? ((x >>> 40 & 0xff) - 256) : (x >>> 40 & 0xff));
        dst[off + 3] = (byte) ((x >>> 32 & 0xff) > 127 ? ((x >>> 32 & 0xff) - 256) : (x >>> 32 & 0xff));
        dst[off + 4] = (byte) ((x >>> 24 & 0xff) > 127 ? ((x >>> 24 & 0xff) - 256) : (x >>> 24 & 0xff));
        dst[off + 5] = (byte) ((x >>> 16 & 0xff) > 127 ? ((x >>> 16 & 0xff) - 256) : (x >>> 16 & 0xff));
        dst[off + 6] = (byte) ((x >>> 8 & 0xff) > 127 ? ((x >>> 8 & 0xff) - 256) : (x >>> 8 & 0xff));
        dst[off + 7] = (byte) ((x & 0xff) > 127 ? ((x & 0xff) - 256) : (x & 0xff));
    }

    /**
     * 内部使用的填充函数
     */
    private void padding() {
        // 缓冲数据之后的第1个字节为0x80
        this.remData[remDataLength] = (byte) 0x80;
        // Under 56 leftover bytes, the 0x80 marker and the 8-byte length fit in one block. For
        // example, with 3 bytes the marker goes at 3, zeros fill 4..55 and the length 24 sits at
        // 56..63. With 60 bytes the marker goes at 60, zeros run to 119 and the length sits at
        // 120..127, giving two blocks.
        if (remDataLength < 56) {
            // 第 56 个字节之前的其余字节都为 0x00
            while (++remDataLength < 56) {
                remData[remDataLength] = 0;
            }
            // 按 bigendian 从第 56 个字节开始存储消息比特长度
            longtobuf(inputLength * 8, remData, 56);
            // 数据最后一个分组为 64
            remDataLength = 64;
        } else {
            // 第 120 个字节之前的其余字节都为 0x00
            while (++remDataLength < 120) {
                remData[remDataLength] = 0;
            }
            // 按 bigendian 从第 120 个字节开始存储消息比特长度
            longtobuf(inputLength * 8, remData, 120);
            // 数据最后两个分组共 128
            remDataLength = 128;
        }
    }


    /**
     * Only the buffer length is cleared afterwards; hashState and inputLength keep their final
     * values. Call reset() before hashing another message with this object.
     */
    @Override
    public byte[] doFinal() {
        byte[] hashval = new byte[32];
        // 填充剩余数据
        padding();
        // 压缩最后的 1 个或者 2 个块
        compress(remData, 0);
        // 当剩余数据有 56 个字节及以上时，填充后为 2 个块
        if (remDataLength == 128) {
            // remDataLength is 128 only when padding() used a second block.
            compress(remData, 64);
        }
        // 重置缓冲数据长度
        remDataLength = 0;
        // 计算hash值并返回
        inttobuf(hashState[0], hashval, 0);
        // Each state word fills four bytes in order, giving the 32-byte result.
        inttobuf(hashState[1], hashval, 4);
        inttobuf(hashState[2], hashval, 8);
        inttobuf(hashState[3], hashval, 12);
        inttobuf(hashState[4], hashval, 16);
        inttobuf(hashState[5], hashval, 20);
        inttobuf(hashState[6], hashval, 24);
        inttobuf(hashState[7], hashval, 28);
        return hashval;
    }

    /**
     * The copy continues from the same buffered bytes and count. Later updates to either object
     * leave the other unchanged, because the state is copied into fresh arrays.
     */
    @Override
    public Hash dup() {
        Hash sm3 = new SM3(hashState, inputLength, remData, remDataLength);
        return sm3;
    }

    @Override
    public int getHashLength() {
        // Matches the 32-byte array that doFinal() returns.
        return 32;
    }

    /** 
     * 恢复IV 
     */
    @Override
    public void reset() {
        // SM3中IV即hash函数初始值
        hashState[0] = (int) 0x7380166f;
        hashState[1] = (int) 0x4914b2b9;
        hashState[2] = (int) 0x172442d7;
        hashState[3] = (int) 0xda8a0600;
        hashState[4] = (int) 0xa96f30bc;
        hashState[5] = (int) 0x163138aa;
        hashState[6] = (int) 0xe38dee4d;
        hashState[7] = (int) 0xb0fb0e4e;
        // Clearing the count and the buffer length discards pending input. The remData bytes are
        // left in place and are overwritten before they are read.
        inputLength = 0;
        remDataLength = 0;
        // These arrays are scratch space refilled for every block, so zeroing them only clears
        // leftovers.
        for (int i = 0; i < extendedWords.length; i++) {
            extendedWords[i] = 0;
        }
        for (int i = 0; i < expandedWords.length; i++) {
            expandedWords[i] = 0;
        }
    }

    /**
     * @param data     需要计算hash值的数据
     */
    public void update(byte[] data) {
        // Hashes the whole array; a null data throws NullPointerException.
        update(data, 0, data.length);
    }

    /**
     * @param data     需要计算hash值的数据
     * @param off      输入数据偏移量
     * @param len      输入数据长度
     */
    @Override
    public void update(byte[] data, int off, int len) {
        // Counted in bytes; padding() multiplies by 8 to get the bit length.
        inputLength += len;
        // 已有数据和本次数据不足 1 个块大小
        if (remDataLength + len < 64) {
            // copy the last data
            System.arraycopy(data, off, remData, remDataLength, len);
            // The buffer stays below 64 bytes, so it never holds a full unprocessed block after
            // update().
            remDataLength += len;
        }
        // 已有数据和本次数据达到大于等于 1 个块大小时，则需要循环迭代压缩
        else {
            // 用本次数据补满第 1 个块
            int curLen1 = 64 - remDataLength;
            // curLen1 now counts the input bytes already consumed. For example, with 10 buffered
            // bytes and len 200, 54 bytes are taken here.
            System.arraycopy(data, off, remData, remDataLength, curLen1);
            remDataLength = 0;
            // 压缩第 1 个块
            compress(remData, 0);
            // 后续块判断并循环压缩
            int curLen2 = len - 64;
            // Loops while more than 64 input bytes remain, that is len - curLen1 > 64. In the
            // example curLen2 is 136, blocks at 54 and 118 are compressed, and curLen1 ends at
            // 182.
            while (curLen1 < curLen2) {
                compress(data, off + curLen1);
                curLen1 += 64;
            }
            // 剩余数据恰好为 1 个块时直接压缩
            if (curLen1 == curLen2) {
                // Exactly one block left is compressed straight from data, leaving the buffer
                // empty.
                compress(data, curLen1 + off);
            }
            // 将剩余数据 copy 到 remData 数组
            else {
                // Otherwise fewer than 64 bytes remain, possibly none. In the example 200 - 182 =
                // 18 bytes are buffered, and three compressed blocks of 192 bytes plus 18 account
                // for all 210 bytes.
                System.arraycopy(data, off + curLen1, remData, 0, len - curLen1);
                remDataLength = len - curLen1;
            }
        }
    }
}
