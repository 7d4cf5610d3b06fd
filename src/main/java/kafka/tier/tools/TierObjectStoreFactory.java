/*
 * Keeps at most one object store per backend in a shared concurrent map. The first request for a
 * backend builds the store from the config it passes. Later requests get that same instance
 * whatever config they pass, until closeBackendInstance removes and closes it. The config must be
 * the subtype matching the backend, or the cast throws.
 */
package kafka.tier.tools;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import kafka.tier.store.MockInMemoryTierObjectStore;
import kafka.tier.store.MockInMemoryTierObjectStoreConfig;
import kafka.tier.store.S3TierObjectStore;
import kafka.tier.store.S3TierObjectStoreConfig;
import kafka.tier.store.TierObjectStore;
import kafka.tier.store.TierObjectStoreConfig;

import org.apache.kafka.common.utils.Time;

/**
 * Creates the object store of a backend once, and hands out that instance until it is closed.
 */
public class TierObjectStoreFactory {
    private static final ConcurrentHashMap<TierObjectStore.Backend, TierObjectStore> INSTANCES = new ConcurrentHashMap<>();

    public static TierObjectStore getObjectStoreInstance(Time time, TierObjectStore.Backend backend, TierObjectStoreConfig config) {
        // computeIfAbsent runs the builder atomically per backend, so concurrent first calls
        // create a single store; if building or the cast throws, nothing is stored and the next
        // call tries again.
        return INSTANCES.computeIfAbsent(backend, b -> {
            switch (b) {
                case S3:
                    return new S3TierObjectStore((S3TierObjectStoreConfig) config, Optional.empty());
                case Mock:
                    return new MockInMemoryTierObjectStore(time, (MockInMemoryTierObjectStoreConfig) config);
                default:
                    throw new IllegalArgumentException("Unsupported object store backend: " + b);
            }
        });
    }

    public static void closeBackendInstance(TierObjectStore.Backend backend) {
        // Removing before closing means a later get builds a new store; an unknown or already
        // removed backend is ignored.
        TierObjectStore objectStore = INSTANCES.remove(backend);
        if (objectStore != null)
            objectStore.close();
    }
}
