/*
 * Gathers static helpers the tier code uses around the object store. It builds the list of
 * property names that tools load and turns a backend choice plus properties into the matching
 * config. It maps an upload's object type to the local file to send, makes a time-stamped probe
 * payload, and delegates key-path building to the metadata.
 */
package kafka.tier.store;

import io.confluent.kafka.storage.checksum.E2EChecksumProtectedObjectType;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Optional;
import java.util.Properties;

import kafka.server.KafkaConfig;
import kafka.tier.store.objects.ObjectType;
import kafka.tier.store.objects.TierSegmentUpload;
import kafka.tier.store.objects.metadata.ObjectStoreMetadata;

import scala.jdk.javaapi.CollectionConverters;

public final class TierObjectStoreUtils {
    /**
     * The settings that the tier tools load for the object store and the tier topic.
     */
    public static final Collection<String> OBJECT_STORE_REQUIRED_PROPERTIES = new ArrayList<>(
            Arrays.asList(KafkaConfig.TierBackendProp(), KafkaConfig.TierMetadataNamespaceProp()));
    static {
        // Runs after the field initializer, so the list holds the backend and namespace properties
        // first, followed by every S3 property converted from the Scala collection.
        OBJECT_STORE_REQUIRED_PROPERTIES.addAll(CollectionConverters.asJava(KafkaConfig.TierS3Props()));
    }

    private TierObjectStoreUtils() {
    }

    public static TierObjectStoreConfig generateBackendConfig(TierObjectStore.Backend backend, Properties props) {
        switch (backend) {
            case S3:
                // The cluster and broker ids are left empty, so a config built here carries no
                // identity.
                return new S3TierObjectStoreConfig(Optional.empty(), Optional.empty(), props);
            case Mock:
                // The properties are ignored here; the mock config always gets an empty prefix.
                return new MockInMemoryTierObjectStoreConfig(Optional.empty(), Optional.empty(), "");
            default:
                throw new IllegalArgumentException("Unsupported object store backend: " + backend);
        }
    }

    /**
     * The local file of the upload that holds the given object type; empty for buffers.
     */
    public static Optional<File> getCurrentPutObjectFile(TierSegmentUpload<?> upload, E2EChecksumProtectedObjectType objectType) {
        switch (objectType) {
            case SEGMENT:
                return Optional.of(upload.segment());
            case OFFSET_INDEX:
                return Optional.of(upload.offsetIdx());
            case TIMESTAMP_INDEX:
                return Optional.of(upload.timestampIdx());
            case PRODUCER_STATE:
                // The producer-state snapshot counts only when it is held as a File. A snapshot
                // held in another form yields empty, so the caller uploads it without a local
                // file.
                return upload.producerStateSnapshotOpt().filter(File.class::isInstance).map(File.class::cast);
            // Any other object type yields empty, even when the upload holds data for it.
            default:
                return Optional.empty();
        }
    }

    /**
     * The payload of a bucket health probe: the current time in milliseconds, as text.
     */
    public static ByteBuffer timeHealthPayload() {
        // Encodes the decimal millisecond count as UTF-8, so a 13-digit time gives a 13-byte
        // buffer whose position is 0.
        return ByteBuffer.wrap(Long.toString(System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
    }

    public static String keyPath(String prefix, ObjectStoreMetadata objectMetadata, ObjectType objectType) {
        return objectMetadata.toPath(prefix, objectType);
    }
}
