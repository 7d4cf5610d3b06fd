/*
 * Runs TierPartitionStateRestoreTrigger.main against a broker started by
 * stubs/kafka/kafka-broker.sh, with the Mock object store in this JVM, and checks each restore it
 * reports end to end. The broker and the tier topic are created once for the class. Each test
 * writes tier state files and an input JSON, then calls main through trigger. It hands every
 * restore event from the output to assertRestored, which rebuilds the expected event from the
 * file, reads the uploaded snapshot back from the store and finds the event on the tier topic.
 */
package kafka.tier.tools;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.confluent.kafka.storage.checksum.CheckedFileIO;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kafka.tier.TierStateFiles;
import kafka.tier.TopicIdPartition;
import kafka.tier.domain.TierObjectMetadata.State;
import kafka.tier.domain.TierPartitionForceRestore;
import kafka.tier.state.Header;
import kafka.tier.state.TierPartitionStatus;
import kafka.tier.store.TierObjectStore;
import kafka.tier.store.TierObjectStoreUtils;
import kafka.tier.store.objects.FragmentType;
import kafka.tier.store.objects.ObjectType;
import kafka.tier.store.objects.metadata.TierStateRestoreSnapshotMetadata;
import kafka.tier.topic.TierTopic;

import net.sourceforge.argparse4j.inf.ArgumentParserException;

import org.apache.kafka.clients.admin.Admin;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;
import org.apache.kafka.common.utils.Time;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * TierPartitionStateRestoreTrigger through main, against a real broker started from stubs/kafka,
 * with the Mock object store in this JVM.
 */
public class TierPartitionStateRestoreTriggerTest {
    /**
     * The tier topic is created with this many partitions, and the same count picks the partition
     * to read, so the two must stay equal.
     */
    private static final int TIER_TOPIC_PARTITIONS = 4;
    /**
     * Broker data lives under target, outside the per-test temp directories, because the broker
     * outlives every test.
     */
    private static final Path BROKER_DIR = Paths.get("target", "kafka-broker-test");
    private static String bootstrap;

    @TempDir
    Path dir;

    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static void broker(String... args) throws Exception {
        String[] command = new String[args.length + 2];
        command[0] = "bash";
        command[1] = "stubs/kafka/kafka-broker.sh";
        System.arraycopy(args, 0, command, 2, args.length);
        Process process = new ProcessBuilder(command).inheritIO().start();
        // The script's output goes straight to the test console; a non-zero exit fails the test
        // with the command in the message.
        assertEquals(0, process.waitFor(), "kafka-broker.sh " + String.join(" ", args));
    }

    @BeforeAll
    public static void startBroker() throws Exception {
        int port = freePort();
        // The two ports are picked separately; the first one is the address clients connect to.
        broker("start", BROKER_DIR.toString(), String.valueOf(port), String.valueOf(freePort()));
        bootstrap = "127.0.0.1:" + port;
        try (Admin admin = Admin.create(Collections.singletonMap("bootstrap.servers", bootstrap))) {
            // The tier topic must exist before any trigger run publishes to it.
            admin.createTopics(Collections.singletonList(new NewTopic(TierTopic.topicName(""), TIER_TOPIC_PARTITIONS, (short) 1)))
                    .all().get();
        }
    }

    @AfterAll
    public static void stopBroker() throws Exception {
        // Stops the broker through the same script once every test in the class has run.
        broker("stop", BROKER_DIR.toString());
    }

    private Path settings(String bootstrapServers) throws Exception {
        // Only the Mock backend and the bootstrap servers; a blank value is used to test
        // rejection.
        return Files.write(dir.resolve("tier.properties"),
                ("tier.backend=Mock\nbootstrap.servers=" + bootstrapServers + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private Path stateFile(Path root, String topicPartition, UUID topicId, TierPartitionStatus status) throws Exception {
        // Each file holds one uploaded entry from 7 to 100, under a header with the given topic id
        // and status.
        Path file = Files.createDirectories(root.resolve(topicPartition)).resolve("00000000000000000000.tierstate.adler");
        TierStateFiles.write(file, TierStateFiles.header(topicId, status, 7L),
                Collections.singletonList(new TierStateFiles.Entry(7, 100, State.SEGMENT_UPLOAD_COMPLETE)));
        return file;
    }

    private Path write(String name, String content) throws Exception {
        return Files.write(dir.resolve(name), content.getBytes(StandardCharsets.UTF_8));
    }

    private JsonNode trigger(String... modeArgs) throws Exception {
        // The four fixed arguments come first, then the mode arguments; the output file is parsed
        // after main returns.
        String[] args = new String[modeArgs.length + 4];
        args[0] = "--tier.config";
        args[1] = settings(bootstrap).toString();
        args[2] = "--output.json";
        args[3] = dir.resolve("out.json").toString();
        System.arraycopy(modeArgs, 0, args, 4, modeArgs.length);
        TierPartitionStateRestoreTrigger.main(args);
        return new ObjectMapper().readTree(dir.resolve("out.json").toFile());
    }

    /**
     * The restore event named in the output is on the tier topic, in its partition's tier topic
     * partition, and its snapshot is the tier state file.
     */
    private void assertRestored(String restoreEvent, String topic, int partition, UUID topicId, Path file, boolean freeze) throws Exception {
        // The trigger generates the restore id, so it is read back from the printed event rather
        // than known in advance.
        Matcher matcher = Pattern.compile("restoreId=([0-9a-f-]+)").matcher(restoreEvent);
        assertTrue(matcher.find(), restoreEvent);
        TopicIdPartition tip = new TopicIdPartition(topic, topicId, partition);
        byte[] content;
        Header header;
        // Reads the whole file through CheckedFileIO, then its header, which gives the offsets the
        // event must carry.
        try (CheckedFileIO io = CheckedFileIO.open(file, StandardOpenOption.READ)) {
            ByteBuffer buffer = ByteBuffer.allocate((int) io.size());
            io.read(buffer, 0);
            content = buffer.array();
            header = kafka.tier.state.FileTierPartitionState.readHeader(io).get();
        }
        // The MD5 of the file bytes as 32 lowercase hex digits. Signum 1 keeps the value positive,
        // and %032x restores leading zeros, so a digest starting with byte 0x0f still prints 0f.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(content)));
        TierPartitionForceRestore expected = new TierPartitionForceRestore(tip, UUID.fromString(matcher.group(1)),
                header.startOffset(), header.endOffset(), header.localMaterializedOffsetAndEpoch(), md5, freeze, (byte) 1);
        // Comparing toString checks every field of the printed event against the one rebuilt from
        // the file.
        assertEquals(expected.toString(), restoreEvent);

        // The Mock store in this JVM holds what the trigger uploaded, keyed by the restore event.
        TierObjectStore store = TierObjectStoreFactory.getObjectStoreInstance(Time.SYSTEM, TierObjectStore.Backend.Mock,
                TierObjectStoreUtils.generateBackendConfig(TierObjectStore.Backend.Mock, new java.util.Properties()));
        // The snapshot under the event's key must be the exact bytes of the state file.
        assertEquals(ByteBuffer.wrap(Files.readAllBytes(file)),
                store.getSnapshot(new TierStateRestoreSnapshotMetadata(expected), FragmentType.TIER_STATE_SNAPSHOT, 64));

        Map<String, Object> config = new HashMap<>();
        config.put("bootstrap.servers", bootstrap);
        try (KafkaConsumer<byte[], byte[]> consumer = new KafkaConsumer<>(config, new ByteArrayDeserializer(), new ByteArrayDeserializer())) {
            // The event must be in the tier topic partition that TierTopic.partition assigns to
            // the restored partition.
            TopicPartition tierPartition = new TopicPartition(TierTopic.topicName(""), TierTopic.partition(tip, TIER_TOPIC_PARTITIONS));
            consumer.assign(Collections.singletonList(tierPartition));
            // assign plus seekToBeginning reads the partition from its first record without a
            // consumer group.
            consumer.seekToBeginning(Collections.singletonList(tierPartition));
            // The end offset is fixed before reading, so the loop stops once everything present at
            // that moment has been read.
            long end = consumer.endOffsets(Collections.singletonList(tierPartition)).get(tierPartition);
            boolean found = false;
            while (consumer.position(tierPartition) < end && !found) {
                for (ConsumerRecord<byte[], byte[]> record : consumer.poll(Duration.ofSeconds(1))) {
                    // Matches on the serialized value; once a match is found, the key must also
                    // equal the event's serialized key.
                    found |= java.util.Arrays.equals(expected.serializeValue(), record.value());
                    if (found)
                        assertArrayEquals(expected.serializeKey(), record.key());
                }
            }
            assertTrue(found, "restore event not on " + tierPartition);
        }
    }

    @Test
    public void restoresTheValidatedChoicesOfTheComparator() throws Exception {
        UUID topicId = UUID.randomUUID();
        Path file = stateFile(dir, "orders-2", topicId, TierPartitionStatus.ERROR);
        // Two comparator results for orders: partition 2 validated with a real file, and partition
        // 3 not validated, pointing at a path that does not exist.
        Path comparator = write("comparator.json", "[{\"input\":{\"topic\":\"orders\",\"partition\":2,\"freezeMergedLogStartOffset\":false}," +
                "\"choice\":{\"validationSuccess\":true,\"path\":\"" + file + "\"}}," +
                "{\"input\":{\"topic\":\"orders\",\"partition\":3,\"freezeMergedLogStartOffset\":false}," +
                "\"choice\":{\"validationSuccess\":false,\"path\":\"" + dir.resolve("missing") + "\"}}]");

        JsonNode out = trigger("--comparator.json", comparator.toString());

        // Only the validated choice is restored; the failed one is skipped without an error even
        // though its file is missing.
        assertEquals(1, out.size());
        assertRestored(out.get(0).get("restoreEvent").asText(), "orders", 2, topicId, file, false);
    }

    @Test
    public void restoresFencedPartitionsFromLocalFiles() throws Exception {
        UUID topicId = UUID.randomUUID();
        Path root = dir.resolve("root");
        // A partition fenced with freezeMergedLogStartOffset true is restored from a file in
        // status FROZEN_LOG_START_OFFSET.
        Path file = stateFile(root, "payments-0", topicId, TierPartitionStatus.FROZEN_LOG_START_OFFSET);
        Path fence = write("fence.json", "[{\"topic\":\"payments\",\"partition\":0,\"freezeMergedLogStartOffset\":true}]");

        JsonNode out = trigger("--fence.json", fence.toString(), "--restore.tier.state.root.dir", root.toString());

        assertEquals(file.toString(), out.get(0).get("tierStatePath").asText());
        assertRestored(out.get(0).get("restoreEvent").asText(), "payments", 0, topicId, file, true);
    }

    @Test
    public void restoresFencedPartitionsFromFilesInTheObjectStore() throws Exception {
        UUID topicId = UUID.randomUUID();
        Path file = stateFile(dir.resolve("upload"), "audit-1", topicId, TierPartitionStatus.ERROR);
        String key = "tier-state-uploads/" + topicId + "/audit-1/00000000000000000000.tierstate.adler";
        TierObjectStore store = TierObjectStoreFactory.getObjectStoreInstance(Time.SYSTEM, TierObjectStore.Backend.Mock,
                TierObjectStoreUtils.generateBackendConfig(TierObjectStore.Backend.Mock, new java.util.Properties()));
        // Puts the file into the Mock store under the same key the URIs file names.
        store.putObject(RestoreRawRemoteURIInput.objectAt(key), file.toFile(), ObjectType.TIER_STATE_SNAPSHOT);
        // This fence event leaves out freezeMergedLogStartOffset, and the restore below expects it
        // false.
        Path fence = write("fence.json", "[{\"topic\":\"audit\",\"partition\":1}]");
        Path uris = write("uris.json", "{\"selected\":[{\"topic\":\"audit\",\"topicId\":\"" + topicId +
                "\",\"partition\":1,\"path\":\"" + key + "\"}]}");

        JsonNode out = trigger("--fence.json", fence.toString(), "--restore.remote.tier.state.uris.file", uris.toString());

        assertEquals(key, out.get(0).get("tierStateUri").asText());
        assertRestored(out.get(0).get("restoreEvent").asText(), "audit", 1, topicId, file, false);
    }

    @Test
    public void refusesAStateInTheWrongStatus() throws Exception {
        Path file = stateFile(dir, "orders-4", UUID.randomUUID(), TierPartitionStatus.ONLINE);
        Path comparator = write("comparator.json", "[{\"input\":{\"topic\":\"orders\",\"partition\":4,\"freezeMergedLogStartOffset\":false}," +
                "\"choice\":{\"validationSuccess\":true,\"path\":\"" + file + "\"}}]");

        // Without the freeze flag the state must be in status ERROR, so an ONLINE file is refused.
        Exception e = assertThrows(Exception.class, () -> trigger("--comparator.json", comparator.toString()));
        assertTrue(e.getMessage().startsWith("Header is not in the expected status: ERROR"), e.getMessage());
    }

    @Test
    public void rejectsBlankBootstrapServersAndBadInputCombinations() throws Exception {
        Path out = dir.resolve("out.json");
        // A bootstrap value of a single space counts as blank and fails at argument parsing.
        Path blank = settings(" ");
        assertThrows(ArgumentParserException.class, () -> TierPartitionStateRestoreTrigger.main(new String[]{
                "--tier.config", blank.toString(), "--output.json", out.toString(), "--comparator.json", out.toString()}));

        Path good = settings(bootstrap);
        // Each of these is refused: both sources at once, a fence file with no state source, and a
        // state source with no fence file.
        List<String[]> badModes = java.util.Arrays.asList(
                new String[]{"--comparator.json", "c.json", "--fence.json", "f.json"},
                new String[]{"--fence.json", "f.json"},
                new String[]{"--restore.tier.state.root.dir", "root"});
        for (String[] mode : badModes) {
            String[] args = new String[mode.length + 4];
            args[0] = "--tier.config";
            args[1] = good.toString();
            args[2] = "--output.json";
            args[3] = out.toString();
            System.arraycopy(mode, 0, args, 4, mode.length);
            assertThrows(ArgumentParserException.class, () -> TierPartitionStateRestoreTrigger.main(args), String.join(" ", mode));
        }
        // Every rejection happens before any output is written.
        assertFalse(Files.exists(out));
    }
}
