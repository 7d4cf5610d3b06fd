package kafka.tier.store;

import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;
import java.util.Properties;

import kafka.server.KafkaConfig;
import kafka.tier.store.objects.ObjectType;
import kafka.tier.store.objects.metadata.ObjectStoreMetadata;

public final class TierObjectStoreUtils {
    /**
     * The settings that the tier tools load for the object store and the tier topic.
     */
    public static final Collection<String> OBJECT_STORE_REQUIRED_PROPERTIES = Arrays.asList(
            KafkaConfig.TierBackendProp(),
            KafkaConfig.TierMetadataNamespaceProp());

    private TierObjectStoreUtils() {
    }

    public static TierObjectStoreConfig generateBackendConfig(TierObjectStore.Backend backend, Properties props) {
        switch (backend) {
            case Mock:
                return new MockInMemoryTierObjectStoreConfig(Optional.empty(), Optional.empty(), "");
            default:
                throw new IllegalArgumentException("Unsupported object store backend: " + backend);
        }
    }

    public static String keyPath(String prefix, ObjectStoreMetadata objectMetadata, ObjectType objectType) {
        return objectMetadata.toPath(prefix, objectType);
    }
}
