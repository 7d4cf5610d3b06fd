package kafka.tier.store;

import java.util.Arrays;

/**
 * Opaque per-segment bytes that the object store gives out before an upload and gets back on reads
 * (for example the sha of the data key an object is encrypted with).
 */
public class OpaqueData {
    public static final OpaqueData ZEROED = new OpaqueData(new byte[32]);

    private final byte[] bytes;

    private OpaqueData(byte[] bytes) {
        this.bytes = bytes;
    }

    public static OpaqueData fromByteArray(byte[] bytes) {
        return new OpaqueData(bytes.clone());
    }

    public byte[] intoByteArray() {
        return bytes.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OpaqueData && Arrays.equals(bytes, ((OpaqueData) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
