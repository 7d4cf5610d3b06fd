package io.confluent.kafka.storage.checksum;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The CRC32C checksums recorded for local files by absolute path, and the object types whose
 * uploads are protected by them end to end.
 */
public class E2EChecksumStore {
    /**
     * Checksums by absolute file path.
     */
    public static class Checksums {
        private final ConcurrentHashMap<String, ChecksumInfo> checksums = new ConcurrentHashMap<>();

        public Optional<ChecksumInfo> get(String absoluteFilePath) {
            return Optional.ofNullable(checksums.get(absoluteFilePath));
        }

        public void put(String absoluteFilePath, ChecksumInfo checksumInfo) {
            checksums.put(absoluteFilePath, checksumInfo);
        }

        public void remove(String absoluteFilePath) {
            checksums.remove(absoluteFilePath);
        }
    }

    private final Set<E2EChecksumProtectedObjectType> protectedTypes;
    private final Checksums checksums = new Checksums();

    public E2EChecksumStore(Set<E2EChecksumProtectedObjectType> protectedTypes) {
        this.protectedTypes = protectedTypes;
    }

    public Checksums store() {
        return checksums;
    }

    public boolean checksumProtectionEnabled(E2EChecksumProtectedObjectType objectType) {
        return protectedTypes.contains(objectType);
    }
}
