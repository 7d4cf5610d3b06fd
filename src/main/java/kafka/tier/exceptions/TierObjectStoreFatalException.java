/*
 * Unchecked exception with a message and an optional cause, used for object store failures classed
 * as fatal.
 */
package kafka.tier.exceptions;

public class TierObjectStoreFatalException extends RuntimeException {
    public TierObjectStoreFatalException(String message) {
        super(message);
    }

    public TierObjectStoreFatalException(String message, Throwable cause) {
        super(message, cause);
    }
}
