package kafka.tier.store;

import java.io.InputStream;

/**
 * The body of an object read from the object store.
 */
public interface TierObjectStoreResponse extends AutoCloseable {
    InputStream getInputStream();

    @Override
    void close();
}
