package kafka.tier.tools;

import java.util.Properties;

import kafka.tier.domain.AbstractTierMetadata;
import kafka.tier.topic.TierTopic;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerConfig;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.apache.kafka.common.serialization.ByteArraySerializer;

/**
 * Shared helpers of the tier recovery commands.
 */
public class RecoveryUtils {

    public static String makeArgument(String name) {
        return "--" + name;
    }

    /**
     * A producer to the tier topic with the given settings, acknowledged by all in-sync replicas.
     */
    public static Producer<byte[], byte[]> createTierTopicProducer(Properties props, String clientIdSuffix) {
        Properties producerProps = new Properties();
        producerProps.putAll(props);
        producerProps.put(ProducerConfig.CLIENT_ID_CONFIG, "tier-recovery-" + clientIdSuffix);
        producerProps.put(ProducerConfig.ACKS_CONFIG, "all");
        return new KafkaProducer<>(producerProps, new ByteArraySerializer(), new ByteArraySerializer());
    }

    public static int getNumPartitions(Producer<byte[], byte[]> producer, String topic) {
        return producer.partitionsFor(topic).size();
    }

    /**
     * Sends the event to the tier topic partition of its topic partition and waits for the ack.
     */
    public static RecordMetadata injectTierTopicEvent(Producer<byte[], byte[]> producer,
                                                      AbstractTierMetadata event,
                                                      String topic,
                                                      int numPartitions) throws Exception {
        int partition = TierTopic.partition(event.topicIdPartition(), numPartitions);
        return producer.send(new ProducerRecord<>(topic, partition, event.serializeKey(), event.serializeValue())).get();
    }
}
