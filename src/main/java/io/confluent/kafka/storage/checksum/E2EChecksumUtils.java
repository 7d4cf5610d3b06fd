package io.confluent.kafka.storage.checksum;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.Map;
import java.util.Optional;
import java.util.zip.CRC32C;

/**
 * CRC32C checksums in the form of S3's x-amz-checksum-crc32c: base64 of the 4 big-endian bytes.
 */
public class E2EChecksumUtils {

    public static String toBase64(CRC32C crc) {
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /**
     * The CRC of the file's content; empty when the file cannot be read.
     */
    public static Optional<String> compute32BitBase64Crc32c(File file) {
        CRC32C crc = new CRC32C();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                crc.update(buffer, 0, n);
        } catch (IOException e) {
            return Optional.empty();
        }
        return Optional.of(toBase64(crc));
    }

    /**
     * The CRC of the buffer's remaining bytes; the buffer's position does not move.
     */
    public static String compute32BitBase64Crc32c(ByteBuffer buffer) {
        CRC32C crc = new CRC32C();
        crc.update(buffer.duplicate());
        return toBase64(crc);
    }

    /**
     * The CRC recorded in the store for the file when it was written; the object's user metadata
     * does not change it.
     */
    public static Optional<String> getBase64CrcFromStore(E2EChecksumStore checksumStore, File file, Map<String, String> objectMetadata) {
        return checksumStore.store().get(file.getAbsolutePath()).map(ChecksumInfo::base64Crc32c);
    }
}
