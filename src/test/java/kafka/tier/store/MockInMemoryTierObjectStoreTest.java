/*
 * Tests the in-memory object store directly: versioned keys, deletes, restore by copy, combined
 * objects, encrypted segments and failure hooks. Each test gets a new store and a Segments helper
 * over the temp directory. Metadata from that helper is uploaded, then read back through
 * getObjectStoreFragment and the read helper. The assertions pin down what deletes leave behind. A
 * plain delete, or a delete with a null version, makes the object stop existing and adds a second
 * version. Deleting a named version removes that version, so the versioned listing can become
 * empty.
 */
package kafka.tier.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import kafka.tier.TopicIdPartition;
import kafka.tier.exceptions.TierObjectStoreRetriableException;
import kafka.tier.store.objects.FragmentType;
import kafka.tier.store.objects.ObjectType;
import kafka.tier.store.objects.metadata.ObjectMetadata;

import org.apache.kafka.common.utils.Time;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Mock store's calls that the tools do not reach. */
public class MockInMemoryTierObjectStoreTest {
    @TempDir
    Path dir;

    private final TopicIdPartition tip = new TopicIdPartition("orders", UUID.randomUUID(), 0);
    private MockInMemoryTierObjectStore store;
    private Segments files;

    @BeforeEach
    public void setUp() throws Exception {
        store = new MockInMemoryTierObjectStore(Time.SYSTEM, new MockInMemoryTierObjectStoreConfig(Optional.empty(), Optional.empty(), "mock"));
        files = new Segments(dir, "seg");
    }

    /**
     * Closes the response even if reading fails, and decodes the bytes as UTF-8.
     */
    private static String read(TierObjectStoreResponse response) throws Exception {
        try (TierObjectStoreResponse r = response) {
            return new String(r.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void restoresAnOlderVersionByCopyAfterADelete() throws Exception {
        ObjectMetadata metadata = files.metadata(tip, UUID.randomUUID(), 0, false, OpaqueData.ZEROED);
        store.putSegment(files.upload(metadata));
        String key = metadata.toPath(store.keyPrefix(), ObjectType.SEGMENT);
        // The current version is captured before the delete so it can be copied back later.
        VersionInformation live = store.listObject(key, true).get(key).get(0);

        store.deleteSegment(metadata);
        assertFalse(store.objectExists(metadata, ObjectType.SEGMENT).exist);
        // After the delete a plain listing has no entry for the key, while the versioned listing
        // holds two: the original and the one the delete added.
        assertTrue(store.listObject(key, false).isEmpty());
        assertEquals(2, store.listObject(key, true).get(key).size());

        // Copying the saved version adds a third version that is current again, so the key reads
        // back the original bytes and reports the segment file's size.
        store.restoreObjectByCopy(metadata, key, live);

        assertEquals("segment bytes of seg", read(store.getObjectStoreFragment(metadata, FragmentType.SEGMENT)));
        assertEquals(3, store.listObject(key, true).get(key).size());
        TierObjectStore.TierObjectAttribute attribute = store.objectExists(metadata, ObjectType.SEGMENT);
        assertTrue(attribute.exist);
        assertEquals(files.segment.length(), attribute.size);
    }

    @Test
    public void deletesVersionsAndMarksLatestDeletes() throws Exception {
        ObjectMetadata combined = files.metadata(tip, UUID.randomUUID(), 10, true, OpaqueData.ZEROED);
        store.putSegment(files.upload(combined));
        // A combined object lives under the SEGMENT_WITH_METADATA key, and each fragment type is
        // read from its own part of it.
        String key = combined.toPath(store.keyPrefix(), ObjectType.SEGMENT_WITH_METADATA);
        assertEquals("offsets seg", read(store.getObjectStoreFragment(combined, FragmentType.OFFSET_INDEX)));
        // Start 8 and end 13 in "segment bytes of seg" pick characters 8 through 12, which spell
        // "bytes", so the end is exclusive.
        assertEquals("bytes", read(store.getObjectStoreFragment(combined, FragmentType.SEGMENT, 8L, 13L, null)));

        store.deleteSegment(combined);
        List<VersionInformation> versions = store.listObject(key, true).get(key);
        assertEquals(2, versions.size());
        // Once deleted, a read with no version fails as retriable, while naming the second listed
        // version still returns the data.
        assertThrows(TierObjectStoreRetriableException.class, () -> store.getObjectStoreFragment(combined, FragmentType.SEGMENT));
        assertEquals("segment bytes of seg",
                read(store.getObjectStoreFragment(combined, FragmentType.SEGMENT, null, null, versions.get(1))));

        // Deleting that one version empties the versioned listing entirely, not down to one entry.
        store.deleteVersions(Collections.singletonList(new TierObjectStore.KeyAndVersion(key, versions.get(1).getVersionId())));
        assertTrue(store.listObject(key, true).isEmpty());

        ObjectMetadata multi = files.metadata(tip, UUID.randomUUID(), 20, false, OpaqueData.ZEROED);
        store.putObject(multi, files.segment, ObjectType.SEGMENT);
        String segmentKey = multi.toPath(store.keyPrefix(), ObjectType.SEGMENT);
        // A null version acts like a plain delete: the object stops existing and a second version
        // appears.
        store.deleteVersions(Collections.singletonList(new TierObjectStore.KeyAndVersion(segmentKey, null)));
        assertFalse(store.objectExists(multi, ObjectType.SEGMENT).exist);
        assertEquals(2, store.listObject(segmentKey, true).get(segmentKey).size());

        store.putObject(multi, files.offsetIdx, ObjectType.OFFSET_INDEX);
        String indexKey = multi.toPath(store.keyPrefix(), ObjectType.OFFSET_INDEX);
        String onlyVersion = store.listObject(indexKey, true).get(indexKey).get(0).getVersionId();
        // Naming the only version removes it with nothing left behind, so the key drops out of the
        // plain prefix listing too.
        store.deleteVersions(Collections.singletonList(new TierObjectStore.KeyAndVersion(indexKey, onlyVersion)));
        assertFalse(store.objectExists(multi, ObjectType.OFFSET_INDEX).exist);
        assertFalse(store.listObject(store.keyPrefix(), false).containsKey(indexKey));
    }

    @Test
    public void encryptedSegmentsAreReadBackThroughTheDataKeyInTheirMetadata() throws Exception {
        OpaqueData opaqueData = store.prepPutSegment();
        // prepPutSegment hands out non-zeroed opaque data, which the segment's metadata then
        // carries.
        assertNotEquals(OpaqueData.ZEROED, opaqueData);
        ObjectMetadata metadata = files.metadata(tip, UUID.randomUUID(), 0, false, opaqueData);
        store.putSegment(files.upload(metadata));

        // A second store instance reads the first one's object and returns the same opaque data
        // from prepPutSegment, so contents are shared between instances built with this config.
        MockInMemoryTierObjectStore other = new MockInMemoryTierObjectStore(Time.SYSTEM,
                new MockInMemoryTierObjectStoreConfig(Optional.empty(), Optional.empty(), "mock"));
        assertEquals("times seg", read(other.getObjectStoreFragment(metadata, FragmentType.TIMESTAMP_INDEX)));
        assertEquals(opaqueData, other.prepPutSegment());

        ObjectMetadata withoutKey = files.metadata(tip, metadata.objectId(), 0, false, OpaqueData.ZEROED);
        // Same object id but zeroed opaque data fails to read, so the data key is taken from the
        // metadata, not the object id.
        assertThrows(IllegalStateException.class, () -> other.getObjectStoreFragment(withoutKey, FragmentType.SEGMENT));
    }

    @Test
    public void failureHooksAndSnapshotTypes() throws Exception {
        ObjectMetadata metadata = files.metadata(tip, UUID.randomUUID(), 0, false, OpaqueData.ZEROED);
        // The hook gets the method name, metadata and object type; only putObject of producer
        // state fails here, so the following buffer put still succeeds.
        store.throwOnCondition = (method, md, type) -> method.equals("putObject") && type == ObjectType.PRODUCER_STATE;
        assertThrows(TierObjectStoreRetriableException.class, () -> store.putObject(metadata, files.segment, ObjectType.PRODUCER_STATE));
        store.putBuffer(metadata, ByteBuffer.wrap(new byte[]{7, 8}), ObjectType.TIER_STATE_SNAPSHOT);

        // Returns the two stored bytes for a tier state snapshot, while a segment fragment type is
        // rejected.
        assertEquals(ByteBuffer.wrap(new byte[]{7, 8}), store.getSnapshot(metadata, FragmentType.TIER_STATE_SNAPSHOT, 16));
        assertThrows(IllegalArgumentException.class, () -> store.getSnapshot(metadata, FragmentType.SEGMENT, 16));

        // The fragment hook fails reads by fragment type, and the list hook fails every listing.
        store.throwOnFragmentFetchCondition = type -> type == FragmentType.TIER_STATE_SNAPSHOT;
        assertThrows(TierObjectStoreRetriableException.class, () -> store.getSnapshot(metadata, FragmentType.TIER_STATE_SNAPSHOT, 16));
        store.throwOnListCondition = () -> true;
        assertThrows(TierObjectStoreRetriableException.class, () -> store.listObject("mock", false));
    }
}
