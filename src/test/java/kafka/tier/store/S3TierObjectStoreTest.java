/*
 * Exercises the S3 object store against the child server from S3StandInServer, with each test run
 * once on the SDK v1 path and once on v2. Each store gets a fresh key prefix, so listings see only
 * that test's objects while the bucket keeps its version history. Uploads come from Segments files
 * with short text contents, so reads can be checked as exact strings.
 */
package kafka.tier.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.confluent.kafka.storage.checksum.ChecksumInfo;
import io.confluent.kafka.storage.checksum.E2EChecksumProtectedObjectType;
import io.confluent.kafka.storage.checksum.E2EChecksumStore;
import io.confluent.kafka.storage.checksum.E2EChecksumUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.UUID;

import kafka.tier.TopicIdPartition;
import kafka.tier.exceptions.E2EChecksumInvalidException;
import kafka.tier.store.objects.FragmentType;
import kafka.tier.store.objects.ObjectType;
import kafka.tier.store.objects.metadata.ObjectMetadata;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The S3 store's calls against the S3 stand-in, on both SDK paths. */
public class S3TierObjectStoreTest {
    @TempDir
    Path dir;

    private final TopicIdPartition tip = new TopicIdPartition("orders", UUID.randomUUID(), 1);

    @BeforeAll
    public static void startS3() throws Exception {
        S3StandInServer.start();
    }

    /**
     * The random prefix keeps this store apart from objects other tests left in the shared bucket,
     * so listings under keyPrefix() stay per store.
     */
    private S3TierObjectStore store(boolean v2Enabled, Optional<E2EChecksumStore> checksumStore) {
        Properties props = new Properties();
        props.putAll(S3StandInServer.settings(v2Enabled, "prefix-" + UUID.randomUUID()));
        return new S3TierObjectStore(new S3TierObjectStoreConfig(Optional.empty(), Optional.of(1), props), checksumStore);
    }

    /**
     * Closes the response even when reading fails, and decodes the whole body as UTF-8.
     */
    private static String read(TierObjectStoreResponse response) throws Exception {
        try (TierObjectStoreResponse r = response) {
            return new String(r.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @ParameterizedTest(name = "v2Enabled={0}")
    @ValueSource(booleans = {false, true})
    public void putsListsAndReadsSegmentsAndObjects(boolean v2Enabled) throws Exception {
        S3TierObjectStore store = store(v2Enabled, Optional.empty());
        Segments files = new Segments(dir, "seg");
        // Without a layout, this metadata makes Segments.upload pick the legacy multi-object mode;
        // the combined metadata below carries a layout and gets the combined mode.
        ObjectMetadata multi = files.metadata(tip, UUID.randomUUID(), 0, false, OpaqueData.ZEROED);
        store.putSegment(files.upload(multi));
        ObjectMetadata combined = files.metadata(tip, UUID.randomUUID(), 50, true, OpaqueData.ZEROED);
        store.putSegment(files.upload(combined));
        String segmentKey = multi.toPath(store.keyPrefix(), ObjectType.SEGMENT);
        // Rewriting the segment file and putting it again under the same key adds a second
        // version, not a second key.
        Files.write(files.segment.toPath(), "segment bytes, second".getBytes(StandardCharsets.UTF_8));
        store.putObject(multi, files.segment, ObjectType.SEGMENT);

        Map<String, List<VersionInformation>> live = store.listObject(store.keyPrefix(), false);
        // Five live keys: four from the legacy upload (segment, offset, timestamp and transaction
        // indexes) and one combined object. The second segment put only added a version.
        assertEquals(5, live.size(), live.toString());
        assertTrue(live.containsKey(combined.toPath(store.keyPrefix(), ObjectType.SEGMENT_WITH_METADATA)));
        List<VersionInformation> versions = store.listObject(segmentKey, true).get(segmentKey);
        assertEquals(2, versions.size());

        assertEquals("segment bytes, second", read(store.getObjectStoreFragment(multi, FragmentType.SEGMENT)));
        // Range 8 to 13 of "segment bytes, second" yields "bytes", five bytes, so the end offset
        // is exclusive.
        assertEquals("bytes", read(store.getObjectStoreFragment(multi, FragmentType.SEGMENT, 8L, 13L, null)));
        // Finds the non-latest version by its toString text, so this depends on how
        // VersionInformation prints isLatest.
        VersionInformation older = versions.stream().filter(v -> !v.toString().contains("isLatest=true")).findFirst().get();
        assertEquals("segment bytes of seg", read(store.getObjectStoreFragment(multi, FragmentType.SEGMENT, null, null, older)));
        assertEquals("aborted txns seg", read(store.getObjectStoreFragment(multi, FragmentType.TRANSACTION_INDEX)));
        assertEquals("times seg", read(store.getObjectStoreFragment(combined, FragmentType.TIMESTAMP_INDEX)));
        // Offsets count from the start of the fragment, not the combined object: from 8, "aborted
        // txns seg" gives "txns seg".
        assertEquals("txns seg", read(store.getObjectStoreFragment(combined, FragmentType.TRANSACTION_INDEX, 8L, null, null)));

        store.putBuffer(multi, ByteBuffer.wrap(new byte[]{4, 5, 6}), ObjectType.PRODUCER_STATE);
        assertEquals(ByteBuffer.wrap(new byte[]{4, 5, 6}), store.getSnapshot(multi, FragmentType.PRODUCER_STATE, 3));
        TierObjectStore.TierObjectAttribute exists = store.objectExists(multi, ObjectType.PRODUCER_STATE);
        assertTrue(exists.exist);
        assertEquals(3, exists.size);
        // Nothing was put for epoch state, so the check reports it absent.
        assertFalse(store.objectExists(multi, ObjectType.EPOCH_STATE).exist);
        assertEquals(TierObjectStore.BucketHealthResult.HEALTHY, store.checkBucketHealth());
        store.close();
    }

    @ParameterizedTest(name = "v2Enabled={0}")
    @ValueSource(booleans = {false, true})
    public void deletesSegmentsAndVersionsAndRestoresByCopy(boolean v2Enabled) throws Exception {
        S3TierObjectStore store = store(v2Enabled, Optional.empty());
        Segments files = new Segments(dir, "seg");
        ObjectMetadata multi = files.metadata(tip, UUID.randomUUID(), 0, false, OpaqueData.ZEROED);
        store.putSegment(files.upload(multi));
        String segmentKey = multi.toPath(store.keyPrefix(), ObjectType.SEGMENT);
        VersionInformation uploaded = store.listObject(segmentKey, true).get(segmentKey).get(0);

        // After the delete, no live key is left under the prefix. The versioned listing still
        // shows two entries for the segment key: the upload and what the delete left behind.
        store.deleteSegment(multi);
        assertTrue(store.listObject(store.keyPrefix(), false).isEmpty());
        assertEquals(2, store.listObject(segmentKey, true).get(segmentKey).size());

        // Copying the old version back makes it live again, as a third version.
        store.restoreObjectByCopy(multi, segmentKey, uploaded);
        assertEquals("segment bytes of seg", read(store.getObjectStoreFragment(multi, FragmentType.SEGMENT)));
        assertEquals(3, store.listObject(segmentKey, true).get(segmentKey).size());

        // Deleting the first version by id leaves two entries. Reads still return the same text
        // because the live copy is a separate version.
        store.deleteVersions(Collections.singletonList(new TierObjectStore.KeyAndVersion(segmentKey, uploaded.getVersionId())));
        assertEquals(2, store.listObject(segmentKey, true).get(segmentKey).size());
        assertEquals("segment bytes of seg", read(store.getObjectStoreFragment(multi, FragmentType.SEGMENT)));
        store.close();
    }

    @ParameterizedTest(name = "v2Enabled={0}")
    @ValueSource(booleans = {false, true})
    public void reportsALocalFileChangedAfterItsChecksumWasStored(boolean v2Enabled) throws Exception {
        E2EChecksumStore checksums = new E2EChecksumStore(EnumSet.of(E2EChecksumProtectedObjectType.SEGMENT));
        S3TierObjectStore store = store(v2Enabled, Optional.of(checksums));
        Segments files = new Segments(dir, "seg");
        // Records the CRC32C of the original content under the file's absolute path, before the
        // file changes.
        checksums.store().put(files.segment.getAbsolutePath(), new ChecksumInfo(E2EChecksumUtils.compute32BitBase64Crc32c(files.segment).get()));
        // Same length as the original with one letter changed, so only the stored checksum can
        // reveal the change.
        Files.write(files.segment.toPath(), "segment bytes of sef".getBytes(StandardCharsets.UTF_8));

        ObjectMetadata metadata = files.metadata(tip, UUID.randomUUID(), 0, false, OpaqueData.ZEROED);
        // putObject must refuse the upload once the file no longer matches its stored checksum.
        assertThrows(E2EChecksumInvalidException.class, () -> store.putObject(metadata, files.segment, ObjectType.SEGMENT));
        // v2 starts all parts of a segment at once and cannot tell which part failed
        if (!v2Enabled)
            assertThrows(E2EChecksumInvalidException.class, () -> store.putSegment(files.upload(metadata)));
        store.close();
    }
}
