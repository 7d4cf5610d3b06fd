package kafka.tier.tools.common;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kafka.tier.TopicIdPartition;

/**
 * A fenced partition and the key of the tier state file in the object store to restore it from.
 */
public class RestoreRawInputInfoRemoteURI {
    public FenceEventInfo fenceEvent;
    public UUID topicId;
    public String tierStateUri;
    /**
     * The restore event injected for the entry; set by the restore command.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String restoreEvent;

    public RestoreRawInputInfoRemoteURI(FenceEventInfo fenceEvent, Map.Entry<TopicIdPartition, String> remoteUri) {
        this.fenceEvent = fenceEvent;
        this.topicId = remoteUri.getKey().topicId();
        this.tierStateUri = remoteUri.getValue();
    }

    public static void writeJsonToFile(List<RestoreRawInputInfoRemoteURI> inputs, OutputStream out) throws IOException {
        JsonFiles.write(inputs, out);
    }
}
