/*
 * Keeps tiered-storage objects in memory for tests. Blobs live in one static map from key path to
 * a deque of versions, newest first, so every instance in the JVM sees the same data and only the
 * key prefix separates them. Uploads read files, streams or buffers into byte arrays and push a
 * new randomly named version onto the front of the key's deque. Deletes push a shared delete
 * marker in front, and reads take the newest version or a requested one and check that its
 * recorded data key matches the key named in the metadata. Public hooks inject retriable failures,
 * and per-instance fragment counts and checksums record what the segment uploads wrote.
 */
package kafka.tier.store;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.KeyTemplates;
import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.aead.AeadConfig;

import io.confluent.kafka.storage.checksum.ChecksumInfo;
import io.confluent.kafka.storage.checksum.E2EChecksumStore;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.GeneralSecurityException;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kafka.tier.exceptions.E2EChecksumInvalidException;
import kafka.tier.exceptions.TierObjectStoreFatalException;
import kafka.tier.exceptions.TierObjectStoreRetriableException;
import kafka.tier.store.encryption.CleartextDataKey;
import kafka.tier.store.encryption.EncryptionKeyManager;
import kafka.tier.store.encryption.KeyContext;
import kafka.tier.store.encryption.KeySha;
import kafka.tier.store.objects.CompactedSegmentUpload;
import kafka.tier.store.objects.FragmentType;
import kafka.tier.store.objects.ObjectType;
import kafka.tier.store.objects.ThrottledSegmentUpload;
import kafka.tier.store.objects.TierSegmentUpload;
import kafka.tier.store.objects.metadata.ObjectMetadata;
import kafka.tier.store.objects.metadata.ObjectStoreMetadata;

import org.apache.kafka.common.metrics.Metrics;
import org.apache.kafka.common.utils.ByteBufferInputStream;
import org.apache.kafka.common.utils.Time;

import scala.Function3;

public class MockInMemoryTierObjectStore extends TierObjectStore implements AutoCloseable {
    /**
     * Single shared marker pushed onto a key's deque to hide it. Most checks compare by reference,
     * but listObject matches its version id string. Its data is null, so it must never be handed
     * out as a blob.
     */
    public static UploadedObject deleteMarker =
            new UploadedObject(new HashMap<>(), null, null, new VersionInformation("delete-marker"), System.currentTimeMillis());

    /**
     * Consulted by getObjectStoreFragment before any read; returning true for a fragment type
     * throws a retriable exception. A null value disables it.
     */
    public Function<FragmentType, Boolean> throwOnFragmentFetchCondition = (FragmentType fragmentType) -> false;
    /**
     * Called with an operation label ("putObject", "putBuffer",
     * "putSegment(ThrottledSegmentUpload)", "putSegment(CompactedSegmentUpload)" or
     * "E2EChecksumValidation"), the metadata and the object type; true makes that operation throw.
     * A null value disables every such check.
     */
    public Function3<String, ObjectStoreMetadata, ObjectType, Boolean> throwOnCondition = null;
    /**
     * Evaluated at the start of each listObject call; true throws a retriable exception before any
     * key is scanned.
     */
    public Supplier<Boolean> throwOnListCondition = () -> false;

    /**
     * Static, so blobs outlive any one instance and are visible across instances. Each deque is
     * ordered newest first because upload and restore use addFirst, so getFirst is the current
     * version.
     */
    private final static ConcurrentHashMap<String, ConcurrentLinkedDeque<UploadedObject>> KEY_TO_BLOB =
            new ConcurrentHashMap<>();

    /**
     * Generated fresh once per class load; every instance's key manager gets it. It also serves as
     * the lock that guards wellKnownKeyPathMetadata.
     */
    private final static Aead MASTER_KEY;
    static {
        try {
            // Registration must happen before a keyset for an AEAD template can be generated and
            // turned into a primitive.
            AeadConfig.register();
            KeyTemplate keyTemplate = KeyTemplates.get("AES256_GCM_RAW");
            KeysetHandle keySetHandle = KeysetHandle.generateNew(keyTemplate);
            MASTER_KEY = keySetHandle.getPrimitive(Aead.class);
        } catch (GeneralSecurityException e) {
            // Raised from the static initializer, so a failure here stops the class from loading
            // at all.
            throw new TierObjectStoreFatalException("failed to initialize Tink", e);
        }
    }
    /**
     * Static and read and written only under the MASTER_KEY lock by the hook bound in the
     * constructor, so metadata written through one instance is fetched by every other. It starts
     * as null until the first write.
     */
    private static Map<String, String> wellKnownKeyPathMetadata = null;

    /**
     * Counts fragments per type written by putSegment on this instance; a type never written reads
     * as 0 through fragmentCount.
     */
    private final ConcurrentHashMap<FragmentType, Integer> fragmentCounts = new ConcurrentHashMap<>();
    private final MockInMemoryTierObjectStoreConfig config;
    private final String keyPrefix;
    private final EncryptionKeyManager encryptionKeyManager;
    /**
     * When present, it is looked up by an uploaded file's absolute path, and any entry found is
     * copied into checksums.
     */
    private final Optional<E2EChecksumStore> checksumStoreOpt;
    /**
     * Holds the latest checksum seen per fragment type; each upload of that type overwrites the
     * earlier entry.
     */
    private final ConcurrentHashMap<FragmentType, ChecksumInfo> checksums = new ConcurrentHashMap<>();

    @Override
    public String keyPrefix() {
        return keyPrefix;
    }

    public MockInMemoryTierObjectStore(Time time, MockInMemoryTierObjectStoreConfig config) {
        this(time, null, config, Optional.empty());
    }

    public MockInMemoryTierObjectStore(Time time, MockInMemoryTierObjectStoreConfig config, Optional<E2EChecksumStore> checksumStoreOpt) {
        this(time, null, config, checksumStoreOpt);
    }

    public MockInMemoryTierObjectStore(Time time, Metrics metrics, MockInMemoryTierObjectStoreConfig config) {
        this(time, metrics, config, Optional.empty());
    }

    public MockInMemoryTierObjectStore(Time time, Metrics metrics, MockInMemoryTierObjectStoreConfig config, Optional<E2EChecksumStore> checksumStoreOpt) {
        this.config = config;
        this.keyPrefix = config.prefix;
        this.encryptionKeyManager = new EncryptionKeyManager(time, metrics, MASTER_KEY, Duration.ofSeconds(1L));
        // Routes the key manager's well-known path metadata into the shared static field in place
        // of a real object.
        this.encryptionKeyManager.bindHook(new EncryptionKeyManager.WellKnownKeypathHook() {
            @Override
            public void writeWellKnownPathMetadata(Map<String, String> metadata) {
                synchronized (MASTER_KEY) {
                    wellKnownKeyPathMetadata = metadata;
                }
            }

            @Override
            public Map<String, String> fetchWellKnownPathMetadata() {
                synchronized (MASTER_KEY) {
                    return wellKnownKeyPathMetadata;
                }
            }
        });
        this.checksumStoreOpt = checksumStoreOpt;
    }

    /**
     * Lists live keys under this instance's prefix; keys whose newest entry is the delete marker
     * are excluded because getStored drops them.
     */
    public List<String> getStoredKeys() {
        return getStored().keySet().stream().filter(k -> k.startsWith(keyPrefix)).collect(Collectors.toList());
    }

    public Integer fragmentCount(FragmentType fragmentType) {
        return fragmentCounts.getOrDefault(fragmentType, 0);
    }

    /**
     * Returns the live map, so later uploads keep changing what a caller holds.
     */
    public ConcurrentHashMap<FragmentType, ChecksumInfo> getChecksums() {
        return checksums;
    }

    private boolean shouldThrow(String method, ObjectStoreMetadata metadata, ObjectType objectType) {
        return throwOnCondition != null && throwOnCondition.apply(method, metadata, objectType);
    }
    /**
     * Builds a fresh map of the newest data per key across all prefixes, skipping empty deques and
     * keys hidden by the delete marker. The byte arrays themselves are the stored ones, not
     * copies.
     */
    public ConcurrentHashMap<String, byte[]> getStored() {
        ConcurrentHashMap<String, byte[]> returnMap = new ConcurrentHashMap<>();
        for (Map.Entry<String, ConcurrentLinkedDeque<UploadedObject>> entry : KEY_TO_BLOB.entrySet()) {
            if (!entry.getValue().isEmpty() && entry.getValue().getFirst() != deleteMarker) {
                returnMap.put(entry.getKey(), entry.getValue().getFirst().data);
            }
        }
        return returnMap;
    }

    /**
     * Builds a 1024-character id from a 62-character alphabet with a new Random per call. Since
     * '-' is not in the alphabet, a generated id can never equal "delete-marker".
     */
    private String generateVersion() {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        String digits = "0123456789";
        String lettersAndDigits = letters + digits;

        Random random = new Random();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 1024; i++) {
            b.append(lettersAndDigits.charAt(random.nextInt(lettersAndDigits.length())));
        }
        return b.toString();
    }

    @Override
    public Backend getBackend() {
        return Backend.Mock;
    }

    /**
     * Returns the blobs whose keys start with the given prefix, with their versions if requested.
     */
    @Override
    public Map<String, List<VersionInformation>> listObject(String keyPrefix, boolean getVersionInfo) {
        if (throwOnListCondition.get())
            throw new TierObjectStoreRetriableException("Mocked retriable");
        // Without version info, keys whose newest entry is the delete marker are left out and each
        // value is an empty list. With version info, every matching key is listed with all its
        // versions newest first, markers included. For example, a deque of [marker, v1] gives
        // [delete-marker, v1] in the first case and no entry in the second.
        Map<String, List<VersionInformation>> blobKeysToVersions = new HashMap<>();
        for (Map.Entry<String, ConcurrentLinkedDeque<UploadedObject>> entry : KEY_TO_BLOB.entrySet()) {
            String blobKey = entry.getKey();
            if (!blobKey.startsWith(keyPrefix))
                continue;
            ConcurrentLinkedDeque<UploadedObject> uploadedObjects = entry.getValue();
            LinkedList<VersionInformation> versionInformation = new LinkedList<>();
            if (getVersionInfo) {
                uploadedObjects.forEach(blobWithMetadata -> versionInformation.add(blobWithMetadata.versionInfo));
                blobKeysToVersions.put(blobKey, versionInformation);
            } else if (!uploadedObjects.getFirst().getVersionId().equals("delete-marker"))
                blobKeysToVersions.put(blobKey, versionInformation);
        }
        return blobKeysToVersions;
    }

    @Override
    public TierObjectStoreResponse getObjectStoreFragment(ObjectStoreMetadata objectMetadata,
                                                   FragmentType fragmentType,
                                                   Long relativeByteOffsetStart,
                                                   Long relativeByteOffsetEndExclusive,
                                                   VersionInformation versionInformation) throws IOException {
        // The injected failure is raised before the base class is asked for the fragment.
        if (throwOnFragmentFetchCondition != null && throwOnFragmentFetchCondition.apply(fragmentType)) {
            throw new TierObjectStoreRetriableException("Mocked retriable");
        }

        return super.getObjectStoreFragment(objectMetadata, fragmentType, relativeByteOffsetStart,
                relativeByteOffsetEndExclusive, versionInformation);
    }

    @Override
    public TierObjectStoreResponse getObject(ObjectStoreMetadata objectMetadata,
                                             ObjectType objectType,
                                             Long byteOffsetStart,
                                             Long byteOffsetEndExclusive,
                                             VersionInformation versionInformation)
            throws TierObjectStoreRetriableException {
        String key = keyPath(objectMetadata, objectType);

        ConcurrentLinkedDeque<UploadedObject> uploadedObjectLinkedList = KEY_TO_BLOB.get(key);

        // With no version requested, a key hidden by the delete marker counts as missing. An
        // explicit version can still reach older entries of a deleted key.
        if (uploadedObjectLinkedList == null || uploadedObjectLinkedList.isEmpty()
                || (versionInformation == null && uploadedObjectLinkedList.getFirst() == deleteMarker)) {
            throw new TierObjectStoreRetriableException(String.format("Key not found: %s", key));
        }

        // For an explicit version, the deque is searched by id; findFirst().get() throws
        // NoSuchElementException when no entry has that id.
        UploadedObject uploadedObject = versionInformation != null ? KEY_TO_BLOB.get(key)
                .stream()
                .filter(obj -> Objects.equals(obj.getVersionId(), versionInformation.getVersionId()))
                .findFirst().get() : uploadedObjectLinkedList.getFirst();
        byte[] blob = uploadedObject.data;
        // Non-zeroed opaque data holds the raw KeySha bytes that prepPutSegment returned. If this
        // instance's manager does not know that key, it registers the key from the stored object's
        // metadata and must arrive at the same sha. Blobs are kept unencrypted, so comparing the
        // cleartext data key saved at upload time is the only key check made here.
        if (!objectMetadata.opaqueData().equals(OpaqueData.ZEROED)) {
            final KeySha keySha = KeySha.fromRawBytes(objectMetadata.opaqueData().intoByteArray());
            KeyContext keyContext = encryptionKeyManager.keyContext(keySha);
            if (keyContext == null) {
                var registeredKeySha = encryptionKeyManager.registerKeyFromObjectMetadata(uploadedObject.metadata);
                if (!registeredKeySha.equals(keySha)) {
                    throw new IllegalStateException("key sha does not match");
                }
                keyContext = encryptionKeyManager.keyContext(registeredKeySha);
            }
            if (!keyContext.cleartextDataKey.equals(uploadedObject.cleartextDataKey)) {
                throw new IllegalStateException("decryption failed, decrypted data keys do not match");
            }
        } else if (uploadedObject.encrypted()) {
            // Zeroed opaque data can only read objects that were uploaded without a data key.
            throw new IllegalStateException("tried to download an encrypted object without OpaqueData");
        }

        // Start defaults to 0 and the end is clamped to the blob length. For a 100-byte blob,
        // start 10 with a null end yields 90 bytes, and an end of 500 is cut to 100. A start past
        // the end gives a negative size, which ByteBuffer.allocate rejects.
        int start = (byteOffsetStart != null) ? byteOffsetStart.intValue() : 0;
        int end = (int) Math.min((byteOffsetEndExclusive != null) ? byteOffsetEndExclusive.longValue() : Long.MAX_VALUE, blob.length);

        int byteBufferSize = end - start;
        ByteBuffer buf = ByteBuffer.allocate(byteBufferSize);
        buf.put(blob, start, byteBufferSize);
        // The flip makes the stream read from position 0 up to the bytes just copied.
        buf.flip();
        return new MockInMemoryTierObjectStoreResponse(new ByteBufferInputStream(buf));
    }

    @Override
    public ByteBuffer getSnapshot(ObjectStoreMetadata metadata, FragmentType fragmentType, int estimatedBufferSize) {
        // Only the three snapshot fragment types can be read whole through this method.
        if (fragmentType != FragmentType.TIER_PARTITION_STATE_METADATA_SNAPSHOT &&
                fragmentType != FragmentType.TIER_STATE_SNAPSHOT &&
                fragmentType != FragmentType.PRODUCER_STATE) {
            throw new IllegalArgumentException("getSnapshot does not support the given fragmentType: " + fragmentType);
        }
        ByteBuffer buffer = null;
        // Any failure here, including an injected fragment fault, is rewrapped as retriable;
        // try-with-resources closes the response either way.
        try (TierObjectStoreResponse response = getObjectStoreFragment(metadata, fragmentType)) {
            // The estimated size is not needed: readAllBytes reads the whole
            // stream.
            buffer = ByteBuffer.wrap(response.getInputStream().readAllBytes());
        } catch (Exception e) {
            throw new TierObjectStoreRetriableException("Encountered an exception when fetching snapshot from object store.", e);
        }

        return buffer;
    }

    @Override
    public OpaqueData prepPutSegment() throws TierObjectStoreRetriableException {
        // Segment uploads carry this value in their metadata. A non-zeroed value makes getKeyCtx
        // encrypt them under the active key, and getObject expects it back.
        KeySha activeKeySha = encryptionKeyManager.activeKeySha();
        if (activeKeySha != null)
            return OpaqueData.fromByteArray(activeKeySha.toRawBytes());
        else
            return OpaqueData.ZEROED;
    }

    private void incrementFragmentCount(FragmentType fragmentType) {
        // compute updates the count atomically per type, so concurrent uploads do not lose
        // increments.
        fragmentCounts.compute(fragmentType, (key, integer) -> integer == null ? 1 : integer + 1);
    }

    /**
     * Returns null for zeroed opaque data, meaning a plaintext upload. Unlike getObject, it never
     * registers an unknown key: the key must already be known to this instance's manager, and
     * otherwise the upload fails fatally.
     */
    private KeyContext getKeyCtx(ObjectMetadata objectMetadata) {
        if (objectMetadata.opaqueData().equals(OpaqueData.ZEROED))
            return null;
        KeySha keySha = KeySha.fromRawBytes(objectMetadata.opaqueData().intoByteArray());
        KeyContext keyCtx = encryptionKeyManager.keyContext(keySha);
        if (keyCtx == null) {
            throw new TierObjectStoreFatalException(
                    String.format("no key context on upload for '%s'", keySha));
        }
        return keyCtx;
    }

    /**
     * Nothing is recorded when no checksum store is set or it has no entry for the file's absolute
     * path; an earlier entry for the type then stays.
     */
    private void updateChecksums(FragmentType type, File file) {
        checksumStoreOpt
                .flatMap(checksumStore -> checksumStore.store().get(file.getAbsolutePath()))
                .ifPresent(checksumInfo -> {
                    checksums.put(type, checksumInfo);
                });
    }

    /**
     * Stores the whole segment as a single blob under the SEGMENT_WITH_METADATA key. The blob is
     * written before the injected failures are checked, so a mocked failure leaves the blob stored
     * but counts and checksums unchanged.
     */
    private void putSegmentAsCombinedObject(TierSegmentUpload<?> tierSegmentUpload) throws IOException {
        KeyContext keyCtx = getKeyCtx(tierSegmentUpload.objectMetadata());

        String combinedObjectKeyPath = keyPath(tierSegmentUpload.objectMetadata(), ObjectType.SEGMENT_WITH_METADATA);
        try (CombinedObjectStream combinedObjectStream = tierSegmentUpload.makeCombinedObjectStream()) {
            // The blob is a byte array, so lengths past Integer.MAX_VALUE cannot be held.
            if (combinedObjectStream.length() > Integer.MAX_VALUE) {
                throw new IllegalArgumentException(
                        "MockInMemoryTierObjectStore does not support storing combined objects with size over Integer.MAX_VALUE");
            }
            writeInputStreamToArray(combinedObjectKeyPath, combinedObjectStream, (int) combinedObjectStream.length(), keyCtx);
        }

        if (tierSegmentUpload instanceof ThrottledSegmentUpload && shouldThrow("putSegment(ThrottledSegmentUpload)",
                tierSegmentUpload.objectMetadata(), ObjectType.SEGMENT_WITH_METADATA)) {
            throw new TierObjectStoreRetriableException("Mocked retriable");
        } else if (tierSegmentUpload instanceof CompactedSegmentUpload && shouldThrow("putSegment(CompactedSegmentUpload)",
                tierSegmentUpload.objectMetadata(), ObjectType.SEGMENT_WITH_METADATA)) {
            throw new TierObjectStoreRetriableException("Mocked retriable");
        }

        if (shouldThrow("E2EChecksumValidation", tierSegmentUpload.objectMetadata(), ObjectType.SEGMENT_WITH_METADATA)) {
            throw new E2EChecksumInvalidException(tierSegmentUpload.objectMetadata(), new Exception());
        }

        // Every fragment packed into the combined object is counted once per upload.
        for (FragmentType ft: tierSegmentUpload.orderedFragmentsForCombinedObject().keySet()) {
            incrementFragmentCount(ft);
        }

        updateChecksums(FragmentType.SEGMENT, tierSegmentUpload.segment());
        updateChecksums(FragmentType.OFFSET_INDEX, tierSegmentUpload.offsetIdx());
        updateChecksums(FragmentType.TIMESTAMP_INDEX, tierSegmentUpload.timestampIdx());
    }

    /**
     * Writes each fragment under its own key. The segment blob goes in before the injected
     * failures are checked, so a mocked failure leaves only the segment stored. Checksums are
     * recorded only for the segment and the two indexes.
     */
    private void putSegmentAsMultiObject(TierSegmentUpload<?> tierSegmentUpload) {
        KeyContext keyCtx = getKeyCtx(tierSegmentUpload.objectMetadata());
        String segmentKeyPath = keyPath(tierSegmentUpload.objectMetadata(), ObjectType.SEGMENT);
        writeFileToArray(segmentKeyPath, tierSegmentUpload.segment(), keyCtx);

        if (tierSegmentUpload instanceof ThrottledSegmentUpload && shouldThrow("putSegment(ThrottledSegmentUpload)",
                tierSegmentUpload.objectMetadata(), ObjectType.SEGMENT)) {
            throw new TierObjectStoreRetriableException("Mocked retriable");
        } else if (tierSegmentUpload instanceof CompactedSegmentUpload && shouldThrow("putSegment(CompactedSegmentUpload)",
                tierSegmentUpload.objectMetadata(), ObjectType.SEGMENT)) {
            throw new TierObjectStoreRetriableException("Mocked retriable");
        }

        if (shouldThrow("E2EChecksumValidation", tierSegmentUpload.objectMetadata(), ObjectType.SEGMENT)) {
            throw new E2EChecksumInvalidException(tierSegmentUpload.objectMetadata(), new Exception());
        }

        incrementFragmentCount(FragmentType.SEGMENT);
        updateChecksums(FragmentType.SEGMENT, tierSegmentUpload.segment());

        writeFileToArray(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.OFFSET_INDEX),
                tierSegmentUpload.offsetIdx(), keyCtx);
        incrementFragmentCount(FragmentType.OFFSET_INDEX);
        updateChecksums(FragmentType.OFFSET_INDEX, tierSegmentUpload.offsetIdx());

        writeFileToArray(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.TIMESTAMP_INDEX),
                tierSegmentUpload.timestampIdx(), keyCtx);
        incrementFragmentCount(FragmentType.TIMESTAMP_INDEX);
        updateChecksums(FragmentType.TIMESTAMP_INDEX, tierSegmentUpload.timestampIdx());

        if (tierSegmentUpload.producerStateSnapshotOpt().isPresent()) {
            Object producerState = tierSegmentUpload.producerStateSnapshotOpt().get();
            // Producer state may be a File or a ByteBuffer; any other type is not written or
            // counted.
            if (producerState instanceof File) {
                writeFileToArray(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.PRODUCER_STATE),
                        (File) producerState, keyCtx);
                incrementFragmentCount(FragmentType.PRODUCER_STATE);
            } else if (producerState instanceof ByteBuffer) {
                writeBufToArray(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.PRODUCER_STATE),
                        (ByteBuffer) producerState, keyCtx);
                incrementFragmentCount(FragmentType.PRODUCER_STATE);
            }
        }

        tierSegmentUpload.txnIdxOpt().ifPresent(data -> {
            writeBufToArray(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.TRANSACTION_INDEX), data, keyCtx);
            incrementFragmentCount(FragmentType.TRANSACTION_INDEX);
        });

        if (tierSegmentUpload.epochStateOpt().isPresent()) {
            writeBufToArray(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.EPOCH_STATE),
                    tierSegmentUpload.epochStateOpt().get(), keyCtx);
            incrementFragmentCount(FragmentType.EPOCH_STATE);
        }
    }
    /**
     * Chooses the multi-object or the combined write path by the upload's put mode; any other mode
     * is rejected.
     */
    @Override
    public void putSegment(TierSegmentUpload<?> tierSegmentUpload) throws IOException {
        switch (tierSegmentUpload.putMode()) {
            case LegacyMultiObject:
                putSegmentAsMultiObject(tierSegmentUpload);
                break;
            case CombinedObject:
                putSegmentAsCombinedObject(tierSegmentUpload);
                break;
            default:
                throw new UnsupportedOperationException("Unsupported segment PUT mode: " + tierSegmentUpload.putMode());
        }
    }

    @Override
    public String putObject(ObjectStoreMetadata objectMetadata, File file, ObjectType objectType) {
        if (shouldThrow("putObject", objectMetadata, objectType)) {
            throw new TierObjectStoreRetriableException("Mocked retriable");
        }

        String key = keyPath(objectMetadata, objectType);
        // Plain objects are always stored without a data key, whatever the metadata's opaque data
        // says.
        writeFileToArray(key, file, null);
        return key;
    }

    @Override
    public String putBuffer(ObjectStoreMetadata objectMetadata, ByteBuffer buffer, ObjectType objectType) {
        if (shouldThrow("putBuffer", objectMetadata, objectType)) {
            throw new TierObjectStoreRetriableException("Mocked retriable");
        }

        String key = keyPath(objectMetadata, objectType);
        writeBufToArray(key, buffer, null);
        return key;
    }

    /**
     * Copies the entry whose id matches lastLiveVersion to the front under a fresh id and
     * timestamp, making it current again above any delete marker. Nothing happens when the key or
     * that version is absent.
     */
    @Override
    public void restoreObjectByCopy(ObjectMetadata objectMetadata, String key, VersionInformation lastLiveVersion) {
        if (KEY_TO_BLOB.containsKey(key)) {
            Optional<UploadedObject> toBeRestoredOpt = KEY_TO_BLOB.get(key)
                    .stream()
                    .filter(obj -> Objects.equals(obj.getVersionId(), lastLiveVersion.getVersionId()))
                    .findFirst();

            if (toBeRestoredOpt.isPresent()) {
                UploadedObject toBeRestored = toBeRestoredOpt.get();
                KEY_TO_BLOB.get(key).addFirst(new UploadedObject(toBeRestored.metadata,
                                                                 toBeRestored.cleartextDataKey,
                                                                 toBeRestored.data,
                                                                 new VersionInformation(generateVersion()),
                                                                 System.currentTimeMillis()));
            }
        }
    }

    /**
     * The key must already be in the map; a missing key makes get return null and the call fails.
     * Both callers check containsKey first.
     */
    private void markDelete(String keyPath) {
        KEY_TO_BLOB.get(keyPath).addFirst(deleteMarker);
    }

    /**
     * Deletion is soft: older versions stay reachable by version id or through
     * restoreObjectByCopy. Combined objects hide only their single key, and legacy segments hide
     * each per-segment object type that exists.
     */
    @Override
    public void deleteSegment(ObjectMetadata objectMetadata) {
        if (objectMetadata.isCombinedObject(keyPrefix)) {
            if (KEY_TO_BLOB.containsKey(keyPath(objectMetadata, ObjectType.SEGMENT_WITH_METADATA)))
                markDelete(keyPath(objectMetadata, ObjectType.SEGMENT_WITH_METADATA));
        } else {
            for (ObjectType type : TierObjectStore.getObjectTypesPerSegment()) {
                if (KEY_TO_BLOB.containsKey(keyPath(objectMetadata, type)))
                    markDelete(keyPath(objectMetadata, type));
            }
        }
    }

    @Override
    public void deleteVersions(List<KeyAndVersion> keys) {
        for (KeyAndVersion k : keys) {
            if (!KEY_TO_BLOB.containsKey(k.key()))
                continue;

            // A null version id removes null-versioned entries and then hides the key behind a new
            // delete marker. A given id removes that version outright, and a key left holding no
            // version or only the delete marker is dropped from the map entirely.
            if (k.versionId() == null) {
                KEY_TO_BLOB.get(k.key()).removeIf(element -> element.getVersionId() == null);
                markDelete(k.key());
            } else {
                KEY_TO_BLOB.get(k.key()).removeIf(element -> element.versionInfo.getVersionId().equals(k.versionId()));
                // For example, deleting v1 from [marker, v1] leaves [marker], so the whole key is
                // removed.
                if (KEY_TO_BLOB.get(k.key()).isEmpty()
                        || (KEY_TO_BLOB.get(k.key()).size() == 1 && KEY_TO_BLOB.get(k.key()).getFirst() == deleteMarker))
                    KEY_TO_BLOB.remove(k.key());
            }
        }
    }

    @Override
    public TierObjectAttribute objectExists(ObjectStoreMetadata objectMetadata, ObjectType type) {
        // Size is the length of the newest version. A missing or hidden key yields an attribute
        // whose exist flag is false.
        TierObjectAttribute result = new TierObjectAttribute(false);
        if (KEY_TO_BLOB.containsKey(keyPath(objectMetadata, type)) &&
                KEY_TO_BLOB.get(keyPath(objectMetadata, type)).getFirst() != deleteMarker) {
            result.exist = true;
            result.size = KEY_TO_BLOB.get(keyPath(objectMetadata, type)).getFirst().data.length;
        }
        return result;
    }

    @Override
    public BucketHealthResult checkBucketHealth() {
        return BucketHealthResult.HEALTHY;
    }

    /**
     * Removes only keys under this prefix that are still live; keys hidden by the delete marker
     * are skipped by getStoredKeys and so remain.
     */
    public void clearForClusterId() {
        getStoredKeys().forEach(KEY_TO_BLOB::remove);
    }

    private String keyPath(ObjectStoreMetadata objectMetadata, ObjectType objectType) {
        return TierObjectStoreUtils.keyPath(keyPrefix, objectMetadata, objectType);
    }

    /**
     * computeIfAbsent creates each key's deque atomically. With no key context the version gets
     * empty metadata and a null data key, so encrypted() is false. Otherwise the context's
     * metadata map is stored as is, and getObject later uses it to register the key.
     */
    private void upload(String filePath, KeyContext keyCtx, byte[] buf) {
        ConcurrentLinkedDeque<UploadedObject> uploadedObjects = KEY_TO_BLOB.computeIfAbsent(filePath, k -> new ConcurrentLinkedDeque<>());
        HashMap<String, String> metadata = (keyCtx == null) ? new HashMap<>() : keyCtx.metadata;
        CleartextDataKey cleartextDataKey = (keyCtx == null) ? null : keyCtx.cleartextDataKey;
        UploadedObject obj = new UploadedObject(metadata, cleartextDataKey, buf, new VersionInformation(generateVersion()), System.currentTimeMillis());
        uploadedObjects.addFirst(obj);
    }

    /**
     * Wraps the in-memory stream; an IOException from closing it is dropped.
     */
    private static class MockInMemoryTierObjectStoreResponse implements TierObjectStoreResponse {
        private final InputStream inputStream;

        MockInMemoryTierObjectStoreResponse(InputStream inputStream) {
            this.inputStream = inputStream;
        }

        @Override
        public InputStream getInputStream() {
            return inputStream;
        }

        @Override
        public void close() {
            try {
                inputStream.close();
            } catch (IOException e) {
                // close failures are ignored
            }
        }
    }

    /**
     * Holds one stored version of a key. equals and hashCode both ignore the metadata map, so they
     * stay consistent with each other.
     */
    public static class UploadedObject {
        final HashMap<String, String> metadata;
        final CleartextDataKey cleartextDataKey;
        final byte[] data;
        VersionInformation versionInfo;
        long timestamp;
        private UploadedObject(HashMap<String, String> metadata, CleartextDataKey cleartextDataKey, byte[] data, VersionInformation versionInfo, long timestamp) {
            this.metadata = metadata;
            this.cleartextDataKey = cleartextDataKey;
            this.data = data;
            this.versionInfo = versionInfo;
            this.timestamp = timestamp;
        }

        public String getVersionId() {
            return versionInfo.getVersionId();
        }

        /**
         * An object counts as encrypted exactly when a cleartext data key was recorded at upload.
         */
        boolean encrypted() {
            return cleartextDataKey != null;
        }


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            UploadedObject that = (UploadedObject) o;
            return timestamp == that.timestamp &&
                    Objects.equals(cleartextDataKey, that.cleartextDataKey) &&
                    Arrays.equals(data, that.data) &&
                    Objects.equals(versionInfo, that.versionInfo);
        }

        @Override
        public int hashCode() {
            int result = Objects.hash(cleartextDataKey, versionInfo, timestamp);
            result = 31 * result + Arrays.hashCode(data);
            return result;
        }
    }

    /**
     * Sizes the array from the channel size, so the file must fit in an int; an IOException is
     * rethrown unchecked.
     */
    private void writeFileToArray(String filePath, File file, KeyContext keyCtx) {
        try (FileChannel sourceChan = FileChannel.open(file.toPath())) {
            ByteBuffer buf = ByteBuffer.allocate((int) sourceChan.size());
            sourceChan.read(buf);
            upload(filePath, keyCtx, buf.array());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void writeInputStreamToArray(String filePath, InputStream stream, int contentLength, KeyContext keyCtx) {
        try {
            // Wrapped only when mark is unsupported; readNBytes reads exactly contentLength bytes.
            if (!stream.markSupported()) {
                stream = new BufferedInputStream(stream);
            }
            // If the stream ends early, readNBytes returns fewer bytes and that shorter array is
            // stored.
            byte[] buf = stream.readNBytes(contentLength);
            upload(filePath, keyCtx, buf);
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
    }

    /**
     * The length comes from limit(), which equals the readable bytes only when the position is 0.
     * For example, position 4 with limit 10 asks for 10 bytes, but the stream can supply only the
     * remaining 6.
     */
    private void writeBufToArray(String filePath, ByteBuffer buf, KeyContext keyCtx) {
        ByteBufferInputStream inputStream = new ByteBufferInputStream(buf);
        writeInputStreamToArray(filePath, inputStream, buf.limit(), keyCtx);
    }
}
