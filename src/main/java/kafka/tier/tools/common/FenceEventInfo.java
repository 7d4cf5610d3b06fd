package kafka.tier.tools.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

/**
 * One partition that the fencing command fenced, as listed in its JSON output; the flag says
 * whether its log start offset stays frozen, so the restore expects that status.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FenceEventInfo {
    public String topic;
    public int partition;
    public Boolean freezeMergedLogStartOffset = false;

    public static List<FenceEventInfo> readJsonFromFile(Path path) throws IOException {
        return JsonFiles.readList(path, FenceEventInfo.class);
    }

    @Override
    public String toString() {
        return "FenceEventInfo(topic=" + topic + ", partition=" + partition +
                ", freezeMergedLogStartOffset=" + freezeMergedLogStartOffset + ")";
    }
}
