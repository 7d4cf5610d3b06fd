/*
 * Holds a data key's raw bytes and compares keys by content, so two instances with equal bytes are
 * equal and hash alike in maps.
 */
package kafka.tier.store.encryption;

import java.util.Arrays;

/**
 * The cleartext bytes of a data key.
 */
public class CleartextDataKey {
    final byte[] bytes;

    CleartextDataKey(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CleartextDataKey && Arrays.equals(bytes, ((CleartextDataKey) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
