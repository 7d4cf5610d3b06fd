package kafka.tier.topic;

import java.nio.ByteBuffer;

import kafka.tier.TopicIdPartition;

import org.apache.kafka.common.utils.Utils;

/**
 * The tier topic, which carries the tier events of all partitions; the events of one partition
 * all go to the tier topic partition picked by hashing its topic id and partition number.
 */
public class TierTopic {
    private static final String TIER_TOPIC_NAME = "_tier_topic";

    public static String topicName(String namespace) {
        return namespace == null || namespace.isEmpty() ? TIER_TOPIC_NAME : TIER_TOPIC_NAME + "-" + namespace;
    }

    public static int partition(TopicIdPartition topicIdPartition, int numPartitions) {
        return Utils.toPositive(Utils.murmur2(key(topicIdPartition))) % numPartitions;
    }

    /**
     * The key of a partition's events: its topic id and partition number.
     */
    public static byte[] key(TopicIdPartition topicIdPartition) {
        return ByteBuffer.allocate(20)
                .putLong(topicIdPartition.topicId().getMostSignificantBits())
                .putLong(topicIdPartition.topicId().getLeastSignificantBits())
                .putInt(topicIdPartition.partition())
                .array();
    }
}
