package io.confluent.kafka.storage.checksum;

import java.util.Objects;

/**
 * The CRC32C recorded for a local file when it was written, as base64 of its 4 big-endian bytes.
 */
public class ChecksumInfo {
    private final String base64Crc32c;

    public ChecksumInfo(String base64Crc32c) {
        this.base64Crc32c = base64Crc32c;
    }

    public String base64Crc32c() {
        return base64Crc32c;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ChecksumInfo && Objects.equals(base64Crc32c, ((ChecksumInfo) o).base64Crc32c);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(base64Crc32c);
    }
}
