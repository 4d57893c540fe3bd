/*
 * Computes 32-bit MurmurHash3 hashes. Murmur3Hash32 holds a seed and a legacy flag and hands out
 * Murmur3Hasher objects that start h1 at that seed. Each put method turns its input into bytes,
 * low byte first, and passes them to putBits, which packs them into a 64-bit buffer and mixes each
 * full 32-bit block into h1. hash folds in the 0 to 3 leftover bytes and the total byte length,
 * runs the final mix, and may be called only once per hasher.
 */
package app.common;

import java.io.Serializable;
import java.nio.charset.Charset;

@ClassMarker
@ImmutableMarker
final class Murmur3Hash32 extends HashFunctionBase implements Serializable {
    public static final int DEFAULT_SEED = 0;
    private static final long serialVersionUID = 0L;
    /**
     * legacy takes part in equals only; hashCode and the hasher use just the seed, so equal
     * objects still share a hash code.
     */
    public final boolean legacy;
    public final int seed;

    static {
        new Murmur3Hash32(0, false);
        new Murmur3Hash32(0, true);
        new Murmur3Hash32(SeedHolder.SEED, true);
    }

    public static final class Murmur3Hasher extends HasherBase {
        /**
         * buffer holds pending input bits with the lowest bits first; bitCount is how many of them
         * are filled, and it stays below 32 between calls.
         */
        public long buffer;
        public int bitCount;
        public int h1;
        /**
         * Counts every byte fed in; hash mixes it into h1 before the final mix.
         */
        public int length;
        public boolean done;

        public Murmur3Hasher(int seed) {
            this.h1 = seed;
            this.length = 0;
            this.done = false;
        }

        @Override
        public final DataSink putByte(byte b) {
            putByteBits(b);
            return this;
        }

        @Override
        public final DataSink putBytes(byte[] b, int off, int len) {
            putBytesBlocks(b, off, len);
            return this;
        }

        @Override
        public final HashAccumulator putIntBits(int i) {
            putBits(4, (long) i);
            return this;
        }

        @Override
        public final DataSink putString(CharSequence input, Charset charset) {
            return putStringBytes(input, charset);
        }

        @Override
        public final DataSink putLong(long l) {
            putLongBits(l);
            return this;
        }

        @Override
        public final HashValue hash() {
            // A second call fails this state check, because the tail has already been folded into
            // h1.
            Checks.checkState(!this.done);
            this.done = true;
            int h1 = this.h1;
            long j = this.buffer;
            // The low word holds the 0 to 3 leftover bytes; with none, k1 is 0 and the xor leaves
            // h1 unchanged.
            int i = (int) j;
            int k1 = i * -862048943;
            this.h1 = h1 ^ (Integer.rotateLeft(k1, 15) * 461845907);
            int h12 = this.h1 ^ this.length;
            // Final mix: alternating xor-shifts and multiplies spread each bit of h1 across the
            // whole result.
            int h13 = (h12 ^ (h12 >>> 16)) * -2048144789;
            int h14 = (h13 ^ (h13 >>> 13)) * -1028477387;
            return new HashValue.IntValue(h14 ^ (h14 >>> 16));
        }

        @Override
        public final void putChar(char c) {
            // A char is added as two bytes, low byte first, not as UTF-8.
            putBits(2, c);
        }

        public final void putBits(int numberOfBytes, long value) {
            // The mask drops sign extension; without it, putBits(4, -1) would set all 64 bits of
            // buffer instead of the low 32.
            this.buffer |= (value & 4294967295L) << this.bitCount;
            int i = numberOfBytes * 8;
            this.bitCount += i;
            this.length += numberOfBytes;
            // Example: with 3 bytes buffered (bitCount 24), a 4-byte put makes bitCount 56. The
            // block is the 3 old bytes plus the new value's low byte, and after the shift its
            // upper 3 bytes remain, so bitCount is 24 again.
            if (this.bitCount >= 32) {
                int h1 = this.h1;
                long j = this.buffer;
                int i2 = ((int) j) * -862048943;
                this.h1 = Integer.rotateLeft(h1 ^ (Integer.rotateLeft(i2, 15) * 461845907), 13);
                this.h1 = (this.h1 * 5) + -430675100;
                this.bitCount -= 32;
                this.buffer = j >>> 32;
            }
        }

        @Override
        public final HashAccumulator putByteBits(byte b) {
            // The & 255 keeps the byte's unsigned value, so a negative byte adds no sign bits.
            putBits(1, (long) (b & 255));
            return this;
        }

        @Override
        public final HashAccumulator putBytesBlocks(byte[] bytes, int off, int len) {
            // Rejects a range off to off+len that lies outside the array before anything is read.
            Checks.checkPositionIndexes(off, off + len, bytes.length);
            int i = 0;
            while (true) {
                int i2 = i + 4;
                if (i2 > len) {
                    break;
                }
                int i3 = i + off;
                // Full 4-byte groups go in as one block, with the bytes passed highest index
                // first; the loop below adds the remaining 0 to 3 bytes one at a time.
                putBits(4, ByteInts.fromBytes(bytes[i3 + 3], bytes[i3 + 2], bytes[i3 + 1], bytes[i3]));
                i += 4;
            }
            while (i < len) {
                putByteBits(bytes[off + i]);
                i++;
            }
            return this;
        }

        @Override
        public final DataSink putInt(int i) {
            putBits(4, (long) i);
            return this;
        }

        @Override
        public final HashAccumulator putStringBytes(CharSequence input, Charset charset) {
            // Only UTF-8 is encoded inline here; every other charset goes through the base class.
            if (!KnownCharsets.UTF_8.equals(charset)) {
                return super.putStringBytes(input, charset);
            }
            int utf16Length = input.length();
            int i = 0;
            while (true) {
                int i2 = i + 4;
                if (i2 > utf16Length) {
                    break;
                }
                char charAt = input.charAt(i);
                char charAt2 = input.charAt(i + 1);
                char charAt3 = input.charAt(i + 2);
                char charAt4 = input.charAt(i + 3);
                // Fast path: four ASCII chars become one 4-byte block, first char in the low byte.
                // It stops at the first group holding a char of 128 or more, and the loop below
                // goes on from that index.
                if (charAt >= 128 || charAt2 >= 128 || charAt3 >= 128 || charAt4 >= 128) {
                    break;
                }
                putBits(4, (long) ((charAt2 << 8) | charAt | (charAt3 << 16) | (charAt4 << 24)));
                i += 4;
            }
            while (i < utf16Length) {
                char charAt5 = input.charAt(i);
                if (charAt5 < 128) {
                    putBits(1, (long) charAt5);
                } else if (charAt5 < 2048) {
                    // Two-byte form: '?' is 63 and '\b' is 8, so the lead byte, made from the top
                    // 5 bits, sits in the low byte, and the continuation byte, made from the low 6
                    // bits, sits above it.
                    putBits(2, (long) (((charAt5 & '?') | 128) << '\b' | ((charAt5 >>> 6) | 192)));
                } else if (charAt5 < 55296 || charAt5 > 57343) {
                    putBits(3, (long) (((charAt5 >>> '\f') | 224) | (((charAt5 & '?') | 128) << 16) | ((((charAt5 >>> 6) & 63) | 128) << '\b')));
                } else {
                    int codePointAt = Character.codePointAt(input, i);
                    // codePointAt returns the char itself when no valid low surrogate follows it.
                    if (codePointAt == charAt5) {
                        // unpaired surrogate: hash the rest through the charset encoder
                        putAllBytes(input.subSequence(i, utf16Length).toString().getBytes(charset));
                        return this;
                    }
                    int leadByte = (codePointAt >>> 18) | 240;
                    putBits(4, (long) (leadByte | (((codePointAt >>> 12) & 63) | 128) << 8 | (((codePointAt >>> 6) & 63) | 128) << 16 | (((codePointAt & 63) | 128) << 24)));
                    // This extra step skips the low surrogate, because the pair was written as one
                    // 4-byte code point.
                    i++;
                }
                i++;
            }
            return this;
        }

        @Override
        public final HashAccumulator putLongBits(long l) {
            // The low 32 bits go first and then the high 32, matching the long's bytes in
            // little-endian order.
            putBits(4, (long) ((int) l));
            putBits(4, l >>> 32);
            return this;
        }
    }

    public Murmur3Hash32(int seed, boolean legacy) {
        this.seed = seed;
        this.legacy = legacy;
    }

    @Override
    public final HashAccumulator newHasher() {
        return new Murmur3Hasher(this.seed);
    }

    @Override
    public final int bits() {
        return 32;
    }

    @Override
    public final boolean equals(Object object) {
        if (object instanceof Murmur3Hash32) {
            Murmur3Hash32 other = (Murmur3Hash32) object;
            return this.seed == other.seed && this.legacy == other.legacy;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Murmur3Hash32.class.hashCode() ^ this.seed;
    }

    @Override
    public final String toString() {
        int seed = this.seed;
        return TextUtil.appendIntAndString(new StringBuilder("Hashing.murmur3_32("), seed, ")");
    }
}
