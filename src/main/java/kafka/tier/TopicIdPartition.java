/*
 * Value type keyed on topic name, topic id and partition number; all three take part in equals and
 * hashCode, so the same topic and partition with different ids are distinct keys. topicPartition
 * drops the id to give a plain TopicPartition.
 */
package kafka.tier;

import java.util.Objects;
import java.util.UUID;

import org.apache.kafka.common.TopicPartition;

/**
 * A topic partition together with the id of its topic, as the tiered storage paths and the tier
 * partition state file name it.
 */
public class TopicIdPartition {
    private final String topic;
    private final UUID topicId;
    private final int partition;

    public TopicIdPartition(String topic, UUID topicId, int partition) {
        this.topic = topic;
        this.topicId = topicId;
        this.partition = partition;
    }

    public String topic() {
        return topic;
    }

    public UUID topicId() {
        return topicId;
    }

    public int partition() {
        return partition;
    }

    public TopicPartition topicPartition() {
        return new TopicPartition(topic, partition);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TopicIdPartition that = (TopicIdPartition) o;
        return partition == that.partition && Objects.equals(topic, that.topic) && Objects.equals(topicId, that.topicId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(topic, topicId, partition);
    }

    @Override
    public String toString() {
        // Topic orders, partition 3 prints as orders-3 followed by the topic id in parentheses.
        return topic + "-" + partition + "(" + topicId + ")";
    }
}
