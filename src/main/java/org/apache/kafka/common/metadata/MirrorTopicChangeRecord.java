/*
 * Holds one mirror topic state-change record and converts it to and from the compact binary layout
 * given by SCHEMAS, versions 0 through 2. Six fixed fields come first, plus a flag present only
 * from version 2, followed by a tagged-field section where each optional value is written only
 * when it differs from its default and unknown tags are carried through raw. addSize must run
 * before write with the same ObjectSerializationCache, because write reads back the encoded string
 * bytes and array byte sizes that addSize stored there. read resets every tagged field to its
 * default before applying the tags it finds.
 */
package org.apache.kafka.common.metadata;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.kafka.common.Uuid;
import org.apache.kafka.common.errors.UnsupportedVersionException;
import org.apache.kafka.common.protocol.ApiMessage;
import org.apache.kafka.common.protocol.EntityType;
import org.apache.kafka.common.protocol.MessageContext;
import org.apache.kafka.common.protocol.MessageSizeAccumulator;
import org.apache.kafka.common.protocol.MessageUtil;
import org.apache.kafka.common.protocol.ObjectSerializationCache;
import org.apache.kafka.common.protocol.Readable;
import org.apache.kafka.common.protocol.Writable;
import org.apache.kafka.common.protocol.types.CompactArrayOf;
import org.apache.kafka.common.protocol.types.Field;
import org.apache.kafka.common.protocol.types.RawTaggedField;
import org.apache.kafka.common.protocol.types.RawTaggedFieldWriter;
import org.apache.kafka.common.protocol.types.Schema;
import org.apache.kafka.common.protocol.types.Type;
import org.apache.kafka.common.utils.ByteUtils;

/**
 * Information about a change to a mirror topic.
 */
public class MirrorTopicChangeRecord implements ApiMessage {
    /**
     * Fixed fields, always present on the wire in this order; the Uuid fields start as
     * Uuid.ZERO_UUID and the string fields as empty strings, not null.
     */
    Uuid topicId;
    String topicName;
    Uuid clusterLinkId;
    String clusterLinkName;
    long timeMs;
    String mirrorTopicState;
    /**
     * Encoded only at version 2 and above; read forces it to false for older versions, and write
     * refuses to send true at those versions.
     */
    boolean bumpPartitionLeaderEpochs;
    /**
     * From here on, every field is optional in the tagged section; its default from the
     * constructor means "absent", and write skips any field still at its default.
     */
    String previousToPausedState;
    /**
     * Null means the tag is absent, while an empty list is still written as a tag with a
     * zero-length array, so the two survive a round trip as different values.
     */
    List<Long> stoppedLogEndOffsets;
    boolean promoted;
    boolean topicLevelPause;
    boolean linkLevelPause;
    List<Long> mirrorStartOffsets;
    /**
     * Defaults to -1, and write skips the tag only for exactly that value, so 0 or any other code
     * is sent explicitly.
     */
    short mirrorTopicError;
    String nextState;
    List<Integer> stoppedEpochs;
    List<Long> truncationOffsets;
    List<Integer> truncationEpochs;
    /**
     * Zero is the default, so a value of 0 is never written and reads back as 0 from the absent
     * tag.
     */
    long stoppedSequenceNumber;
    /**
     * Uuid.ZERO_UUID is the default and is never written; any other id goes out as tag 12 with a
     * 16-byte body.
     */
    Uuid sourceTopicId;
    /**
     * Tagged fields whose tag is not 0 through 12, kept as raw bytes by read so write can emit
     * them again; null when none were read.
     */
    private List<RawTaggedField> _unknownTaggedFields;

    /**
     * Version 0 layout: the six fixed fields, then tagged fields 0 through 12, with field names
     * and docs kept alongside the types for schema-driven tooling.
     */
    public static final Schema SCHEMA_0 =
        new Schema(
            new Field("topic_id", Type.UUID, "The unique ID for this mirror topic."),
            new Field("topic_name", Type.COMPACT_STRING, "The name of this mirror topic. For debugging purposes only."),
            new Field("cluster_link_id", Type.UUID, "The unique ID of this cluster link."),
            new Field("cluster_link_name", Type.COMPACT_STRING, "The name of this cluster link. For debugging purposes only."),
            new Field("time_ms", Type.INT64, "The epoch time at which the state change occurred."),
            new Field("mirror_topic_state", Type.COMPACT_STRING, "The new state of the mirror topic."),
            Field.TaggedFieldsSection.of(
                0, new Field("previous_to_paused_state", Type.COMPACT_NULLABLE_STRING, "The state this mirror topic will go into if unpaused. Null if mirror topic is not paused."),
                1, new Field("stopped_log_end_offsets", CompactArrayOf.nullable(Type.INT64), "List of log end offsets ordered by partition ids that the mirror topic was stopped at if mirror topic was state. Null if mirror topic is not stopped."),
                2, new Field("promoted", Type.BOOLEAN, "Set to true if the mirror topic is promoted. This will be set to false when the mirror topic is failed over. This is only valid when the mirror topic state is PendingStopped."),
                3, new Field("topic_level_pause", Type.BOOLEAN, "Set to true if the mirror topic is paused explicitly by user."),
                4, new Field("link_level_pause", Type.BOOLEAN, "Set to true if the mirror topics are paused by pausing the cluster link."),
                5, new Field("mirror_start_offsets", CompactArrayOf.nullable(Type.INT64), "List of earliest offsets to start mirroring from, ordered by partition. By default, mirroring starts from the first available offset."),
                6, new Field("mirror_topic_error", Type.INT16, "Reason for mirror topic failure, if this mirror is in failed state."),
                7, new Field("next_state", Type.COMPACT_NULLABLE_STRING, "The state the remote mirror topic will go into after synchronization. Null if mirror topic is not in PendingSynchronize state."),
                8, new Field("stopped_epochs", CompactArrayOf.nullable(Type.INT32), "List of destination partition leader epochs ordered by partition ids before the mirror topic was stopped, if mirror topic is in stopped state. Null if mirror topic is not stopped."),
                9, new Field("truncation_offsets", CompactArrayOf.nullable(Type.INT64), "List of log end offsets ordered by partition ids for the mirror topic in the PendingSetupForRestoreMirror state that we could truncate to. Null if mirror topic is not in a PendingSetupForRestoreMirror state."),
                10, new Field("truncation_epochs", CompactArrayOf.nullable(Type.INT32), "List of partition leader epochs for the mirror topic in the PendingSetupForRestoreMirror state used to determine truncation offsets. Null if mirror topic is not in a PendingSetupForRestoreMirror state."),
                11, new Field("stopped_sequence_number", Type.INT64, "The stopped sequence number for this mirror topic. Only updated when converting topic to a stopped mirror topic."),
                12, new Field("source_topic_id", Type.UUID, "The source topic id for this mirror topic. Can only be changed when converting topic to an active mirror topic.")
            )
        );

    /**
     * Version 1 reuses the version 0 layout unchanged, which is why read, write and addSize test
     * only for version 2 and above.
     */
    public static final Schema SCHEMA_1 = SCHEMA_0;

    /**
     * Version 2 inserts the bump_partition_leader_epochs boolean after mirror_topic_state; the
     * tagged section is the same as in version 0.
     */
    public static final Schema SCHEMA_2 =
        new Schema(
            new Field("topic_id", Type.UUID, "The unique ID for this mirror topic."),
            new Field("topic_name", Type.COMPACT_STRING, "The name of this mirror topic. For debugging purposes only."),
            new Field("cluster_link_id", Type.UUID, "The unique ID of this cluster link."),
            new Field("cluster_link_name", Type.COMPACT_STRING, "The name of this cluster link. For debugging purposes only."),
            new Field("time_ms", Type.INT64, "The epoch time at which the state change occurred."),
            new Field("mirror_topic_state", Type.COMPACT_STRING, "The new state of the mirror topic."),
            new Field("bump_partition_leader_epochs", Type.BOOLEAN, "If set to true, leader epochs of all partitions of this topic are bumped on this mirror state change."),
            Field.TaggedFieldsSection.of(
                0, new Field("previous_to_paused_state", Type.COMPACT_NULLABLE_STRING, "The state this mirror topic will go into if unpaused. Null if mirror topic is not paused."),
                1, new Field("stopped_log_end_offsets", CompactArrayOf.nullable(Type.INT64), "List of log end offsets ordered by partition ids that the mirror topic was stopped at if mirror topic was state. Null if mirror topic is not stopped."),
                2, new Field("promoted", Type.BOOLEAN, "Set to true if the mirror topic is promoted. This will be set to false when the mirror topic is failed over. This is only valid when the mirror topic state is PendingStopped."),
                3, new Field("topic_level_pause", Type.BOOLEAN, "Set to true if the mirror topic is paused explicitly by user."),
                4, new Field("link_level_pause", Type.BOOLEAN, "Set to true if the mirror topics are paused by pausing the cluster link."),
                5, new Field("mirror_start_offsets", CompactArrayOf.nullable(Type.INT64), "List of earliest offsets to start mirroring from, ordered by partition. By default, mirroring starts from the first available offset."),
                6, new Field("mirror_topic_error", Type.INT16, "Reason for mirror topic failure, if this mirror is in failed state."),
                7, new Field("next_state", Type.COMPACT_NULLABLE_STRING, "The state the remote mirror topic will go into after synchronization. Null if mirror topic is not in PendingSynchronize state."),
                8, new Field("stopped_epochs", CompactArrayOf.nullable(Type.INT32), "List of destination partition leader epochs ordered by partition ids before the mirror topic was stopped, if mirror topic is in stopped state. Null if mirror topic is not stopped."),
                9, new Field("truncation_offsets", CompactArrayOf.nullable(Type.INT64), "List of log end offsets ordered by partition ids for the mirror topic in the PendingSetupForRestoreMirror state that we could truncate to. Null if mirror topic is not in a PendingSetupForRestoreMirror state."),
                10, new Field("truncation_epochs", CompactArrayOf.nullable(Type.INT32), "List of partition leader epochs for the mirror topic in the PendingSetupForRestoreMirror state used to determine truncation offsets. Null if mirror topic is not in a PendingSetupForRestoreMirror state."),
                11, new Field("stopped_sequence_number", Type.INT64, "The stopped sequence number for this mirror topic. Only updated when converting topic to a stopped mirror topic."),
                12, new Field("source_topic_id", Type.UUID, "The source topic id for this mirror topic. Can only be changed when converting topic to an active mirror topic.")
            )
        );

    /**
     * Indexed by version number, so SCHEMAS[2] is SCHEMA_2; its length must stay
     * HIGHEST_SUPPORTED_VERSION + 1.
     */
    public static final Schema[] SCHEMAS = new Schema[] {
        SCHEMA_0,
        SCHEMA_1,
        SCHEMA_2
    };
    
    /**
     * These bounds must match lowestSupportedVersion, highestSupportedVersion and the length of
     * SCHEMAS.
     */
    public static final short LOWEST_SUPPORTED_VERSION = 0;
    public static final short HIGHEST_SUPPORTED_VERSION = 2;
    
    /**
     * Decodes a record straight from the buffer using MessageContext.IDENTITY as the context,
     * which is then used to transform clusterLinkName.
     */
    public MirrorTopicChangeRecord(Readable _readable, short _version) {
        read(_readable, _version, MessageContext.IDENTITY);
    }
    /**
     * Decodes a record from the buffer; the given context transforms clusterLinkName as it is
     * read.
     */
    public MirrorTopicChangeRecord(Readable _readable, short _version, MessageContext context) {
        read(_readable, _version, context);
    }
    /**
     * Builds a record holding every default, which is also the state write treats as "nothing to
     * send" for each tagged field.
     */
    public MirrorTopicChangeRecord() {
        this.topicId = Uuid.ZERO_UUID;
        this.topicName = "";
        this.clusterLinkId = Uuid.ZERO_UUID;
        this.clusterLinkName = "";
        this.timeMs = 0L;
        this.mirrorTopicState = "";
        this.bumpPartitionLeaderEpochs = false;
        this.previousToPausedState = null;
        this.stoppedLogEndOffsets = null;
        this.promoted = false;
        this.topicLevelPause = false;
        this.linkLevelPause = false;
        this.mirrorStartOffsets = null;
        this.mirrorTopicError = (short) -1;
        this.nextState = null;
        this.stoppedEpochs = null;
        this.truncationOffsets = null;
        this.truncationEpochs = null;
        this.stoppedSequenceNumber = 0L;
        this.sourceTopicId = Uuid.ZERO_UUID;
    }
    
    @Override
    public short apiKey() {
        // Fixed key identifying this record type; it is a constant and does not depend on any
        // field or version.
        return 10002;
    }
    
    @Override
    public short lowestSupportedVersion() {
        // Kept in step with LOWEST_SUPPORTED_VERSION.
        return 0;
    }
    
    @Override
    public short highestSupportedVersion() {
        // Kept in step with HIGHEST_SUPPORTED_VERSION.
        return 2;
    }
    
    /**
     * Reads fields in the exact order write emits them, and throws a RuntimeException on a null or
     * over-long required string or on an array count larger than the remaining bytes.
     */
    @Override
    public final void read(Readable _readable, short _version, MessageContext context) {
        // A Uuid is read as a fixed 16 bytes with no length prefix.
        this.topicId = _readable.readUuid();
        {
            // Compact strings store length + 1 as an unsigned varint, so a prefix of 8 yields
            // length 7 and a prefix of 0 yields -1, the null marker that this required field
            // rejects.
            int length = _readable.readUnsignedVarint() - 1;
            if (length < 0) {
                throw new RuntimeException("non-nullable field topicName was serialized as null");
            } else if (length > 0x7fff) {
                throw new RuntimeException("string field topicName had invalid length " + length);
            } else {
                this.topicName = _readable.readString(length);
            }
        }
        this.clusterLinkId = _readable.readUuid();
        {
            int length = _readable.readUnsignedVarint() - 1;
            if (length < 0) {
                throw new RuntimeException("non-nullable field clusterLinkName was serialized as null");
            } else if (length > 0x7fff) {
                throw new RuntimeException("string field clusterLinkName had invalid length " + length);
            } else {
                // Unlike the other strings, the link name passes through context.read, so what the
                // field holds can differ from the bytes on the wire.
                this.clusterLinkName = context.read(EntityType.LINK_NAME, _readable.readString(length));
            }
        }
        this.timeMs = _readable.readLong();
        {
            int length = _readable.readUnsignedVarint() - 1;
            if (length < 0) {
                throw new RuntimeException("non-nullable field mirrorTopicState was serialized as null");
            } else if (length > 0x7fff) {
                throw new RuntimeException("string field mirrorTopicState had invalid length " + length);
            } else {
                this.mirrorTopicState = _readable.readString(length);
            }
        }
        // Versions 0 and 1 have no byte for this flag, so nothing is consumed and the field is set
        // to false.
        if (_version >= 2) {
            // Any nonzero byte reads as true; write itself only emits 0 or 1.
            this.bumpPartitionLeaderEpochs = _readable.readByte() != 0;
        } else {
            this.bumpPartitionLeaderEpochs = false;
        }
        // Every tagged field is reset to its default before the section is parsed, so a tag
        // missing from the input leaves the default rather than an older value from a reused
        // instance.
        this.previousToPausedState = null;
        this.stoppedLogEndOffsets = null;
        this.promoted = false;
        this.topicLevelPause = false;
        this.linkLevelPause = false;
        this.mirrorStartOffsets = null;
        this.mirrorTopicError = (short) -1;
        this.nextState = null;
        this.stoppedEpochs = null;
        this.truncationOffsets = null;
        this.truncationEpochs = null;
        this.stoppedSequenceNumber = 0L;
        this.sourceTopicId = Uuid.ZERO_UUID;
        // Cleared so unknown tags from an earlier read are not kept and then written out again.
        this._unknownTaggedFields = null;
        // The tagged section starts with a varint count, followed by that many (tag, size, body)
        // entries.
        int _numTaggedFields = _readable.readUnsignedVarint();
        for (int _i = 0; _i < _numTaggedFields; _i++) {
            int _tag = _readable.readUnsignedVarint();
            // The size is needed only for the default branch, which copies an unknown body whole;
            // each known tag is decoded by its own type.
            int _size = _readable.readUnsignedVarint();
            switch (_tag) {
                case 0: {
                    {
                        // The nullable string uses the same length + 1 prefix; here a prefix of 0
                        // sets the field to null instead of failing.
                        int length = _readable.readUnsignedVarint() - 1;
                        if (length < 0) {
                            this.previousToPausedState = null;
                        } else if (length > 0x7fff) {
                            throw new RuntimeException("string field previousToPausedState had invalid length " + length);
                        } else {
                            this.previousToPausedState = _readable.readString(length);
                        }
                    }
                    break;
                }
                case 1: {
                    {
                        // Compact arrays also store count + 1, so a prefix of 0 means null and a
                        // prefix of 4 means three elements.
                        int arrayLength = _readable.readUnsignedVarint() - 1;
                        if (arrayLength < 0) {
                            this.stoppedLogEndOffsets = null;
                        } else {
                            // Each element is at least one byte, so a count larger than the
                            // remaining bytes cannot be valid and is rejected before the ArrayList
                            // is sized from it.
                            if (arrayLength > _readable.remaining()) {
                                throw new RuntimeException("Tried to allocate a collection of size " + arrayLength + ", but there are only " + _readable.remaining() + " bytes remaining.");
                            }
                            ArrayList<Long> newCollection = new ArrayList<>(arrayLength);
                            for (int i = 0; i < arrayLength; i++) {
                                newCollection.add(_readable.readLong());
                            }
                            this.stoppedLogEndOffsets = newCollection;
                        }
                    }
                    break;
                }
                case 2: {
                    // Boolean tags carry a single byte and, as with the fixed flag, any nonzero
                    // byte means true.
                    this.promoted = _readable.readByte() != 0;
                    break;
                }
                case 3: {
                    this.topicLevelPause = _readable.readByte() != 0;
                    break;
                }
                case 4: {
                    this.linkLevelPause = _readable.readByte() != 0;
                    break;
                }
                case 5: {
                    {
                        int arrayLength = _readable.readUnsignedVarint() - 1;
                        if (arrayLength < 0) {
                            this.mirrorStartOffsets = null;
                        } else {
                            if (arrayLength > _readable.remaining()) {
                                throw new RuntimeException("Tried to allocate a collection of size " + arrayLength + ", but there are only " + _readable.remaining() + " bytes remaining.");
                            }
                            ArrayList<Long> newCollection = new ArrayList<>(arrayLength);
                            for (int i = 0; i < arrayLength; i++) {
                                newCollection.add(_readable.readLong());
                            }
                            this.mirrorStartOffsets = newCollection;
                        }
                    }
                    break;
                }
                case 6: {
                    // The error code is a 2-byte big-endian short, matching the tag size 2 that
                    // write declares.
                    this.mirrorTopicError = _readable.readShort();
                    break;
                }
                case 7: {
                    {
                        int length = _readable.readUnsignedVarint() - 1;
                        if (length < 0) {
                            this.nextState = null;
                        } else if (length > 0x7fff) {
                            throw new RuntimeException("string field nextState had invalid length " + length);
                        } else {
                            this.nextState = _readable.readString(length);
                        }
                    }
                    break;
                }
                case 8: {
                    {
                        int arrayLength = _readable.readUnsignedVarint() - 1;
                        if (arrayLength < 0) {
                            this.stoppedEpochs = null;
                        } else {
                            if (arrayLength > _readable.remaining()) {
                                throw new RuntimeException("Tried to allocate a collection of size " + arrayLength + ", but there are only " + _readable.remaining() + " bytes remaining.");
                            }
                            // Epoch lists hold 4-byte ints, unlike the 8-byte longs of the offset
                            // lists.
                            ArrayList<Integer> newCollection = new ArrayList<>(arrayLength);
                            for (int i = 0; i < arrayLength; i++) {
                                newCollection.add(_readable.readInt());
                            }
                            this.stoppedEpochs = newCollection;
                        }
                    }
                    break;
                }
                case 9: {
                    {
                        int arrayLength = _readable.readUnsignedVarint() - 1;
                        if (arrayLength < 0) {
                            this.truncationOffsets = null;
                        } else {
                            if (arrayLength > _readable.remaining()) {
                                throw new RuntimeException("Tried to allocate a collection of size " + arrayLength + ", but there are only " + _readable.remaining() + " bytes remaining.");
                            }
                            ArrayList<Long> newCollection = new ArrayList<>(arrayLength);
                            for (int i = 0; i < arrayLength; i++) {
                                newCollection.add(_readable.readLong());
                            }
                            this.truncationOffsets = newCollection;
                        }
                    }
                    break;
                }
                case 10: {
                    {
                        int arrayLength = _readable.readUnsignedVarint() - 1;
                        if (arrayLength < 0) {
                            this.truncationEpochs = null;
                        } else {
                            if (arrayLength > _readable.remaining()) {
                                throw new RuntimeException("Tried to allocate a collection of size " + arrayLength + ", but there are only " + _readable.remaining() + " bytes remaining.");
                            }
                            ArrayList<Integer> newCollection = new ArrayList<>(arrayLength);
                            for (int i = 0; i < arrayLength; i++) {
                                newCollection.add(_readable.readInt());
                            }
                            this.truncationEpochs = newCollection;
                        }
                    }
                    break;
                }
                case 11: {
                    // An 8-byte long, matching the declared tag size of 8 in write.
                    this.stoppedSequenceNumber = _readable.readLong();
                    break;
                }
                case 12: {
                    this.sourceTopicId = _readable.readUuid();
                    break;
                }
                // Only tags other than 0 through 12 reach here, so every stored unknown tag is
                // numbered above 12.
                default:
                    this._unknownTaggedFields = _readable.readUnknownTaggedField(this._unknownTaggedFields, _tag, _size);
                    break;
            }
        }
    }
    
    /**
     * Emits the record using the byte arrays and array sizes that addSize cached for the same
     * values, so addSize has to be called first with this cache and version.
     */
    @Override
    public void write(Writable _writable, ObjectSerializationCache _cache, short _version, MessageContext context) {
        // The tagged-field count has to be written before any tagged field, so the fields are
        // first counted and then written in a second pass.
        int _numTaggedFields = 0;
        _writable.writeUuid(topicId);
        {
            // The bytes come from the cache, not from topicName.getBytes, which keeps the written
            // bytes identical to the ones addSize measured.
            byte[] _stringBytes = _cache.getSerializedValue(topicName);
            // Length + 1 marks a non-null string; for example, a 7-byte name gets the prefix 8.
            _writable.writeUnsignedVarint(_stringBytes.length + 1);
            _writable.writeByteArray(_stringBytes);
        }
        _writable.writeUuid(clusterLinkId);
        {
            // The cached bytes here are the context-transformed link name that addSize encoded
            // under the untransformed string as key.
            byte[] _stringBytes = _cache.getSerializedValue(clusterLinkName);
            _writable.writeUnsignedVarint(_stringBytes.length + 1);
            _writable.writeByteArray(_stringBytes);
        }
        _writable.writeLong(timeMs);
        {
            byte[] _stringBytes = _cache.getSerializedValue(mirrorTopicState);
            _writable.writeUnsignedVarint(_stringBytes.length + 1);
            _writable.writeByteArray(_stringBytes);
        }
        // At versions 0 and 1 the flag has no slot, so false is silently dropped but true throws
        // rather than being lost.
        if (_version >= 2) {
            _writable.writeByte(bumpPartitionLeaderEpochs ? (byte) 1 : (byte) 0);
        } else {
            if (this.bumpPartitionLeaderEpochs) {
                throw new UnsupportedVersionException("Attempted to write a non-default bumpPartitionLeaderEpochs at version " + _version);
            }
        }
        // Each test here must match the matching test in the write pass below and in addSize, or
        // the written count will disagree with the tags that follow.
        if (this.previousToPausedState != null) {
            _numTaggedFields++;
        }
        if (this.stoppedLogEndOffsets != null) {
            _numTaggedFields++;
        }
        if (this.promoted) {
            _numTaggedFields++;
        }
        if (this.topicLevelPause) {
            _numTaggedFields++;
        }
        if (this.linkLevelPause) {
            _numTaggedFields++;
        }
        if (this.mirrorStartOffsets != null) {
            _numTaggedFields++;
        }
        if (this.mirrorTopicError != (short) -1) {
            _numTaggedFields++;
        }
        if (this.nextState != null) {
            _numTaggedFields++;
        }
        if (this.stoppedEpochs != null) {
            _numTaggedFields++;
        }
        if (this.truncationOffsets != null) {
            _numTaggedFields++;
        }
        if (this.truncationEpochs != null) {
            _numTaggedFields++;
        }
        if (this.stoppedSequenceNumber != 0L) {
            _numTaggedFields++;
        }
        if (!this.sourceTopicId.equals(Uuid.ZERO_UUID)) {
            _numTaggedFields++;
        }
        // Unknown tags add to the count and are written after all known ones.
        RawTaggedFieldWriter _rawWriter = RawTaggedFieldWriter.forFields(_unknownTaggedFields);
        _numTaggedFields += _rawWriter.numFields();
        _writable.writeUnsignedVarint(_numTaggedFields);
        if (this.previousToPausedState != null) {
            // Tags are written in ascending order 0 to 12; tag numbers this small fit in a
            // one-byte varint, which addSize relies on when it adds 1 byte per tag.
            _writable.writeUnsignedVarint(0);
            byte[] _stringBytes = _cache.getSerializedValue(previousToPausedState);
            // The tag size covers the string plus its own length prefix; a 7-byte value has prefix
            // 8 (one byte), so the size written is 8.
            _writable.writeUnsignedVarint(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
            _writable.writeUnsignedVarint(_stringBytes.length + 1);
            _writable.writeByteArray(_stringBytes);
        }
        if (this.stoppedLogEndOffsets != null) {
            _writable.writeUnsignedVarint(1);
            // The byte size of the array body comes from the cache filled by addSize; for three
            // longs that is 1 prefix byte + 24 = 25.
            _writable.writeUnsignedVarint(_cache.getArraySizeInBytes(this.stoppedLogEndOffsets));
            _writable.writeUnsignedVarint(this.stoppedLogEndOffsets.size() + 1);
            for (Long stoppedLogEndOffsetsElement : this.stoppedLogEndOffsets) {
                _writable.writeLong(stoppedLogEndOffsetsElement);
            }
        }
        if (this.promoted) {
            _writable.writeUnsignedVarint(2);
            // A boolean tag body is always exactly one byte, so its size is the constant 1.
            _writable.writeUnsignedVarint(1);
            _writable.writeByte(promoted ? (byte) 1 : (byte) 0);
        }
        if (this.topicLevelPause) {
            _writable.writeUnsignedVarint(3);
            _writable.writeUnsignedVarint(1);
            _writable.writeByte(topicLevelPause ? (byte) 1 : (byte) 0);
        }
        if (this.linkLevelPause) {
            _writable.writeUnsignedVarint(4);
            _writable.writeUnsignedVarint(1);
            _writable.writeByte(linkLevelPause ? (byte) 1 : (byte) 0);
        }
        if (this.mirrorStartOffsets != null) {
            _writable.writeUnsignedVarint(5);
            _writable.writeUnsignedVarint(_cache.getArraySizeInBytes(this.mirrorStartOffsets));
            _writable.writeUnsignedVarint(this.mirrorStartOffsets.size() + 1);
            for (Long mirrorStartOffsetsElement : this.mirrorStartOffsets) {
                _writable.writeLong(mirrorStartOffsetsElement);
            }
        }
        if (this.mirrorTopicError != (short) -1) {
            _writable.writeUnsignedVarint(6);
            // A short takes exactly 2 bytes, so the size is the constant 2.
            _writable.writeUnsignedVarint(2);
            _writable.writeShort(mirrorTopicError);
        }
        if (this.nextState != null) {
            _writable.writeUnsignedVarint(7);
            byte[] _stringBytes = _cache.getSerializedValue(nextState);
            _writable.writeUnsignedVarint(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
            _writable.writeUnsignedVarint(_stringBytes.length + 1);
            _writable.writeByteArray(_stringBytes);
        }
        if (this.stoppedEpochs != null) {
            _writable.writeUnsignedVarint(8);
            _writable.writeUnsignedVarint(_cache.getArraySizeInBytes(this.stoppedEpochs));
            _writable.writeUnsignedVarint(this.stoppedEpochs.size() + 1);
            for (Integer stoppedEpochsElement : this.stoppedEpochs) {
                _writable.writeInt(stoppedEpochsElement);
            }
        }
        if (this.truncationOffsets != null) {
            _writable.writeUnsignedVarint(9);
            _writable.writeUnsignedVarint(_cache.getArraySizeInBytes(this.truncationOffsets));
            _writable.writeUnsignedVarint(this.truncationOffsets.size() + 1);
            for (Long truncationOffsetsElement : this.truncationOffsets) {
                _writable.writeLong(truncationOffsetsElement);
            }
        }
        if (this.truncationEpochs != null) {
            _writable.writeUnsignedVarint(10);
            _writable.writeUnsignedVarint(_cache.getArraySizeInBytes(this.truncationEpochs));
            _writable.writeUnsignedVarint(this.truncationEpochs.size() + 1);
            for (Integer truncationEpochsElement : this.truncationEpochs) {
                _writable.writeInt(truncationEpochsElement);
            }
        }
        if (this.stoppedSequenceNumber != 0L) {
            _writable.writeUnsignedVarint(11);
            // A long takes exactly 8 bytes, so the size is the constant 8.
            _writable.writeUnsignedVarint(8);
            _writable.writeLong(stoppedSequenceNumber);
        }
        if (!this.sourceTopicId.equals(Uuid.ZERO_UUID)) {
            _writable.writeUnsignedVarint(12);
            // A Uuid is always 16 bytes.
            _writable.writeUnsignedVarint(16);
            _writable.writeUuid(sourceTopicId);
        }
        // Integer.MAX_VALUE as the limit lets the writer emit every stored unknown tag now; since
        // all of them are numbered above 12, ascending tag order is kept.
        _rawWriter.writeRawTags(_writable, Integer.MAX_VALUE);
    }
    
    /**
     * Adds up the exact encoded size for this version and, as a side effect, fills the cache with
     * string bytes and array sizes that write depends on; it also throws for any string over 32767
     * bytes.
     */
    @Override
    public void addSize(MessageSizeAccumulator _size, ObjectSerializationCache _cache, short _version, MessageContext context) {
        int _numTaggedFields = 0;
        // topicId is a fixed 16-byte Uuid.
        _size.addBytes(16);
        {
            // Encoding to UTF-8 here is where the length limit is checked, since the limit applies
            // to bytes, not characters.
            byte[] _stringBytes = topicName.getBytes(StandardCharsets.UTF_8);
            if (_stringBytes.length > 0x7fff) {
                throw new RuntimeException("'topicName' field is too long to be serialized");
            }
            // Cached under the string itself so write can fetch the same bytes instead of encoding
            // again.
            _cache.cacheSerializedValue(topicName, _stringBytes);
            // A 7-byte name costs 7 + sizeOfUnsignedVarint(8) = 7 + 1 = 8 bytes.
            _size.addBytes(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
        }
        _size.addBytes(16);
        {
            // The length check and cached bytes use the context-transformed name, but the cache
            // key is the raw clusterLinkName, which is the key write looks up.
            byte[] _stringBytes = context.write(EntityType.LINK_NAME, clusterLinkName).getBytes(StandardCharsets.UTF_8);
            if (_stringBytes.length > 0x7fff) {
                throw new RuntimeException("'clusterLinkName' field is too long to be serialized");
            }
            _cache.cacheSerializedValue(clusterLinkName, _stringBytes);
            _size.addBytes(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
        }
        // timeMs is a fixed 8-byte long.
        _size.addBytes(8);
        {
            byte[] _stringBytes = mirrorTopicState.getBytes(StandardCharsets.UTF_8);
            if (_stringBytes.length > 0x7fff) {
                throw new RuntimeException("'mirrorTopicState' field is too long to be serialized");
            }
            _cache.cacheSerializedValue(mirrorTopicState, _stringBytes);
            _size.addBytes(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
        }
        // Only version 2 and above carry the one-byte flag, matching the branch in write.
        if (_version >= 2) {
            _size.addBytes(1);
        }
        if (previousToPausedState != null) {
            _numTaggedFields++;
            // One byte for the tag number, since tags 0 through 12 each fit in a single varint
            // byte.
            _size.addBytes(1);
            byte[] _stringBytes = previousToPausedState.getBytes(StandardCharsets.UTF_8);
            if (_stringBytes.length > 0x7fff) {
                throw new RuntimeException("'previousToPausedState' field is too long to be serialized");
            }
            _cache.cacheSerializedValue(previousToPausedState, _stringBytes);
            int _stringPrefixSize = ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1);
            // For a 7-byte value: 7 bytes + 1-byte prefix + sizeOfUnsignedVarint(8) = 1 for the
            // tag size, giving 9, plus the tag byte added above for 10 in total.
            _size.addBytes(_stringBytes.length + _stringPrefixSize + ByteUtils.sizeOfUnsignedVarint(_stringPrefixSize + _stringBytes.length));
        }
        if (stoppedLogEndOffsets != null) {
            _numTaggedFields++;
            _size.addBytes(1);
            // The array body size is taken as the difference in the running total, so it counts
            // the count prefix and the elements but not the tag or size varints.
            int _sizeBeforeArray = _size.totalSize();
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(stoppedLogEndOffsets.size() + 1));
            _size.addBytes(stoppedLogEndOffsets.size() * 8);
            // For three longs this is 1 + 24 = 25 bytes, which is cached so write can emit the
            // same figure as the tag size.
            int _arraySize = _size.totalSize() - _sizeBeforeArray;
            _cache.setArraySizeInBytes(stoppedLogEndOffsets, _arraySize);
            // Room for the varint holding the body size itself; 25 fits in one byte.
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_arraySize));
        }
        if (promoted) {
            _numTaggedFields++;
            _size.addBytes(1);
            // Tag size varint for the constant body size 1.
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(1));
            _size.addBytes(1);
        }
        if (topicLevelPause) {
            _numTaggedFields++;
            _size.addBytes(1);
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(1));
            _size.addBytes(1);
        }
        if (linkLevelPause) {
            _numTaggedFields++;
            _size.addBytes(1);
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(1));
            _size.addBytes(1);
        }
        if (mirrorStartOffsets != null) {
            _numTaggedFields++;
            _size.addBytes(1);
            int _sizeBeforeArray = _size.totalSize();
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(mirrorStartOffsets.size() + 1));
            _size.addBytes(mirrorStartOffsets.size() * 8);
            int _arraySize = _size.totalSize() - _sizeBeforeArray;
            _cache.setArraySizeInBytes(mirrorStartOffsets, _arraySize);
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_arraySize));
        }
        if (mirrorTopicError != (short) -1) {
            _numTaggedFields++;
            _size.addBytes(1);
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(2));
            _size.addBytes(2);
        }
        if (nextState != null) {
            _numTaggedFields++;
            _size.addBytes(1);
            byte[] _stringBytes = nextState.getBytes(StandardCharsets.UTF_8);
            if (_stringBytes.length > 0x7fff) {
                throw new RuntimeException("'nextState' field is too long to be serialized");
            }
            _cache.cacheSerializedValue(nextState, _stringBytes);
            int _stringPrefixSize = ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1);
            _size.addBytes(_stringBytes.length + _stringPrefixSize + ByteUtils.sizeOfUnsignedVarint(_stringPrefixSize + _stringBytes.length));
        }
        if (stoppedEpochs != null) {
            _numTaggedFields++;
            _size.addBytes(1);
            int _sizeBeforeArray = _size.totalSize();
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(stoppedEpochs.size() + 1));
            // Epochs are 4-byte ints, so the element term is size * 4 instead of size * 8.
            _size.addBytes(stoppedEpochs.size() * 4);
            int _arraySize = _size.totalSize() - _sizeBeforeArray;
            _cache.setArraySizeInBytes(stoppedEpochs, _arraySize);
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_arraySize));
        }
        if (truncationOffsets != null) {
            _numTaggedFields++;
            _size.addBytes(1);
            int _sizeBeforeArray = _size.totalSize();
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(truncationOffsets.size() + 1));
            _size.addBytes(truncationOffsets.size() * 8);
            int _arraySize = _size.totalSize() - _sizeBeforeArray;
            _cache.setArraySizeInBytes(truncationOffsets, _arraySize);
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_arraySize));
        }
        if (truncationEpochs != null) {
            _numTaggedFields++;
            _size.addBytes(1);
            int _sizeBeforeArray = _size.totalSize();
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(truncationEpochs.size() + 1));
            _size.addBytes(truncationEpochs.size() * 4);
            int _arraySize = _size.totalSize() - _sizeBeforeArray;
            _cache.setArraySizeInBytes(truncationEpochs, _arraySize);
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_arraySize));
        }
        if (stoppedSequenceNumber != 0L) {
            _numTaggedFields++;
            _size.addBytes(1);
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(8));
            _size.addBytes(8);
        }
        if (!this.sourceTopicId.equals(Uuid.ZERO_UUID)) {
            _numTaggedFields++;
            _size.addBytes(1);
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(16));
            _size.addBytes(16);
        }
        // Unknown fields are sized from their stored tag and size, adding each varint plus the raw
        // body length.
        if (_unknownTaggedFields != null) {
            _numTaggedFields += _unknownTaggedFields.size();
            for (RawTaggedField _field : _unknownTaggedFields) {
                _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_field.tag()));
                _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_field.size()));
                _size.addBytes(_field.size());
            }
        }
        // The count varint is added last because only now is the full number of tagged fields
        // known.
        _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_numTaggedFields));
    }
    
    /**
     * Compares every field, including unknown tagged fields, with null checks on strings and lists
     * because setters can store null even though the defaults are non-null.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MirrorTopicChangeRecord)) return false;
        MirrorTopicChangeRecord other = (MirrorTopicChangeRecord) obj;
        // The Uuid fields are compared without a null check.
        if (!this.topicId.equals(other.topicId)) return false;
        if (this.topicName == null) {
            if (other.topicName != null) return false;
        } else {
            if (!this.topicName.equals(other.topicName)) return false;
        }
        if (!this.clusterLinkId.equals(other.clusterLinkId)) return false;
        if (this.clusterLinkName == null) {
            if (other.clusterLinkName != null) return false;
        } else {
            if (!this.clusterLinkName.equals(other.clusterLinkName)) return false;
        }
        if (timeMs != other.timeMs) return false;
        if (this.mirrorTopicState == null) {
            if (other.mirrorTopicState != null) return false;
        } else {
            if (!this.mirrorTopicState.equals(other.mirrorTopicState)) return false;
        }
        if (bumpPartitionLeaderEpochs != other.bumpPartitionLeaderEpochs) return false;
        if (this.previousToPausedState == null) {
            if (other.previousToPausedState != null) return false;
        } else {
            if (!this.previousToPausedState.equals(other.previousToPausedState)) return false;
        }
        if (this.stoppedLogEndOffsets == null) {
            if (other.stoppedLogEndOffsets != null) return false;
        } else {
            // List equality is element by element in order, so the same offsets in a different
            // partition order are not equal.
            if (!this.stoppedLogEndOffsets.equals(other.stoppedLogEndOffsets)) return false;
        }
        if (promoted != other.promoted) return false;
        if (topicLevelPause != other.topicLevelPause) return false;
        if (linkLevelPause != other.linkLevelPause) return false;
        if (this.mirrorStartOffsets == null) {
            if (other.mirrorStartOffsets != null) return false;
        } else {
            if (!this.mirrorStartOffsets.equals(other.mirrorStartOffsets)) return false;
        }
        if (mirrorTopicError != other.mirrorTopicError) return false;
        if (this.nextState == null) {
            if (other.nextState != null) return false;
        } else {
            if (!this.nextState.equals(other.nextState)) return false;
        }
        if (this.stoppedEpochs == null) {
            if (other.stoppedEpochs != null) return false;
        } else {
            if (!this.stoppedEpochs.equals(other.stoppedEpochs)) return false;
        }
        if (this.truncationOffsets == null) {
            if (other.truncationOffsets != null) return false;
        } else {
            if (!this.truncationOffsets.equals(other.truncationOffsets)) return false;
        }
        if (this.truncationEpochs == null) {
            if (other.truncationEpochs != null) return false;
        } else {
            if (!this.truncationEpochs.equals(other.truncationEpochs)) return false;
        }
        if (stoppedSequenceNumber != other.stoppedSequenceNumber) return false;
        if (!this.sourceTopicId.equals(other.sourceTopicId)) return false;
        // Unknown tagged fields take part in equality, so two records differing only in tags this
        // code does not know about are not equal.
        return MessageUtil.compareRawTaggedFields(_unknownTaggedFields, other._unknownTaggedFields);
    }
    
    /**
     * Combines the fields with the usual 31 * h pattern; unknown tagged fields are left out, which
     * still gives equal hashes for equal records.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        hashCode = 31 * hashCode + topicId.hashCode();
        hashCode = 31 * hashCode + (topicName == null ? 0 : topicName.hashCode());
        hashCode = 31 * hashCode + clusterLinkId.hashCode();
        hashCode = 31 * hashCode + (clusterLinkName == null ? 0 : clusterLinkName.hashCode());
        // Folds the long into an int by XOR of its high and low 32 bits, the same result
        // Long.hashCode gives.
        hashCode = 31 * hashCode + ((int) (timeMs >> 32) ^ (int) timeMs);
        hashCode = 31 * hashCode + (mirrorTopicState == null ? 0 : mirrorTopicState.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        hashCode = 31 * hashCode + (bumpPartitionLeaderEpochs ? 1231 : 1237);
        hashCode = 31 * hashCode + (previousToPausedState == null ? 0 : previousToPausedState.hashCode());
        hashCode = 31 * hashCode + (stoppedLogEndOffsets == null ? 0 : stoppedLogEndOffsets.hashCode());
        hashCode = 31 * hashCode + (promoted ? 1231 : 1237);
        hashCode = 31 * hashCode + (topicLevelPause ? 1231 : 1237);
        hashCode = 31 * hashCode + (linkLevelPause ? 1231 : 1237);
        hashCode = 31 * hashCode + (mirrorStartOffsets == null ? 0 : mirrorStartOffsets.hashCode());
        hashCode = 31 * hashCode + mirrorTopicError;
        hashCode = 31 * hashCode + (nextState == null ? 0 : nextState.hashCode());
        hashCode = 31 * hashCode + (stoppedEpochs == null ? 0 : stoppedEpochs.hashCode());
        hashCode = 31 * hashCode + (truncationOffsets == null ? 0 : truncationOffsets.hashCode());
        hashCode = 31 * hashCode + (truncationEpochs == null ? 0 : truncationEpochs.hashCode());
        hashCode = 31 * hashCode + ((int) (stoppedSequenceNumber >> 32) ^ (int) stoppedSequenceNumber);
        hashCode = 31 * hashCode + sourceTopicId.hashCode();
        return hashCode;
    }
    
    /**
     * Returns a copy whose lists are new ArrayLists holding the same elements, so changing a list
     * on one record does not affect the other; strings and Uuids are shared by reference.
     */
    @Override
    public MirrorTopicChangeRecord duplicate() {
        // Starts from the no-arg constructor, so the copy's unknown tagged fields stay null and
        // are not carried over.
        MirrorTopicChangeRecord _duplicate = new MirrorTopicChangeRecord();
        _duplicate.topicId = topicId;
        _duplicate.topicName = topicName;
        _duplicate.clusterLinkId = clusterLinkId;
        _duplicate.clusterLinkName = clusterLinkName;
        _duplicate.timeMs = timeMs;
        _duplicate.mirrorTopicState = mirrorTopicState;
        _duplicate.bumpPartitionLeaderEpochs = bumpPartitionLeaderEpochs;
        if (previousToPausedState == null) {
            _duplicate.previousToPausedState = null;
        } else {
            _duplicate.previousToPausedState = previousToPausedState;
        }
        if (stoppedLogEndOffsets == null) {
            _duplicate.stoppedLogEndOffsets = null;
        } else {
            // Sized to the source list and filled in order, so element order, and with it the
            // partition order, is preserved.
            ArrayList<Long> newStoppedLogEndOffsets = new ArrayList<>(stoppedLogEndOffsets.size());
            for (Long _element : stoppedLogEndOffsets) {
                newStoppedLogEndOffsets.add(_element);
            }
            _duplicate.stoppedLogEndOffsets = newStoppedLogEndOffsets;
        }
        _duplicate.promoted = promoted;
        _duplicate.topicLevelPause = topicLevelPause;
        _duplicate.linkLevelPause = linkLevelPause;
        if (mirrorStartOffsets == null) {
            _duplicate.mirrorStartOffsets = null;
        } else {
            ArrayList<Long> newMirrorStartOffsets = new ArrayList<>(mirrorStartOffsets.size());
            for (Long _element : mirrorStartOffsets) {
                newMirrorStartOffsets.add(_element);
            }
            _duplicate.mirrorStartOffsets = newMirrorStartOffsets;
        }
        _duplicate.mirrorTopicError = mirrorTopicError;
        if (nextState == null) {
            _duplicate.nextState = null;
        } else {
            _duplicate.nextState = nextState;
        }
        if (stoppedEpochs == null) {
            _duplicate.stoppedEpochs = null;
        } else {
            ArrayList<Integer> newStoppedEpochs = new ArrayList<>(stoppedEpochs.size());
            for (Integer _element : stoppedEpochs) {
                newStoppedEpochs.add(_element);
            }
            _duplicate.stoppedEpochs = newStoppedEpochs;
        }
        if (truncationOffsets == null) {
            _duplicate.truncationOffsets = null;
        } else {
            ArrayList<Long> newTruncationOffsets = new ArrayList<>(truncationOffsets.size());
            for (Long _element : truncationOffsets) {
                newTruncationOffsets.add(_element);
            }
            _duplicate.truncationOffsets = newTruncationOffsets;
        }
        if (truncationEpochs == null) {
            _duplicate.truncationEpochs = null;
        } else {
            ArrayList<Integer> newTruncationEpochs = new ArrayList<>(truncationEpochs.size());
            for (Integer _element : truncationEpochs) {
                newTruncationEpochs.add(_element);
            }
            _duplicate.truncationEpochs = newTruncationEpochs;
        }
        _duplicate.stoppedSequenceNumber = stoppedSequenceNumber;
        _duplicate.sourceTopicId = sourceTopicId;
        return _duplicate;
    }
    
    /**
     * Quotes strings, prints null fields as null and expands lists element by element through
     * MessageUtil.deepToString; unknown tagged fields are not shown.
     */
    @Override
    public String toString() {
        return "MirrorTopicChangeRecord("
            + "topicId=" + topicId.toString()
            + ", topicName=" + ((topicName == null) ? "null" : "'" + topicName.toString() + "'")
            + ", clusterLinkId=" + clusterLinkId.toString()
            + ", clusterLinkName=" + ((clusterLinkName == null) ? "null" : "'" + clusterLinkName.toString() + "'")
            + ", timeMs=" + timeMs
            + ", mirrorTopicState=" + ((mirrorTopicState == null) ? "null" : "'" + mirrorTopicState.toString() + "'")
            + ", bumpPartitionLeaderEpochs=" + (bumpPartitionLeaderEpochs ? "true" : "false")
            + ", previousToPausedState=" + ((previousToPausedState == null) ? "null" : "'" + previousToPausedState.toString() + "'")
            + ", stoppedLogEndOffsets=" + ((stoppedLogEndOffsets == null) ? "null" : MessageUtil.deepToString(stoppedLogEndOffsets.iterator()))
            + ", promoted=" + (promoted ? "true" : "false")
            + ", topicLevelPause=" + (topicLevelPause ? "true" : "false")
            + ", linkLevelPause=" + (linkLevelPause ? "true" : "false")
            + ", mirrorStartOffsets=" + ((mirrorStartOffsets == null) ? "null" : MessageUtil.deepToString(mirrorStartOffsets.iterator()))
            + ", mirrorTopicError=" + mirrorTopicError
            + ", nextState=" + ((nextState == null) ? "null" : "'" + nextState.toString() + "'")
            + ", stoppedEpochs=" + ((stoppedEpochs == null) ? "null" : MessageUtil.deepToString(stoppedEpochs.iterator()))
            + ", truncationOffsets=" + ((truncationOffsets == null) ? "null" : MessageUtil.deepToString(truncationOffsets.iterator()))
            + ", truncationEpochs=" + ((truncationEpochs == null) ? "null" : MessageUtil.deepToString(truncationEpochs.iterator()))
            + ", stoppedSequenceNumber=" + stoppedSequenceNumber
            + ", sourceTopicId=" + sourceTopicId.toString()
            + ")";
    }
    
    /**
     * Getters return the stored references directly, so a returned list is the record's own list,
     * not a copy.
     */
    public Uuid topicId() {
        return this.topicId;
    }
    
    public String topicName() {
        return this.topicName;
    }
    
    public Uuid clusterLinkId() {
        return this.clusterLinkId;
    }
    
    public String clusterLinkName() {
        return this.clusterLinkName;
    }
    
    public long timeMs() {
        return this.timeMs;
    }
    
    public String mirrorTopicState() {
        return this.mirrorTopicState;
    }
    
    public boolean bumpPartitionLeaderEpochs() {
        return this.bumpPartitionLeaderEpochs;
    }
    
    public String previousToPausedState() {
        return this.previousToPausedState;
    }
    
    /**
     * Null here means the tag was absent, which is not the same as an empty list.
     */
    public List<Long> stoppedLogEndOffsets() {
        return this.stoppedLogEndOffsets;
    }
    
    public boolean promoted() {
        return this.promoted;
    }
    
    public boolean topicLevelPause() {
        return this.topicLevelPause;
    }
    
    public boolean linkLevelPause() {
        return this.linkLevelPause;
    }
    
    public List<Long> mirrorStartOffsets() {
        return this.mirrorStartOffsets;
    }
    
    /**
     * -1 is the default and means no error code was set.
     */
    public short mirrorTopicError() {
        return this.mirrorTopicError;
    }
    
    public String nextState() {
        return this.nextState;
    }
    
    public List<Integer> stoppedEpochs() {
        return this.stoppedEpochs;
    }
    
    public List<Long> truncationOffsets() {
        return this.truncationOffsets;
    }
    
    public List<Integer> truncationEpochs() {
        return this.truncationEpochs;
    }
    
    public long stoppedSequenceNumber() {
        return this.stoppedSequenceNumber;
    }
    
    public Uuid sourceTopicId() {
        return this.sourceTopicId;
    }
    
    /**
     * Creates and stores an empty list on first call, so callers can add raw fields to the
     * returned list and write will then emit them.
     */
    @Override
    public List<RawTaggedField> unknownTaggedFields() {
        if (_unknownTaggedFields == null) {
            _unknownTaggedFields = new ArrayList<>(0);
        }
        return _unknownTaggedFields;
    }
    
    /**
     * Setters return this so calls can be chained, and they do no validation; string limits are
     * checked only later, in addSize.
     */
    public MirrorTopicChangeRecord setTopicId(Uuid v) {
        this.topicId = v;
        return this;
    }
    
    /**
     * A null set here is kept as is, and addSize will then fail when it encodes the string.
     */
    public MirrorTopicChangeRecord setTopicName(String v) {
        this.topicName = v;
        return this;
    }
    
    public MirrorTopicChangeRecord setClusterLinkId(Uuid v) {
        this.clusterLinkId = v;
        return this;
    }
    
    public MirrorTopicChangeRecord setClusterLinkName(String v) {
        this.clusterLinkName = v;
        return this;
    }
    
    public MirrorTopicChangeRecord setTimeMs(long v) {
        this.timeMs = v;
        return this;
    }
    
    public MirrorTopicChangeRecord setMirrorTopicState(String v) {
        this.mirrorTopicState = v;
        return this;
    }
    
    /**
     * Setting true and then writing at version 0 or 1 makes write throw
     * UnsupportedVersionException.
     */
    public MirrorTopicChangeRecord setBumpPartitionLeaderEpochs(boolean v) {
        this.bumpPartitionLeaderEpochs = v;
        return this;
    }
    
    public MirrorTopicChangeRecord setPreviousToPausedState(String v) {
        this.previousToPausedState = v;
        return this;
    }
    
    /**
     * Stores the caller's list itself, so later changes to that list change this record and its
     * encoded size.
     */
    public MirrorTopicChangeRecord setStoppedLogEndOffsets(List<Long> v) {
        this.stoppedLogEndOffsets = v;
        return this;
    }
    
    public MirrorTopicChangeRecord setPromoted(boolean v) {
        this.promoted = v;
        return this;
    }
    
    public MirrorTopicChangeRecord setTopicLevelPause(boolean v) {
        this.topicLevelPause = v;
        return this;
    }
    
    public MirrorTopicChangeRecord setLinkLevelPause(boolean v) {
        this.linkLevelPause = v;
        return this;
    }
    
    public MirrorTopicChangeRecord setMirrorStartOffsets(List<Long> v) {
        this.mirrorStartOffsets = v;
        return this;
    }
    
    /**
     * Setting -1 is the same as leaving the field unset, since write then skips tag 6.
     */
    public MirrorTopicChangeRecord setMirrorTopicError(short v) {
        this.mirrorTopicError = v;
        return this;
    }
    
    public MirrorTopicChangeRecord setNextState(String v) {
        this.nextState = v;
        return this;
    }
    
    public MirrorTopicChangeRecord setStoppedEpochs(List<Integer> v) {
        this.stoppedEpochs = v;
        return this;
    }
    
    public MirrorTopicChangeRecord setTruncationOffsets(List<Long> v) {
        this.truncationOffsets = v;
        return this;
    }
    
    public MirrorTopicChangeRecord setTruncationEpochs(List<Integer> v) {
        this.truncationEpochs = v;
        return this;
    }
    
    /**
     * Setting 0 is the same as leaving the field unset, since write then skips tag 11.
     */
    public MirrorTopicChangeRecord setStoppedSequenceNumber(long v) {
        this.stoppedSequenceNumber = v;
        return this;
    }
    
    /**
     * Setting Uuid.ZERO_UUID is the same as leaving the field unset, since write then skips tag
     * 12.
     */
    public MirrorTopicChangeRecord setSourceTopicId(Uuid v) {
        this.sourceTopicId = v;
        return this;
    }
}
