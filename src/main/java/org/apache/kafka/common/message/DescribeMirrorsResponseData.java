/*
 * Holds a mirror-description response and converts it to and from a compact binary form whose
 * layout depends on a protocol version from 0 to 9. The outer object carries a throttle time, an
 * error code and message, and a nullable list of TopicData entries, and each TopicData may carry a
 * nullable list of MirrorStateTransitionErrorData entries, so read, addSize and write each go from
 * outer to inner in the same field order. Strings and arrays use a length-plus-one varint prefix
 * in which zero means null, and each level ends with a count of tagged fields that are kept raw
 * and written back unchanged. addSize must run before write with the same
 * ObjectSerializationCache, because addSize turns each string into bytes and stores them there,
 * and write only fetches those stored bytes. Fields added in later versions are left off the wire
 * below their version and get fixed defaults on read.
 */
package org.apache.kafka.common.message;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.kafka.common.Uuid;
import org.apache.kafka.common.errors.UnsupportedVersionException;
import org.apache.kafka.common.protocol.ApiMessage;
import org.apache.kafka.common.protocol.EntityType;
import org.apache.kafka.common.protocol.Message;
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
 * Top-level response message. Its four fields are read and written in declaration order, and that
 * part of the layout is the same in every version. Versions 0 to 9 differ only in the TopicData
 * layout nested inside topics.
 */
public class DescribeMirrorsResponseData implements ApiMessage {
  /**
   * Fixed four-byte int, and the first value on the wire.
   */
  int throttleTimeMs;

  short errorCode;

  /**
   * Nullable. A null value is written as the single varint 0, while the default empty string is
   * written as varint 1 with no bytes after it, so the two stay distinct through a round trip.
   */
  String errorMessage;

  /**
   * Nullable list whose count is written plus one, so null (varint 0) and empty (varint 1) are
   * distinct on the wire. setTopics stores the caller's list itself, so later changes to that list
   * show up in the next addSize and write.
   */
  List<TopicData> topics;

  /**
   * Tagged fields read from the wire that have no named slot here. The field stays null until read
   * meets one or unknownTaggedFields() is called, and it is kept so write can emit the same tags
   * again.
   */
  private List<RawTaggedField> _unknownTaggedFields;

  /**
   * Version 0 layout. It lists the four outer fields in the order read and write handle them,
   * followed by the tagged-field section, and the topics entry points at the TopicData layout for
   * the same version.
   */
  public static final Schema SCHEMA_0 =
      new Schema(
          new Field("throttle_time_ms", Type.INT32, "The duration in milliseconds for which the request was throttled due to a quota violation, "
              + "or zero if the request did not violate any quota."),
          new Field("error_code", Type.INT16, "The error code, or `0` if the mirror description succeeded."),
          new Field("error_message", Type.COMPACT_NULLABLE_STRING, "The error message, or `null` if the "
              + "mirror description succeeded."),
          new Field("topics", CompactArrayOf.nullable(TopicData.SCHEMA_0), "The mirror topic descriptions."),
          Field.TaggedFieldsSection.of()
      );

  /**
   * Version 1 reuses the version 0 object, and TopicData does the same, so the two versions share
   * one layout at every level.
   */
  public static final Schema SCHEMA_1 = SCHEMA_0;

  /**
   * From here on each top-level schema repeats the same outer fields. Only the nested TopicData
   * schema changes, because that is where all version-dependent fields live.
   */
  public static final Schema SCHEMA_2 =
      new Schema(
          new Field("throttle_time_ms", Type.INT32, "The duration in milliseconds for which the request was throttled due to a quota violation, "
              + "or zero if the request did not violate any quota."),
          new Field("error_code", Type.INT16, "The error code, or `0` if the mirror description succeeded."),
          new Field("error_message", Type.COMPACT_NULLABLE_STRING, "The error message, or `null` if the "
              + "mirror description succeeded."),
          new Field("topics", CompactArrayOf.nullable(TopicData.SCHEMA_2), "The mirror topic descriptions."),
          Field.TaggedFieldsSection.of()
      );

  public static final Schema SCHEMA_3 =
      new Schema(
          new Field("throttle_time_ms", Type.INT32, "The duration in milliseconds for which the request was throttled due to a quota violation, "
              + "or zero if the request did not violate any quota."),
          new Field("error_code", Type.INT16, "The error code, or `0` if the mirror description succeeded."),
          new Field("error_message", Type.COMPACT_NULLABLE_STRING, "The error message, or `null` if the "
              + "mirror description succeeded."),
          new Field("topics", CompactArrayOf.nullable(TopicData.SCHEMA_3), "The mirror topic descriptions."),
          Field.TaggedFieldsSection.of()
      );

  public static final Schema SCHEMA_4 =
      new Schema(
          new Field("throttle_time_ms", Type.INT32, "The duration in milliseconds for which the request was throttled due to a quota violation, "
              + "or zero if the request did not violate any quota."),
          new Field("error_code", Type.INT16, "The error code, or `0` if the mirror description succeeded."),
          new Field("error_message", Type.COMPACT_NULLABLE_STRING, "The error message, or `null` if the "
              + "mirror description succeeded."),
          new Field("topics", CompactArrayOf.nullable(TopicData.SCHEMA_4), "The mirror topic descriptions."),
          Field.TaggedFieldsSection.of()
      );

  /**
   * Version 5 reuses version 4, in step with TopicData, whose SCHEMA_5 is also the same object as
   * its SCHEMA_4.
   */
  public static final Schema SCHEMA_5 = SCHEMA_4;

  public static final Schema SCHEMA_6 =
      new Schema(
          new Field("throttle_time_ms", Type.INT32, "The duration in milliseconds for which the request was throttled due to a quota violation, "
              + "or zero if the request did not violate any quota."),
          new Field("error_code", Type.INT16, "The error code, or `0` if the mirror description succeeded."),
          new Field("error_message", Type.COMPACT_NULLABLE_STRING, "The error message, or `null` if the "
              + "mirror description succeeded."),
          new Field("topics", CompactArrayOf.nullable(TopicData.SCHEMA_6), "The mirror topic descriptions."),
          Field.TaggedFieldsSection.of()
      );

  public static final Schema SCHEMA_7 =
      new Schema(
          new Field("throttle_time_ms", Type.INT32, "The duration in milliseconds for which the request was throttled due to a quota violation, "
              + "or zero if the request did not violate any quota."),
          new Field("error_code", Type.INT16, "The error code, or `0` if the mirror description succeeded."),
          new Field("error_message", Type.COMPACT_NULLABLE_STRING, "The error message, or `null` if the "
              + "mirror description succeeded."),
          new Field("topics", CompactArrayOf.nullable(TopicData.SCHEMA_7), "The mirror topic descriptions."),
          Field.TaggedFieldsSection.of()
      );

  public static final Schema SCHEMA_8 =
      new Schema(
          new Field("throttle_time_ms", Type.INT32, "The duration in milliseconds for which the request was throttled due to a quota violation, "
              + "or zero if the request did not violate any quota."),
          new Field("error_code", Type.INT16, "The error code, or `0` if the mirror description succeeded."),
          new Field("error_message", Type.COMPACT_NULLABLE_STRING, "The error message, or `null` if the "
              + "mirror description succeeded."),
          new Field("topics", CompactArrayOf.nullable(TopicData.SCHEMA_8), "The mirror topic descriptions."),
          Field.TaggedFieldsSection.of()
      );

  public static final Schema SCHEMA_9 =
      new Schema(
          new Field("throttle_time_ms", Type.INT32, "The duration in milliseconds for which the request was throttled due to a quota violation, "
              + "or zero if the request did not violate any quota."),
          new Field("error_code", Type.INT16, "The error code, or `0` if the mirror description succeeded."),
          new Field("error_message", Type.COMPACT_NULLABLE_STRING, "The error message, or `null` if the "
              + "mirror description succeeded."),
          new Field("topics", CompactArrayOf.nullable(TopicData.SCHEMA_9), "The mirror topic descriptions."),
          Field.TaggedFieldsSection.of()
      );

  /**
   * Indexed by version number, so SCHEMAS[v] is the layout for version v. The aliased versions
   * hold the same object in two slots.
   */
  public static final Schema[] SCHEMAS = new Schema[] {
      SCHEMA_0,
      SCHEMA_1,
      SCHEMA_2,
      SCHEMA_3,
      SCHEMA_4,
      SCHEMA_5,
      SCHEMA_6,
      SCHEMA_7,
      SCHEMA_8,
      SCHEMA_9
  };

  /**
   * Inclusive version bounds, equal to what lowestSupportedVersion and highestSupportedVersion
   * return.
   */
  public static final short LOWEST_SUPPORTED_VERSION = 0;
  public static final short HIGHEST_SUPPORTED_VERSION = 9;

  @Override
  public short apiKey() {
      return 10009;
  }

  @Override
  public short lowestSupportedVersion() {
      return 0;
  }

  @Override
  public short highestSupportedVersion() {
      return 9;
  }

  /**
   * Builds the object straight from the wire. Every field is assigned by read, so none of the
   * no-argument constructor's defaults apply, and the readable must be positioned at the start of
   * this message.
   */
  public DescribeMirrorsResponseData(Readable _readable, short _version, MessageContext _context) {
      read(_readable, _version, _context);
  }

  /**
   * Defaults are an empty but non-null error message and an empty, non-null topic list. A freshly
   * built response therefore sizes and writes without null branches, and it decodes back as empty
   * values rather than nulls.
   */
  public DescribeMirrorsResponseData() {
      this.throttleTimeMs = 0;
      this.errorCode = (short) 0;
      this.errorMessage = "";
      this.topics = new ArrayList<TopicData>(0);
  }

  @Override
  public final void read(Readable _readable, short _version, MessageContext _context) {
      // Fields are consumed strictly in schema order. The throttle time and error code are
      // fixed-width (four and two bytes) and carry no length prefix.
      this.throttleTimeMs = _readable.readInt();
      this.errorCode = _readable.readShort();
      {
          int length;
          // Compact strings store their length plus one as an unsigned varint, so subtracting one
          // makes 0 mean null and 1 mean the empty string. For example, a prefix of 6 gives a
          // length of 5, and five UTF-8 bytes follow.
          length = _readable.readUnsignedVarint() - 1;
          if (length < 0) {
              this.errorMessage = null;
          } else if (length > 0x7fff) {
              throw new RuntimeException("string field errorMessage had invalid length " + length);
          } else {
              // The decoded text is passed through the message context as an ERROR_MESSAGE entity,
              // so the stored value is whatever the context returns for it.
              this.errorMessage = _context.read(EntityType.ERROR_MESSAGE, _readable.readString(length));
          }
      }
      {
          int arrayLength;
          // Array counts use the same plus-one scheme: 0 gives a null list and 1 gives an empty
          // list.
          arrayLength = _readable.readUnsignedVarint() - 1;
          if (arrayLength < 0) {
              this.topics = null;
          } else {
              // Each element takes at least one byte, so a count larger than the bytes left cannot
              // be valid. Checking this first keeps a corrupt count from causing a huge ArrayList
              // allocation.
              if (arrayLength > _readable.remaining()) {
                  throw new RuntimeException("Tried to allocate a collection of size " + arrayLength + ", but there are only " + _readable.remaining() + " bytes remaining.");
              }
              ArrayList<TopicData> newCollection = new ArrayList<>(arrayLength);
              for (int i = 0; i < arrayLength; i++) {
                  // Each element is decoded in place by TopicData's reading constructor with the
                  // same version. This moves the readable past that element before the next one
                  // starts.
                  newCollection.add(new TopicData(_readable, _version, _context));
              }
              this.topics = newCollection;
          }
      }
      // Reset first, so that tagged fields from an earlier read into this object do not linger.
      this._unknownTaggedFields = null;
      // The tagged section is a varint count followed by tag, size and payload for each field. No
      // tag has a name at this level, so every tag falls to the default branch and its bytes are
      // kept raw.
      int _numTaggedFields = _readable.readUnsignedVarint();
      for (int _i = 0; _i < _numTaggedFields; _i++) {
          int _tag = _readable.readUnsignedVarint();
          int _size = _readable.readUnsignedVarint();
          switch (_tag) {
              default:
                  // readUnknownTaggedField receives the current list and returns the list to use.
                  // The list is created only when the first unknown tag arrives and stays null
                  // when there are none.
                  this._unknownTaggedFields = _readable.readUnknownTaggedField(this._unknownTaggedFields, _tag, _size);
                  break;
          }
      }
  }

  @Override
  public void write(Writable _writable, ObjectSerializationCache _cache, short _version, MessageContext _context) {
      // Starts at zero because this level has no named tagged fields; only the raw unknown ones
      // are added below.
      int _numTaggedFields = 0;
      _writable.writeInt(throttleTimeMs);
      _writable.writeShort(errorCode);
      if (errorMessage == null) {
          _writable.writeUnsignedVarint(0);
      } else {
          // Fetches the bytes addSize cached for this exact string. These bytes include any change
          // the context made to the text, so their length matches what addSize counted.
          byte[] _stringBytes = _cache.getSerializedValue(errorMessage);
          // Length plus one, so an empty string writes 1 here and null, above, writes 0.
          _writable.writeUnsignedVarint(_stringBytes.length + 1);
          _writable.writeByteArray(_stringBytes);
      }
      if (topics == null) {
          _writable.writeUnsignedVarint(0);
      } else {
          // Count plus one, then each element writes itself with the same version, cache and
          // context.
          _writable.writeUnsignedVarint(topics.size() + 1);
          for (TopicData topicsElement : topics) {
              topicsElement.write(_writable, _cache, _version, _context);
          }
      }
      // Unknown tagged fields captured by read are emitted after the named fields. The count
      // written first must equal the number of tag, size and payload groups that follow.
      RawTaggedFieldWriter _rawWriter = RawTaggedFieldWriter.forFields(_unknownTaggedFields);
      _numTaggedFields += _rawWriter.numFields();
      _writable.writeUnsignedVarint(_numTaggedFields);
      // Passing Integer.MAX_VALUE as the limit lets every stored raw tag be written in this single
      // pass.
      _rawWriter.writeRawTags(_writable, Integer.MAX_VALUE);
  }

  @Override
  public void addSize(MessageSizeAccumulator _size, ObjectSerializationCache _cache, short _version, MessageContext _context) {
      // Follows write step for step and adds the exact byte count of each piece. Any change to
      // write's layout needs the same change here, or buffers sized from this total will not match
      // the bytes written.
      int _numTaggedFields = 0;
      // Four bytes for the throttle time, then two for the error code.
      _size.addBytes(4);
      _size.addBytes(2);
      if (errorMessage == null) {
          // A null string costs only its one-byte varint 0.
          _size.addBytes(1);
      } else {
          // The string is converted through the context before UTF-8 encoding, so the size
          // reflects the converted text. Characters outside ASCII take more than one byte each,
          // which is why the byte length, not the character count, is checked.
          byte[] _stringBytes = _context.write(EntityType.ERROR_MESSAGE, errorMessage).getBytes(StandardCharsets.UTF_8);
          if (_stringBytes.length > 0x7fff) {
              // Anything longer than 32767 bytes is rejected here, during sizing, so an oversized
              // message fails before write starts emitting bytes.
              throw new RuntimeException("'errorMessage' field is too long to be serialized");
          }
          // Stores the encoded bytes, keyed by this string, for write to fetch. This is why sizing
          // must come before writing with the same cache.
          _cache.cacheSerializedValue(errorMessage, _stringBytes);
          // Counts the bytes plus the varint of length plus one. A 3-byte message has prefix 4,
          // which fits in one varint byte, for 4 bytes in all. A 200-byte message has prefix 201,
          // which needs two varint bytes, for 202.
          _size.addBytes(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
      }
      if (topics == null) {
          // A null list costs only the one-byte varint 0.
          _size.addBytes(1);
      } else {
          // An empty list costs one byte (varint 1). With a null error message, an empty topic
          // list and no tagged fields, the whole message is 4 + 2 + 1 + 1 + 1 = 9 bytes.
          _size.addBytes(ByteUtils.sizeOfUnsignedVarint(topics.size() + 1));
          for (TopicData topicsElement : topics) {
              // Each element adds its own size, which also caches that element's strings for its
              // later write.
              topicsElement.addSize(_size, _cache, _version, _context);
          }
      }
      // Each raw tagged field costs a varint for its tag, a varint for its size, and its payload
      // bytes.
      if (_unknownTaggedFields != null) {
          _numTaggedFields += _unknownTaggedFields.size();
          for (RawTaggedField _field : _unknownTaggedFields) {
              _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_field.tag()));
              _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_field.size()));
              _size.addBytes(_field.size());
          }
      }
      // The tagged-field count is sized last but written first. Its varint takes one byte for any
      // count up to 127.
      _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_numTaggedFields));
  }

  @Override
  public boolean equals(Object obj) {
      // Compares every named field and then the raw tagged fields. A null and an empty string or
      // list count as unequal, matching their distinct wire forms.
      if (!(obj instanceof DescribeMirrorsResponseData)) return false;
      DescribeMirrorsResponseData other = (DescribeMirrorsResponseData) obj;
      if (throttleTimeMs != other.throttleTimeMs) return false;
      if (errorCode != other.errorCode) return false;
      if (errorMessage == null) {
          if (other.errorMessage != null) return false;
      } else {
          if (!errorMessage.equals(other.errorMessage)) return false;
      }
      if (topics == null) {
          if (other.topics != null) return false;
      } else {
          if (!topics.equals(other.topics)) return false;
      }
      // Raw unknown tagged fields take part in equality, so two messages that differ only in tags
      // read from the wire are not equal.
      return MessageUtil.compareRawTaggedFields(_unknownTaggedFields, other._unknownTaggedFields);
  }

  @Override
  public int hashCode() {
      // Combines the fields in order with a multiply-by-31 step. The unknown tagged fields are
      // left out, which still keeps equal objects hashing alike because equals checks more fields,
      // not fewer.
      int hashCode = 0;
      hashCode = 31 * hashCode + throttleTimeMs;
      hashCode = 31 * hashCode + errorCode;
      // Both null and the empty string contribute 0 here, since the String hash of an empty string
      // is 0; equals still tells the two apart.
      hashCode = 31 * hashCode + (errorMessage == null ? 0 : errorMessage.hashCode());
      hashCode = 31 * hashCode + (topics == null ? 0 : topics.hashCode());
      return hashCode;
  }

  @Override
  public DescribeMirrorsResponseData duplicate() {
      // Starts from the defaults and overwrites each named field. Strings are shared because they
      // are immutable, while the topic list is rebuilt and each TopicData duplicated, so the copy
      // can be changed without touching this object. Unknown tagged fields are not carried over.
      DescribeMirrorsResponseData _duplicate = new DescribeMirrorsResponseData();
      _duplicate.throttleTimeMs = throttleTimeMs;
      _duplicate.errorCode = errorCode;
      if (errorMessage == null) {
          _duplicate.errorMessage = null;
      } else {
          _duplicate.errorMessage = errorMessage;
      }
      if (topics == null) {
          _duplicate.topics = null;
      } else {
          ArrayList<TopicData> newTopics = new ArrayList<TopicData>(topics.size());
          for (TopicData _element : topics) {
              newTopics.add(_element.duplicate());
          }
          _duplicate.topics = newTopics;
      }
      return _duplicate;
  }

  @Override
  public String toString() {
      // Non-null strings are quoted, so a null value and the text null look different. The topic
      // list is expanded element by element through MessageUtil.deepToString.
      return "DescribeMirrorsResponseData("
          + "throttleTimeMs=" + throttleTimeMs
          + ", errorCode=" + errorCode
          + ", errorMessage=" + ((errorMessage == null) ? "null" : "'" + errorMessage.toString() + "'")
          + ", topics=" + ((topics == null) ? "null" : MessageUtil.deepToString(topics.iterator()))
          + ")";
  }

  public int throttleTimeMs() {
      return this.throttleTimeMs;
  }

  public short errorCode() {
      return this.errorCode;
  }

  public String errorMessage() {
      return this.errorMessage;
  }

  /**
   * Returns the stored list itself, so changes made through it affect this message and what it
   * writes.
   */
  public List<TopicData> topics() {
      return this.topics;
  }

  @Override
  public List<RawTaggedField> unknownTaggedFields() {
      // Creates the list on first access. The returned list is the one write emits, so tags added
      // through it are serialized.
      if (_unknownTaggedFields == null) {
          _unknownTaggedFields = new ArrayList<>(0);
      }
      return _unknownTaggedFields;
  }

  /**
   * Setters return this so calls can be chained. They store values without checks, so length and
   * null problems show up only in addSize or write.
   */
  public DescribeMirrorsResponseData setThrottleTimeMs(int v) {
      this.throttleTimeMs = v;
      return this;
  }

  public DescribeMirrorsResponseData setErrorCode(short v) {
      this.errorCode = v;
      return this;
  }

  public DescribeMirrorsResponseData setErrorMessage(String v) {
      this.errorMessage = v;
      return this;
  }

  /**
   * Stores the caller's list itself. Null is allowed and is written as a null array.
   */
  public DescribeMirrorsResponseData setTopics(List<TopicData> v) {
      this.topics = v;
      return this;
  }

  /**
   * One topic's entry in the response. Unlike the outer message, its layout grows with the
   * version: each field from stoppedLogEndOffsets onward exists only from a given version, is left
   * off the wire below it, and takes a fixed default on read when absent.
   */
  public static class TopicData implements Message {
      short errorCode;

      String errorMessage;

      /**
       * Non-nullable compact string, passed through the context as a TOPIC_NAME entity on both
       * read and size.
       */
      String topic;

      /**
       * Non-nullable; passed through the context as a LINK_NAME entity.
       */
      String linkName;

      /**
       * Non-nullable, so read throws on a null prefix. Unlike the other names, it bypasses the
       * message context in both directions, so its text is stored and sent as is, and a null value
       * makes getBytes throw in addSize.
       */
      String linkId;

      /**
       * Non-nullable; handled as a TOPIC_NAME entity, just like topic.
       */
      String mirrorTopic;

      int numPartitions;

      /**
       * Non-nullable; like linkId, it is read and sized without the message context.
       */
      String state;

      long stateTimeMs;

      /**
       * Present from version 2 as a nullable list of eight-byte values. Read gives an empty list
       * below version 2, and write below version 2 accepts only a non-null empty list.
       */
      List<Long> stoppedLogEndOffsets;

      /**
       * Present from version 3 as sixteen raw bytes. ZERO_UUID is both the read default and the
       * only value write accepts below version 3. equals, hashCode, toString and write call
       * methods on it directly, so it must not be null.
       */
      Uuid sourceTopicId;

      /**
       * Present from version 4. Both the constructor and the below-version-4 read path set -1
       * rather than 0, and write below version 4 rejects any other value.
       */
      short mirrorTopicError;

      /**
       * Present from version 6 as a nullable list of nested error entries. Below version 6, read
       * installs an empty list and write emits nothing for it.
       */
      List<MirrorStateTransitionErrorData> mirrorStateTransitionErrors;

      /**
       * Present from version 7 as a nullable list of four-byte values. Unlike the other lists, its
       * default is null, both in the constructor and on read below version 7.
       */
      List<Integer> stoppedEpochs;

      /**
       * Present from version 8 as an eight-byte value; read sets it to 0 below version 8.
       */
      long stoppedSequenceNumber;

      /**
       * Present from version 9. It follows the same ZERO_UUID default, non-null requirement and
       * below-version rule as sourceTopicId.
       */
      Uuid localTopicId;

      /**
       * Raw tagged fields kept from read so write can emit them again, as at the outer level.
       */
      private List<RawTaggedField> _unknownTaggedFields;

      /**
       * Layout for versions 0 and 1: the error fields, four names, the partition count, the state
       * and its time, then tagged fields. Each later distinct schema appends exactly one field, in
       * the order read and write handle them.
       */
      public static final Schema SCHEMA_0 =
          new Schema(
              new Field("error_code", Type.INT16, "The error code, or `0` if the mirror description succeeded."),
              new Field("error_message", Type.COMPACT_NULLABLE_STRING, "The error message, or `null` if the "
                  + "mirror description succeeded."),
              new Field("topic", Type.COMPACT_STRING, "The mirror topic's name."),
              new Field("link_name", Type.COMPACT_STRING, "The name of the cluster link that the mirror "
                  + "topic uses, otherwise empty if error."),
              new Field("link_id", Type.COMPACT_STRING, "The ID of the cluster link that the mirror "
                  + "topic uses, otherwise empty if error."),
              new Field("mirror_topic", Type.COMPACT_STRING, "The name of the source topic over the cluster "
                  + "link that's mirrored, otherwise empty if error."),
              new Field("num_partitions", Type.INT32, "The number of partitions for the mirror topic, otherwise `0` if error."),
              new Field("state", Type.COMPACT_STRING, "The state of the topic mirroring, otherwise empty if error."),
              new Field("state_time_ms", Type.INT64, "The time, in milliseconds since epoch, when the mirror "
                  + "transition to the latest topic state, or `-1` if error."),
              Field.TaggedFieldsSection.of()
          );

      public static final Schema SCHEMA_1 = SCHEMA_0;

      /**
       * Version 2 appends stopped_log_end_offsets.
       */
      public static final Schema SCHEMA_2 =
          new Schema(
              new Field("error_code", Type.INT16, "The error code, or `0` if the mirror description succeeded."),
              new Field("error_message", Type.COMPACT_NULLABLE_STRING, "The error message, or `null` if the "
                  + "mirror description succeeded."),
              new Field("topic", Type.COMPACT_STRING, "The mirror topic's name."),
              new Field("link_name", Type.COMPACT_STRING, "The name of the cluster link that the mirror "
                  + "topic uses, otherwise empty if error."),
              new Field("link_id", Type.COMPACT_STRING, "The ID of the cluster link that the mirror "
                  + "topic uses, otherwise empty if error."),
              new Field("mirror_topic", Type.COMPACT_STRING, "The name of the source topic over the cluster "
                  + "link that's mirrored, otherwise empty if error."),
              new Field("num_partitions", Type.INT32, "The number of partitions for the mirror topic, otherwise `0` if error."),
              new Field("state", Type.COMPACT_STRING, "The state of the topic mirroring, otherwise empty if error."),
              new Field("state_time_ms", Type.INT64, "The time, in milliseconds since epoch, when the mirror "
                  + "transition to the latest topic state, or `-1` if error."),
              new Field("stopped_log_end_offsets", CompactArrayOf.nullable(Type.INT64), "The last source "
                  + "fetch log end offsets when the mirror is stopped in the ascending order of partition ids."),
              Field.TaggedFieldsSection.of()
          );

      /**
       * Version 3 appends source_topic_id.
       */
      public static final Schema SCHEMA_3 =
          new Schema(
              new Field("error_code", Type.INT16, "The error code, or `0` if the mirror description succeeded."),
              new Field("error_message", Type.COMPACT_NULLABLE_STRING, "The error message, or `null` if the "
                  + "mirror description succeeded."),
              new Field("topic", Type.COMPACT_STRING, "The mirror topic's name."),
              new Field("link_name", Type.COMPACT_STRING, "The name of the cluster link that the mirror "
                  + "topic uses, otherwise empty if error."),
              new Field("link_id", Type.COMPACT_STRING, "The ID of the cluster link that the mirror "
                  + "topic uses, otherwise empty if error."),
              new Field("mirror_topic", Type.COMPACT_STRING, "The name of the source topic over the cluster "
                  + "link that's mirrored, otherwise empty if error."),
              new Field("num_partitions", Type.INT32, "The number of partitions for the mirror topic, otherwise `0` if error."),
              new Field("state", Type.COMPACT_STRING, "The state of the topic mirroring, otherwise empty if error."),
              new Field("state_time_ms", Type.INT64, "The time, in milliseconds since epoch, when the mirror "
                  + "transition to the latest topic state, or `-1` if error."),
              new Field("stopped_log_end_offsets", CompactArrayOf.nullable(Type.INT64), "The last source "
                  + "fetch log end offsets when the mirror is stopped in the ascending order of partition ids."),
              new Field("source_topic_id", Type.UUID, "The source topic id for the mirror topic."),
              Field.TaggedFieldsSection.of()
          );

      /**
       * Version 4 appends mirror_topic_error, and version 5 reuses this layout.
       */
      public static final Schema SCHEMA_4 =
          new Schema(
              new Field("error_code", Type.INT16, "The error code, or `0` if the mirror description succeeded."),
              new Field("error_message", Type.COMPACT_NULLABLE_STRING, "The error message, or `null` if the "
                  + "mirror description succeeded."),
              new Field("topic", Type.COMPACT_STRING, "The mirror topic's name."),
              new Field("link_name", Type.COMPACT_STRING, "The name of the cluster link that the mirror "
                  + "topic uses, otherwise empty if error."),
              new Field("link_id", Type.COMPACT_STRING, "The ID of the cluster link that the mirror "
                  + "topic uses, otherwise empty if error."),
              new Field("mirror_topic", Type.COMPACT_STRING, "The name of the source topic over the cluster "
                  + "link that's mirrored, otherwise empty if error."),
              new Field("num_partitions", Type.INT32, "The number of partitions for the mirror topic, otherwise `0` if error."),
              new Field("state", Type.COMPACT_STRING, "The state of the topic mirroring, otherwise empty if error."),
              new Field("state_time_ms", Type.INT64, "The time, in milliseconds since epoch, when the mirror "
                  + "transition to the latest topic state, or `-1` if error."),
              new Field("stopped_log_end_offsets", CompactArrayOf.nullable(Type.INT64), "The last source "
                  + "fetch log end offsets when the mirror is stopped in the ascending order of partition ids."),
              new Field("source_topic_id", Type.UUID, "The source topic id for the mirror topic."),
              new Field("mirror_topic_error", Type.INT16, "Mirror failure reason if the mirror is in failed state."),
              Field.TaggedFieldsSection.of()
          );

      public static final Schema SCHEMA_5 = SCHEMA_4;

      /**
       * Version 6 appends mirror_state_transition_errors, the first nested list. It uses the
       * nested SCHEMA_6, which is the same object as that type's SCHEMA_7 to SCHEMA_9, so later
       * TopicData schemas reference it unchanged.
       */
      public static final Schema SCHEMA_6 =
          new Schema(
              new Field("error_code", Type.INT16, "The error code, or `0` if the mirror description succeeded."),
              new Field("error_message", Type.COMPACT_NULLABLE_STRING, "The error message, or `null` if the "
                  + "mirror description succeeded."),
              new Field("topic", Type.COMPACT_STRING, "The mirror topic's name."),
              new Field("link_name", Type.COMPACT_STRING, "The name of the cluster link that the mirror "
                  + "topic uses, otherwise empty if error."),
              new Field("link_id", Type.COMPACT_STRING, "The ID of the cluster link that the mirror "
                  + "topic uses, otherwise empty if error."),
              new Field("mirror_topic", Type.COMPACT_STRING, "The name of the source topic over the cluster "
                  + "link that's mirrored, otherwise empty if error."),
              new Field("num_partitions", Type.INT32, "The number of partitions for the mirror topic, otherwise `0` if error."),
              new Field("state", Type.COMPACT_STRING, "The state of the topic mirroring, otherwise empty if error."),
              new Field("state_time_ms", Type.INT64, "The time, in milliseconds since epoch, when the mirror "
                  + "transition to the latest topic state, or `-1` if error."),
              new Field("stopped_log_end_offsets", CompactArrayOf.nullable(Type.INT64), "The last source "
                  + "fetch log end offsets when the mirror is stopped in the ascending order of partition ids."),
              new Field("source_topic_id", Type.UUID, "The source topic id for the mirror topic."),
              new Field("mirror_topic_error", Type.INT16, "Mirror failure reason if the mirror is in failed state."),
              new Field("mirror_state_transition_errors", CompactArrayOf.nullable(MirrorStateTransitionErrorData.SCHEMA_6), "The mirror state "
                  + "transition error data."),
              Field.TaggedFieldsSection.of()
          );

      /**
       * Version 7 appends stopped_epochs after the nested error list.
       */
      public static final Schema SCHEMA_7 =
          new Schema(
              new Field("error_code", Type.INT16, "The error code, or `0` if the mirror description succeeded."),
              new Field("error_message", Type.COMPACT_NULLABLE_STRING, "The error message, or `null` if the "
                  + "mirror description succeeded."),
              new Field("topic", Type.COMPACT_STRING, "The mirror topic's name."),
              new Field("link_name", Type.COMPACT_STRING, "The name of the cluster link that the mirror "
                  + "topic uses, otherwise empty if error."),
              new Field("link_id", Type.COMPACT_STRING, "The ID of the cluster link that the mirror "
                  + "topic uses, otherwise empty if error."),
              new Field("mirror_topic", Type.COMPACT_STRING, "The name of the source topic over the cluster "
                  + "link that's mirrored, otherwise empty if error."),
              new Field("num_partitions", Type.INT32, "The number of partitions for the mirror topic, otherwise `0` if error."),
              new Field("state", Type.COMPACT_STRING, "The state of the topic mirroring, otherwise empty if error."),
              new Field("state_time_ms", Type.INT64, "The time, in milliseconds since epoch, when the mirror "
                  + "transition to the latest topic state, or `-1` if error."),
              new Field("stopped_log_end_offsets", CompactArrayOf.nullable(Type.INT64), "The last source "
                  + "fetch log end offsets when the mirror is stopped in the ascending order of partition ids."),
              new Field("source_topic_id", Type.UUID, "The source topic id for the mirror topic."),
              new Field("mirror_topic_error", Type.INT16, "Mirror failure reason if the mirror is in failed state."),
              new Field("mirror_state_transition_errors", CompactArrayOf.nullable(MirrorStateTransitionErrorData.SCHEMA_6), "The mirror state "
                  + "transition error data."),
              new Field("stopped_epochs", CompactArrayOf.nullable(Type.INT32), "The last source fetch log "
                  + "end offsets when the mirror is stopped in the ascending order of partition ids."),
              Field.TaggedFieldsSection.of()
          );

      /**
       * Version 8 appends stopped_sequence_number.
       */
      public static final Schema SCHEMA_8 =
          new Schema(
              new Field("error_code", Type.INT16, "The error code, or `0` if the mirror description succeeded."),
              new Field("error_message", Type.COMPACT_NULLABLE_STRING, "The error message, or `null` if the "
                  + "mirror description succeeded."),
              new Field("topic", Type.COMPACT_STRING, "The mirror topic's name."),
              new Field("link_name", Type.COMPACT_STRING, "The name of the cluster link that the mirror "
                  + "topic uses, otherwise empty if error."),
              new Field("link_id", Type.COMPACT_STRING, "The ID of the cluster link that the mirror "
                  + "topic uses, otherwise empty if error."),
              new Field("mirror_topic", Type.COMPACT_STRING, "The name of the source topic over the cluster "
                  + "link that's mirrored, otherwise empty if error."),
              new Field("num_partitions", Type.INT32, "The number of partitions for the mirror topic, otherwise `0` if error."),
              new Field("state", Type.COMPACT_STRING, "The state of the topic mirroring, otherwise empty if error."),
              new Field("state_time_ms", Type.INT64, "The time, in milliseconds since epoch, when the mirror "
                  + "transition to the latest topic state, or `-1` if error."),
              new Field("stopped_log_end_offsets", CompactArrayOf.nullable(Type.INT64), "The last source "
                  + "fetch log end offsets when the mirror is stopped in the ascending order of partition ids."),
              new Field("source_topic_id", Type.UUID, "The source topic id for the mirror topic."),
              new Field("mirror_topic_error", Type.INT16, "Mirror failure reason if the mirror is in failed state."),
              new Field("mirror_state_transition_errors", CompactArrayOf.nullable(MirrorStateTransitionErrorData.SCHEMA_6), "The mirror state "
                  + "transition error data."),
              new Field("stopped_epochs", CompactArrayOf.nullable(Type.INT32), "The last source fetch log "
                  + "end offsets when the mirror is stopped in the ascending order of partition ids."),
              new Field("stopped_sequence_number", Type.INT64, "The stopped sequence number for this mirror topic. "
                  + "Only updated when converting topic to a stopped mirror topic."),
              Field.TaggedFieldsSection.of()
          );

      /**
       * Version 9 appends local_topic_id, the last field before the tagged section.
       */
      public static final Schema SCHEMA_9 =
          new Schema(
              new Field("error_code", Type.INT16, "The error code, or `0` if the mirror description succeeded."),
              new Field("error_message", Type.COMPACT_NULLABLE_STRING, "The error message, or `null` if the "
                  + "mirror description succeeded."),
              new Field("topic", Type.COMPACT_STRING, "The mirror topic's name."),
              new Field("link_name", Type.COMPACT_STRING, "The name of the cluster link that the mirror "
                  + "topic uses, otherwise empty if error."),
              new Field("link_id", Type.COMPACT_STRING, "The ID of the cluster link that the mirror "
                  + "topic uses, otherwise empty if error."),
              new Field("mirror_topic", Type.COMPACT_STRING, "The name of the source topic over the cluster "
                  + "link that's mirrored, otherwise empty if error."),
              new Field("num_partitions", Type.INT32, "The number of partitions for the mirror topic, otherwise `0` if error."),
              new Field("state", Type.COMPACT_STRING, "The state of the topic mirroring, otherwise empty if error."),
              new Field("state_time_ms", Type.INT64, "The time, in milliseconds since epoch, when the mirror "
                  + "transition to the latest topic state, or `-1` if error."),
              new Field("stopped_log_end_offsets", CompactArrayOf.nullable(Type.INT64), "The last source "
                  + "fetch log end offsets when the mirror is stopped in the ascending order of partition ids."),
              new Field("source_topic_id", Type.UUID, "The source topic id for the mirror topic."),
              new Field("mirror_topic_error", Type.INT16, "Mirror failure reason if the mirror is in failed state."),
              new Field("mirror_state_transition_errors", CompactArrayOf.nullable(MirrorStateTransitionErrorData.SCHEMA_6), "The mirror state "
                  + "transition error data."),
              new Field("stopped_epochs", CompactArrayOf.nullable(Type.INT32), "The last source fetch log "
                  + "end offsets when the mirror is stopped in the ascending order of partition ids."),
              new Field("stopped_sequence_number", Type.INT64, "The stopped sequence number for this mirror topic. "
                  + "Only updated when converting topic to a stopped mirror topic."),
              new Field("local_topic_id", Type.UUID, "The local topic id for the local mirror topic."),
              Field.TaggedFieldsSection.of()
          );

      /**
       * One entry per version from 0 to 9. Versions 1 and 5 share the previous slot's object.
       */
      public static final Schema[] SCHEMAS = new Schema[] {
          SCHEMA_0,
          SCHEMA_1,
          SCHEMA_2,
          SCHEMA_3,
          SCHEMA_4,
          SCHEMA_5,
          SCHEMA_6,
          SCHEMA_7,
          SCHEMA_8,
          SCHEMA_9
      };

      public static final short LOWEST_SUPPORTED_VERSION = 0;
      public static final short HIGHEST_SUPPORTED_VERSION = 9;

      /**
       * Decodes one entry in place; the outer read calls this for each array element.
       */
      public TopicData(Readable _readable, short _version, MessageContext _context) {
          read(_readable, _version, _context);
      }

      /**
       * Defaults match what write's version checks accept for absent fields: an empty offsets
       * list, ZERO_UUID ids and -1 for mirrorTopicError. A default entry therefore writes at any
       * version from 0 to 9. stoppedEpochs starts as null and is written as a null array from
       * version 7.
       */
      public TopicData() {
          this.errorCode = (short) 0;
          this.errorMessage = "";
          this.topic = "";
          this.linkName = "";
          this.linkId = "";
          this.mirrorTopic = "";
          this.numPartitions = 0;
          this.state = "";
          this.stateTimeMs = 0L;
          this.stoppedLogEndOffsets = new ArrayList<Long>(0);
          this.sourceTopicId = Uuid.ZERO_UUID;
          this.mirrorTopicError = (short) -1;
          this.mirrorStateTransitionErrors = new ArrayList<MirrorStateTransitionErrorData>(0);
          this.stoppedEpochs = null;
          this.stoppedSequenceNumber = 0L;
          this.localTopicId = Uuid.ZERO_UUID;
      }

      @Override
      public short lowestSupportedVersion() {
          return 0;
      }

      @Override
      public short highestSupportedVersion() {
          return 9;
      }

      @Override
      public final void read(Readable _readable, short _version, MessageContext _context) {
          // Versions above 9 are refused before any byte is consumed. The version passed in then
          // decides which of the optional fields below are read.
          if (_version > 9) {
              throw new UnsupportedVersionException("Can't read version " + _version + " of TopicData");
          }
          this.errorCode = _readable.readShort();
          {
              int length;
              length = _readable.readUnsignedVarint() - 1;
              if (length < 0) {
                  this.errorMessage = null;
              } else if (length > 0x7fff) {
                  throw new RuntimeException("string field errorMessage had invalid length " + length);
              } else {
                  this.errorMessage = _context.read(EntityType.ERROR_MESSAGE, _readable.readString(length));
              }
          }
          {
              int length;
              length = _readable.readUnsignedVarint() - 1;
              // Unlike errorMessage, the name fields are non-nullable, so a zero prefix is a
              // format error rather than a value.
              if (length < 0) {
                  throw new RuntimeException("non-nullable field topic was serialized as null");
              } else if (length > 0x7fff) {
                  throw new RuntimeException("string field topic had invalid length " + length);
              } else {
                  this.topic = _context.read(EntityType.TOPIC_NAME, _readable.readString(length));
              }
          }
          {
              int length;
              length = _readable.readUnsignedVarint() - 1;
              if (length < 0) {
                  throw new RuntimeException("non-nullable field linkName was serialized as null");
              } else if (length > 0x7fff) {
                  throw new RuntimeException("string field linkName had invalid length " + length);
              } else {
                  this.linkName = _context.read(EntityType.LINK_NAME, _readable.readString(length));
              }
          }
          {
              int length;
              length = _readable.readUnsignedVarint() - 1;
              if (length < 0) {
                  throw new RuntimeException("non-nullable field linkId was serialized as null");
              } else if (length > 0x7fff) {
                  throw new RuntimeException("string field linkId had invalid length " + length);
              } else {
                  // No context conversion here: the decoded linkId bytes are stored as they are.
                  this.linkId = _readable.readString(length);
              }
          }
          {
              int length;
              length = _readable.readUnsignedVarint() - 1;
              if (length < 0) {
                  throw new RuntimeException("non-nullable field mirrorTopic was serialized as null");
              } else if (length > 0x7fff) {
                  throw new RuntimeException("string field mirrorTopic had invalid length " + length);
              } else {
                  this.mirrorTopic = _context.read(EntityType.TOPIC_NAME, _readable.readString(length));
              }
          }
          // Fixed four-byte partition count, between mirrorTopic and state.
          this.numPartitions = _readable.readInt();
          {
              int length;
              length = _readable.readUnsignedVarint() - 1;
              if (length < 0) {
                  throw new RuntimeException("non-nullable field state was serialized as null");
              } else if (length > 0x7fff) {
                  throw new RuntimeException("string field state had invalid length " + length);
              } else {
                  // state is likewise stored without passing through the context.
                  this.state = _readable.readString(length);
              }
          }
          // Eight-byte timestamp; this is the last field present in every version.
          this.stateTimeMs = _readable.readLong();
          // The version gates follow the schema additions. Each else branch installs the same
          // default as the constructor, so a decoded entry looks the same whichever older version
          // it came from.
          if (_version >= 2) {
              {
                  int arrayLength;
                  arrayLength = _readable.readUnsignedVarint() - 1;
                  if (arrayLength < 0) {
                      this.stoppedLogEndOffsets = null;
                  } else {
                      // Same allocation guard as the outer topic array. Each long actually needs
                      // eight bytes, so this bound is loose, but it still caps the list capacity
                      // at the bytes left.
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
          } else {
              this.stoppedLogEndOffsets = new ArrayList<Long>(0);
          }
          if (_version >= 3) {
              // Read as sixteen raw bytes with no length prefix.
              this.sourceTopicId = _readable.readUuid();
          } else {
              this.sourceTopicId = Uuid.ZERO_UUID;
          }
          if (_version >= 4) {
              this.mirrorTopicError = _readable.readShort();
          } else {
              this.mirrorTopicError = (short) -1;
          }
          if (_version >= 6) {
              {
                  int arrayLength;
                  arrayLength = _readable.readUnsignedVarint() - 1;
                  if (arrayLength < 0) {
                      this.mirrorStateTransitionErrors = null;
                  } else {
                      if (arrayLength > _readable.remaining()) {
                          throw new RuntimeException("Tried to allocate a collection of size " + arrayLength + ", but there are only " + _readable.remaining() + " bytes remaining.");
                      }
                      ArrayList<MirrorStateTransitionErrorData> newCollection = new ArrayList<>(arrayLength);
                      for (int i = 0; i < arrayLength; i++) {
                          // Nested entries are decoded with the same version, which at this point
                          // is at least 6.
                          newCollection.add(new MirrorStateTransitionErrorData(_readable, _version, _context));
                      }
                      this.mirrorStateTransitionErrors = newCollection;
                  }
              }
          } else {
              this.mirrorStateTransitionErrors = new ArrayList<MirrorStateTransitionErrorData>(0);
          }
          if (_version >= 7) {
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
          } else {
              this.stoppedEpochs = null;
          }
          if (_version >= 8) {
              this.stoppedSequenceNumber = _readable.readLong();
          } else {
              this.stoppedSequenceNumber = 0L;
          }
          if (_version >= 9) {
              this.localTopicId = _readable.readUuid();
          } else {
              this.localTopicId = Uuid.ZERO_UUID;
          }
          // Same tagged-section handling as the outer read: no named tags, so every tag is kept
          // raw.
          this._unknownTaggedFields = null;
          int _numTaggedFields = _readable.readUnsignedVarint();
          for (int _i = 0; _i < _numTaggedFields; _i++) {
              int _tag = _readable.readUnsignedVarint();
              int _size = _readable.readUnsignedVarint();
              switch (_tag) {
                  default:
                      this._unknownTaggedFields = _readable.readUnknownTaggedField(this._unknownTaggedFields, _tag, _size);
                      break;
              }
          }
      }

      @Override
      public void write(Writable _writable, ObjectSerializationCache _cache, short _version, MessageContext _context) {
          int _numTaggedFields = 0;
          // Write order must match read exactly: error code, error message, the four names,
          // partition count, state and state time, then the version-gated fields in version order.
          _writable.writeShort(errorCode);
          if (errorMessage == null) {
              _writable.writeUnsignedVarint(0);
          } else {
              byte[] _stringBytes = _cache.getSerializedValue(errorMessage);
              _writable.writeUnsignedVarint(_stringBytes.length + 1);
              _writable.writeByteArray(_stringBytes);
          }
          {
              // Non-nullable fields get no null branch. Their bytes come from the cache entry that
              // addSize made for each of them.
              byte[] _stringBytes = _cache.getSerializedValue(topic);
              _writable.writeUnsignedVarint(_stringBytes.length + 1);
              _writable.writeByteArray(_stringBytes);
          }
          {
              byte[] _stringBytes = _cache.getSerializedValue(linkName);
              _writable.writeUnsignedVarint(_stringBytes.length + 1);
              _writable.writeByteArray(_stringBytes);
          }
          {
              byte[] _stringBytes = _cache.getSerializedValue(linkId);
              _writable.writeUnsignedVarint(_stringBytes.length + 1);
              _writable.writeByteArray(_stringBytes);
          }
          {
              byte[] _stringBytes = _cache.getSerializedValue(mirrorTopic);
              _writable.writeUnsignedVarint(_stringBytes.length + 1);
              _writable.writeByteArray(_stringBytes);
          }
          _writable.writeInt(numPartitions);
          {
              byte[] _stringBytes = _cache.getSerializedValue(state);
              _writable.writeUnsignedVarint(_stringBytes.length + 1);
              _writable.writeByteArray(_stringBytes);
          }
          _writable.writeLong(stateTimeMs);
          if (_version >= 2) {
              if (stoppedLogEndOffsets == null) {
                  _writable.writeUnsignedVarint(0);
              } else {
                  _writable.writeUnsignedVarint(stoppedLogEndOffsets.size() + 1);
                  // Each boxed Long is unboxed on write, so a null element in the list would
                  // throw.
                  for (Long stoppedLogEndOffsetsElement : stoppedLogEndOffsets) {
                      _writable.writeLong(stoppedLogEndOffsetsElement);
                  }
              }
          } else {
              // Below version 2 there is no slot on the wire, so only the default, a non-null
              // empty list, may be dropped. Null or any element throws instead of being lost. At
              // version 1 an empty list passes, while a list holding 42 throws
              // UnsupportedVersionException.
              if (stoppedLogEndOffsets == null || !stoppedLogEndOffsets.isEmpty()) {
                  throw new UnsupportedVersionException("Attempted to write a non-default stoppedLogEndOffsets at version " + _version);
              }
          }
          if (_version >= 3) {
              _writable.writeUuid(sourceTopicId);
          } else {
              // Same rule for the id: below version 3 any value other than ZERO_UUID would be
              // lost, so it throws.
              if (!sourceTopicId.equals(Uuid.ZERO_UUID)) {
                  throw new UnsupportedVersionException("Attempted to write a non-default sourceTopicId at version " + _version);
              }
          }
          if (_version >= 4) {
              _writable.writeShort(mirrorTopicError);
          } else {
              // Below version 4, only the default -1 is accepted.
              if (mirrorTopicError != (short) -1) {
                  throw new UnsupportedVersionException("Attempted to write a non-default mirrorTopicError at version " + _version);
              }
          }
          // From version 6 the nested list is written as count plus one, then each element writes
          // itself. Below version 6 nothing is written for it.
          if (_version >= 6) {
              if (mirrorStateTransitionErrors == null) {
                  _writable.writeUnsignedVarint(0);
              } else {
                  _writable.writeUnsignedVarint(mirrorStateTransitionErrors.size() + 1);
                  for (MirrorStateTransitionErrorData mirrorStateTransitionErrorsElement : mirrorStateTransitionErrors) {
                      mirrorStateTransitionErrorsElement.write(_writable, _cache, _version, _context);
                  }
              }
          }
          // Stopped epochs are written as count plus one, then four bytes per element. Each
          // Integer is unboxed, so a null element would throw.
          if (_version >= 7) {
              if (stoppedEpochs == null) {
                  _writable.writeUnsignedVarint(0);
              } else {
                  _writable.writeUnsignedVarint(stoppedEpochs.size() + 1);
                  for (Integer stoppedEpochsElement : stoppedEpochs) {
                      _writable.writeInt(stoppedEpochsElement);
                  }
              }
          }
          if (_version >= 8) {
              _writable.writeLong(stoppedSequenceNumber);
          }
          if (_version >= 9) {
              _writable.writeUuid(localTopicId);
          } else {
              // Below version 9, only ZERO_UUID is accepted for localTopicId.
              if (!localTopicId.equals(Uuid.ZERO_UUID)) {
                  throw new UnsupportedVersionException("Attempted to write a non-default localTopicId at version " + _version);
              }
          }
          // Raw tagged fields are appended after all named fields, with their count first, as at
          // the outer level.
          RawTaggedFieldWriter _rawWriter = RawTaggedFieldWriter.forFields(_unknownTaggedFields);
          _numTaggedFields += _rawWriter.numFields();
          _writable.writeUnsignedVarint(_numTaggedFields);
          _rawWriter.writeRawTags(_writable, Integer.MAX_VALUE);
      }

      @Override
      public void addSize(MessageSizeAccumulator _size, ObjectSerializationCache _cache, short _version, MessageContext _context) {
          int _numTaggedFields = 0;
          // Sizing refuses versions above 9, like read. It must use the same version gates as
          // write, or the total will not match the bytes written.
          if (_version > 9) {
              throw new UnsupportedVersionException("Can't size version " + _version + " of TopicData");
          }
          // Two bytes for errorCode. After this, each string costs its UTF-8 bytes plus the varint
          // of length plus one, and each one is cached for write.
          _size.addBytes(2);
          if (errorMessage == null) {
              _size.addBytes(1);
          } else {
              byte[] _stringBytes = _context.write(EntityType.ERROR_MESSAGE, errorMessage).getBytes(StandardCharsets.UTF_8);
              if (_stringBytes.length > 0x7fff) {
                  throw new RuntimeException("'errorMessage' field is too long to be serialized");
              }
              _cache.cacheSerializedValue(errorMessage, _stringBytes);
              _size.addBytes(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
          }
          {
              // topic goes through the context as a TOPIC_NAME before encoding, so the cached
              // bytes are those of the converted name.
              byte[] _stringBytes = _context.write(EntityType.TOPIC_NAME, topic).getBytes(StandardCharsets.UTF_8);
              if (_stringBytes.length > 0x7fff) {
                  throw new RuntimeException("'topic' field is too long to be serialized");
              }
              _cache.cacheSerializedValue(topic, _stringBytes);
              _size.addBytes(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
          }
          {
              byte[] _stringBytes = _context.write(EntityType.LINK_NAME, linkName).getBytes(StandardCharsets.UTF_8);
              if (_stringBytes.length > 0x7fff) {
                  throw new RuntimeException("'linkName' field is too long to be serialized");
              }
              _cache.cacheSerializedValue(linkName, _stringBytes);
              _size.addBytes(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
          }
          {
              // linkId is encoded directly, with no context step; a null value makes getBytes
              // throw here.
              byte[] _stringBytes = linkId.getBytes(StandardCharsets.UTF_8);
              if (_stringBytes.length > 0x7fff) {
                  throw new RuntimeException("'linkId' field is too long to be serialized");
              }
              _cache.cacheSerializedValue(linkId, _stringBytes);
              _size.addBytes(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
          }
          {
              byte[] _stringBytes = _context.write(EntityType.TOPIC_NAME, mirrorTopic).getBytes(StandardCharsets.UTF_8);
              if (_stringBytes.length > 0x7fff) {
                  throw new RuntimeException("'mirrorTopic' field is too long to be serialized");
              }
              _cache.cacheSerializedValue(mirrorTopic, _stringBytes);
              _size.addBytes(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
          }
          // Four bytes for numPartitions.
          _size.addBytes(4);
          {
              byte[] _stringBytes = state.getBytes(StandardCharsets.UTF_8);
              if (_stringBytes.length > 0x7fff) {
                  throw new RuntimeException("'state' field is too long to be serialized");
              }
              _cache.cacheSerializedValue(state, _stringBytes);
              _size.addBytes(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
          }
          // Eight bytes for stateTimeMs. A default entry at version 0 or 1 totals 21 bytes: 2 for
          // the code, 1 for each of the six empty strings, 4 for the count, 8 for the time, and 1
          // for a zero tagged count.
          _size.addBytes(8);
          if (_version >= 2) {
              if (stoppedLogEndOffsets == null) {
                  _size.addBytes(1);
              } else {
                  _size.addBytes(ByteUtils.sizeOfUnsignedVarint(stoppedLogEndOffsets.size() + 1));
                  // Eight bytes per offset. Three offsets cost one varint byte for the prefix 4
                  // plus 24 bytes, 25 bytes in all.
                  _size.addBytes(stoppedLogEndOffsets.size() * 8);
              }
          }
          if (_version >= 3) {
              // Sixteen bytes for the UUID, with no prefix.
              _size.addBytes(16);
          }
          if (_version >= 4) {
              _size.addBytes(2);
          }
          if (_version >= 6) {
              if (mirrorStateTransitionErrors == null) {
                  _size.addBytes(1);
              } else {
                  _size.addBytes(ByteUtils.sizeOfUnsignedVarint(mirrorStateTransitionErrors.size() + 1));
                  for (MirrorStateTransitionErrorData mirrorStateTransitionErrorsElement : mirrorStateTransitionErrors) {
                      // Each nested entry adds its own size and caches its message string for
                      // write.
                      mirrorStateTransitionErrorsElement.addSize(_size, _cache, _version, _context);
                  }
              }
          }
          if (_version >= 7) {
              if (stoppedEpochs == null) {
                  _size.addBytes(1);
              } else {
                  _size.addBytes(ByteUtils.sizeOfUnsignedVarint(stoppedEpochs.size() + 1));
                  // Four bytes per epoch.
                  _size.addBytes(stoppedEpochs.size() * 4);
              }
          }
          if (_version >= 8) {
              _size.addBytes(8);
          }
          if (_version >= 9) {
              // With every default in place at version 9, the entry totals 66 bytes. That is the
              // 21 above plus 1 for empty offsets, 16, 2, 1 for the empty error list, 1 for null
              // epochs, 8 and 16.
              _size.addBytes(16);
          }
          // Each raw tagged field costs varints for its tag and size plus its payload.
          if (_unknownTaggedFields != null) {
              _numTaggedFields += _unknownTaggedFields.size();
              for (RawTaggedField _field : _unknownTaggedFields) {
                  _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_field.tag()));
                  _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_field.size()));
                  _size.addBytes(_field.size());
              }
          }
          _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_numTaggedFields));
      }

      @Override
      public boolean equals(Object obj) {
          // Compares all sixteen named fields and the raw tagged fields. The two UUIDs are
          // compared without a null check, so both must be set on this object.
          if (!(obj instanceof TopicData)) return false;
          TopicData other = (TopicData) obj;
          if (errorCode != other.errorCode) return false;
          if (errorMessage == null) {
              if (other.errorMessage != null) return false;
          } else {
              if (!errorMessage.equals(other.errorMessage)) return false;
          }
          if (topic == null) {
              if (other.topic != null) return false;
          } else {
              if (!topic.equals(other.topic)) return false;
          }
          if (linkName == null) {
              if (other.linkName != null) return false;
          } else {
              if (!linkName.equals(other.linkName)) return false;
          }
          if (linkId == null) {
              if (other.linkId != null) return false;
          } else {
              if (!linkId.equals(other.linkId)) return false;
          }
          if (mirrorTopic == null) {
              if (other.mirrorTopic != null) return false;
          } else {
              if (!mirrorTopic.equals(other.mirrorTopic)) return false;
          }
          if (numPartitions != other.numPartitions) return false;
          if (state == null) {
              if (other.state != null) return false;
          } else {
              if (!state.equals(other.state)) return false;
          }
          if (stateTimeMs != other.stateTimeMs) return false;
          if (stoppedLogEndOffsets == null) {
              if (other.stoppedLogEndOffsets != null) return false;
          } else {
              // List equality compares element by element, so the nested entries are compared
              // through MirrorStateTransitionErrorData.equals.
              if (!stoppedLogEndOffsets.equals(other.stoppedLogEndOffsets)) return false;
          }
          if (!sourceTopicId.equals(other.sourceTopicId)) return false;
          if (mirrorTopicError != other.mirrorTopicError) return false;
          if (mirrorStateTransitionErrors == null) {
              if (other.mirrorStateTransitionErrors != null) return false;
          } else {
              if (!mirrorStateTransitionErrors.equals(other.mirrorStateTransitionErrors)) return false;
          }
          if (stoppedEpochs == null) {
              if (other.stoppedEpochs != null) return false;
          } else {
              if (!stoppedEpochs.equals(other.stoppedEpochs)) return false;
          }
          if (stoppedSequenceNumber != other.stoppedSequenceNumber) return false;
          if (!localTopicId.equals(other.localTopicId)) return false;
          return MessageUtil.compareRawTaggedFields(_unknownTaggedFields, other._unknownTaggedFields);
      }

      @Override
      public int hashCode() {
          int hashCode = 0;
          hashCode = 31 * hashCode + errorCode;
          hashCode = 31 * hashCode + (errorMessage == null ? 0 : errorMessage.hashCode());
          hashCode = 31 * hashCode + (topic == null ? 0 : topic.hashCode());
          hashCode = 31 * hashCode + (linkName == null ? 0 : linkName.hashCode());
          hashCode = 31 * hashCode + (linkId == null ? 0 : linkId.hashCode());
          hashCode = 31 * hashCode + (mirrorTopic == null ? 0 : mirrorTopic.hashCode());
          hashCode = 31 * hashCode + numPartitions;
          hashCode = 31 * hashCode + (state == null ? 0 : state.hashCode());
          // Folds the long into an int by XOR of its high and low halves, as Long.hashCode does.
          // For example, 2^32 + 5 gives 1 XOR 5 = 4.
          hashCode = 31 * hashCode + ((int) (stateTimeMs >> 32) ^ (int) stateTimeMs);
          hashCode = 31 * hashCode + (stoppedLogEndOffsets == null ? 0 : stoppedLogEndOffsets.hashCode());
          hashCode = 31 * hashCode + sourceTopicId.hashCode();
          hashCode = 31 * hashCode + mirrorTopicError;
          hashCode = 31 * hashCode + (mirrorStateTransitionErrors == null ? 0 : mirrorStateTransitionErrors.hashCode());
          hashCode = 31 * hashCode + (stoppedEpochs == null ? 0 : stoppedEpochs.hashCode());
          hashCode = 31 * hashCode + ((int) (stoppedSequenceNumber >> 32) ^ (int) stoppedSequenceNumber);
          hashCode = 31 * hashCode + localTopicId.hashCode();
          return hashCode;
      }

      @Override
      public TopicData duplicate() {
          // Lists are rebuilt so the copy can be changed on its own. Boxed numbers, strings and
          // UUIDs are shared, nested error entries are duplicated, and the raw tagged fields are
          // not carried over.
          TopicData _duplicate = new TopicData();
          _duplicate.errorCode = errorCode;
          if (errorMessage == null) {
              _duplicate.errorMessage = null;
          } else {
              _duplicate.errorMessage = errorMessage;
          }
          _duplicate.topic = topic;
          _duplicate.linkName = linkName;
          _duplicate.linkId = linkId;
          _duplicate.mirrorTopic = mirrorTopic;
          _duplicate.numPartitions = numPartitions;
          _duplicate.state = state;
          _duplicate.stateTimeMs = stateTimeMs;
          if (stoppedLogEndOffsets == null) {
              _duplicate.stoppedLogEndOffsets = null;
          } else {
              ArrayList<Long> newStoppedLogEndOffsets = new ArrayList<Long>(stoppedLogEndOffsets.size());
              for (Long _element : stoppedLogEndOffsets) {
                  newStoppedLogEndOffsets.add(_element);
              }
              _duplicate.stoppedLogEndOffsets = newStoppedLogEndOffsets;
          }
          _duplicate.sourceTopicId = sourceTopicId;
          _duplicate.mirrorTopicError = mirrorTopicError;
          if (mirrorStateTransitionErrors == null) {
              _duplicate.mirrorStateTransitionErrors = null;
          } else {
              ArrayList<MirrorStateTransitionErrorData> newMirrorStateTransitionErrors = new ArrayList<MirrorStateTransitionErrorData>(mirrorStateTransitionErrors.size());
              for (MirrorStateTransitionErrorData _element : mirrorStateTransitionErrors) {
                  newMirrorStateTransitionErrors.add(_element.duplicate());
              }
              _duplicate.mirrorStateTransitionErrors = newMirrorStateTransitionErrors;
          }
          if (stoppedEpochs == null) {
              _duplicate.stoppedEpochs = null;
          } else {
              ArrayList<Integer> newStoppedEpochs = new ArrayList<Integer>(stoppedEpochs.size());
              for (Integer _element : stoppedEpochs) {
                  newStoppedEpochs.add(_element);
              }
              _duplicate.stoppedEpochs = newStoppedEpochs;
          }
          _duplicate.stoppedSequenceNumber = stoppedSequenceNumber;
          _duplicate.localTopicId = localTopicId;
          return _duplicate;
      }

      @Override
      public String toString() {
          // Strings are quoted and the lists are expanded through MessageUtil.deepToString, so a
          // null field prints as null without quotes.
          return "TopicData("
              + "errorCode=" + errorCode
              + ", errorMessage=" + ((errorMessage == null) ? "null" : "'" + errorMessage.toString() + "'")
              + ", topic=" + ((topic == null) ? "null" : "'" + topic.toString() + "'")
              + ", linkName=" + ((linkName == null) ? "null" : "'" + linkName.toString() + "'")
              + ", linkId=" + ((linkId == null) ? "null" : "'" + linkId.toString() + "'")
              + ", mirrorTopic=" + ((mirrorTopic == null) ? "null" : "'" + mirrorTopic.toString() + "'")
              + ", numPartitions=" + numPartitions
              + ", state=" + ((state == null) ? "null" : "'" + state.toString() + "'")
              + ", stateTimeMs=" + stateTimeMs
              + ", stoppedLogEndOffsets=" + ((stoppedLogEndOffsets == null) ? "null" : MessageUtil.deepToString(stoppedLogEndOffsets.iterator()))
              + ", sourceTopicId=" + sourceTopicId.toString()
              + ", mirrorTopicError=" + mirrorTopicError
              + ", mirrorStateTransitionErrors=" + ((mirrorStateTransitionErrors == null) ? "null" : MessageUtil.deepToString(mirrorStateTransitionErrors.iterator()))
              + ", stoppedEpochs=" + ((stoppedEpochs == null) ? "null" : MessageUtil.deepToString(stoppedEpochs.iterator()))
              + ", stoppedSequenceNumber=" + stoppedSequenceNumber
              + ", localTopicId=" + localTopicId.toString()
              + ")";
      }

      public short errorCode() {
          return this.errorCode;
      }

      public String errorMessage() {
          return this.errorMessage;
      }

      public String topic() {
          return this.topic;
      }

      public String linkName() {
          return this.linkName;
      }

      public String linkId() {
          return this.linkId;
      }

      public String mirrorTopic() {
          return this.mirrorTopic;
      }

      public int numPartitions() {
          return this.numPartitions;
      }

      public String state() {
          return this.state;
      }

      public long stateTimeMs() {
          return this.stateTimeMs;
      }

      /**
       * Returns the live list, which may be null when set or decoded that way from version 2 on.
       */
      public List<Long> stoppedLogEndOffsets() {
          return this.stoppedLogEndOffsets;
      }

      public Uuid sourceTopicId() {
          return this.sourceTopicId;
      }

      public short mirrorTopicError() {
          return this.mirrorTopicError;
      }

      public List<MirrorStateTransitionErrorData> mirrorStateTransitionErrors() {
          return this.mirrorStateTransitionErrors;
      }

      /**
       * May be null, which is both the default and what read gives below version 7.
       */
      public List<Integer> stoppedEpochs() {
          return this.stoppedEpochs;
      }

      public long stoppedSequenceNumber() {
          return this.stoppedSequenceNumber;
      }

      public Uuid localTopicId() {
          return this.localTopicId;
      }

      /**
       * Creates the list on first access. Tags added to it are emitted by the next write.
       */
      @Override
      public List<RawTaggedField> unknownTaggedFields() {
          if (_unknownTaggedFields == null) {
              _unknownTaggedFields = new ArrayList<>(0);
          }
          return _unknownTaggedFields;
      }

      public TopicData setErrorCode(short v) {
          this.errorCode = v;
          return this;
      }

      public TopicData setErrorMessage(String v) {
          this.errorMessage = v;
          return this;
      }

      public TopicData setTopic(String v) {
          this.topic = v;
          return this;
      }

      public TopicData setLinkName(String v) {
          this.linkName = v;
          return this;
      }

      public TopicData setLinkId(String v) {
          this.linkId = v;
          return this;
      }

      public TopicData setMirrorTopic(String v) {
          this.mirrorTopic = v;
          return this;
      }

      public TopicData setNumPartitions(int v) {
          this.numPartitions = v;
          return this;
      }

      public TopicData setState(String v) {
          this.state = v;
          return this;
      }

      public TopicData setStateTimeMs(long v) {
          this.stateTimeMs = v;
          return this;
      }

      /**
       * Stores the given list itself. Below version 2, write throws unless it is a non-null empty
       * list.
       */
      public TopicData setStoppedLogEndOffsets(List<Long> v) {
          this.stoppedLogEndOffsets = v;
          return this;
      }

      /**
       * Must not be null, because equals, hashCode, toString and write call methods on it
       * directly. Below version 3, write accepts only ZERO_UUID.
       */
      public TopicData setSourceTopicId(Uuid v) {
          this.sourceTopicId = v;
          return this;
      }

      /**
       * Below version 4, write accepts only -1.
       */
      public TopicData setMirrorTopicError(short v) {
          this.mirrorTopicError = v;
          return this;
      }

      public TopicData setMirrorStateTransitionErrors(List<MirrorStateTransitionErrorData> v) {
          this.mirrorStateTransitionErrors = v;
          return this;
      }

      public TopicData setStoppedEpochs(List<Integer> v) {
          this.stoppedEpochs = v;
          return this;
      }

      public TopicData setStoppedSequenceNumber(long v) {
          this.stoppedSequenceNumber = v;
          return this;
      }

      /**
       * Must not be null. Below version 9, write accepts only ZERO_UUID.
       */
      public TopicData setLocalTopicId(Uuid v) {
          this.localTopicId = v;
          return this;
      }
  }

  /**
   * Nested error entry inside TopicData, present on the wire only from version 6. TopicData reads
   * and writes its list only at those versions, and this class's write refuses versions below 6.
   */
  public static class MirrorStateTransitionErrorData implements Message {
      short mirrorStateTransitionErrorCode;

      /**
       * Nullable, and passed through the context as an ERROR_MESSAGE entity on read and size.
       */
      String mirrorStateTransitionErrorMessage;

      private List<RawTaggedField> _unknownTaggedFields;

      /**
       * One layout for every version that carries this entry; SCHEMA_7 to SCHEMA_9 are the same
       * object.
       */
      public static final Schema SCHEMA_6 =
          new Schema(
              new Field("mirror_state_transition_error_code", Type.INT16, "The error code, or `0` if the "
                  + "mirror state transition is not in an error state."),
              new Field("mirror_state_transition_error_message", Type.COMPACT_NULLABLE_STRING, "The error "
                  + "message, or `null` if the mirror state transition is not in an error state."),
              Field.TaggedFieldsSection.of()
          );

      public static final Schema SCHEMA_7 = SCHEMA_6;

      public static final Schema SCHEMA_8 = SCHEMA_7;

      public static final Schema SCHEMA_9 = SCHEMA_8;

      /**
       * Indexed by version. Slots 0 to 5 are null because the entry does not exist in those
       * versions.
       */
      public static final Schema[] SCHEMAS = new Schema[] {
          null,
          null,
          null,
          null,
          null,
          null,
          SCHEMA_6,
          SCHEMA_7,
          SCHEMA_8,
          SCHEMA_9
      };

      /**
       * Versions 6 through 9 are the ones that have a schema in SCHEMAS.
       */
      public static final short LOWEST_SUPPORTED_VERSION = 6;
      public static final short HIGHEST_SUPPORTED_VERSION = 9;

      public MirrorStateTransitionErrorData(Readable _readable, short _version, MessageContext _context) {
          read(_readable, _version, _context);
      }

      /**
       * Defaults are code 0 and an empty, non-null message.
       */
      public MirrorStateTransitionErrorData() {
          this.mirrorStateTransitionErrorCode = (short) 0;
          this.mirrorStateTransitionErrorMessage = "";
      }

      @Override
      public short lowestSupportedVersion() {
          return 0;
      }

      @Override
      public short highestSupportedVersion() {
          return 9;
      }

      @Override
      public final void read(Readable _readable, short _version, MessageContext _context) {
          // Only versions above 9 are refused here; TopicData reaches this read only from version
          // 6.
          if (_version > 9) {
              throw new UnsupportedVersionException("Can't read version " + _version + " of MirrorStateTransitionErrorData");
          }
          this.mirrorStateTransitionErrorCode = _readable.readShort();
          {
              int length;
              length = _readable.readUnsignedVarint() - 1;
              if (length < 0) {
                  this.mirrorStateTransitionErrorMessage = null;
              } else if (length > 0x7fff) {
                  throw new RuntimeException("string field mirrorStateTransitionErrorMessage had invalid length " + length);
              } else {
                  // The message text is converted through the context before it is stored.
                  this.mirrorStateTransitionErrorMessage = _context.read(EntityType.ERROR_MESSAGE, _readable.readString(length));
              }
          }
          this._unknownTaggedFields = null;
          int _numTaggedFields = _readable.readUnsignedVarint();
          for (int _i = 0; _i < _numTaggedFields; _i++) {
              int _tag = _readable.readUnsignedVarint();
              int _size = _readable.readUnsignedVarint();
              switch (_tag) {
                  default:
                      this._unknownTaggedFields = _readable.readUnknownTaggedField(this._unknownTaggedFields, _tag, _size);
                      break;
              }
          }
      }

      @Override
      public void write(Writable _writable, ObjectSerializationCache _cache, short _version, MessageContext _context) {
          // Versions below 6 are refused, since the entry has no place on the wire there.
          if (_version < 6) {
              throw new UnsupportedVersionException("Can't write version " + _version + " of MirrorStateTransitionErrorData");
          }
          int _numTaggedFields = 0;
          // Two-byte code, then the nullable message with its plus-one length prefix, then the
          // tagged section.
          _writable.writeShort(mirrorStateTransitionErrorCode);
          if (mirrorStateTransitionErrorMessage == null) {
              _writable.writeUnsignedVarint(0);
          } else {
              byte[] _stringBytes = _cache.getSerializedValue(mirrorStateTransitionErrorMessage);
              _writable.writeUnsignedVarint(_stringBytes.length + 1);
              _writable.writeByteArray(_stringBytes);
          }
          RawTaggedFieldWriter _rawWriter = RawTaggedFieldWriter.forFields(_unknownTaggedFields);
          _numTaggedFields += _rawWriter.numFields();
          _writable.writeUnsignedVarint(_numTaggedFields);
          _rawWriter.writeRawTags(_writable, Integer.MAX_VALUE);
      }

      @Override
      public void addSize(MessageSizeAccumulator _size, ObjectSerializationCache _cache, short _version, MessageContext _context) {
          int _numTaggedFields = 0;
          // Sizing refuses versions above 9. A minimal entry with a null message and no tags
          // totals 2 + 1 + 1 = 4 bytes.
          if (_version > 9) {
              throw new UnsupportedVersionException("Can't size version " + _version + " of MirrorStateTransitionErrorData");
          }
          _size.addBytes(2);
          if (mirrorStateTransitionErrorMessage == null) {
              _size.addBytes(1);
          } else {
              byte[] _stringBytes = _context.write(EntityType.ERROR_MESSAGE, mirrorStateTransitionErrorMessage).getBytes(StandardCharsets.UTF_8);
              if (_stringBytes.length > 0x7fff) {
                  throw new RuntimeException("'mirrorStateTransitionErrorMessage' field is too long to be serialized");
              }
              _cache.cacheSerializedValue(mirrorStateTransitionErrorMessage, _stringBytes);
              // Bytes plus the varint of length plus one. A 10-byte message costs 11.
              _size.addBytes(_stringBytes.length + ByteUtils.sizeOfUnsignedVarint(_stringBytes.length + 1));
          }
          if (_unknownTaggedFields != null) {
              _numTaggedFields += _unknownTaggedFields.size();
              for (RawTaggedField _field : _unknownTaggedFields) {
                  _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_field.tag()));
                  _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_field.size()));
                  _size.addBytes(_field.size());
              }
          }
          _size.addBytes(ByteUtils.sizeOfUnsignedVarint(_numTaggedFields));
      }

      @Override
      public boolean equals(Object obj) {
          // Compares the code, the message (null versus non-null included) and the raw tagged
          // fields.
          if (!(obj instanceof MirrorStateTransitionErrorData)) return false;
          MirrorStateTransitionErrorData other = (MirrorStateTransitionErrorData) obj;
          if (mirrorStateTransitionErrorCode != other.mirrorStateTransitionErrorCode) return false;
          if (mirrorStateTransitionErrorMessage == null) {
              if (other.mirrorStateTransitionErrorMessage != null) return false;
          } else {
              if (!mirrorStateTransitionErrorMessage.equals(other.mirrorStateTransitionErrorMessage)) return false;
          }
          return MessageUtil.compareRawTaggedFields(_unknownTaggedFields, other._unknownTaggedFields);
      }

      @Override
      public int hashCode() {
          int hashCode = 0;
          // The raw tagged fields are left out of the hash, while equals still checks them.
          hashCode = 31 * hashCode + mirrorStateTransitionErrorCode;
          hashCode = 31 * hashCode + (mirrorStateTransitionErrorMessage == null ? 0 : mirrorStateTransitionErrorMessage.hashCode());
          return hashCode;
      }

      @Override
      public MirrorStateTransitionErrorData duplicate() {
          // Copies the code and shares the immutable message string. Tagged fields are not copied.
          MirrorStateTransitionErrorData _duplicate = new MirrorStateTransitionErrorData();
          _duplicate.mirrorStateTransitionErrorCode = mirrorStateTransitionErrorCode;
          if (mirrorStateTransitionErrorMessage == null) {
              _duplicate.mirrorStateTransitionErrorMessage = null;
          } else {
              _duplicate.mirrorStateTransitionErrorMessage = mirrorStateTransitionErrorMessage;
          }
          return _duplicate;
      }

      @Override
      public String toString() {
          return "MirrorStateTransitionErrorData("
              + "mirrorStateTransitionErrorCode=" + mirrorStateTransitionErrorCode
              + ", mirrorStateTransitionErrorMessage=" + ((mirrorStateTransitionErrorMessage == null) ? "null" : "'" + mirrorStateTransitionErrorMessage.toString() + "'")
              + ")";
      }

      public short mirrorStateTransitionErrorCode() {
          return this.mirrorStateTransitionErrorCode;
      }

      public String mirrorStateTransitionErrorMessage() {
          return this.mirrorStateTransitionErrorMessage;
      }

      @Override
      public List<RawTaggedField> unknownTaggedFields() {
          if (_unknownTaggedFields == null) {
              _unknownTaggedFields = new ArrayList<>(0);
          }
          return _unknownTaggedFields;
      }

      /**
       * Stores the value without checks and returns this for chaining.
       */
      public MirrorStateTransitionErrorData setMirrorStateTransitionErrorCode(short v) {
          this.mirrorStateTransitionErrorCode = v;
          return this;
      }

      public MirrorStateTransitionErrorData setMirrorStateTransitionErrorMessage(String v) {
          this.mirrorStateTransitionErrorMessage = v;
          return this;
      }
  }
}
