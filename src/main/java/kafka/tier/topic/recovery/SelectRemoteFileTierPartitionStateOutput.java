package kafka.tier.topic.recovery;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kafka.tier.TopicIdPartition;

/**
 * The tier state file copy chosen in the object store for each partition, as JSON:
 * {@code {"selected": [{"topic": .., "topicId": .., "partition": .., "path": ..}, ..]}}.
 */
public class SelectRemoteFileTierPartitionStateOutput {
    public static class Selection {
        public String topic;
        public UUID topicId;
        public int partition;
        public String path;
    }

    public List<Selection> selected = new ArrayList<>();

    public static SelectRemoteFileTierPartitionStateOutput readFromFile(Path path) throws IOException {
        return new ObjectMapper().readValue(path.toFile(), SelectRemoteFileTierPartitionStateOutput.class);
    }

    /**
     * The object key of the chosen tier state file of each partition.
     */
    public Map<TopicIdPartition, String> selectedFTPS() {
        Map<TopicIdPartition, String> selectedFtps = new LinkedHashMap<>();
        for (Selection selection : selected)
            selectedFtps.put(new TopicIdPartition(selection.topic, selection.topicId, selection.partition), selection.path);
        return selectedFtps;
    }
}
