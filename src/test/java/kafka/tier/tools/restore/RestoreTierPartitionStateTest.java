package kafka.tier.tools.restore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.confluent.kafka.storage.checksum.Algorithm;
import io.confluent.kafka.storage.checksum.CheckedFileIO;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import kafka.tier.TierStateFiles;
import kafka.tier.TopicIdPartition;
import kafka.tier.domain.TierObjectMetadata.State;
import kafka.tier.state.FileTierPartitionState;
import kafka.tier.state.Header;
import kafka.tier.state.SegmentState;
import kafka.tier.state.TierPartitionStatus;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class RestoreTierPartitionStateTest {
    private static final UUID TOPIC_ID = UUID.randomUUID();

    @TempDir
    Path dir;

    private Path writeFile(List<TierStateFiles.Entry> entries) throws Exception {
        Path file = CheckedFileIO.validPath(Algorithm.ADLER, dir.resolve("00000000000000000000.tierstate"));
        TierStateFiles.write(file, TierStateFiles.header(TOPIC_ID, TierPartitionStatus.ONLINE, 0L), entries);
        return file;
    }

    private static List<TierStateFiles.Entry> entries() {
        return Arrays.asList(
                new TierStateFiles.Entry(0, 100, State.SEGMENT_DELETE_COMPLETE),
                new TierStateFiles.Entry(10, 200, State.SEGMENT_DELETE_INITIATE),
                new TierStateFiles.Entry(20, 300, State.SEGMENT_UPLOAD_COMPLETE),
                new TierStateFiles.Entry(30, 400, State.SEGMENT_DELETE_COMPLETE));
    }

    private static void restore(Path file, String fromTimestamp) throws Exception {
        RestoreTierPartitionState.main(new String[]{"--topic", "orders", "--partition", "2", "--ftps", file.toString(),
                "--from-timestamp", fromTimestamp, "--object-store-prefix", "pfx"});
    }

    private static Header header(Path file) throws Exception {
        try (CheckedFileIO io = CheckedFileIO.open(file, StandardOpenOption.READ)) {
            return FileTierPartitionState.readHeader(io).get();
        }
    }

    private static List<State> states(Path file) throws Exception {
        List<State> states = new ArrayList<>();
        try (CheckedFileIO io = CheckedFileIO.open(file, StandardOpenOption.READ)) {
            SegmentStateIterator it = new SegmentStateIterator(new TopicIdPartition("orders", TOPIC_ID, 2), io,
                    FileTierPartitionState.readHeader(io).get().size());
            while (it.hasNext()) {
                SegmentState state = it.next();
                states.add(state.state());
            }
        }
        return states;
    }

    @Test
    public void flipsDeletedSegmentsFromTheTimestampAndMovesTheStartOffset() throws Exception {
        Path file = writeFile(entries());
        long sizeBefore = Files.size(file);

        restore(file, "200");

        assertEquals(sizeBefore, Files.size(file));
        assertEquals(Arrays.asList(State.SEGMENT_DELETE_COMPLETE, State.SEGMENT_UPLOAD_COMPLETE,
                State.SEGMENT_UPLOAD_COMPLETE, State.SEGMENT_UPLOAD_COMPLETE), states(file));
        Header header = header(file);
        assertEquals(10L, header.startOffset());
        assertEquals(TOPIC_ID, header.topicId());
        assertEquals(1000L, header.endOffset());
    }

    @Test
    public void acceptsADateAsTheTimestamp() throws Exception {
        long cut = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-01-02 03:04:05").getTime();
        List<TierStateFiles.Entry> entries = Arrays.asList(
                new TierStateFiles.Entry(0, cut - 1000, State.SEGMENT_DELETE_COMPLETE),
                new TierStateFiles.Entry(10, cut + 1000, State.SEGMENT_DELETE_COMPLETE));
        Path file = writeFile(entries);

        restore(file, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(cut)));

        assertEquals(Arrays.asList(State.SEGMENT_DELETE_COMPLETE, State.SEGMENT_UPLOAD_COMPLETE), states(file));
        assertEquals(10L, header(file).startOffset());
    }

    @Test
    public void leavesTheFileAloneWhenNoSegmentIsAtOrAfterTheTimestamp() throws Exception {
        Path file = writeFile(entries());
        byte[] before = Files.readAllBytes(file);

        restore(file, "401");

        assertArrayEquals(before, Files.readAllBytes(file));
    }

    @Test
    public void rejectsAFileWhoseChecksumDoesNotMatch() throws Exception {
        Path file = writeFile(entries());
        byte[] bytes = Files.readAllBytes(file);
        bytes[bytes.length - 10] ^= 1;
        Files.write(file, bytes);

        assertThrows(java.io.IOException.class, () -> restore(file, "0"));
    }

    @Test
    public void rejectsAFileWithoutAValidHeader() throws Exception {
        Path file = dir.resolve("00000000000000000000.tierstate");
        Files.write(file, new byte[]{1, 2, 3});

        assertThrows(IllegalStateException.class, () -> restore(file, "0"));
    }
}
