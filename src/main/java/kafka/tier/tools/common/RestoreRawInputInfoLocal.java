package kafka.tier.tools.common;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;

/**
 * A fenced partition and the local tier state file to restore it from.
 */
public class RestoreRawInputInfoLocal {
    public FenceEventInfo fenceEvent;
    public String tierStatePath;
    /**
     * The restore event injected for the entry; set by the restore command.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public String restoreEvent;

    public RestoreRawInputInfoLocal(FenceEventInfo fenceEvent, Path tierStatePath) {
        this.fenceEvent = fenceEvent;
        this.tierStatePath = tierStatePath.toString();
    }

    public static void writeJsonToFile(List<RestoreRawInputInfoLocal> inputs, OutputStream out) throws IOException {
        JsonFiles.write(inputs, out);
    }
}
