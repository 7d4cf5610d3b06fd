/*
 * Unchecked exception with a message and an optional cause, used for object store failures classed
 * as retriable.
 */
package kafka.tier.exceptions;

public class TierObjectStoreRetriableException extends RuntimeException {
    public TierObjectStoreRetriableException(String message) {
        super(message);
    }

    public TierObjectStoreRetriableException(String message, Throwable cause) {
        super(message, cause);
    }
}
