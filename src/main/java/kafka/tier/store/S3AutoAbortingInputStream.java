/*
 * Supplies the abort step for S3 object bodies from either SDK generation. It aborts through
 * whichever abort interface the wrapped stream implements, and does nothing when the stream
 * implements neither.
 */
package kafka.tier.store;

import com.amazonaws.services.s3.model.S3ObjectInputStream;

import java.io.InputStream;

import software.amazon.awssdk.http.Abortable;

/**
 * The body of an S3 object, from either SDK.
 */
public class S3AutoAbortingInputStream extends AutoAbortingGenericInputStream {

    public S3AutoAbortingInputStream(InputStream in, long autoAbortSize, long streamSize) {
        super(in, autoAbortSize, streamSize);
    }

    @Override
    protected void abort() {
        if (in instanceof S3ObjectInputStream)
            ((S3ObjectInputStream) in).abort();
        else if (in instanceof Abortable)
            ((Abortable) in).abort();
    }
}
