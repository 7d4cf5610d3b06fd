/*
 * Defines the JSON shapes of a reviewed comparator file and of the restore results for it. Each
 * input entry pairs a fence event with the chosen tier state file and whether it validated. Each
 * output entry pairs that input with the restore event text. Jackson binds the public fields
 * directly; the output type has no no-argument constructor, so it is only written.
 */
package kafka.tier.tools.common;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * The comparator's reviewed output, one entry per partition: the fence event of the partition and
 * the tier state file chosen to restore it from; and the restore command's output for it.
 */
public class RestoreComparatorInfo {

    public static class Choice {
        public boolean validationSuccess;
        public String path;

        public boolean validationSuccess() {
            return validationSuccess;
        }

        public Path path() {
            // Paths.get throws NullPointerException when the path was missing from the JSON.
            return Paths.get(path);
        }
    }

    public static class RestoreComparatorInput {
        public FenceEventInfo input;
        public Choice choice;

        public static List<RestoreComparatorInput> readJsonFromFile(Path path) throws IOException {
            return JsonFiles.readList(path, RestoreComparatorInput.class);
        }

        public FenceEventInfo input() {
            return input;
        }

        public Choice choice() {
            return choice;
        }

        @Override
        public String toString() {
            // Reads choice directly, so an entry whose JSON had no choice throws here.
            return "RestoreComparatorInput(input=" + input + ", path=" + choice.path +
                    ", validationSuccess=" + choice.validationSuccess + ")";
        }
    }

    public static class RestoreComparatorOutput {
        public RestoreComparatorInput comparatorInput;
        public String restoreEvent;

        public RestoreComparatorOutput(RestoreComparatorInput comparatorInput, String restoreEvent) {
            this.comparatorInput = comparatorInput;
            this.restoreEvent = restoreEvent;
        }

        public static void writeJsonToFile(List<RestoreComparatorOutput> outputs, OutputStream out) throws IOException {
            JsonFiles.write(outputs, out);
        }
    }
}
