package kafka.restore;

/**
 * The reset of a tier partition state file writes its output beside the input, under the input's
 * name with this suffix.
 */
public class ResetTierPartitionState {
    private static final String OUTPUT_SUFFIX = ".reset";

    public static String outputFilePath(String inputFtpsPath) {
        return inputFtpsPath + OUTPUT_SUFFIX;
    }
}
