/*
 * Holds one mirror-topic metadata record and converts it to and from a compact binary form. A
 * fixed part (three ids, four strings and a timestamp) is read and written in a set order. A
 * tagged section follows, in which each optional field appears only when it differs from its
 * default, and unrecognised tags are kept raw so they survive a round trip. Serialising takes two
 * calls in order: addSize measures the record and fills an ObjectSerializationCache with string
 * bytes and array sizes, then write emits the bytes from that same cache. Versions 0 and 1 share
 * one layout, and equals, hashCode, duplicate and toString work field by field.
 */
package org.apache.kafka.common.metadata;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.kafka.common.Uuid;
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
 * Mutable record object: it is filled by read or by the chained setters, then measured with
 * addSize and emitted with write. Fields are package-private, so code in the same package can
 * change them directly without the setters.
 */
public class MirrorTopicRecord implements ApiMessage {
    /**
     * The fields from topicId through timeMs form the fixed part: each is always present on the
     * wire, in exactly this order, in both read and write. The strings among them cannot be null
     * when the record is written.
     */
    Uuid topicId;
    String topicName;
    Uuid clusterLinkId;
    String clusterLinkName;
    String sourceTopicName;
    Uuid sourceTopicId;
    String mirrorTopicState;
    long timeMs;
    /**
     * Every field from here through stoppedSequenceNumber is tagged. It is written only when it
     * differs from its default (null, false, -1 or 0), and read resets it to that default when its
     * tag is absent.
     */
    List<Long> mirrorStartOffsets;
    String previousToPausedState;
    List<Long> stoppedLogEndOffsets;
    boolean promoted;
    boolean topicLevelPause;
    boolean linkLevelPause;
    /**
     * The default of -1 means no error is recorded. Only a value other than -1 is put on the wire,
     * under tag 6.
     */
    short mirrorTopicError;
    String nextState;
    List<Integer> stoppedEpochs;
    List<Long> truncationOffsets;
    List<Integer> truncationEpochs;
    /**
     * Zero is the default and is never written. A record read without tag 11 therefore reports 0
     * here.
     */
    long stoppedSequenceNumber;
    /**
     * Tagged fields whose tag is not 0 through 11, kept as raw tag, size and bytes so that they
     * can be written back unchanged. Stays null until read meets such a tag or
     * unknownTaggedFields() is called.
     */
    private List<RawTaggedField> _unknownTaggedFields;
    /**
     * Describes the same layout as read and write for code that handles messages through schemas.
     * The tag numbers in the tagged section must match the case labels in read and the tags
     * emitted in write, or the two views disagree.
     */
    public static final Schema SCHEMA_0 =
        new Schema(
            new Field("topic_id", Type.UUID, "The unique ID of this mirror topic."),
            new Field("topic_name", Type.COMPACT_STRING, "The name of this mirror topic. For debugging purposes only."),
            new Field("cluster_link_id", Type.UUID, "The unique ID of this cluster link."),
            new Field("cluster_link_name", Type.COMPACT_STRING, "The name of this cluster link. For debugging purposes only."),
            new Field("source_topic_name", Type.COMPACT_STRING, "The name of the source topic for this mirror topic."),
            new Field("source_topic_id", Type.UUID, "The unique ID of the source topic for this mirror topic. Will be Uuid#ZERO_UUID if source topic does not support topic IDs."),
            new Field("mirror_topic_state", Type.COMPACT_STRING, "The state of the mirror topic."),
            new Field("time_ms", Type.INT64, "The epoch time at which the state change occurred."),
            Field.TaggedFieldsSection.of(
                5, new Field("mirror_start_offsets", CompactArrayOf.nullable(Type.INT64), "List of earliest offsets to start mirroring from, ordered by partition. By default, mirroring starts from the first available offset."),
                0, new Field("previous_to_paused_state", Type.COMPACT_NULLABLE_STRING, "The state this mirror topic will go into if unpaused. Null if mirror topic is not paused."),
                1, new Field("stopped_log_end_offsets", CompactArrayOf.nullable(Type.INT64), "List of log end offsets ordered by partition ids that the mirror topic was stopped at if mirror topic was state. Null if mirror topic is not stopped."),
                2, new Field("promoted", Type.BOOLEAN, "Set to true if the mirror topic is promoted. This will be set to false when the mirror topic is failed over. This is only valid when the mirror topic state is PendingStopped."),
                3, new Field("topic_level_pause", Type.BOOLEAN, "Set to true if the mirror topic is paused explicitly by user."),
                4, new Field("link_level_pause", Type.BOOLEAN, "Set to true if the mirror topics are paused by pausing the cluster link."),
                6, new Field("mirror_topic_error", Type.INT16, "Reason for mirror topic failure, if this mirror is in failed state."),
                7, new Field("next_state", Type.COMPACT_NULLABLE_STRING, "The state the remote mirror topic will go into after synchronization. Null if mirror topic is not in PendingSynchronize state."),
                8, new Field("stopped_epochs", CompactArrayOf.nullable(Type.INT32), "List of destination partition leader epochs ordered by partition ids before the mirror topic was stopped, if mirror topic is in stopped state. Null if mirror topic is not stopped."),
                9, new Field("truncation_offsets", CompactArrayOf.nullable(Type.INT64), "List of log end offsets ordered by partition ids for the mirror topic in the PendingSetupForRestoreMirror state that we could truncate to. Null if mirror topic is not in a PendingSetupForRestoreMirror state."),
                10, new Field("truncation_epochs", CompactArrayOf.nullable(Type.INT32), "List of partition leader epochs for the mirror topic in the PendingSetupForRestoreMirror state used to determine truncation offsets. Null if mirror topic is not in a PendingSetupForRestoreMirror state."),
                11, new Field("stopped_sequence_number", Type.INT64, "The stopped sequence number for this mirror topic. Only updated when converting topic to a stopped mirror topic.")
            )
        );
    
    /**
     * Version 1 reuses the version 0 schema object, so the layout does not depend on the version.
     * For this reason read, write and addSize never branch on their version argument.
     */
    public static final Schema SCHEMA_1 = SCHEMA_0;
    
    /**
     * Indexed by version number: entry 0 is for version 0 and entry 1 for version 1.
     */
    public static final Schema[] SCHEMAS = new Schema[] {
        SCHEMA_0,
        SCHEMA_1
    };
    
    /**
     * These constants hold the same values that lowestSupportedVersion() and
     * highestSupportedVersion() return. Keep the two pairs in step if either one changes.
     */
    public static final short LOWEST_SUPPORTED_VERSION = 0;
    public static final short HIGHEST_SUPPORTED_VERSION = 1;
    
    /**
     * Builds a record straight from input, reading with MessageContext.IDENTITY as the context.
     * The context is only consulted for clusterLinkName.
     */
    public MirrorTopicRecord(Readable _readable, short _version) {
        read(_readable, _version, MessageContext.IDENTITY);
    }
    
    /**
     * Same as the two-argument form, but the caller's context is applied when the link name is
     * read.
     */
    public MirrorTopicRecord(Readable _readable, short _version, MessageContext _context) {
        read(_readable, _version, _context);
    }
    
    /**
     * Puts every field at its default. Non-nullable strings become "" and ids become
     * Uuid.ZERO_UUID, so a fresh record can be measured and written without a
     * NullPointerException. Because every tagged field is at its default, a fresh record writes an
     * empty tagged section whose count is 0.
     */
    public MirrorTopicRecord() {
        this.topicId = Uuid.ZERO_UUID;
        this.topicName = "";
        this.clusterLinkId = Uuid.ZERO_UUID;
        this.clusterLinkName = "";
        this.sourceTopicName = "";
        this.sourceTopicId = Uuid.ZERO_UUID;
        this.mirrorTopicState = "";
        this.timeMs = 0L;
        this.mirrorStartOffsets = null;
        this.previousToPausedState = null;
        this.stoppedLogEndOffsets = null;
        this.promoted = false;
        this.topicLevelPause = false;
        this.linkLevelPause = false;
        // -1 matches the sentinel that write tests, so a fresh record leaves tag 6 out.
        this.mirrorTopicError = (short) -1;
        this.nextState = null;
        this.stoppedEpochs = null;
        this.truncationOffsets = null;
        this.truncationEpochs = null;
        this.stoppedSequenceNumber = 0L;
    }
    
    /**
     * A fixed key identifying this record type. It is returned as a constant and is never read
     * from the data.
     */
    @Override
    public short apiKey() {
        return 10001;
    }
    
    @Override
    public short lowestSupportedVersion() {
        return 0;
    }
    
    /**
     * Agrees with HIGHEST_SUPPORTED_VERSION. Both versions are handled by the same code path.
     */
    @Override
    public short highestSupportedVersion() {
        return 1;
    }
    
    /**
     * Decodes the fixed part in schema order, then loops over the tagged section. Every previous
     * field value is overwritten, so a record object can be reused for a new read. Throws a
     * RuntimeException on a null or overlong non-nullable string, or on an array count larger than
     * the bytes left.
     */
    @Override
    public final void read(Readable _readable, short _version, MessageContext _context) {
        // A Uuid takes a fixed 16 bytes, with no length prefix.
        this.topicId = _readable.readUuid();
        {
            int length;
            // Compact strings store length plus one as an unsigned varint, so a stored 0 gives -1
            // here and marks null. For example, "abc" is stored as prefix 4 followed by 3 bytes.
            length = _readable.readUnsignedVarint() - 1;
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
            int length;
            length = _readable.readUnsignedVarint() - 1;
            if (length < 0) {
                throw new RuntimeException("non-nullable field clusterLinkName was serialized as null");
            } else if (length > 0x7fff) {
                throw new RuntimeException("string field clusterLinkName had invalid length " + length);
            } else {
                // Unlike the other strings, the link name passes through the context's read hook
                // for EntityType.LINK_NAME. This mirrors the _context.write call in addSize, so
                // the value stored here is whatever that hook returns.
                this.clusterLinkName = _context.read(EntityType.LINK_NAME, _readable.readString(length));
            }
        }
        {
            int length;
            length = _readable.readUnsignedVarint() - 1;
            if (length < 0) {
                throw new RuntimeException("non-nullable field sourceTopicName was serialized as null");
            } else if (length > 0x7fff) {
                throw new RuntimeException("string field sourceTopicName had invalid length " + length);
            } else {
                this.sourceTopicName = _readable.readString(length);
            }
        }
        this.sourceTopicId = _readable.readUuid();
        {
            int length;
            length = _readable.readUnsignedVarint() - 1;
            if (length < 0) {
                throw new RuntimeException("non-nullable field mirrorTopicState was serialized as null");
            } else if (length > 0x7fff) {
                throw new RuntimeException("string field mirrorTopicState had invalid length " + length);
            } else {
                this.mirrorTopicState = _readable.readString(length);
            }
        }
        // An 8-byte big-endian long, always present.
        this.timeMs = _readable.readLong();
        // Every tagged field is reset before the loop. A tag that is absent from the input then
        // leaves its field at the default rather than at a value left over from an earlier read of
        // this object.
        this.mirrorStartOffsets = null;
        this.previousToPausedState = null;
        this.stoppedLogEndOffsets = null;
        this.promoted = false;
        this.topicLevelPause = false;
        this.linkLevelPause = false;
        this.mirrorTopicError = (short) -1;
        this.nextState = null;
        this.stoppedEpochs = null;
        this.truncationOffsets = null;
        this.truncationEpochs = null;
        this.stoppedSequenceNumber = 0L;
        // Cleared so that unknown tags from a previous read do not pile up. readUnknownTaggedField
        // below receives the current list and returns the updated one.
        this._unknownTaggedFields = null;
        // The tagged section starts with an entry count. Each entry is a varint tag, a varint
        // payload size, then the payload. A count of 0 skips the loop entirely.
        int _numTaggedFields = _readable.readUnsignedVarint();
        for (int _i = 0; _i < _numTaggedFields; _i++) {
            int _tag = _readable.readUnsignedVarint();
            // For known tags the payload is parsed by its type and this size is not consulted.
            // Only the default branch uses it, to take exactly that many bytes for an unknown tag.
            int _size = _readable.readUnsignedVarint();
            switch (_tag) {
                // Tag 0 is a nullable string. Here a stored prefix of 0 yields null instead of
                // throwing, unlike the fixed-part strings.
                case 0: {
                    {
                        int length;
                        length = _readable.readUnsignedVarint() - 1;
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
                        // Arrays use the same plus-one prefix as strings: a stored 0 means null
                        // and a stored 1 means an empty list.
                        int arrayLength;
                        arrayLength = _readable.readUnsignedVarint() - 1;
                        if (arrayLength < 0) {
                            this.stoppedLogEndOffsets = null;
                        } else {
                            // The count is checked against the bytes left before the list is
                            // allocated, so a corrupt count fails at once instead of reserving a
                            // huge list. The bound is loose, since each long takes 8 bytes.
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
                    // Any nonzero byte counts as true. write only ever produces the byte 1 here.
                    this.promoted = (_readable.readByte() != 0);
                    break;
                }
                case 3: {
                    this.topicLevelPause = (_readable.readByte() != 0);
                    break;
                }
                case 4: {
                    this.linkLevelPause = (_readable.readByte() != 0);
                    break;
                }
                // Tag 5 is handled like tag 1. Its position first in the schema list has no effect
                // on the order in which tags may appear in the input.
                case 5: {
                    {
                        int arrayLength;
                        arrayLength = _readable.readUnsignedVarint() - 1;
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
                    // A 2-byte short. A stored -1 reads the same as an absent tag.
                    this.mirrorTopicError = _readable.readShort();
                    break;
                }
                case 7: {
                    {
                        int length;
                        length = _readable.readUnsignedVarint() - 1;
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
                // Epoch lists hold 4-byte ints, unlike the offset lists, which hold 8-byte longs.
                case 8: {
                    {
                        int arrayLength;
                        arrayLength = _readable.readUnsignedVarint() - 1;
                        if (arrayLength < 0) {
                            this.stoppedEpochs = null;
                        } else {
                            if (arrayLength > _readable.remaining()) {
                                throw new RuntimeException("Tried to allocate a collection of size " + arrayLength + ", but there are only " + _readable.remaining() + " bytes remaining.");
                            }
                            ArrayList<Integer> newCollection = new ArrayList<>(arrayLength);
                            for (int i = 0; i < arrayLength; i++) {
                                newCollection.add(_readable.readInt());
                            }
                            this.stoppedEpochs = newCollection;
                        }
                    }
                    break;
                }
                // Tags 9 and 10 are decoded separately. Nothing here checks that truncationOffsets
                // and truncationEpochs have the same length.
                case 9: {
                    {
                        int arrayLength;
                        arrayLength = _readable.readUnsignedVarint() - 1;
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
                        int arrayLength;
                        arrayLength = _readable.readUnsignedVarint() - 1;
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
                // An 8-byte long. A stored 0 is indistinguishable from an absent tag.
                case 11: {
                    this.stoppedSequenceNumber = _readable.readLong();
                    break;
                }
                // Any tag outside 0 through 11 is captured raw with its declared size and added to
                // the unknown list, so write can pass it through unchanged.
                default: {
                    this._unknownTaggedFields = _readable.readUnknownTaggedField(this._unknownTaggedFields, _tag, _size);
                    break;
                }
            }
        }
    }
    
    /**
     * Emits the fixed part and then the tagged section. It must be preceded by addSize on the same
     * cache, because every string's bytes and every array's byte size are looked up from the cache
     * rather than computed here. A list changed between the two calls would be written with a
     * stale size prefix.
     */
    @Override
    public void write(Writable _writable, ObjectSerializationCache _cache, short _version, MessageContext _context) {
        int _numTaggedFields = 0;
        _writable.writeUuid(topicId);
        {
            // The bytes come from the cache that addSize filled. A string that was never measured
            // is not encoded here.
            byte[] _stringBytes = _cache.getSerializedValue(topicName);
            // The prefix is the byte length plus one, so an empty string writes prefix 1 and no
            // bytes.
            _writable.writeUnsignedVarint(_stringBytes.length + 1);
            _writable.writeByteArray(_stringBytes);
        }
        _writable.writeUuid(clusterLinkId);
        {
            // These are the bytes addSize stored after passing the name through _context.write,
            // cached under the original name. The name on the wire is therefore the transformed
            // one.
            byte[] _stringBytes = _cache.getSerializedValue(clusterLinkName);
            _writable.writeUnsignedVarint(_stringBytes.length + 1);
            _writable.writeByteArray(_stringBytes);
        }
        {
            byte[] _stringBytes = _cache.getSerializedValue(sourceTopicName);
            _writable.writeUnsignedVarint(_stringBytes.length + 1);
            _writable.writeByteArray(_stringBytes);
        }
        _writable.writeUuid(sourceTopicId);
        {
            byte[] _stringBytes = _cache.getSerializedValue(mirrorTopicState);
            _writable.writeUnsignedVarint(_stringBytes.length + 1);
            _writable.writeByteArray(_stringBytes);
        }
        _writable.writeLong(timeMs);
        // The tagged count is written before any tagged entry, so it is tallied first. Each
        // condition here must match the condition guarding that field's block below, or a reader
        // would expect entries that never arrive.
        if (mirrorStartOffsets != null) {
            _numTaggedFields++;
        }
        if (previousToPausedState != null) {
            _numTaggedFields++;
        }
        if (stoppedLogEndOffsets != null) {
            _numTaggedFields++;
        }
        if (promoted) {
            _numTaggedFields++;
        }
        if (topicLevelPause) {
            _numTaggedFields++;
        }
        if (linkLevelPause) {
            _numTaggedFields++;
        }
        if (mirrorTopicError != (short) -1) {
            _numTaggedFields++;
        }
        if (nextState != null) {
            _numTaggedFields++;
        }
        if (stoppedEpochs != null) {
            _numTaggedFields++;
        }
        if (truncationOffsets != null) {
            _numTaggedFields++;
        }
        if (truncationEpochs != null) {
            _numTaggedFields++;
        }
        if (stoppedSequenceNumber != 0L) {
            _numTaggedFields++;
        }
        // Unknown fields add to the same count and are emitted after the known ones.
        RawTaggedFieldWriter _rawWriter = RawTaggedFieldWriter.forFields(_unknownTaggedFields);
        _numTaggedFields += _rawWriter.numFields();
        _writable.writeUnsignedVarint(_numTaggedFields);
        // Known tags are written in ascending order, 0 through 11. The size of a string entry
        // covers both its prefix and its bytes: for "abc" that is 3 + 1 = 4, followed by prefix 4
        // and the 3 bytes.
        if (previousToPausedState != null) {
            _writable.writeUnsignedVarint(0);
            byte[] _stringBytes = _cache.getSerializedValue(previousToPausedState);
            _writable.writeUnsignedVarint(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
            _writable.writeUnsignedVarint(_stringBytes.length + 1);
            _writable.writeByteArray(_stringBytes);
        }
        if (stoppedLogEndOffsets != null) {
            _writable.writeUnsignedVarint(1);
            // The entry size is the array's prefix plus its elements, computed and cached by
            // addSize. For three offsets that is 1 + 24 = 25.
            _writable.writeUnsignedVarint(_cache.getArraySizeInBytes(stoppedLogEndOffsets));
            _writable.writeUnsignedVarint(stoppedLogEndOffsets.size() + 1);
            for (Long stoppedLogEndOffsetsElement : stoppedLogEndOffsets) {
                _writable.writeLong(stoppedLogEndOffsetsElement);
            }
        }
        if (promoted) {
            _writable.writeUnsignedVarint(2);
            // The payload of a boolean tag is always one byte. Inside this branch the flag is
            // true, so the byte written is 1.
            _writable.writeUnsignedVarint(1);
            _writable.writeByte(promoted ? (byte) 1 : (byte) 0);
        }
        if (topicLevelPause) {
            _writable.writeUnsignedVarint(3);
            _writable.writeUnsignedVarint(1);
            _writable.writeByte(topicLevelPause ? (byte) 1 : (byte) 0);
        }
        if (linkLevelPause) {
            _writable.writeUnsignedVarint(4);
            _writable.writeUnsignedVarint(1);
            _writable.writeByte(linkLevelPause ? (byte) 1 : (byte) 0);
        }
        // Tag 5 is written here, between tags 4 and 6, rather than first as in the schema list, so
        // the tags stay in ascending order.
        if (mirrorStartOffsets != null) {
            _writable.writeUnsignedVarint(5);
            _writable.writeUnsignedVarint(_cache.getArraySizeInBytes(mirrorStartOffsets));
            _writable.writeUnsignedVarint(mirrorStartOffsets.size() + 1);
            for (Long mirrorStartOffsetsElement : mirrorStartOffsets) {
                _writable.writeLong(mirrorStartOffsetsElement);
            }
        }
        if (mirrorTopicError != (short) -1) {
            _writable.writeUnsignedVarint(6);
            // Size 2 is the width of the short that follows.
            _writable.writeUnsignedVarint(2);
            _writable.writeShort(mirrorTopicError);
        }
        if (nextState != null) {
            _writable.writeUnsignedVarint(7);
            byte[] _stringBytes = _cache.getSerializedValue(nextState);
            _writable.writeUnsignedVarint(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
            _writable.writeUnsignedVarint(_stringBytes.length + 1);
            _writable.writeByteArray(_stringBytes);
        }
        if (stoppedEpochs != null) {
            _writable.writeUnsignedVarint(8);
            _writable.writeUnsignedVarint(_cache.getArraySizeInBytes(stoppedEpochs));
            _writable.writeUnsignedVarint(stoppedEpochs.size() + 1);
            for (Integer stoppedEpochsElement : stoppedEpochs) {
                _writable.writeInt(stoppedEpochsElement);
            }
        }
        if (truncationOffsets != null) {
            _writable.writeUnsignedVarint(9);
            _writable.writeUnsignedVarint(_cache.getArraySizeInBytes(truncationOffsets));
            _writable.writeUnsignedVarint(truncationOffsets.size() + 1);
            for (Long truncationOffsetsElement : truncationOffsets) {
                _writable.writeLong(truncationOffsetsElement);
            }
        }
        if (truncationEpochs != null) {
            _writable.writeUnsignedVarint(10);
            _writable.writeUnsignedVarint(_cache.getArraySizeInBytes(truncationEpochs));
            _writable.writeUnsignedVarint(truncationEpochs.size() + 1);
            for (Integer truncationEpochsElement : truncationEpochs) {
                _writable.writeInt(truncationEpochsElement);
            }
        }
        if (stoppedSequenceNumber != 0L) {
            _writable.writeUnsignedVarint(11);
            // Size 8 is the width of the long that follows.
            _writable.writeUnsignedVarint(8);
            _writable.writeLong(stoppedSequenceNumber);
        }
        // read sends only tags above 11 into the unknown list, so writing them after tag 11 keeps
        // the whole section in ascending order. Integer.MAX_VALUE lets every remaining raw tag
        // through.
        _rawWriter.writeRawTags(_writable, Integer.MAX_VALUE);
    }
    
    /**
     * Adds this record's exact encoded size to the accumulator and, as a side effect, caches each
     * string's UTF-8 bytes and each array's body size for write. Throws a RuntimeException when a
     * string exceeds 0x7fff bytes. A null non-nullable string or Uuid fails here with a
     * NullPointerException.
     */
    @Override
    public void addSize(MessageSizeAccumulator _size, ObjectSerializationCache _cache, short _version, MessageContext _context) {
        int _numTaggedFields = 0;
        // 16 bytes for topicId. clusterLinkId and sourceTopicId are counted the same way further
        // down.
        _size.addBytes(16);
        {
            byte[] _stringBytes = topicName.getBytes(StandardCharsets.UTF_8);
            if (_stringBytes.length > 0x7fff) {
                throw new RuntimeException("'topicName' field is too long to be serialized");
            }
            // Cached so that write reuses these bytes instead of encoding the string a second
            // time.
            _cache.cacheSerializedValue(topicName, _stringBytes);
            // Counts the bytes plus the varint of length+1. For example, "abc" costs 3 + 1 = 4
            // bytes.
            _size.addBytes(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
        }
        _size.addBytes(16);
        {
            // The link name is transformed by the context before it is measured. The result is
            // cached under the untransformed name, which is the key write looks it up by.
            byte[] _stringBytes = _context.write(EntityType.LINK_NAME, clusterLinkName).getBytes(StandardCharsets.UTF_8);
            if (_stringBytes.length > 0x7fff) {
                throw new RuntimeException("'clusterLinkName' field is too long to be serialized");
            }
            _cache.cacheSerializedValue(clusterLinkName, _stringBytes);
            _size.addBytes(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
        }
        {
            byte[] _stringBytes = sourceTopicName.getBytes(StandardCharsets.UTF_8);
            if (_stringBytes.length > 0x7fff) {
                throw new RuntimeException("'sourceTopicName' field is too long to be serialized");
            }
            _cache.cacheSerializedValue(sourceTopicName, _stringBytes);
            _size.addBytes(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
        }
        _size.addBytes(16);
        {
            byte[] _stringBytes = mirrorTopicState.getBytes(StandardCharsets.UTF_8);
            if (_stringBytes.length > 0x7fff) {
                throw new RuntimeException("'mirrorTopicState' field is too long to be serialized");
            }
            _cache.cacheSerializedValue(mirrorTopicState, _stringBytes);
            _size.addBytes(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
        }
        // 8 bytes for timeMs, always present.
        _size.addBytes(8);
        // The tag itself is counted as one byte, which holds because every known tag, 0 through
        // 11, fits in a one-byte varint.
        if (mirrorStartOffsets != null) {
            _numTaggedFields++;
            _size.addBytes(1);
            // The array body is measured as the difference in the running total. For three
            // offsets: varint(4) = 1, plus 3 × 8 = 24, giving 25. That value is cached for write,
            // and varint(25) = 1 more byte is added for the size field, so the entry costs 27
            // bytes with its tag.
            int _sizeBeforeArray = _size.totalSize();
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(mirrorStartOffsets.size() + 1));
            _size.addBytes(mirrorStartOffsets.size() * 8);
            int _arraySize = _size.totalSize() - _sizeBeforeArray;
            _cache.setArraySizeInBytes(mirrorStartOffsets, _arraySize);
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_arraySize));
        }
        if (previousToPausedState != null) {
            _numTaggedFields++;
            _size.addBytes(1);
            byte[] _stringBytes = previousToPausedState.getBytes(StandardCharsets.UTF_8);
            if (_stringBytes.length > 0x7fff) {
                throw new RuntimeException("'previousToPausedState' field is too long to be serialized");
            }
            _cache.cacheSerializedValue(previousToPausedState, _stringBytes);
            int _stringPrefixSize = ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1);
            // Counts the bytes, the length prefix and the varint of the entry size. For "abc" that
            // is 3 + 1 + 1, or 6 bytes with the tag.
            _size.addBytes(_stringBytes.length + _stringPrefixSize + ByteUtils.sizeOfUnsignedVarint(_stringPrefixSize + _stringBytes.length));
        }
        if (stoppedLogEndOffsets != null) {
            _numTaggedFields++;
            _size.addBytes(1);
            int _sizeBeforeArray = _size.totalSize();
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(stoppedLogEndOffsets.size() + 1));
            _size.addBytes(stoppedLogEndOffsets.size() * 8);
            int _arraySize = _size.totalSize() - _sizeBeforeArray;
            _cache.setArraySizeInBytes(stoppedLogEndOffsets, _arraySize);
            _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_arraySize));
        }
        if (promoted) {
            _numTaggedFields++;
            // Tag byte, size byte and the boolean's single value byte.
            _size.addBytes(1);
            _size.addBytes(1);
            _size.addBytes(1);
        }
        if (topicLevelPause) {
            _numTaggedFields++;
            _size.addBytes(1);
            _size.addBytes(1);
            _size.addBytes(1);
        }
        if (linkLevelPause) {
            _numTaggedFields++;
            _size.addBytes(1);
            _size.addBytes(1);
            _size.addBytes(1);
        }
        if (mirrorTopicError != (short) -1) {
            _numTaggedFields++;
            // Tag byte, size byte and the 2-byte short.
            _size.addBytes(1);
            _size.addBytes(1);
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
            // Epochs are ints, so each element counts 4 bytes instead of 8.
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
            // The size varint, whose value is 8, fits in one byte, followed by the 8-byte long.
            _size.addBytes(1);
            _size.addBytes(8);
        }
        // Each raw field costs its tag varint, its size varint and its payload. This matches what
        // writeRawTags emits for it.
        if (_unknownTaggedFields != null) {
            _numTaggedFields += _unknownTaggedFields.size();
            for (RawTaggedField _field : _unknownTaggedFields) {
                _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_field.tag()));
                _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_field.size()));
                _size.addBytes(_field.size());
            }
        }
        // The count is added last, but it sits before the tagged entries on the wire. The order
        // does not matter for a sum. With no tagged fields, this is one byte for the count 0.
        _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_numTaggedFields));
    }
    
    /**
     * Compares every known field, using null-aware checks for strings and lists, then the unknown
     * tagged fields through MessageUtil. The Uuid fields are compared with a direct equals, so a
     * null topicId, clusterLinkId or sourceTopicId on this record throws.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MirrorTopicRecord)) return false;
        MirrorTopicRecord other = (MirrorTopicRecord) obj;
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
        if (this.sourceTopicName == null) {
            if (other.sourceTopicName != null) return false;
        } else {
            if (!this.sourceTopicName.equals(other.sourceTopicName)) return false;
        }
        if (!this.sourceTopicId.equals(other.sourceTopicId)) return false;
        if (this.mirrorTopicState == null) {
            if (other.mirrorTopicState != null) return false;
        } else {
            if (!this.mirrorTopicState.equals(other.mirrorTopicState)) return false;
        }
        // Primitive fields are compared by value. A record read without a given tag equals one
        // built with that tag's default.
        if (timeMs != other.timeMs) return false;
        if (this.mirrorStartOffsets == null) {
            if (other.mirrorStartOffsets != null) return false;
        } else {
            if (!this.mirrorStartOffsets.equals(other.mirrorStartOffsets)) return false;
        }
        if (this.previousToPausedState == null) {
            if (other.previousToPausedState != null) return false;
        } else {
            if (!this.previousToPausedState.equals(other.previousToPausedState)) return false;
        }
        if (this.stoppedLogEndOffsets == null) {
            if (other.stoppedLogEndOffsets != null) return false;
        } else {
            if (!this.stoppedLogEndOffsets.equals(other.stoppedLogEndOffsets)) return false;
        }
        if (promoted != other.promoted) return false;
        if (topicLevelPause != other.topicLevelPause) return false;
        if (linkLevelPause != other.linkLevelPause) return false;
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
        return MessageUtil.compareRawTaggedFields(_unknownTaggedFields, other._unknownTaggedFields);
    }
    
    /**
     * Folds each field in, in declaration order, with the usual multiplier of 31. Unknown tagged
     * fields are left out, which still keeps equal records hashing alike.
     */
    @Override
    public int hashCode() {
        int hashCode = 0;
        hashCode = 31 * hashCode + topicId.hashCode();
        hashCode = 31 * hashCode + (topicName == null ? 0 : topicName.hashCode());
        hashCode = 31 * hashCode + clusterLinkId.hashCode();
        hashCode = 31 * hashCode + (clusterLinkName == null ? 0 : clusterLinkName.hashCode());
        hashCode = 31 * hashCode + (sourceTopicName == null ? 0 : sourceTopicName.hashCode());
        hashCode = 31 * hashCode + sourceTopicId.hashCode();
        hashCode = 31 * hashCode + (mirrorTopicState == null ? 0 : mirrorTopicState.hashCode());
        // Mixes the high and low 32 bits of the long, so records that differ only in the upper
        // half of timeMs still tend to hash apart.
        hashCode = 31 * hashCode + ((int) (timeMs >> 32) ^ (int) timeMs);
        hashCode = 31 * hashCode + (mirrorStartOffsets == null ? 0 : mirrorStartOffsets.hashCode());
        hashCode = 31 * hashCode + (previousToPausedState == null ? 0 : previousToPausedState.hashCode());
        hashCode = 31 * hashCode + (stoppedLogEndOffsets == null ? 0 : stoppedLogEndOffsets.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        hashCode = 31 * hashCode + (promoted ? 1231 : 1237);
        hashCode = 31 * hashCode + (topicLevelPause ? 1231 : 1237);
        hashCode = 31 * hashCode + (linkLevelPause ? 1231 : 1237);
        hashCode = 31 * hashCode + mirrorTopicError;
        hashCode = 31 * hashCode + (nextState == null ? 0 : nextState.hashCode());
        hashCode = 31 * hashCode + (stoppedEpochs == null ? 0 : stoppedEpochs.hashCode());
        hashCode = 31 * hashCode + (truncationOffsets == null ? 0 : truncationOffsets.hashCode());
        hashCode = 31 * hashCode + (truncationEpochs == null ? 0 : truncationEpochs.hashCode());
        hashCode = 31 * hashCode + ((int) (stoppedSequenceNumber >> 32) ^ (int) stoppedSequenceNumber);
        return hashCode;
    }
    
    /**
     * Builds an independent copy. Each non-null list is copied into a new ArrayList, so changing
     * one record's lists leaves the other's untouched. Strings and Uuids are shared by reference.
     */
    @Override
    public MirrorTopicRecord duplicate() {
        MirrorTopicRecord _duplicate = new MirrorTopicRecord();
        _duplicate.topicId = topicId;
        _duplicate.topicName = topicName;
        _duplicate.clusterLinkId = clusterLinkId;
        _duplicate.clusterLinkName = clusterLinkName;
        _duplicate.sourceTopicName = sourceTopicName;
        _duplicate.sourceTopicId = sourceTopicId;
        _duplicate.mirrorTopicState = mirrorTopicState;
        _duplicate.timeMs = timeMs;
        if (mirrorStartOffsets == null) {
            _duplicate.mirrorStartOffsets = null;
        } else {
            ArrayList<Long> newMirrorStartOffsets = new ArrayList<>(mirrorStartOffsets.size());
            for (Long _element : mirrorStartOffsets) {
                newMirrorStartOffsets.add(_element);
            }
            _duplicate.mirrorStartOffsets = newMirrorStartOffsets;
        }
        // Both branches give the same result: the string reference, or null, is carried over as
        // is.
        if (previousToPausedState == null) {
            _duplicate.previousToPausedState = null;
        } else {
            _duplicate.previousToPausedState = previousToPausedState;
        }
        if (stoppedLogEndOffsets == null) {
            _duplicate.stoppedLogEndOffsets = null;
        } else {
            ArrayList<Long> newStoppedLogEndOffsets = new ArrayList<>(stoppedLogEndOffsets.size());
            for (Long _element : stoppedLogEndOffsets) {
                newStoppedLogEndOffsets.add(_element);
            }
            _duplicate.stoppedLogEndOffsets = newStoppedLogEndOffsets;
        }
        _duplicate.promoted = promoted;
        _duplicate.topicLevelPause = topicLevelPause;
        _duplicate.linkLevelPause = linkLevelPause;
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
        return _duplicate;
    }
    
    /**
     * Lists every known field. Strings are quoted and null is shown without quotes, list contents
     * come from MessageUtil.deepToString, and unknown tagged fields are not shown.
     */
    @Override
    public String toString() {
        return "MirrorTopicRecord("
            + "topicId=" + topicId.toString()
            + ", topicName=" + ((topicName == null) ? "null" : "'" + topicName.toString() + "'")
            + ", clusterLinkId=" + clusterLinkId.toString()
            + ", clusterLinkName=" + ((clusterLinkName == null) ? "null" : "'" + clusterLinkName.toString() + "'")
            + ", sourceTopicName=" + ((sourceTopicName == null) ? "null" : "'" + sourceTopicName.toString() + "'")
            + ", sourceTopicId=" + sourceTopicId.toString()
            + ", mirrorTopicState=" + ((mirrorTopicState == null) ? "null" : "'" + mirrorTopicState.toString() + "'")
            + ", timeMs=" + timeMs
            + ", mirrorStartOffsets=" + ((mirrorStartOffsets == null) ? "null" : MessageUtil.deepToString(mirrorStartOffsets.iterator()))
            + ", previousToPausedState=" + ((previousToPausedState == null) ? "null" : "'" + previousToPausedState.toString() + "'")
            + ", stoppedLogEndOffsets=" + ((stoppedLogEndOffsets == null) ? "null" : MessageUtil.deepToString(stoppedLogEndOffsets.iterator()))
            + ", promoted=" + (promoted ? "true" : "false")
            + ", topicLevelPause=" + (topicLevelPause ? "true" : "false")
            + ", linkLevelPause=" + (linkLevelPause ? "true" : "false")
            + ", mirrorTopicError=" + mirrorTopicError
            + ", nextState=" + ((nextState == null) ? "null" : "'" + nextState.toString() + "'")
            + ", stoppedEpochs=" + ((stoppedEpochs == null) ? "null" : MessageUtil.deepToString(stoppedEpochs.iterator()))
            + ", truncationOffsets=" + ((truncationOffsets == null) ? "null" : MessageUtil.deepToString(truncationOffsets.iterator()))
            + ", truncationEpochs=" + ((truncationEpochs == null) ? "null" : MessageUtil.deepToString(truncationEpochs.iterator()))
            + ", stoppedSequenceNumber=" + stoppedSequenceNumber
            + ")";
    }
    
    /**
     * The getters return the stored references. The lists are the record's own lists, so changing
     * them changes the record and what it later writes.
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
    
    public String sourceTopicName() {
        return this.sourceTopicName;
    }
    
    public Uuid sourceTopicId() {
        return this.sourceTopicId;
    }
    
    public String mirrorTopicState() {
        return this.mirrorTopicState;
    }
    
    public long timeMs() {
        return this.timeMs;
    }
    
    /**
     * Null means the field is absent on the wire, which is different from an empty list, encoded
     * with prefix 1.
     */
    public List<Long> mirrorStartOffsets() {
        return this.mirrorStartOffsets;
    }
    
    public String previousToPausedState() {
        return this.previousToPausedState;
    }
    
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
    
    /**
     * -1 means no error is recorded and the tag was not present.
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
    
    /**
     * Creates an empty list on first use, so callers can add raw fields. Once this has been called
     * the field is no longer null, but an empty list adds nothing to the count, the size or the
     * written bytes.
     */
    @Override
    public List<RawTaggedField> unknownTaggedFields() {
        if (_unknownTaggedFields == null) {
            _unknownTaggedFields = new ArrayList<>(0);
        }
        return _unknownTaggedFields;
    }
    
    /**
     * The setters store the value as given and return this for chaining. They do not validate, so
     * a null for a non-nullable field only fails later, in addSize.
     */
    public MirrorTopicRecord setTopicId(Uuid v) {
        this.topicId = v;
        return this;
    }
    
    public MirrorTopicRecord setTopicName(String v) {
        this.topicName = v;
        return this;
    }
    
    public MirrorTopicRecord setClusterLinkId(Uuid v) {
        this.clusterLinkId = v;
        return this;
    }
    
    public MirrorTopicRecord setClusterLinkName(String v) {
        this.clusterLinkName = v;
        return this;
    }
    
    public MirrorTopicRecord setSourceTopicName(String v) {
        this.sourceTopicName = v;
        return this;
    }
    
    public MirrorTopicRecord setSourceTopicId(Uuid v) {
        this.sourceTopicId = v;
        return this;
    }
    
    public MirrorTopicRecord setMirrorTopicState(String v) {
        this.mirrorTopicState = v;
        return this;
    }
    
    public MirrorTopicRecord setTimeMs(long v) {
        this.timeMs = v;
        return this;
    }
    
    /**
     * The list is stored by reference, not copied. Changing it between addSize and write leaves
     * the cached array size out of step with the elements written.
     */
    public MirrorTopicRecord setMirrorStartOffsets(List<Long> v) {
        this.mirrorStartOffsets = v;
        return this;
    }
    
    public MirrorTopicRecord setPreviousToPausedState(String v) {
        this.previousToPausedState = v;
        return this;
    }
    
    public MirrorTopicRecord setStoppedLogEndOffsets(List<Long> v) {
        this.stoppedLogEndOffsets = v;
        return this;
    }
    
    public MirrorTopicRecord setPromoted(boolean v) {
        this.promoted = v;
        return this;
    }
    
    public MirrorTopicRecord setTopicLevelPause(boolean v) {
        this.topicLevelPause = v;
        return this;
    }
    
    public MirrorTopicRecord setLinkLevelPause(boolean v) {
        this.linkLevelPause = v;
        return this;
    }
    
    /**
     * Setting -1 takes the error back off the wire, since write skips tag 6 for that value.
     */
    public MirrorTopicRecord setMirrorTopicError(short v) {
        this.mirrorTopicError = v;
        return this;
    }
    
    public MirrorTopicRecord setNextState(String v) {
        this.nextState = v;
        return this;
    }
    
    public MirrorTopicRecord setStoppedEpochs(List<Integer> v) {
        this.stoppedEpochs = v;
        return this;
    }
    
    public MirrorTopicRecord setTruncationOffsets(List<Long> v) {
        this.truncationOffsets = v;
        return this;
    }
    
    public MirrorTopicRecord setTruncationEpochs(List<Integer> v) {
        this.truncationEpochs = v;
        return this;
    }
    
    /**
     * Setting 0 omits tag 11 from the output, and a reader then gets 0 back.
     */
    public MirrorTopicRecord setStoppedSequenceNumber(long v) {
        this.stoppedSequenceNumber = v;
        return this;
    }
}
