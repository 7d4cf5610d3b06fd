package kafka.tier.state;

import io.confluent.kafka.storage.checksum.CheckedFileIO;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import kafka.tier.TopicIdPartition;

import org.apache.kafka.common.TopicPartition;

/**
 * The tier partition state file: a {@link Header}, then entries, each a 2-byte little-endian length
 * followed by a {@link kafka.tier.serdes.TierPartitionStateEntry} flatbuffer.
 */
public class FileTierPartitionState {

    /**
     * The header at the start of the file; empty when the file is too short or the header is not
     * valid.
     */
    public static Optional<Header> readHeader(CheckedFileIO channel) throws IOException {
        ByteBuffer lengthBuffer = ByteBuffer.allocate(Header.LENGTH_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        if (channel.read(lengthBuffer, 0) < Header.LENGTH_SIZE)
            return Optional.empty();
        lengthBuffer.flip();
        if (lengthBuffer.getShort() != Header.PAYLOAD_SIZE)
            return Optional.empty();
        ByteBuffer payload = ByteBuffer.allocate(Header.PAYLOAD_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        if (channel.read(payload, Header.LENGTH_SIZE) < Header.PAYLOAD_SIZE)
            return Optional.empty();
        payload.flip();
        try {
            return Optional.of(Header.fromPayload(payload));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    /**
     * The entries after the header; empty when the file has no valid header.
     */
    public static Optional<FileTierPartitionIterator> iterator(TopicPartition topicPartition, CheckedFileIO channel) throws IOException {
        return readHeader(channel).map(header -> new FileTierPartitionIterator(
                new TopicIdPartition(topicPartition.topic(), header.topicId(), topicPartition.partition()), channel, header.size()));
    }

    public static void writeHeader(CheckedFileIO channel, Header header) throws IOException {
        channel.write(header.toByteBuffer(), 0);
    }
}
