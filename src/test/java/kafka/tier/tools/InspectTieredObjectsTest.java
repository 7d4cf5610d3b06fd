/*
 * Runs InspectTieredObjects.main against a real tier state file and objects in the store of a
 * chosen backend, and checks what it prints to stderr. setUp writes a properties file naming the
 * backend and a tier state file with entries for offsets 0-100, 100-200 and 200-300. It puts the
 * first segment twice in the legacy layout and the second once as a combined object, and leaves
 * the third without objects. Subclasses switch the backend by overriding the two hooks. tearDown
 * closes the backend instance and removes the directory the tool downloads into.
 */
package kafka.tier.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

import kafka.tier.TierStateFiles;
import kafka.tier.TopicIdPartition;
import kafka.tier.domain.TierObjectMetadata.State;
import kafka.tier.state.TierPartitionStatus;
import kafka.tier.store.OpaqueData;
import kafka.tier.store.Segments;
import kafka.tier.store.TierObjectStore;
import kafka.tier.store.objects.FragmentType;
import kafka.tier.store.objects.ObjectType;
import kafka.tier.store.objects.metadata.ObjectMetadata;
import kafka.tier.store.objects.metadata.ObjectStoreMetadata;
import kafka.tier.store.objects.metadata.TierPartitionStateSnapshotMetadata;
import kafka.tier.store.TierObjectStoreUtils;
import kafka.utils.CoreUtils;

import org.apache.kafka.common.utils.Time;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * InspectTieredObjects through main, on a tier state file and segments put into the store of the
 * backend named in the settings file.
 */
public class InspectTieredObjectsTest {
    /** The backend the settings file names, and its extra settings. */
    protected TierObjectStore.Backend backend() {
        // With the Mock backend, the settings file holds only tier.backend.
        return TierObjectStore.Backend.Mock;
    }

    protected Map<String, String> backendSettings() {
        return new HashMap<>();
    }

    @TempDir
    Path dir;

    private final UUID topicId = UUID.randomUUID();
    private final TopicIdPartition tip = new TopicIdPartition("orders", topicId, 3);
    private Path logDir;
    private Path config;
    private TierStateFiles.Entry multi;
    private TierStateFiles.Entry combined;
    private Segments multiFiles;
    private Segments combinedFiles;
    private TierObjectStore store;

    @BeforeEach
    public void setUp() throws Exception {
        logDir = Files.createDirectory(dir.resolve("orders-3"));
        StringBuilder settings = new StringBuilder("tier.backend=" + backend() + "\n");
        // Each backend setting becomes one key=value line after tier.backend.
        backendSettings().forEach((k, v) -> settings.append(k).append('=').append(v).append('\n'));
        config = Files.write(dir.resolve("tier.properties"), settings.toString().getBytes(StandardCharsets.UTF_8));

        multi = new TierStateFiles.Entry(0, 100, State.SEGMENT_UPLOAD_COMPLETE);
        // Marked as having aborted transactions, matching the transaction indexes that are
        // uploaded for both segments and expected in the output.
        multi.hasAbortedTxns = true;
        combined = new TierStateFiles.Entry(100, 200, State.SEGMENT_UPLOAD_COMPLETE);
        combined.hasAbortedTxns = true;
        TierStateFiles.Entry later = new TierStateFiles.Entry(200, 300, State.SEGMENT_UPLOAD_COMPLETE);
        multiFiles = new Segments(dir, "multi");
        combinedFiles = new Segments(dir, "combined");
        // The combined entry records the same fragment sizes as the uploaded combined object,
        // taken from Segments.layout.
        combined.combinedLayout.putAll(combinedFiles.layout().fragmentSizes());
        TierStateFiles.write(logDir.resolve("00000000000000000000.tierstate"),
                TierStateFiles.header(topicId, TierPartitionStatus.ONLINE, 0L), Arrays.asList(multi, combined, later));

        java.util.Properties props = new java.util.Properties();
        // The store is built from the same properties file the tool reads, so both use one backend
        // and one key prefix.
        props.load(Files.newInputStream(config));
        store = TierObjectStoreFactory.getObjectStoreInstance(Time.SYSTEM, backend(),
                TierObjectStoreUtils.generateBackendConfig(backend(), props));
        ObjectMetadata multiMetadata = multiFiles.metadata(tip, multi.objectId, 0, false, OpaqueData.ZEROED);
        store.putSegment(multiFiles.upload(multiMetadata));
        // The second put of the same metadata gives each legacy object a second version, which the
        // listing test counts.
        store.putSegment(multiFiles.upload(multiMetadata));
        store.putSegment(combinedFiles.upload(combinedFiles.metadata(tip, combined.objectId, 100, true, OpaqueData.ZEROED)));
    }

    @AfterEach
    public void tearDown() throws Exception {
        // Releases the instance the factory holds for this backend before the next setUp asks for
        // one.
        TierObjectStoreFactory.closeBackendInstance(backend());
        // --get downloads into /tmp under the base64 topic id; reverse order deletes files before
        // their directories.
        Path out = Paths.get("/tmp", CoreUtils.uuidToBase64(topicId));
        if (Files.exists(out)) {
            try (Stream<Path> paths = Files.walk(out)) {
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
    }

    private String run(String... args) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // The tool prints to stderr; autoflush makes everything reach the buffer before it is
        // read.
        System.setErr(new PrintStream(captured, true));
        try {
            InspectTieredObjects.main(args);
        } finally {
            // Restoring stderr in finally keeps it working for later tests even when main throws,
            // as it does in the rejection test.
            System.setErr(err);
        }
        String output = captured.toString(StandardCharsets.UTF_8.name());
        return output;
    }

    private String key(ObjectMetadata metadata, ObjectType type) {
        return metadata.toPath(store.keyPrefix(), type);
    }

    @Test
    public void listsEveryVersionOfTheObjectsInTheOffsetRange() throws Exception {
        String output = run("topic", "--tier.config", config.toString(), "--log.dir", logDir.toString(),
                "--start.offset", "0", "--end.offset", "150");

        ObjectMetadata multiMetadata = multiFiles.metadata(tip, multi.objectId, 0, false, OpaqueData.ZEROED);
        String segmentKey = key(multiMetadata, ObjectType.SEGMENT);
        String[] lines = output.split("\n");
        // Each listed key is printed on its own INFO line, followed by one line per version. The
        // check finds the legacy segment key and requires exactly two version lines after it, one
        // per put.
        int at = Arrays.asList(lines).indexOf("[INFO   ] " + segmentKey + " ");
        assertTrue(at >= 0 && lines[at + 1].contains("VersionInformation") && lines[at + 2].contains("VersionInformation")
                && !lines[at + 3].contains("VersionInformation"), output);
        assertTrue(output.contains(key(multiMetadata, ObjectType.TRANSACTION_INDEX)), output);
        assertTrue(output.contains(key(combinedFiles.metadata(tip, combined.objectId, 100, true, OpaqueData.ZEROED),
                ObjectType.SEGMENT_WITH_METADATA)), output);
        // The third entry starts at 200, past end offset 150, so none of its keys may appear.
        assertFalse(output.contains("_200."), output);
    }

    @Test
    public void downloadsTheFragmentsOfTheSegmentsInTheRange() throws Exception {
        // End offset 100 still takes in the combined entry that starts at 100, so both segments
        // are downloaded.
        run("topic", "--tier.config", config.toString(), "--log.dir", logDir.toString(),
                "--start.offset", "0", "--end.offset", "100", "--get", "true");

        Path out = Paths.get("/tmp", CoreUtils.uuidToBase64(topicId));
        ObjectMetadata multiMetadata = multiFiles.metadata(tip, multi.objectId, 0, false, OpaqueData.ZEROED);
        assertEquals("segment bytes of multi", read(out.resolve(name(multiMetadata, ObjectType.SEGMENT))));
        assertEquals("aborted txns multi", read(out.resolve(name(multiMetadata, ObjectType.TRANSACTION_INDEX))));
        ObjectMetadata combinedMetadata = combinedFiles.metadata(tip, combined.objectId, 100, true, OpaqueData.ZEROED);
        // The combined object is downloaded split into one file per fragment, each named as its
        // separate object would be.
        assertEquals("segment bytes of combined", read(out.resolve(name(combinedMetadata, ObjectType.SEGMENT))));
        assertEquals("offsets combined", read(out.resolve(name(combinedMetadata, ObjectType.OFFSET_INDEX))));
        assertEquals("aborted txns combined", read(out.resolve(name(combinedMetadata, ObjectType.TRANSACTION_INDEX))));
    }

    private String name(ObjectMetadata metadata, ObjectType type) {
        // Keeps only the last path element of the key, which is the name the tool gives the
        // downloaded file.
        return Paths.get(metadata.toPath("", type)).getFileName().toString();
    }

    private static String read(Path path) throws Exception {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    @Test
    public void listsTheSnapshotsOfAPartition() throws Exception {
        String prefix = TierPartitionStateSnapshotMetadata.pathPrefix(store.keyPrefix(), tip);
        // A snapshot key placed under the partition's snapshot prefix, with no object metadata of
        // its own.
        ObjectStoreMetadata snapshot = new ObjectStoreMetadata() {
            @Override
            public String toPath(String keyPrefix, ObjectType objectType) {
                return prefix + "snapshot-1." + objectType.suffix();
            }

            @Override
            public Map<String, String> objectMetadata(Optional<String> clusterIdOpt, Optional<Integer> brokerIdOpt) {
                return new HashMap<>();
            }
        };
        store.putBuffer(snapshot, ByteBuffer.wrap(new byte[]{1, 2, 3}), ObjectType.TIER_PARTITION_STATE_METADATA_SNAPSHOT);

        String output = run("ftps", "--tier.config", config.toString(), "--topic.id=" + CoreUtils.uuidToBase64(topicId),
                "--partition", "3");

        // The ftps command lists the snapshot under that prefix and no segment object of the
        // partition.
        assertTrue(output.contains(prefix + "snapshot-1.tier-partition-state-metadata-snapshot"), output);
        assertFalse(output.contains("_0.segment"), output);
    }

    @Test
    public void reportsAnOffsetRangeWithoutEntries() throws Exception {
        String output = run("topic", "--tier.config", config.toString(), "--log.dir", logDir.toString(),
                "--start.offset", "5000");

        assertTrue(output.contains("No tier metadata for the offset range"), output);
    }

    @Test
    public void rejectsALogDirWithoutATierStateFile() throws Exception {
        Path empty = Files.createDirectory(dir.resolve("orders-4"));

        // An empty partition directory gives the tool no tier state to read, and main fails with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> run("topic", "--tier.config", config.toString(),
                "--log.dir", empty.toString(), "--start.offset", "0"));
    }
}
