/*
 * Runs TierPartitionStateRestoreRawInputGenerator.main on fence lists, with either a local root of
 * tier state files or a file of remote URIs, then reads its JSON output. Local state files are
 * written with no entries and status ERROR, so only their names and counts vary between cases.
 */
package kafka.tier.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.UUID;

import kafka.tier.TierStateFiles;
import kafka.tier.state.TierPartitionStatus;

import net.sourceforge.argparse4j.inf.ArgumentParserException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class TierPartitionStateRestoreRawInputGeneratorTest {
    @TempDir
    Path dir;

    /**
     * Builds a JSON array of fence events from "topic-partition" strings, splitting at the last
     * dash so topics with dashes work: "payments-1" gives topic payments, partition 1. Every event
     * sets freezeMergedLogStartOffset true. A comma goes before each element once the buffer holds
     * more than the opening bracket.
     */
    private Path fenceJson(String... topicPartitions) throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (String tp : topicPartitions) {
            int dash = tp.lastIndexOf('-');
            json.append(json.length() > 1 ? "," : "").append("{\"topic\":\"").append(tp, 0, dash)
                    .append("\",\"partition\":").append(tp.substring(dash + 1)).append(",\"freezeMergedLogStartOffset\":true}");
        }
        return Files.write(dir.resolve("fence.json"), json.append("]").toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Creates root/<topic-partition>/<name> as a tier state file with no entries.
     */
    private Path stateFile(Path root, String topicPartition, String name) throws Exception {
        Path file = Files.createDirectories(root.resolve(topicPartition)).resolve(name);
        TierStateFiles.write(file, TierStateFiles.header(UUID.randomUUID(), TierPartitionStatus.ERROR, 0L), Collections.emptyList());
        return file;
    }

    private JsonNode output() throws Exception {
        // Parses the file main wrote, a JSON array of entries.
        return new ObjectMapper().readTree(dir.resolve("out.json").toFile());
    }

    @Test
    public void listsTheTierStateFileOfEachFencedPartition() throws Exception {
        Path root = dir.resolve("root");
        // Files ending in .adler and in .reset are both accepted as a partition's state file.
        Path orders = stateFile(root, "orders-0", "00000000000000000000.tierstate.adler");
        Path payments = stateFile(root, "payments-1", "00000000000000000000.tierstate.reset");

        TierPartitionStateRestoreRawInputGenerator.main(new String[]{"--fence.json", fenceJson("orders-0", "payments-1").toString(),
                "--output.json", dir.resolve("out.json").toString(), "--restore.tier.state.root.dir", root.toString()});

        JsonNode out = output();
        // Output entries follow the fence order and carry each file's path under the given root.
        assertEquals(2, out.size());
        assertEquals("orders", out.get(0).get("fenceEvent").get("topic").asText());
        assertEquals(orders.toString(), out.get(0).get("tierStatePath").asText());
        // The fence flag is copied into each output entry's fenceEvent.
        assertTrue(out.get(0).get("fenceEvent").get("freezeMergedLogStartOffset").asBoolean());
        assertEquals(payments.toString(), out.get(1).get("tierStatePath").asText());

        // A root given relative to the working directory must find the same two files.
        Path relativeRoot = Paths.get("").toAbsolutePath().relativize(root);
        TierPartitionStateRestoreRawInputGenerator.main(new String[]{"--fence.json", fenceJson("orders-0", "payments-1").toString(),
                "--output.json", dir.resolve("out.json").toString(), "--restore.tier.state.root.dir", relativeRoot.toString()});
        assertEquals(2, output().size());
    }

    @Test
    public void reportsEveryMissingDirAndBadFileTogether() throws Exception {
        Path root = dir.resolve("root");
        // orders-0 gets two state files, orders-1 a zero-byte file, orders-2 a single valid one,
        // and orders-3 no directory.
        stateFile(root, "orders-0", "00000000000000000000.tierstate");
        stateFile(root, "orders-0", "00000000000000000000.tierstate.adler");
        Files.createDirectories(root.resolve("orders-1"));
        Files.createFile(root.resolve("orders-1").resolve("00000000000000000000.tierstate"));
        stateFile(root, "orders-2", "00000000000000000000.tierstate");

        // main checks every partition before failing, then throws one IllegalArgumentException
        // whose cause lists all the problems.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () ->
                TierPartitionStateRestoreRawInputGenerator.main(new String[]{"--fence.json",
                        fenceJson("orders-0", "orders-1", "orders-2", "orders-3").toString(),
                        "--output.json", dir.resolve("out.json").toString(), "--restore.tier.state.root.dir", root.toString()}));

        TierPartitionStateRestoreRawInputGenerator.InvalidInputException cause =
                (TierPartitionStateRestoreRawInputGenerator.InvalidInputException) e.getCause();
        assertEquals("[orders-3]", cause.partitionsWithMissingDirs.toString());
        // orders-2 appears in neither list, and each list keeps the fence order.
        assertEquals("[orders-0, orders-1]", cause.partitionsWithIncorrectTierStateFiles.toString());
    }

    @Test
    public void matchesRemoteTierStateFilesToFencedPartitions() throws Exception {
        UUID topicId = UUID.randomUUID();
        // Each selected entry maps a topic and partition to an object path and the topic id.
        Path uris = Files.write(dir.resolve("uris.json"), ("{\"selected\":[{\"topic\":\"orders\",\"topicId\":\"" + topicId +
                "\",\"partition\":0,\"path\":\"tier/orders-0.tierstate\"}]}").getBytes(StandardCharsets.UTF_8));

        TierPartitionStateRestoreRawInputGenerator.main(new String[]{"--fence.json", fenceJson("orders-0").toString(),
                "--output.json", dir.resolve("out.json").toString(), "--restore.remote.tier.state.uris.file", uris.toString()});

        JsonNode out = output();
        assertEquals(1, out.size());
        assertEquals("tier/orders-0.tierstate", out.get(0).get("tierStateUri").asText());
        assertEquals(topicId.toString(), out.get(0).get("topicId").asText());

        // orders-1 has no selected entry; in this mode InvalidInputException reaches the caller
        // directly, not as a cause.
        assertThrows(TierPartitionStateRestoreRawInputGenerator.InvalidInputException.class, () ->
                TierPartitionStateRestoreRawInputGenerator.main(new String[]{"--fence.json", fenceJson("orders-1").toString(),
                        "--output.json", dir.resolve("out.json").toString(), "--restore.remote.tier.state.uris.file", uris.toString()}));
    }

    @Test
    public void needsExactlyOneSourceOfTierStateFiles() throws Exception {
        Path fence = fenceJson("orders-0");
        // Neither a root dir nor a URIs file is given.
        assertThrows(ArgumentParserException.class, () -> TierPartitionStateRestoreRawInputGenerator.main(new String[]{
                "--fence.json", fence.toString(), "--output.json", dir.resolve("out.json").toString()}));
        // Giving both sources at once is refused too.
        assertThrows(ArgumentParserException.class, () -> TierPartitionStateRestoreRawInputGenerator.main(new String[]{
                "--fence.json", fence.toString(), "--output.json", dir.resolve("out.json").toString(),
                "--restore.tier.state.root.dir", dir.toString(), "--restore.remote.tier.state.uris.file", fence.toString()}));
    }
}
