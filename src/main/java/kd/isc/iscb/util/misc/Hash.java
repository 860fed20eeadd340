/*
 * Hashes with commons-codec's MurmurHash3 at its fixed default seed, so the same bytes give the
 * same value on every run.
 */
package kd.isc.iscb.util.misc;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.apache.commons.codec.digest.MurmurHash3;

/**
 * 64-bit MurmurHash3 (the first half of its 128-bit x64 form).
 */
public final class Hash {
    private Hash() {}

    public static long mur64(byte[] data) {
        return MurmurHash3.hash128x64(data)[0];
    }

    /**
     * The 16 hex digits of mur64 over the UUID's 16 bytes.
     */
    public static String mur16(UUID uuid) {
        ByteBuffer bytes = ByteBuffer.allocate(16);
        // ByteBuffer writes big-endian, most significant half first.
        bytes.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        // %016x zero-pads and prints a negative long as its two's-complement bits, so the result
        // is always 16 lowercase digits.
        return String.format("%016x", mur64(bytes.array()));
    }
}
