package kafka.tier.exceptions;

import kafka.tier.store.objects.metadata.ObjectStoreMetadata;

/**
 * An upload whose end-to-end checksum did not match its data.
 */
public class E2EChecksumInvalidException extends RuntimeException {
    public E2EChecksumInvalidException(String message, Throwable cause) {
        super(message, cause);
    }

    public E2EChecksumInvalidException(ObjectStoreMetadata metadata, Exception cause) {
        super("Checksum mismatch on upload of " + metadata, cause);
    }
}
