package kafka.tier.domain;

import java.nio.ByteBuffer;

import kafka.tier.TopicIdPartition;
import kafka.tier.topic.TierTopic;

/**
 * An event on the tier topic about one partition. Its key is the partition's topic id and
 * partition number; its value is the type id followed by the event's own fields.
 */
public abstract class AbstractTierMetadata {
    public abstract TopicIdPartition topicIdPartition();

    public abstract TierRecordType type();

    /**
     * The event's own fields, written after the type id.
     */
    protected abstract void writeFields(ByteBuffer buffer);

    protected abstract int fieldsSize();

    public byte[] serializeKey() {
        return TierTopic.key(topicIdPartition());
    }

    public byte[] serializeValue() {
        ByteBuffer buffer = ByteBuffer.allocate(1 + fieldsSize()).put(type().id);
        writeFields(buffer);
        return buffer.array();
    }
}
