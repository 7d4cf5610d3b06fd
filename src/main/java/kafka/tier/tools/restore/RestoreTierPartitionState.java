/*
 * Command-line entry point that restores a tier partition state file from a given time. main()
 * parses the topic, partition, state-file path, start time and optional object-store prefix, and
 * builds a RestorePartitionOperator from them. It runs restore(), then prints each flipped segment
 * and a summary of how many entries the file held and how many were flipped. Errors from argument
 * parsing, time parsing or file access propagate out of main().
 */
package kafka.tier.tools.restore;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import kafka.tier.state.SegmentState;
import kafka.tier.tools.RecoveryUtils;

import net.sourceforge.argparse4j.ArgumentParsers;
import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.Namespace;

import org.apache.kafka.common.TopicPartition;

public class RestoreTierPartitionState {
    private static final String TOPIC_CONFIG = "topic";
    private static final String TOPIC_DOC = "Name of the topic to restore";
    private static final String PARTITION_CONFIG = "partition";
    private static final String PARTITION_DOC = "Name of the partition to restore";
    private static final String FTPS_FILE_CONFIG = "ftps";
    private static final String FTPS_FILE_DOC = "Absolute path of the tier partition state file";

    private static final String FROM_TIMESTAMP_CONFIG = "from-timestamp";
    private static final String FROM_TIMESTAMP_DOC = "Restore from timestamp, either as unix epoch or format as 'yyyy-MM-dd HH:mm:ss'";

    private static final String OBJECT_STORE_PREFIX_CONFIG = "object-store-prefix";
    private static final String OBJECT_STORE_PREFIX_DOC = "Object store prefix";

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static void main(String[] args) throws Exception {
        System.out.println("Received cmdline args: " + Arrays.toString(args));
        ArgumentParser cliParser = createArgParser();
        Namespace res = cliParser.parseArgs(args);
        String topic = res.getString(TOPIC_CONFIG);
        Integer partition = res.getInt(PARTITION_CONFIG);
        String ftps = res.getString(FTPS_FILE_CONFIG);
        String objectStorePrefix = res.getString(OBJECT_STORE_PREFIX_CONFIG);
        // The start time may be an epoch number or a formatted date; both end up as one long that
        // is compared against segment max timestamps.
        Long fromTimestamp = convertInputToTimestamp(res.getString(FROM_TIMESTAMP_CONFIG));
        if (fromTimestamp == null) {
            throw new IllegalArgumentException("fromTimestamp is required, either as unix epoch or format as 'yyyy-MM-dd HH:mm:ss'");
        }
        // The partition option is required, so unboxing it here does not meet a null; an omitted
        // object-store prefix arrives as null and is replaced inside the operator.
        RestorePartitionOperator restorePartitionOperator = new RestorePartitionOperator(new TopicPartition(topic, partition), new File(ftps), fromTimestamp, objectStorePrefix);
        int updateCount = restorePartitionOperator.restore();

        System.out.println("flipping below segments:");
        Map<UUID, String> segmentPathMap = restorePartitionOperator.getSegmentPathMap();
        // Keys come from a HashMap, so segments print in hash order rather than file order.
        for (UUID objectId : segmentPathMap.keySet()) {
            SegmentState segmentState = restorePartitionOperator.segmentStateByObjectID(objectId);
            System.out.println("id: " + segmentState.objectId() + ", epoch: " + segmentState.tierEpoch() + ", base offset: " + segmentState.baseOffset() + ", end offset: " + segmentState.endOffset() + ", max timestamp: " + segmentState.maxTimestamp());
        }

        System.out.printf("there are total %d segments in the file, flipped %d segments from SEGMENT_DELETE_COMPLETE to SEGMENT_UPLOAD_COMPLETE\n", restorePartitionOperator.totalSegments(), updateCount);
    }

    private static Long convertInputToTimestamp(String input) throws ParseException {
        Long t = null;
        // A plain number is returned unchanged, with no unit conversion. Any other text must match
        // yyyy-MM-dd HH:mm:ss, is read in the JVM's default time zone and is returned as epoch
        // milliseconds; text that matches neither form throws ParseException. Example:
        // 1600000000000 passes straight through.
        try {
            t = Long.parseLong(input);
        } catch (NumberFormatException nfe) {
            SimpleDateFormat formatter = new SimpleDateFormat(TIME_FORMAT);
            Date date = formatter.parse(input);
            t = date.getTime();
        }
        return t;
    }

    /**
     * Declares four required options and an optional prefix; option spellings come from
     * RecoveryUtils.makeArgument, and dest keeps the plain names that main() uses for lookup.
     */
    private static ArgumentParser createArgParser() {
        ArgumentParser parser = ArgumentParsers.newArgumentParser(RestoreTierPartitionState.class.getName())
                .defaultHelp(true)
                .description("Restore the tier-state file from given timestamp");

        parser.addArgument(RecoveryUtils.makeArgument(TOPIC_CONFIG))
                .dest(TOPIC_CONFIG)
                .type(String.class)
                .required(true)
                .help(TOPIC_DOC);

        parser.addArgument(RecoveryUtils.makeArgument(PARTITION_CONFIG))
                .dest(PARTITION_CONFIG)
                .type(Integer.class)
                .required(true)
                .help(PARTITION_DOC);

        parser.addArgument(RecoveryUtils.makeArgument(FTPS_FILE_CONFIG))
                .dest(FTPS_FILE_CONFIG)
                .type(String.class)
                .required(true)
                .help(FTPS_FILE_DOC);

        parser.addArgument(RecoveryUtils.makeArgument(FROM_TIMESTAMP_CONFIG))
                .dest(FROM_TIMESTAMP_CONFIG)
                .type(String.class)
                .required(true)
                .help(FROM_TIMESTAMP_DOC);

        // When this option is omitted, the value main() reads is null.
        parser.addArgument(RecoveryUtils.makeArgument(OBJECT_STORE_PREFIX_CONFIG))
                .dest(OBJECT_STORE_PREFIX_CONFIG)
                .type(String.class)
                .required(false)
                .help(OBJECT_STORE_PREFIX_DOC);

        return parser;
    }

}
