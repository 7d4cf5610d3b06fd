/*
 * Defines a protocol-buffers record for the state of adding a broker: an int version, an int
 * broker id, a string field named base64_serialized_exception, start and last-update times in
 * milliseconds, and an AdditionState, along with a second enum, AddBrokerV2Version. To write a
 * record, callers fill an AddBrokerStateRecordProto.Builder, whose setters each raise a bit in
 * bitField0_. buildPartial then copies only the fields with a raised bit into an immutable
 * message, and writeTo and getSerializedSize emit only fields that differ from their zero or empty
 * default. To read a record, PARSER creates a Builder, Builder.mergeFrom(CodedInputStream) assigns
 * fields tag by tag, and buildPartial returns the message. Every descriptor lookup goes through
 * the file descriptor that the outer static initializer builds, so that block must run before any
 * descriptor is used.
 */
package io.confluent.shaded.io.confluent.databalancer.record;

/**
 * Holds the nested enums, the message type and the static descriptor fields; it is never
 * instantiated and has only static members.
 */
public final class AddBrokerV2 {
  /**
   * Private so no instance can be created; everything here is reached statically.
   */
  private AddBrokerV2() {}
  /**
   * Has an empty body, so calling it leaves the given registry unchanged; the overload below
   * forwards here.
   */
  public static void registerAllExtensions(
      io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Accepts the full ExtensionRegistry, which extends ExtensionRegistryLite, and forwards to the
   * lite overload through a cast, so both overloads behave the same.
   */
  public static void registerAllExtensions(
      io.confluent.shaded.com.google.protobuf.ExtensionRegistry registry) {
    // The cast picks the lite overload at compile time; without it this call would resolve to the
    // same method and recurse forever.
    registerAllExtensions(
        (io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Protobuf enum {@code databalancer.AdditionState}
   */
  public enum AdditionState
      implements io.confluent.shaded.com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>add_in_progress = 0;</code>
     */
    add_in_progress(0),
    /**
     * <code>add_completed = 1;</code>
     */
    add_completed(1),
    /**
     * <code>add_canceled = 2;</code>
     */
    add_canceled(2),
    /**
     * Stands for any wire number other than 0, 1 or 2. getState returns it when state_ holds such
     * a number; getNumber and getValueDescriptor throw for it, so it can never be written back
     * out.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>add_in_progress = 0;</code>
     */
    public static final int add_in_progress_VALUE = 0;
    /**
     * <code>add_completed = 1;</code>
     */
    public static final int add_completed_VALUE = 1;
    /**
     * <code>add_canceled = 2;</code>
     */
    public static final int add_canceled_VALUE = 2;


    /**
     * Returns the number that goes on the wire, for example 1 for add_completed, which is what
     * setState stores in state_.
     */
    public final int getNumber() {
      // UNRECOGNIZED carries -1 only as a marker, so asking for its number is rejected instead of
      // letting -1 reach a stream.
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static AdditionState valueOf(int value) {
      // Kept only for older callers; it gives exactly the same result as forNumber, including null
      // for unknown numbers.
      return forNumber(value);
    }

    /**
     * Maps a wire number back to a constant. For example forNumber(2) returns add_canceled, while
     * forNumber(7) or forNumber(-1) returns null rather than UNRECOGNIZED, so every caller must
     * handle null; getState does this by substituting UNRECOGNIZED.
     */
    public static AdditionState forNumber(int value) {
      switch (value) {
        case 0: return add_in_progress;
        case 1: return add_completed;
        case 2: return add_canceled;
        default: return null;
      }
    }

    /**
     * Exposes the number lookup to the protobuf runtime, which resolves enum fields through this
     * map instead of calling forNumber directly.
     */
    public static io.confluent.shaded.com.google.protobuf.Internal.EnumLiteMap<AdditionState>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Delegates each lookup to forNumber, so unknown numbers also yield null here.
     */
    private static final io.confluent.shaded.com.google.protobuf.Internal.EnumLiteMap<
        AdditionState> internalValueMap =
          new io.confluent.shaded.com.google.protobuf.Internal.EnumLiteMap<AdditionState>() {
            public AdditionState findValueByNumber(int number) {
              return AdditionState.forNumber(number);
            }
          };

    /**
     * Looks up the descriptor entry by ordinal, which only works because the constants are
     * declared in the same order as the descriptor lists them: add_in_progress is ordinal 0,
     * add_completed 1, add_canceled 2.
     */
    public final io.confluent.shaded.com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // UNRECOGNIZED has ordinal 3 and no matching descriptor entry, so the lookup below would
      // fall outside the list; throwing gives a clear error instead.
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      return getDescriptor().getValues().get(ordinal());
    }
    /**
     * Instance form of getDescriptor, required by ProtocolMessageEnum; it returns the same shared
     * descriptor for every constant.
     */
    public final io.confluent.shaded.com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Reads the first enum type of the file descriptor; AddBrokerV2Version reads index 1, so
     * reordering the enums in the schema would swap these lookups.
     */
    public static final io.confluent.shaded.com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      return io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached once because values() returns a fresh array copy on every call;
     * valueOf(EnumValueDescriptor) indexes into it.
     */
    private static final AdditionState[] VALUES = values();

    /**
     * Converts a descriptor entry back to a constant. It rejects entries that belong to another
     * enum type, maps index -1 to UNRECOGNIZED, and otherwise relies on the descriptor index
     * matching the ordinal, so index 2 gives add_canceled.
     */
    public static AdditionState valueOf(
        io.confluent.shaded.com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new java.lang.IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    /**
     * Wire number passed to the constructor; -1 only for UNRECOGNIZED.
     */
    private final int value;

    private AdditionState(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:databalancer.AdditionState)
  }

  /**
   * Protobuf enum {@code databalancer.AddBrokerV2Version}
   */
  public enum AddBrokerV2Version
      implements io.confluent.shaded.com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>add_version_invalid = 0;</code>
     */
    add_version_invalid(0),
    /**
     * <code>add_version_1 = 1;</code>
     */
    add_version_1(1),
    /**
     * Stands for any number other than 0 or 1; like AdditionState.UNRECOGNIZED it has no number of
     * its own and no descriptor entry.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>add_version_invalid = 0;</code>
     */
    public static final int add_version_invalid_VALUE = 0;
    /**
     * <code>add_version_1 = 1;</code>
     */
    public static final int add_version_1_VALUE = 1;


    /**
     * Returns 0 for add_version_invalid and 1 for add_version_1; throws for UNRECOGNIZED so -1 is
     * never serialized.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static AddBrokerV2Version valueOf(int value) {
      // Same result as forNumber, kept for older callers; unknown numbers give null.
      return forNumber(value);
    }

    /**
     * forNumber(1) returns add_version_1; forNumber(2) or any other unlisted number returns null,
     * which callers have to handle.
     */
    public static AddBrokerV2Version forNumber(int value) {
      switch (value) {
        case 0: return add_version_invalid;
        case 1: return add_version_1;
        default: return null;
      }
    }

    /**
     * Exposes the lookup map the protobuf runtime uses to turn wire numbers into this enum.
     */
    public static io.confluent.shaded.com.google.protobuf.Internal.EnumLiteMap<AddBrokerV2Version>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Forwards each number to forNumber, so it shares the null result for unknown numbers.
     */
    private static final io.confluent.shaded.com.google.protobuf.Internal.EnumLiteMap<
        AddBrokerV2Version> internalValueMap =
          new io.confluent.shaded.com.google.protobuf.Internal.EnumLiteMap<AddBrokerV2Version>() {
            public AddBrokerV2Version findValueByNumber(int number) {
              return AddBrokerV2Version.forNumber(number);
            }
          };

    /**
     * Indexes descriptor values by ordinal: add_version_invalid is 0 and add_version_1 is 1,
     * matching their declaration order.
     */
    public final io.confluent.shaded.com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // UNRECOGNIZED's ordinal 2 has no descriptor entry, hence the explicit exception before the
      // list access.
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      return getDescriptor().getValues().get(ordinal());
    }
    public final io.confluent.shaded.com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    /**
     * Index 1 in the file's enum list; the lookup depends on this enum being declared second in
     * the schema.
     */
    public static final io.confluent.shaded.com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      return io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.getDescriptor().getEnumTypes().get(1);
    }

    /**
     * Cached copy of values() so valueOf(EnumValueDescriptor) does not allocate a new array per
     * call.
     */
    private static final AddBrokerV2Version[] VALUES = values();

    /**
     * Rejects descriptors of other types, maps index -1 to UNRECOGNIZED, and otherwise returns
     * VALUES at the descriptor index, which equals the ordinal.
     */
    public static AddBrokerV2Version valueOf(
        io.confluent.shaded.com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      if (desc.getType() != getDescriptor()) {
        throw new java.lang.IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      return VALUES[desc.getIndex()];
    }

    /**
     * Wire number given at construction; read by getNumber.
     */
    private final int value;

    private AddBrokerV2Version(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:databalancer.AddBrokerV2Version)
  }

  /**
   * Read-only view shared by the message and its Builder, so code that only reads fields can
   * accept either one without building first.
   */
  public interface AddBrokerStateRecordProtoOrBuilder extends
      // @@protoc_insertion_point(interface_extends:databalancer.AddBrokerStateRecordProto)
      io.confluent.shaded.com.google.protobuf.MessageOrBuilder {

    /**
     * <code>int32 version = 1;</code>
     * @return The version.
     */
    int getVersion();

    /**
     * <code>int32 brokerId = 2;</code>
     * @return The brokerId.
     */
    int getBrokerId();

    /**
     * <code>string base64_serialized_exception = 3;</code>
     * @return The base64SerializedException.
     */
    java.lang.String getBase64SerializedException();
    /**
     * <code>string base64_serialized_exception = 3;</code>
     * @return The bytes for base64SerializedException.
     */
    io.confluent.shaded.com.google.protobuf.ByteString
        getBase64SerializedExceptionBytes();

    /**
     * <pre>
     * timestamp of the start of the addition (in ms)
     * </pre>
     *
     * <code>int64 startTimeMs = 4;</code>
     * @return The startTimeMs.
     */
    long getStartTimeMs();

    /**
     * <pre>
     * timestamp representing the last time we made any updates (in ms)
     * </pre>
     *
     * <code>int64 lastUpdateTimeMs = 5;</code>
     * @return The lastUpdateTimeMs.
     */
    long getLastUpdateTimeMs();

    /**
     * <code>.databalancer.AdditionState state = 6;</code>
     * @return The enum numeric value on the wire for state.
     */
    int getStateValue();
    /**
     * <code>.databalancer.AdditionState state = 6;</code>
     * @return The state.
     */
    io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AdditionState getState();
  }
  /**
   * Protobuf type {@code databalancer.AddBrokerStateRecordProto}
   */
  public static final class AddBrokerStateRecordProto extends
      io.confluent.shaded.com.google.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:databalancer.AddBrokerStateRecordProto)
      AddBrokerStateRecordProtoOrBuilder {
  /**
   * Fixed at 0 so serialized Java forms stay compatible as long as the class shape does not
   * change.
   */
  private static final long serialVersionUID = 0L;
    // Use AddBrokerStateRecordProto.newBuilder() to construct.
    private AddBrokerStateRecordProto(io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      // Fields not set here keep their initial values; Builder.buildPartial0 then copies in only
      // the fields whose bit was raised.
      super(builder);
    }
    /**
     * Used for DEFAULT_INSTANCE and newInstance; gives every field its proto3 default, an empty
     * string for field 3 and 0 (add_in_progress) for state.
     */
    private AddBrokerStateRecordProto() {
      base64SerializedException_ = "";
      state_ = 0;
    }

    /**
     * Called by the runtime when it needs a blank instance of this type; returns a new
     * all-defaults message.
     */
    @java.lang.Override
    @SuppressWarnings({"unused"})
    protected java.lang.Object newInstance(
        UnusedPrivateParameter unused) {
      return new AddBrokerStateRecordProto();
    }

    /**
     * Returns the message descriptor that the outer class's static initializer took from the file
     * descriptor.
     */
    public static final io.confluent.shaded.com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.internal_static_databalancer_AddBrokerStateRecordProto_descriptor;
    }

    /**
     * Supplies the reflection table; ensureFieldAccessorsInitialized binds the accessors on first
     * use, and later calls reuse them.
     */
    @java.lang.Override
    protected io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.internal_static_databalancer_AddBrokerStateRecordProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto.class, io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto.Builder.class);
    }

    /**
     * Field numbers match the tags in the schema; hashCode mixes these constants in so fields with
     * equal values but different positions hash differently.
     */
    public static final int VERSION_FIELD_NUMBER = 1;
    /**
     * Stays at 0 unless a Builder with the version bit set copied a value in.
     */
    private int version_;
    /**
     * <code>int32 version = 1;</code>
     * @return The version.
     */
    @java.lang.Override
    public int getVersion() {
      return version_;
    }

    /**
     * Field number 2; used in hashCode and matches tag 16 read in Builder.mergeFrom.
     */
    public static final int BROKERID_FIELD_NUMBER = 2;
    private int brokerId_;
    /**
     * <code>int32 brokerId = 2;</code>
     * @return The brokerId.
     */
    @java.lang.Override
    public int getBrokerId() {
      return brokerId_;
    }

    public static final int BASE64_SERIALIZED_EXCEPTION_FIELD_NUMBER = 3;
    /**
     * Holds either a String or a UTF-8 ByteString and switches form lazily; volatile makes the
     * cached form written by one reader thread visible to others.
     */
    @SuppressWarnings("serial")
    private volatile java.lang.Object base64SerializedException_ = "";
    /**
     * <code>string base64_serialized_exception = 3;</code>
     * @return The base64SerializedException.
     */
    @java.lang.Override
    public java.lang.String getBase64SerializedException() {
      // Returns the text form, converting from ByteString on first access.
      java.lang.Object ref = base64SerializedException_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        io.confluent.shaded.com.google.protobuf.ByteString bs = 
            (io.confluent.shaded.com.google.protobuf.ByteString) ref;
        // Decodes the bytes as UTF-8 and stores the String back, so later calls skip the
        // conversion; the content stays the same.
        java.lang.String s = bs.toStringUtf8();
        base64SerializedException_ = s;
        return s;
      }
    }
    /**
     * <code>string base64_serialized_exception = 3;</code>
     * @return The bytes for base64SerializedException.
     */
    @java.lang.Override
    public io.confluent.shaded.com.google.protobuf.ByteString
        getBase64SerializedExceptionBytes() {
      // Returns the UTF-8 bytes, encoding and caching them if the field currently holds a String;
      // writeTo and computeStringSize can use either form.
      java.lang.Object ref = base64SerializedException_;
      if (ref instanceof java.lang.String) {
        io.confluent.shaded.com.google.protobuf.ByteString b = 
            io.confluent.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        base64SerializedException_ = b;
        return b;
      } else {
        return (io.confluent.shaded.com.google.protobuf.ByteString) ref;
      }
    }

    /**
     * Field number 4; zero means unset on the wire, so a start time of exactly 0 ms is never
     * written.
     */
    public static final int STARTTIMEMS_FIELD_NUMBER = 4;
    private long startTimeMs_;
    /**
     * <pre>
     * timestamp of the start of the addition (in ms)
     * </pre>
     *
     * <code>int64 startTimeMs = 4;</code>
     * @return The startTimeMs.
     */
    @java.lang.Override
    public long getStartTimeMs() {
      return startTimeMs_;
    }

    /**
     * Field number 5; like startTimeMs, a value of 0 is skipped during serialization.
     */
    public static final int LASTUPDATETIMEMS_FIELD_NUMBER = 5;
    private long lastUpdateTimeMs_;
    /**
     * <pre>
     * timestamp representing the last time we made any updates (in ms)
     * </pre>
     *
     * <code>int64 lastUpdateTimeMs = 5;</code>
     * @return The lastUpdateTimeMs.
     */
    @java.lang.Override
    public long getLastUpdateTimeMs() {
      return lastUpdateTimeMs_;
    }

    /**
     * Kept as the raw int rather than the enum, so an unknown number read from the wire survives a
     * read and write unchanged.
     */
    public static final int STATE_FIELD_NUMBER = 6;
    private int state_;
    /**
     * <code>.databalancer.AdditionState state = 6;</code>
     * @return The enum numeric value on the wire for state.
     */
    @java.lang.Override public int getStateValue() {
      // Returns the raw number, including numbers the enum does not know, such as 7.
      return state_;
    }
    /**
     * <code>.databalancer.AdditionState state = 6;</code>
     * @return The state.
     */
    @java.lang.Override public io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AdditionState getState() {
      // Converts the raw number to a constant. With state_ = 1 this gives add_completed; with
      // state_ = 7 forNumber gives null and the next line turns that into UNRECOGNIZED.
      io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AdditionState result = io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AdditionState.forNumber(state_);
      return result == null ? io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AdditionState.UNRECOGNIZED : result;
    }

    /**
     * Caches the initialization check: -1 not yet computed, 0 false, 1 true.
     */
    private byte memoizedIsInitialized = -1;
    @java.lang.Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // No field is required, so the check always ends in true and the cache is set to 1 on first
      // call.
      memoizedIsInitialized = 1;
      return true;
    }

    @java.lang.Override
    public void writeTo(io.confluent.shaded.com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Each field is written only when it differs from its default, in ascending field-number
      // order; a reader treats a missing field as 0 or empty.
      if (version_ != 0) {
        output.writeInt32(1, version_);
      }
      if (brokerId_ != 0) {
        output.writeInt32(2, brokerId_);
      }
      // isStringEmpty accepts both the String and the ByteString form of the field, so no
      // conversion is forced here.
      if (!io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.isStringEmpty(base64SerializedException_)) {
        io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.writeString(output, 3, base64SerializedException_);
      }
      if (startTimeMs_ != 0L) {
        output.writeInt64(4, startTimeMs_);
      }
      if (lastUpdateTimeMs_ != 0L) {
        output.writeInt64(5, lastUpdateTimeMs_);
      }
      // Compares against add_in_progress's number, which is 0, so a record in state
      // add_in_progress writes no state field at all and reads back as add_in_progress.
      if (state_ != io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AdditionState.add_in_progress.getNumber()) {
        output.writeEnum(6, state_);
      }
      // Appends fields read earlier that this type does not know, so they are preserved through a
      // read and write.
      getUnknownFields().writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      // memoizedSize is -1 until computed; because fields never change after build, the stored
      // size stays valid.
      int size = memoizedSize;
      if (size != -1) return size;

      // Mirrors writeTo field by field, so every skip rule there must be repeated here or the
      // reported size would not match the bytes written.
      size = 0;
      if (version_ != 0) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, version_);
      }
      if (brokerId_ != 0) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeInt32Size(2, brokerId_);
      }
      if (!io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.isStringEmpty(base64SerializedException_)) {
        // computeStringSize likewise accepts either String or ByteString, counting the UTF-8
        // length plus tag and length prefix.
        size += io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.computeStringSize(3, base64SerializedException_);
      }
      if (startTimeMs_ != 0L) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeInt64Size(4, startTimeMs_);
      }
      if (lastUpdateTimeMs_ != 0L) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeInt64Size(5, lastUpdateTimeMs_);
      }
      // Same default test as writeTo: state 0 adds no bytes.
      if (state_ != io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AdditionState.add_in_progress.getNumber()) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeEnumSize(6, state_);
      }
      // Includes the bytes of unknown fields, which writeTo also emits.
      size += getUnknownFields().getSerializedSize();
      // Cached so repeated calls, for example while writing delimited output, avoid recomputing.
      memoizedSize = size;
      return size;
    }

    /**
     * Equal only if every field and the unknown fields match; a non-message argument of another
     * type falls back to the superclass comparison.
     */
    @java.lang.Override
    public boolean equals(final java.lang.Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto)) {
        // Any object that is not this message type goes to the superclass comparison instead of
        // returning false directly.
        return super.equals(obj);
      }
      io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto other = (io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto) obj;

      if (getVersion()
          != other.getVersion()) return false;
      if (getBrokerId()
          != other.getBrokerId()) return false;
      // Compares text via the String getter, so one side holding a ByteString and the other a
      // String still compares by content.
      if (!getBase64SerializedException()
          .equals(other.getBase64SerializedException())) return false;
      if (getStartTimeMs()
          != other.getStartTimeMs()) return false;
      if (getLastUpdateTimeMs()
          != other.getLastUpdateTimeMs()) return false;
      // Compares raw numbers, so two records holding different unknown states, say 7 and 9, are
      // unequal even though both getState calls return UNRECOGNIZED.
      if (state_ != other.state_) return false;
      // Unknown fields count too: two records with the same known fields but different
      // unrecognized extra data are not equal.
      if (!getUnknownFields().equals(other.getUnknownFields())) return false;
      return true;
    }

    /**
     * Combines the descriptor and each field with its field number using fixed multipliers, then
     * caches the result; it covers the same fields as equals, so equal messages hash alike.
     */
    @java.lang.Override
    public int hashCode() {
      // 0 marks not computed, so a hash that truly comes out as 0 is recomputed on each call but
      // still returns the same value.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + VERSION_FIELD_NUMBER;
      hash = (53 * hash) + getVersion();
      hash = (37 * hash) + BROKERID_FIELD_NUMBER;
      hash = (53 * hash) + getBrokerId();
      hash = (37 * hash) + BASE64_SERIALIZED_EXCEPTION_FIELD_NUMBER;
      hash = (53 * hash) + getBase64SerializedException().hashCode();
      hash = (37 * hash) + STARTTIMEMS_FIELD_NUMBER;
      // hashLong folds the 64-bit time into an int so both halves affect the hash.
      hash = (53 * hash) + io.confluent.shaded.com.google.protobuf.Internal.hashLong(
          getStartTimeMs());
      hash = (37 * hash) + LASTUPDATETIMEMS_FIELD_NUMBER;
      hash = (53 * hash) + io.confluent.shaded.com.google.protobuf.Internal.hashLong(
          getLastUpdateTimeMs());
      hash = (37 * hash) + STATE_FIELD_NUMBER;
      // Uses the raw number, matching equals, which also compares state_ directly.
      hash = (53 * hash) + state_;
      hash = (29 * hash) + getUnknownFields().hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Parses one whole message from the buffer; malformed bytes raise
     * InvalidProtocolBufferException, and all these overloads go through PARSER.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto parseFrom(
        java.nio.ByteBuffer data)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    /**
     * Same as above with an extension registry passed through to the parser.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto parseFrom(
        java.nio.ByteBuffer data,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Parses from an immutable ByteString; errors surface as InvalidProtocolBufferException.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto parseFrom(
        io.confluent.shaded.com.google.protobuf.ByteString data)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    /**
     * ByteString overload with an extension registry.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto parseFrom(
        io.confluent.shaded.com.google.protobuf.ByteString data,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Parses a complete byte array; trailing or truncated data makes parsing fail.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto parseFrom(byte[] data)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    /**
     * Byte-array overload with an extension registry.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto parseFrom(
        byte[] data,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream overloads go through parseWithIOException so failures of the stream itself surface as
     * IOException rather than being wrapped.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    /**
     * Stream overload with an extension registry.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto parseFrom(
        java.io.InputStream input,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several records can
     * be read one after another from one stream.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    /**
     * Delimited stream overload with an extension registry.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto parseDelimitedFrom(
        java.io.InputStream input,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads from an existing CodedInputStream, letting callers control limits and buffering.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto parseFrom(
        io.confluent.shaded.com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    /**
     * CodedInputStream overload with an extension registry.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto parseFrom(
        io.confluent.shaded.com.google.protobuf.CodedInputStream input,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @java.lang.Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Starting from DEFAULT_INSTANCE makes toBuilder return a plain new Builder with no merge
      // step.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto prototype) {
      // Starts empty and merges the prototype, so only its non-default fields are copied in.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @java.lang.Override
    public Builder toBuilder() {
      // The default instance has nothing to copy, so the merge is skipped; any other message is
      // copied through mergeFrom.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @java.lang.Override
    protected Builder newBuilderForType(
        io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
      // Used by the runtime when this message is nested in a parent builder, so changes here
      // notify the parent.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code databalancer.AddBrokerStateRecordProto}
     */
    public static final class Builder extends
        io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:databalancer.AddBrokerStateRecordProto)
        io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProtoOrBuilder {
      /**
       * Same shared descriptor the message class returns.
       */
      public static final io.confluent.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.internal_static_databalancer_AddBrokerStateRecordProto_descriptor;
      }

      @java.lang.Override
      protected io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internalGetFieldAccessorTable() {
        // Builds the reflection table for both the message and Builder classes on first use.
        return io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.internal_static_databalancer_AddBrokerStateRecordProto_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto.class, io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto.Builder.class);
      }

      // Construct using io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto.newBuilder()
      private Builder() {
      }

      /**
       * Keeps a link to the parent builder so onChanged can propagate edits upward.
       */
      private Builder(
          io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
        super(parent);
      }
      /**
       * Resets every field and clears all presence bits, so a following buildPartial copies
       * nothing and gives an all-defaults message.
       */
      @java.lang.Override
      public Builder clear() {
        super.clear();
        bitField0_ = 0;
        version_ = 0;
        brokerId_ = 0;
        base64SerializedException_ = "";
        startTimeMs_ = 0L;
        lastUpdateTimeMs_ = 0L;
        state_ = 0;
        return this;
      }

      /**
       * Returns the message descriptor for reflective access through the Builder.
       */
      @java.lang.Override
      public io.confluent.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.internal_static_databalancer_AddBrokerStateRecordProto_descriptor;
      }

      /**
       * Gives the shared all-defaults instance, used for example by
       * clearBase64SerializedException.
       */
      @java.lang.Override
      public io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto getDefaultInstanceForType() {
        return io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto.getDefaultInstance();
      }

      /**
       * With no required fields isInitialized is always true, so in practice this returns the
       * buildPartial result and never throws.
       */
      @java.lang.Override
      public io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto build() {
        io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Creates the message from this Builder and fills it in; the Builder stays usable
       * afterwards.
       */
      @java.lang.Override
      public io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto buildPartial() {
        io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto result = new io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto(this);
        // Skips the copy when no setter or parse touched a field, leaving the message at its
        // defaults.
        if (bitField0_ != 0) { buildPartial0(result); }
        // Notifies the superclass that a message was built from this Builder.
        onBuilt();
        return result;
      }

      /**
       * Copies each field whose bit is set: 0x1 version, 0x2 brokerId, 0x4 the string field, 0x8
       * startTimeMs, 0x10 lastUpdateTimeMs, 0x20 state. For example after only setBrokerId(3),
       * bitField0_ is 0x2, so only brokerId_ is copied and the rest stay at their defaults.
       */
      private void buildPartial0(io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto result) {
        int from_bitField0_ = bitField0_;
        if (((from_bitField0_ & 0x00000001) != 0)) {
          result.version_ = version_;
        }
        if (((from_bitField0_ & 0x00000002) != 0)) {
          result.brokerId_ = brokerId_;
        }
        if (((from_bitField0_ & 0x00000004) != 0)) {
          // Copies the reference as it is, String or ByteString, without converting it.
          result.base64SerializedException_ = base64SerializedException_;
        }
        if (((from_bitField0_ & 0x00000008) != 0)) {
          result.startTimeMs_ = startTimeMs_;
        }
        if (((from_bitField0_ & 0x00000010) != 0)) {
          result.lastUpdateTimeMs_ = lastUpdateTimeMs_;
        }
        if (((from_bitField0_ & 0x00000020) != 0)) {
          result.state_ = state_;
        }
      }

      /**
       * These overrides only call the superclass and narrow the return type to Builder so chained
       * calls keep the concrete type.
       */
      @java.lang.Override
      public Builder clone() {
        return super.clone();
      }
      @java.lang.Override
      public Builder setField(
          io.confluent.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          java.lang.Object value) {
        return super.setField(field, value);
      }
      @java.lang.Override
      public Builder clearField(
          io.confluent.shaded.com.google.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @java.lang.Override
      public Builder clearOneof(
          io.confluent.shaded.com.google.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @java.lang.Override
      public Builder setRepeatedField(
          io.confluent.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          int index, java.lang.Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @java.lang.Override
      public Builder addRepeatedField(
          io.confluent.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          java.lang.Object value) {
        return super.addRepeatedField(field, value);
      }
      /**
       * Routes a message of this exact type to the typed merge below; any other message goes
       * through the reflective merge in the superclass.
       */
      @java.lang.Override
      public Builder mergeFrom(io.confluent.shaded.com.google.protobuf.Message other) {
        if (other instanceof io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto) {
          return mergeFrom((io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Merging the default instance changes nothing, so it returns early.
       */
      public Builder mergeFrom(io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto other) {
        if (other == io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto.getDefaultInstance()) return this;
        // Only non-default values are copied, so merging cannot reset a field: if this Builder has
        // version 5 and other has version 0, version stays 5.
        if (other.getVersion() != 0) {
          setVersion(other.getVersion());
        }
        if (other.getBrokerId() != 0) {
          setBrokerId(other.getBrokerId());
        }
        if (!other.getBase64SerializedException().isEmpty()) {
          // Copies the stored object directly, keeping its String or ByteString form, and raises
          // bit 0x4 just as the setter would.
          base64SerializedException_ = other.base64SerializedException_;
          bitField0_ |= 0x00000004;
          onChanged();
        }
        if (other.getStartTimeMs() != 0L) {
          setStartTimeMs(other.getStartTimeMs());
        }
        if (other.getLastUpdateTimeMs() != 0L) {
          setLastUpdateTimeMs(other.getLastUpdateTimeMs());
        }
        // Tests the raw number, so an unknown state such as 7 is carried over, while
        // add_in_progress (0) never overrides an existing state.
        if (other.state_ != 0) {
          setStateValue(other.getStateValue());
        }
        // Unknown fields from other are added to this Builder's set, not substituted for it.
        this.mergeUnknownFields(other.getUnknownFields());
        onChanged();
        return this;
      }

      /**
       * No required fields exist, so a Builder is always ready to build.
       */
      @java.lang.Override
      public final boolean isInitialized() {
        return true;
      }

      /**
       * Reads tags until the input ends. Each tag packs field number and wire type as number * 8 +
       * type, so 8 is field 1 as a varint and 26 is field 3 as length-delimited (3 * 8 + 2). A
       * field that appears twice keeps the last value read.
       */
      @java.lang.Override
      public Builder mergeFrom(
          io.confluent.shaded.com.google.protobuf.CodedInputStream input,
          io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // Rejects a null registry up front, before any input is consumed.
        if (extensionRegistry == null) {
          throw new java.lang.NullPointerException();
        }
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              // Tag 0 means the input is exhausted, which ends the loop normally.
              case 0:
                done = true;
                break;
              case 8: {
                version_ = input.readInt32();
                bitField0_ |= 0x00000001;
                break;
              } // case 8
              case 16: {
                brokerId_ = input.readInt32();
                bitField0_ |= 0x00000002;
                break;
              } // case 16
              case 26: {
                // Rejects bytes that are not valid UTF-8, so a string field never holds malformed
                // text.
                base64SerializedException_ = input.readStringRequireUtf8();
                bitField0_ |= 0x00000004;
                break;
              } // case 26
              case 32: {
                startTimeMs_ = input.readInt64();
                bitField0_ |= 0x00000008;
                break;
              } // case 32
              case 40: {
                lastUpdateTimeMs_ = input.readInt64();
                bitField0_ |= 0x00000010;
                break;
              } // case 40
              case 48: {
                // Stores whatever number arrives, including ones AdditionState does not define;
                // getState later reports those as UNRECOGNIZED.
                state_ = input.readEnum();
                bitField0_ |= 0x00000020;
                break;
              } // case 48
              // Any tag not matched above, including a known field number with an unexpected wire
              // type, is kept as an unknown field; parseUnknownField returns false on an end-group
              // tag, which stops reading.
              default: {
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
            } // switch (tag)
          } // while (!done)
        } catch (io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
          // Rethrows the underlying IOException when the parse error wraps one, otherwise the
          // protocol error itself.
          throw e.unwrapIOException();
        } finally {
          // Runs even when parsing fails, so a parent builder learns of the fields already
          // assigned.
          onChanged();
        } // finally
        return this;
      }
      /**
       * One presence bit per field; set by setters and parsing, cleared by the clear methods, read
       * by buildPartial0.
       */
      private int bitField0_;

      private int version_ ;
      /**
       * <code>int32 version = 1;</code>
       * @return The version.
       */
      @java.lang.Override
      public int getVersion() {
        return version_;
      }
      /**
       * <code>int32 version = 1;</code>
       * @param value The version to set.
       * @return This builder for chaining.
       */
      public Builder setVersion(int value) {

        // Any int is accepted; setting 0 still raises the bit, but writeTo skips 0, so it is not
        // written.
        version_ = value;
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }
      /**
       * <code>int32 version = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearVersion() {
        // Clears the bit and the value, so buildPartial0 leaves the message's version at 0.
        bitField0_ = (bitField0_ & ~0x00000001);
        version_ = 0;
        onChanged();
        return this;
      }

      private int brokerId_ ;
      /**
       * <code>int32 brokerId = 2;</code>
       * @return The brokerId.
       */
      @java.lang.Override
      public int getBrokerId() {
        return brokerId_;
      }
      /**
       * <code>int32 brokerId = 2;</code>
       * @param value The brokerId to set.
       * @return This builder for chaining.
       */
      public Builder setBrokerId(int value) {

        // Any int is accepted with no range check, and the presence bit is raised even for 0.
        brokerId_ = value;
        bitField0_ |= 0x00000002;
        onChanged();
        return this;
      }
      /**
       * <code>int32 brokerId = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearBrokerId() {
        // Drops the bit and resets to 0, so the built message has broker id 0.
        bitField0_ = (bitField0_ & ~0x00000002);
        brokerId_ = 0;
        onChanged();
        return this;
      }

      /**
       * Like the message field, holds either a String or a ByteString and switches form on access.
       */
      private java.lang.Object base64SerializedException_ = "";
      /**
       * <code>string base64_serialized_exception = 3;</code>
       * @return The base64SerializedException.
       */
      public java.lang.String getBase64SerializedException() {
        // Decodes and caches the String form when the field holds bytes, as the message getter
        // does.
        java.lang.Object ref = base64SerializedException_;
        if (!(ref instanceof java.lang.String)) {
          io.confluent.shaded.com.google.protobuf.ByteString bs =
              (io.confluent.shaded.com.google.protobuf.ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          base64SerializedException_ = s;
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>string base64_serialized_exception = 3;</code>
       * @return The bytes for base64SerializedException.
       */
      public io.confluent.shaded.com.google.protobuf.ByteString
          getBase64SerializedExceptionBytes() {
        // Encodes and caches the UTF-8 bytes when the field holds a String.
        java.lang.Object ref = base64SerializedException_;
        if (ref instanceof String) {
          io.confluent.shaded.com.google.protobuf.ByteString b = 
              io.confluent.shaded.com.google.protobuf.ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          base64SerializedException_ = b;
          return b;
        } else {
          return (io.confluent.shaded.com.google.protobuf.ByteString) ref;
        }
      }
      /**
       * <code>string base64_serialized_exception = 3;</code>
       * @param value The base64SerializedException to set.
       * @return This builder for chaining.
       */
      public Builder setBase64SerializedException(
          java.lang.String value) {
        // Null is refused with NullPointerException; an empty string is accepted and raises the
        // bit but is not serialized.
        if (value == null) { throw new NullPointerException(); }
        base64SerializedException_ = value;
        bitField0_ |= 0x00000004;
        onChanged();
        return this;
      }
      /**
       * <code>string base64_serialized_exception = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearBase64SerializedException() {
        // Resets to the default instance's value, which is the empty string, and clears the bit.
        base64SerializedException_ = getDefaultInstance().getBase64SerializedException();
        bitField0_ = (bitField0_ & ~0x00000004);
        onChanged();
        return this;
      }
      /**
       * <code>string base64_serialized_exception = 3;</code>
       * @param value The bytes for base64SerializedException to set.
       * @return This builder for chaining.
       */
      public Builder setBase64SerializedExceptionBytes(
          io.confluent.shaded.com.google.protobuf.ByteString value) {
        // Null is refused before the UTF-8 check runs.
        if (value == null) { throw new NullPointerException(); }
        // Throws if the bytes are not valid UTF-8, so the getter's decoding later never meets
        // malformed input.
        checkByteStringIsUtf8(value);
        base64SerializedException_ = value;
        bitField0_ |= 0x00000004;
        onChanged();
        return this;
      }

      private long startTimeMs_ ;
      /**
       * <pre>
       * timestamp of the start of the addition (in ms)
       * </pre>
       *
       * <code>int64 startTimeMs = 4;</code>
       * @return The startTimeMs.
       */
      @java.lang.Override
      public long getStartTimeMs() {
        return startTimeMs_;
      }
      /**
       * <pre>
       * timestamp of the start of the addition (in ms)
       * </pre>
       *
       * <code>int64 startTimeMs = 4;</code>
       * @param value The startTimeMs to set.
       * @return This builder for chaining.
       */
      public Builder setStartTimeMs(long value) {

        // No validation: negative or zero times are stored as given; a value of 0 is not written
        // out.
        startTimeMs_ = value;
        bitField0_ |= 0x00000008;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * timestamp of the start of the addition (in ms)
       * </pre>
       *
       * <code>int64 startTimeMs = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearStartTimeMs() {
        // Clearing resets to 0 and drops the bit, so the message keeps its 0 default.
        bitField0_ = (bitField0_ & ~0x00000008);
        startTimeMs_ = 0L;
        onChanged();
        return this;
      }

      private long lastUpdateTimeMs_ ;
      /**
       * <pre>
       * timestamp representing the last time we made any updates (in ms)
       * </pre>
       *
       * <code>int64 lastUpdateTimeMs = 5;</code>
       * @return The lastUpdateTimeMs.
       */
      @java.lang.Override
      public long getLastUpdateTimeMs() {
        return lastUpdateTimeMs_;
      }
      /**
       * <pre>
       * timestamp representing the last time we made any updates (in ms)
       * </pre>
       *
       * <code>int64 lastUpdateTimeMs = 5;</code>
       * @param value The lastUpdateTimeMs to set.
       * @return This builder for chaining.
       */
      public Builder setLastUpdateTimeMs(long value) {

        // Stored as given with no check against startTimeMs.
        lastUpdateTimeMs_ = value;
        bitField0_ |= 0x00000010;
        onChanged();
        return this;
      }
      /**
       * <pre>
       * timestamp representing the last time we made any updates (in ms)
       * </pre>
       *
       * <code>int64 lastUpdateTimeMs = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearLastUpdateTimeMs() {
        // Drops the bit and resets to 0.
        bitField0_ = (bitField0_ & ~0x00000010);
        lastUpdateTimeMs_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Raw wire number, starting at 0, which is add_in_progress.
       */
      private int state_ = 0;
      /**
       * <code>.databalancer.AdditionState state = 6;</code>
       * @return The enum numeric value on the wire for state.
       */
      @java.lang.Override public int getStateValue() {
        return state_;
      }
      /**
       * <code>.databalancer.AdditionState state = 6;</code>
       * @param value The enum numeric value on the wire for state to set.
       * @return This builder for chaining.
       */
      public Builder setStateValue(int value) {
        // Accepts any int, including numbers AdditionState does not define, with no check.
        state_ = value;
        bitField0_ |= 0x00000020;
        onChanged();
        return this;
      }
      /**
       * <code>.databalancer.AdditionState state = 6;</code>
       * @return The state.
       */
      @java.lang.Override
      public io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AdditionState getState() {
        // Same mapping as the message getter: a known number gives its constant, anything else
        // gives UNRECOGNIZED.
        io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AdditionState result = io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AdditionState.forNumber(state_);
        return result == null ? io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AdditionState.UNRECOGNIZED : result;
      }
      /**
       * <code>.databalancer.AdditionState state = 6;</code>
       * @param value The state to set.
       * @return This builder for chaining.
       */
      public Builder setState(io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AdditionState value) {
        // Null is refused; passing UNRECOGNIZED makes getNumber throw IllegalArgumentException.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000020;
        state_ = value.getNumber();
        onChanged();
        return this;
      }
      /**
       * <code>.databalancer.AdditionState state = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearState() {
        // Resets to 0, which reads back as add_in_progress, and drops the bit.
        bitField0_ = (bitField0_ & ~0x00000020);
        state_ = 0;
        onChanged();
        return this;
      }
      /**
       * Replaces the whole unknown-field set; delegates to the superclass with a Builder return
       * type.
       */
      @java.lang.Override
      public final Builder setUnknownFields(
          final io.confluent.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      /**
       * Adds to the existing unknown fields instead of replacing them.
       */
      @java.lang.Override
      public final Builder mergeUnknownFields(
          final io.confluent.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:databalancer.AddBrokerStateRecordProto)
    }

    // @@protoc_insertion_point(class_scope:databalancer.AddBrokerStateRecordProto)
    private static final io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto DEFAULT_INSTANCE;
    static {
      // Built once when the class loads, with every field at its default; newBuilder, toBuilder
      // and the early return in mergeFrom compare against this instance.
      DEFAULT_INSTANCE = new io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto();
    }

    /**
     * Returns the shared all-defaults message; callers get the same object every time.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Parses through a fresh Builder, so each call starts from defaults and shares no state with
     * others.
     */
    private static final io.confluent.shaded.com.google.protobuf.Parser<AddBrokerStateRecordProto>
        PARSER = new io.confluent.shaded.com.google.protobuf.AbstractParser<AddBrokerStateRecordProto>() {
      @java.lang.Override
      public AddBrokerStateRecordProto parsePartialFrom(
          io.confluent.shaded.com.google.protobuf.CodedInputStream input,
          io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
        AddBrokerStateRecordProto.Builder builder = AddBrokerStateRecordProto.newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
          // On failure the exception carries whatever fields were read so far, via buildPartial,
          // so callers can inspect the partial record.
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (io.confluent.shaded.com.google.protobuf.UninitializedMessageException e) {
          // Converts a missing-field failure into a protocol exception with the partial message
          // attached.
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (java.io.IOException e) {
          // Wraps other I/O failures the same way, so every parse error from this parser is an
          // InvalidProtocolBufferException.
          throw new io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException(e)
              .setUnfinishedMessage(builder.buildPartial());
        }
        // Uses buildPartial rather than build, skipping the initialization check, which cannot
        // fail here anyway.
        return builder.buildPartial();
      }
    };

    /**
     * Exposes the shared parser for callers that read records through the Parser interface.
     */
    public static io.confluent.shaded.com.google.protobuf.Parser<AddBrokerStateRecordProto> parser() {
      return PARSER;
    }

    /**
     * Instance access to the same parser, used by the runtime through the message interface.
     */
    @java.lang.Override
    public io.confluent.shaded.com.google.protobuf.Parser<AddBrokerStateRecordProto> getParserForType() {
      return PARSER;
    }

    /**
     * Returns the shared all-defaults instance for reflective access.
     */
    @java.lang.Override
    public io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Set once in the static initializer below; both the message and its Builder read it.
   */
  private static final io.confluent.shaded.com.google.protobuf.Descriptors.Descriptor
    internal_static_databalancer_AddBrokerStateRecordProto_descriptor;
  /**
   * Also set in the static initializer; binds field names to accessor methods.
   */
  private static final 
    io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_databalancer_AddBrokerStateRecordProto_fieldAccessorTable;

  /**
   * Entry point for all descriptor lookups; the enum getDescriptor methods index into its enum
   * list.
   */
  public static io.confluent.shaded.com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned in the static block below before any other code can read it.
   */
  private static  io.confluent.shaded.com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized schema held as string literals; the runtime parses it into the file descriptor
    // from which all message and enum descriptors here come.
    String[] descriptorData = {
      "\n\036databalancer/AddBrokerV2.proto\022\014databa" +
      "lancer\"\276\001\n\031AddBrokerStateRecordProto\022\017\n\007" +
      "version\030\001 \001(\005\022\020\n\010brokerId\030\002 \001(\005\022#\n\033base6" +
      "4_serialized_exception\030\003 \001(\t\022\023\n\013startTim" +
      "eMs\030\004 \001(\003\022\030\n\020lastUpdateTimeMs\030\005 \001(\003\022*\n\005" +
      "state\030\006 \001(\0162\033.databalancer.AdditionState" +
      "*I\n\rAdditionState\022\023\n\017add_in_progress\020\000\022\021" +
      "\n\radd_completed\020\001\022\020\n\014add_canceled\020\002*@\n\022A" +
      "ddBrokerV2Version\022\027\n\023add_version_invalid" +
      "\020\000\022\021\n\radd_version_1\020\001B\"\n io.confluent.dat" +
      "abalancer.recordb\006proto3"
    };
    // Builds the file descriptor from the data above with an empty dependency array, so the schema
    // is resolved from this file alone.
    descriptor = io.confluent.shaded.com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new io.confluent.shaded.com.google.protobuf.Descriptors.FileDescriptor[] {
        });
    // The first message type in the file; AddBrokerStateRecordProto depends on this index.
    internal_static_databalancer_AddBrokerStateRecordProto_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Lists six names, one per field in field-number order; the runtime finds accessors such as
    // getVersion and setBrokerId by these names, so each name must match its method name.
    internal_static_databalancer_AddBrokerStateRecordProto_fieldAccessorTable = new
      io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_databalancer_AddBrokerStateRecordProto_descriptor,
        new java.lang.String[] { "Version", "BrokerId", "Base64SerializedException", "StartTimeMs", "LastUpdateTimeMs", "State", });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
