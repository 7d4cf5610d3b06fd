/*
 * Defines the operations an object store backend must provide for tiered data, and builds fragment
 * reads and asynchronous variants on top of them. A fragment read first resolves the fragment to a
 * location under keyPrefix(). It then translates the requested range into object coordinates,
 * shifting the range only when the fragment lives inside a combined segment-with-metadata object.
 * Finally it calls the backend's getObject. Each default async method runs its synchronous
 * counterpart on the calling thread and returns an already-completed future, so a backend with
 * real asynchronous I/O must override it.
 */
package kafka.tier.store;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Callable;

import kafka.tier.exceptions.TierObjectStoreFatalException;
import kafka.tier.store.objects.FragmentLocation;
import kafka.tier.store.objects.FragmentType;
import kafka.tier.store.objects.ObjectType;
import kafka.tier.store.objects.TierSegmentUpload;
import kafka.tier.store.objects.metadata.ObjectMetadata;
import kafka.tier.store.objects.metadata.ObjectStoreMetadata;

/**
 * An object store holding tiered data. A backend implements the object calls; fragment reads map a
 * fragment to its object, and to its byte range in a combined object, before reading. The
 * asynchronous calls run the synchronous ones unless a backend has its own.
 */
public abstract class TierObjectStore {

    /**
     * getName returns the constant's own name, for example "S3" or "Mock".
     */
    public enum Backend {
        S3,
        Mock;

        public String getName() {
            return name();
        }
    }

    /**
     * Whether an object exists, and its size when it does.
     */
    public static class TierObjectAttribute {
        /**
         * These fields are mutable and public; size is -1 when built with the one-argument
         * constructor.
         */
        public boolean exist;
        public long size;

        /**
         * Used when only existence is known, which leaves the size at -1.
         */
        public TierObjectAttribute(boolean exist) {
            this(exist, -1L);
        }

        public TierObjectAttribute(boolean exist, long size) {
            this.exist = exist;
            this.size = size;
        }
    }

    /**
     * An object key and one of its versions; a null version means the latest.
     */
    public static class KeyAndVersion {
        private final String key;
        private final String versionId;

        public KeyAndVersion(String key, String versionId) {
            this.key = key;
            this.versionId = versionId;
        }

        public String key() {
            return key;
        }

        public String versionId() {
            return versionId;
        }
    }

    public enum BucketHealthResult {
        HEALTHY,
        BYOK,
        PERMISSION,
        UNCLASSIFIED
    }

    /**
     * The per-segment objects of a segment that is uploaded as separate objects.
     */
    public static List<ObjectType> getObjectTypesPerSegment() {
        // Builds a new fixed-size list on each call. The order is segment, indexes, then state
        // snapshots; callers cannot add to or remove from it.
        return Arrays.asList(ObjectType.SEGMENT, ObjectType.OFFSET_INDEX, ObjectType.TIMESTAMP_INDEX,
                ObjectType.TRANSACTION_INDEX, ObjectType.PRODUCER_STATE, ObjectType.EPOCH_STATE);
    }

    public abstract String keyPrefix();

    public abstract Backend getBackend();

    public abstract Map<String, List<VersionInformation>> listObject(String keyPrefix, boolean getVersionInfo);

    public CompletableFuture<Map<String, List<VersionInformation>>> listObjectAsync(String keyPrefix, boolean getVersionInfo) {
        return run(() -> listObject(keyPrefix, getVersionInfo));
    }

    /**
     * Passing nulls for both bounds reads the whole fragment, with no specific version requested.
     */
    public TierObjectStoreResponse getObjectStoreFragment(ObjectStoreMetadata objectMetadata,
                                                         FragmentType fragmentType) throws IOException {
        return getObjectStoreFragment(objectMetadata, fragmentType, null, null, null);
    }

    /**
     * Reads a fragment, or the part of it from the relative start (inclusive) to the relative end
     * (exclusive); a null bound means the fragment's own start or end.
     */
    public TierObjectStoreResponse getObjectStoreFragment(ObjectStoreMetadata objectMetadata,
                                                         FragmentType fragmentType,
                                                         Long relativeByteOffsetStart,
                                                         Long relativeByteOffsetEndExclusive,
                                                         VersionInformation versionInformation) throws IOException {
        // Resolution throws TierObjectStoreFatalException when the metadata has no location for
        // this fragment type, before any request is made.
        FragmentLocation location = location(objectMetadata, fragmentType);
        Long[] range = objectRange(location, relativeByteOffsetStart, relativeByteOffsetEndExclusive);
        return getObject(objectMetadata, location.objectType(), range[0], range[1], versionInformation);
    }

    /**
     * Reads only whole fragments at the latest version. Unlike the synchronous variant, a failure
     * while resolving the location or range becomes a failed future instead of a thrown exception.
     */
    public CompletableFuture<TierObjectStoreResponse> getObjectStoreFragmentAsync(ObjectStoreMetadata objectMetadata,
                                                                                 FragmentType fragmentType) {
        try {
            FragmentLocation location = location(objectMetadata, fragmentType);
            Long[] range = objectRange(location, null, null);
            return getObjectAsync(objectMetadata, location.objectType(), range[0], range[1], null);
        } catch (RuntimeException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    /**
     * The bounds are object coordinates, with the start inclusive and the end exclusive. A null
     * bound reaches this method when the fragment is a whole object and the caller gave no bound.
     */
    protected abstract TierObjectStoreResponse getObject(ObjectStoreMetadata objectMetadata,
                                                         ObjectType objectType,
                                                         Long byteOffsetStart,
                                                         Long byteOffsetEndExclusive,
                                                         VersionInformation versionInformation);

    /**
     * By default this completes on the calling thread before returning, because run invokes
     * getObject directly.
     */
    protected CompletableFuture<TierObjectStoreResponse> getObjectAsync(ObjectStoreMetadata objectMetadata,
                                                                        ObjectType objectType,
                                                                        Long byteOffsetStart,
                                                                        Long byteOffsetEndExclusive,
                                                                        VersionInformation versionInformation) {
        return run(() -> getObject(objectMetadata, objectType, byteOffsetStart, byteOffsetEndExclusive, versionInformation));
    }

    public abstract ByteBuffer getSnapshot(ObjectStoreMetadata metadata, FragmentType fragmentType, int estimatedBufferSize);

    public CompletableFuture<ByteBuffer> getSnapshotAsync(ObjectStoreMetadata metadata, FragmentType fragmentType, int estimatedBufferSize) {
        return run(() -> getSnapshot(metadata, fragmentType, estimatedBufferSize));
    }

    /**
     * Returns the opaque per-segment bytes that a segment upload is prepared with.
     */
    public abstract OpaqueData prepPutSegment() throws IOException;

    public abstract void putSegment(TierSegmentUpload<?> tierSegmentUpload) throws IOException;

    public CompletableFuture<Void> putSegmentAsync(TierSegmentUpload<?> tierSegmentUpload) {
        // Returns null only to satisfy Callable; the future completes with null once putSegment
        // returns.
        return run(() -> {
            putSegment(tierSegmentUpload);
            return null;
        });
    }

    public abstract String putObject(ObjectStoreMetadata objectMetadata, File file, ObjectType objectType);

    public CompletableFuture<String> putObjectAsync(ObjectStoreMetadata objectMetadata, File file, ObjectType objectType) {
        return run(() -> putObject(objectMetadata, file, objectType));
    }

    public abstract String putBuffer(ObjectStoreMetadata objectMetadata, ByteBuffer buffer, ObjectType objectType);

    public CompletableFuture<String> putBufferAsync(ObjectStoreMetadata objectMetadata, ByteBuffer buffer, ObjectType objectType) {
        return run(() -> putBuffer(objectMetadata, buffer, objectType));
    }

    /**
     * Makes the given older version of the key its latest version again, by copying it.
     */
    public abstract void restoreObjectByCopy(ObjectMetadata objectMetadata, String key, VersionInformation lastLiveVersion);

    public CompletableFuture<Void> restoreObjectByCopyAsync(ObjectMetadata objectMetadata, String key, VersionInformation lastLiveVersion) {
        return run(() -> {
            restoreObjectByCopy(objectMetadata, key, lastLiveVersion);
            return null;
        });
    }

    public abstract void deleteSegment(ObjectMetadata objectMetadata);

    public CompletableFuture<Void> deleteSegmentAsync(ObjectMetadata objectMetadata) {
        return run(() -> {
            deleteSegment(objectMetadata);
            return null;
        });
    }

    public abstract TierObjectAttribute objectExists(ObjectStoreMetadata objectMetadata, ObjectType objectType);

    public CompletableFuture<TierObjectAttribute> objectExistsAsync(ObjectStoreMetadata objectMetadata, ObjectType objectType) {
        return run(() -> objectExists(objectMetadata, objectType));
    }

    public abstract void deleteVersions(List<KeyAndVersion> keys);

    public CompletableFuture<Void> deleteVersionsAsync(List<KeyAndVersion> keys) {
        return run(() -> {
            deleteVersions(keys);
            return null;
        });
    }

    public abstract BucketHealthResult checkBucketHealth();

    /**
     * The default does nothing; backends that hold clients or connections override it.
     */
    public void close() {
    }

    /**
     * The location is built under this store's keyPrefix(), so the prefix must be set before any
     * fragment read.
     */
    private FragmentLocation location(ObjectStoreMetadata objectMetadata, FragmentType fragmentType) {
        return objectMetadata.toFragmentLocation(keyPrefix(), fragmentType)
                .orElseThrow(() -> new TierObjectStoreFatalException(
                        "No location for fragment " + fragmentType + " of " + objectMetadata));
    }

    /**
     * The object byte range {start, endExclusive} for a range relative to the fragment.
     */
    private static Long[] objectRange(FragmentLocation location, Long relativeStart, Long relativeEndExclusive) {
        // A fragment stored as its own object uses the relative bounds unchanged. Inside a
        // combined object at bytes [1000,1500), relative [100,300) maps to [1100,1300). A null
        // start maps to 1000 and a null end maps to 1500. A relative end of 800 is clamped to
        // 1500. Only the end is clamped, so callers must keep the relative start within the
        // fragment.
        if (location.objectType() != ObjectType.SEGMENT_WITH_METADATA)
            return new Long[]{relativeStart, relativeEndExclusive};
        long fragmentStart = location.startByteOffset();
        Long start = fragmentStart + (relativeStart == null ? 0L : relativeStart);
        Long end = relativeEndExclusive == null ? location.endByteOffsetExclusive()
                : Math.min(fragmentStart + relativeEndExclusive, location.endByteOffsetExclusive());
        return new Long[]{start, end};
    }

    /**
     * The call runs synchronously before the future is returned. Checked and runtime exceptions
     * both become a failed future, while an Error propagates to the caller.
     */
    private static <T> CompletableFuture<T> run(Callable<T> call) {
        try {
            return CompletableFuture.completedFuture(call.call());
        } catch (Exception e) {
            return CompletableFuture.failedFuture(e);
        }
    }
}
