package kafka.tier.store.encryption;

import java.util.Arrays;
import java.util.Base64;

/**
 * The SHA-256 of a cleartext data key: names the key an object is encrypted with.
 */
public class KeySha {
    private final byte[] bytes;

    private KeySha(byte[] bytes) {
        this.bytes = bytes;
    }

    public static KeySha fromRawBytes(byte[] bytes) {
        return new KeySha(bytes.clone());
    }

    public byte[] toRawBytes() {
        return bytes.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeySha && Arrays.equals(bytes, ((KeySha) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
