/*
 * Holds a small record of a version, a timestamp, an Operation value and a cell id, along with the
 * code to build, serialize and parse it with the protobuf runtime. A Builder keeps the field
 * values plus a bitmask of which setters or parsed tags touched them, and buildPartial copies only
 * those marked fields into an immutable CellOverloadOccurrenceDeltaProto. writeTo and
 * getSerializedSize skip every field still at its zero default, and both cache their work on the
 * built message. PARSER reads bytes by running Builder.mergeFrom over a CodedInputStream. The
 * static block at the end of the outer class builds the file descriptor, and the enum descriptor,
 * the message descriptor and the field accessor table are all taken from it.
 */
package io.confluent.shaded.io.confluent.databalancer.record;

import java.io.IOException;
import java.io.InputStream;

/**
 * Outer holder for the enum, the message and the shared descriptor state; the private constructor
 * means it is only used through its static members.
 */
public final class CellOverloadOccurrenceDelta {
  private CellOverloadOccurrenceDelta() {}
  /**
   * The schema declares no extensions, so there is nothing to add and the registry is left
   * untouched.
   */
  public static void registerAllExtensions(
      io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Narrows to the Lite overload so both registry kinds get the same no-op handling.
   */
  public static void registerAllExtensions(
      io.confluent.shaded.com.google.protobuf.ExtensionRegistry registry) {
    registerAllExtensions(
        (io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Protobuf enum {@code databalancer.Operation}
   */
  public enum Operation
      implements io.confluent.shaded.com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>record_once = 0;</code>
     */
    record_once(0),
    /**
     * <code>delete_once = 1;</code>
     */
    delete_once(1),
    /**
     * <code>clear = 2;</code>
     */
    clear(2),
    /**
     * UNRECOGNIZED stands for any wire number other than 0, 1 or 2 that reached a message; its -1
     * is never written, because getNumber throws for it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>record_once = 0;</code>
     */
    public static final int record_once_VALUE = 0;
    /**
     * <code>delete_once = 1;</code>
     */
    public static final int delete_once_VALUE = 1;
    /**
     * <code>clear = 2;</code>
     */
    public static final int clear_VALUE = 2;


    /**
     * Returns the number passed to the constructor, for example 2 for clear; UNRECOGNIZED has no
     * wire number, so asking for one is an error rather than a silent -1.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static Operation valueOf(int value) {
      // Kept only as an alias; it behaves exactly like forNumber, including returning null for
      // unknown numbers.
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static Operation forNumber(int value) {
      // Unknown numbers yield null, not UNRECOGNIZED; for example forNumber(7) returns null, and
      // getOp turns that null into UNRECOGNIZED.
      switch (value) {
        case 0: return record_once;
        case 1: return delete_once;
        case 2: return clear;
        default: return null;
      }
    }

    public static io.confluent.shaded.com.google.protobuf.Internal.EnumLiteMap<Operation>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Number-to-constant lookup handed to the runtime; it delegates to forNumber, so it also
     * answers null for numbers outside 0..2.
     */
    private static final io.confluent.shaded.com.google.protobuf.Internal.EnumLiteMap<
        Operation> internalValueMap =
          new io.confluent.shaded.com.google.protobuf.Internal.EnumLiteMap<Operation>() {
            public Operation findValueByNumber(int number) {
              return Operation.forNumber(number);
            }
          };

    public final io.confluent.shaded.com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // UNRECOGNIZED has no entry in the descriptor; for the others the ordinal doubles as the
      // descriptor index, so record_once (ordinal 0) maps to value 0 and clear (ordinal 2) to
      // value 2.
      if (this == UNRECOGNIZED) {
        throw new IllegalStateException(
            "Can't get the descriptor of an unrecognized enum value.");
      }
      // This indexing only holds while the constant declaration order matches the value order in
      // the descriptor.
      return getDescriptor().getValues().get(ordinal());
    }
    public final io.confluent.shaded.com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }
    public static final io.confluent.shaded.com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      // Operation is the first enum type in the file descriptor, hence index 0.
      return io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached once because values() returns a fresh array copy on every call.
     */
    private static final Operation[] VALUES = values();

    public static Operation valueOf(
        io.confluent.shaded.com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
      // A descriptor from any other enum type is rejected before its index is used.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // An index of -1 marks an unknown value and maps to UNRECOGNIZED instead of an out-of-range
      // array read.
      if (desc.getIndex() == -1) {
        return UNRECOGNIZED;
      }
      // Relies on the same ordering as getValueDescriptor, so index 1 yields delete_once.
      return VALUES[desc.getIndex()];
    }

    /**
     * Wire number fixed at construction; -1 only for UNRECOGNIZED.
     */
    private final int value;

    private Operation(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:databalancer.Operation)
  }

  /**
   * Read-only view shared by the message and its Builder, so code that only reads fields can
   * accept either one.
   */
  public interface CellOverloadOccurrenceDeltaProtoOrBuilder extends
      // @@protoc_insertion_point(interface_extends:databalancer.CellOverloadOccurrenceDeltaProto)
      io.confluent.shaded.com.google.protobuf.MessageOrBuilder {

    /**
     * <code>int32 version = 1;</code>
     * @return The version.
     */
    int getVersion();

    /**
     * <code>int64 timestamp = 2;</code>
     * @return The timestamp.
     */
    long getTimestamp();

    /**
     * <code>.databalancer.Operation op = 3;</code>
     * @return The enum numeric value on the wire for op.
     */
    int getOpValue();
    /**
     * <code>.databalancer.Operation op = 3;</code>
     * @return The op.
     */
    io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.Operation getOp();

    /**
     * <code>int32 cellId = 4;</code>
     * @return The cellId.
     */
    int getCellId();
  }
  /**
   * Protobuf type {@code databalancer.CellOverloadOccurrenceDeltaProto}
   */
  public static final class CellOverloadOccurrenceDeltaProto extends
      io.confluent.shaded.com.google.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:databalancer.CellOverloadOccurrenceDeltaProto)
      CellOverloadOccurrenceDeltaProtoOrBuilder {
  /**
   * The serialized form of these objects is kept fixed across builds by pinning this id.
   */
  private static final long serialVersionUID = 0L;
    // Use CellOverloadOccurrenceDeltaProto.newBuilder() to construct.
    private CellOverloadOccurrenceDeltaProto(io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      // Fields stay at their defaults here; Builder.buildPartial0 assigns afterwards the ones the
      // builder marked as set.
      super(builder);
    }
    /**
     * Used for DEFAULT_INSTANCE and newInstance; op_ 0 is the wire number of record_once.
     */
    private CellOverloadOccurrenceDeltaProto() {
      op_ = 0;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      // Lets the runtime create an empty instance without going through a Builder.
      return new CellOverloadOccurrenceDeltaProto();
    }

    public static final io.confluent.shaded.com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      // Assigned by the outer static block, so it is non-null once the outer class has
      // initialized.
      return internal_static_databalancer_CellOverloadOccurrenceDeltaProto_descriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // The accessor table is bound lazily on first use to this class and Builder, which
      // reflection-based field access needs.
      return internal_static_databalancer_CellOverloadOccurrenceDeltaProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              CellOverloadOccurrenceDeltaProto.class, Builder.class);
    }

    /**
     * Field numbers used both as wire tags and as hash mixers in hashCode.
     */
    public static final int VERSION_FIELD_NUMBER = 1;
    /**
     * Zero is the proto3 default, and a field holding it is not written.
     */
    private int version_ = 0;
    /**
     * <code>int32 version = 1;</code>
     * @return The version.
     */
    @Override
    public int getVersion() {
      return version_;
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 2;
    private long timestamp_ = 0L;
    /**
     * <code>int64 timestamp = 2;</code>
     * @return The timestamp.
     */
    @Override
    public long getTimestamp() {
      return timestamp_;
    }

    public static final int OP_FIELD_NUMBER = 3;
    private int op_ = 0;
    /**
     * <code>.databalancer.Operation op = 3;</code>
     * @return The enum numeric value on the wire for op.
     */
    @Override public int getOpValue() {
      // Returns the raw wire number, which may be outside 0..2 if it came from a parsed message;
      // keeping it lets the value be written back unchanged.
      return op_;
    }
    /**
     * <code>.databalancer.Operation op = 3;</code>
     * @return The op.
     */
    @Override public io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.Operation getOp() {
      // For example op_ 5 makes this return UNRECOGNIZED while getOpValue still returns 5.
      io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.Operation result = io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.Operation.forNumber(op_);
      return result == null ? io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.Operation.UNRECOGNIZED : result;
    }

    public static final int CELLID_FIELD_NUMBER = 4;
    private int cellId_ = 0;
    /**
     * <code>int32 cellId = 4;</code>
     * @return The cellId.
     */
    @Override
    public int getCellId() {
      return cellId_;
    }

    /**
     * Tri-state cache: -1 not yet checked, 0 false, 1 true; with no required fields the check can
     * only end at 1.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // Nothing can be missing, so the first call records true and every later call returns from
      // the cache.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(io.confluent.shaded.com.google.protobuf.CodedOutputStream output)
                        throws IOException {
      // Each field is written only when it differs from its zero default; for example a message
      // with only cellId 3 writes tag 32 then varint 3, two bytes in all.
      if (version_ != 0) {
        output.writeInt32(1, version_);
      }
      if (timestamp_ != 0L) {
        output.writeInt64(2, timestamp_);
      }
      // The default for op is compared through record_once's number 0, so a message holding
      // record_once writes no op field at all.
      if (op_ != io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.Operation.record_once.getNumber()) {
        output.writeEnum(3, op_);
      }
      if (cellId_ != 0) {
        output.writeInt32(4, cellId_);
      }
      // Unknown fields kept from parsing are written after the known ones, so they survive a parse
      // and rewrite cycle.
      getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // memoizedSize is -1 until computed; caching is valid because a built message's fields are
      // not changed afterwards.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // For example version 1 and cellId 3 give 2 + 2 = 4 bytes; a negative int32 such as -1 costs
      // 1 + 10 = 11 bytes, since it is sign-extended to a 64-bit varint.
      if (version_ != 0) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, version_);
      }
      if (timestamp_ != 0L) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeInt64Size(2, timestamp_);
      }
      if (op_ != io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.Operation.record_once.getNumber()) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeEnumSize(3, op_);
      }
      if (cellId_ != 0) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeInt32Size(4, cellId_);
      }
      // Must count exactly what writeTo emits, including unknown fields, or delimited writers
      // would write the wrong length.
      size += getUnknownFields().getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      // Objects of other types go to the superclass comparison instead of returning false here.
      if (!(obj instanceof CellOverloadOccurrenceDeltaProto)) {
        return super.equals(obj);
      }
      CellOverloadOccurrenceDeltaProto other = (CellOverloadOccurrenceDeltaProto) obj;

      if (getVersion()
          != other.getVersion()) return false;
      if (getTimestamp()
          != other.getTimestamp()) return false;
      // Compares raw numbers, so two messages holding different unknown op numbers are unequal
      // even though getOp returns UNRECOGNIZED for both.
      if (op_ != other.op_) return false;
      if (getCellId()
          != other.getCellId()) return false;
      // Unknown fields take part, so two messages with the same four values but different leftover
      // bytes are not equal.
      if (!getUnknownFields().equals(other.getUnknownFields())) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // Zero marks an uncomputed hash, so a hash that happens to come out as 0 is recomputed on
      // every call.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Each field number and then its value are folded in with fixed primes, after the
      // descriptor, so equal messages as defined by equals get equal hashes.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + VERSION_FIELD_NUMBER;
      hash = (53 * hash) + getVersion();
      hash = (37 * hash) + TIMESTAMP_FIELD_NUMBER;
      hash = (53 * hash) + io.confluent.shaded.com.google.protobuf.Internal.hashLong(
          getTimestamp());
      hash = (37 * hash) + OP_FIELD_NUMBER;
      // The raw op_ is used, matching equals.
      hash = (53 * hash) + op_;
      hash = (37 * hash) + CELLID_FIELD_NUMBER;
      hash = (53 * hash) + getCellId();
      hash = (29 * hash) + getUnknownFields().hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    public static CellOverloadOccurrenceDeltaProto parseFrom(
        java.nio.ByteBuffer data)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      // Every parseFrom overload goes through PARSER; the byte-based ones throw
      // InvalidProtocolBufferException on malformed input.
      return PARSER.parseFrom(data);
    }
    public static CellOverloadOccurrenceDeltaProto parseFrom(
        java.nio.ByteBuffer data,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CellOverloadOccurrenceDeltaProto parseFrom(
        io.confluent.shaded.com.google.protobuf.ByteString data)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static CellOverloadOccurrenceDeltaProto parseFrom(
        io.confluent.shaded.com.google.protobuf.ByteString data,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CellOverloadOccurrenceDeltaProto parseFrom(byte[] data)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static CellOverloadOccurrenceDeltaProto parseFrom(
        byte[] data,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static CellOverloadOccurrenceDeltaProto parseFrom(InputStream input)
        throws IOException {
      // Stream variants unwrap wrapped IOExceptions so callers see the stream's own failure.
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static CellOverloadOccurrenceDeltaProto parseFrom(
        InputStream input,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    public static CellOverloadOccurrenceDeltaProto parseDelimitedFrom(InputStream input)
        throws IOException {
      // Reads a varint length prefix first, then exactly that many bytes as one message, so
      // several messages can share one stream.
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static CellOverloadOccurrenceDeltaProto parseDelimitedFrom(
        InputStream input,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static CellOverloadOccurrenceDeltaProto parseFrom(
        io.confluent.shaded.com.google.protobuf.CodedInputStream input)
        throws IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static CellOverloadOccurrenceDeltaProto parseFrom(
        io.confluent.shaded.com.google.protobuf.CodedInputStream input,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // Starts from the default instance, which takes the toBuilder path that returns a fresh
      // empty Builder.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(CellOverloadOccurrenceDeltaProto prototype) {
      // Only the prototype's non-zero fields are copied, through mergeFrom.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // The default instance has nothing to copy, so it skips the merge.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // The parent is told of changes through onChanged when this builder is nested in another
      // builder.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code databalancer.CellOverloadOccurrenceDeltaProto}
     */
    public static final class Builder extends
        io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:databalancer.CellOverloadOccurrenceDeltaProto)
        CellOverloadOccurrenceDeltaProtoOrBuilder {
      public static final io.confluent.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return internal_static_databalancer_CellOverloadOccurrenceDeltaProto_descriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return internal_static_databalancer_CellOverloadOccurrenceDeltaProto_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                CellOverloadOccurrenceDeltaProto.class, Builder.class);
      }

      // Construct using CellOverloadOccurrenceDeltaProto.newBuilder()
      private Builder() {

      }

      private Builder(
          BuilderParent parent) {
        super(parent);

      }
      @Override
      public Builder clear() {
        // Resets every field to zero and the bitmask to none set, so a following buildPartial
        // copies nothing.
        super.clear();
        bitField0_ = 0;
        version_ = 0;
        timestamp_ = 0L;
        op_ = 0;
        cellId_ = 0;
        return this;
      }

      @Override
      public io.confluent.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return internal_static_databalancer_CellOverloadOccurrenceDeltaProto_descriptor;
      }

      @Override
      public CellOverloadOccurrenceDeltaProto getDefaultInstanceForType() {
        return CellOverloadOccurrenceDeltaProto.getDefaultInstance();
      }

      @Override
      public CellOverloadOccurrenceDeltaProto build() {
        // isInitialized always returns true for this message, so the exception path is not taken
        // here.
        CellOverloadOccurrenceDeltaProto result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public CellOverloadOccurrenceDeltaProto buildPartial() {
        // The new message starts all zero; buildPartial0 runs only when at least one bit is set,
        // for example after setCellId(3) alone only cellId_ is copied.
        CellOverloadOccurrenceDeltaProto result = new CellOverloadOccurrenceDeltaProto(this);
        if (bitField0_ != 0) { buildPartial0(result); }
        // The values are primitives copied into the new message, so later builder changes do not
        // alter it.
        onBuilt();
        return result;
      }

      private void buildPartial0(CellOverloadOccurrenceDeltaProto result) {
        // Bits 0x1, 0x2, 0x4 and 0x8 mark version, timestamp, op and cellId respectively.
        int from_bitField0_ = bitField0_;
        if (((from_bitField0_ & 0x00000001) != 0)) {
          result.version_ = version_;
        }
        if (((from_bitField0_ & 0x00000002) != 0)) {
          result.timestamp_ = timestamp_;
        }
        if (((from_bitField0_ & 0x00000004) != 0)) {
          result.op_ = op_;
        }
        if (((from_bitField0_ & 0x00000008) != 0)) {
          result.cellId_ = cellId_;
        }
      }

      @Override
      public Builder clone() {
        return super.clone();
      }
      @Override
      public Builder setField(
          io.confluent.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          io.confluent.shaded.com.google.protobuf.Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          io.confluent.shaded.com.google.protobuf.Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          io.confluent.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          io.confluent.shaded.com.google.protobuf.Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(io.confluent.shaded.com.google.protobuf.Message other) {
        // Messages of this exact type take the typed fast path; any other Message goes through the
        // superclass merge.
        if (other instanceof CellOverloadOccurrenceDeltaProto) {
          return mergeFrom((CellOverloadOccurrenceDeltaProto)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(CellOverloadOccurrenceDeltaProto other) {
        // Merging the default instance would change nothing, so it returns at once.
        if (other == CellOverloadOccurrenceDeltaProto.getDefaultInstance()) return this;
        // Only non-zero values overwrite, so a builder holding version 5 keeps 5 when merged with
        // a message whose version is 0.
        if (other.getVersion() != 0) {
          setVersion(other.getVersion());
        }
        if (other.getTimestamp() != 0L) {
          setTimestamp(other.getTimestamp());
        }
        // Uses the raw number so an unknown op value is carried over as is.
        if (other.op_ != 0) {
          setOpValue(other.getOpValue());
        }
        if (other.getCellId() != 0) {
          setCellId(other.getCellId());
        }
        // Unknown fields accumulate, and the parent builder, if any, is notified.
        this.mergeUnknownFields(other.getUnknownFields());
        onChanged();
        return this;
      }

      @Override
      public final boolean isInitialized() {
        return true;
      }

      @Override
      public Builder mergeFrom(
          io.confluent.shaded.com.google.protobuf.CodedInputStream input,
          io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // A registry must be passed even though this message declares no extensions.
        if (extensionRegistry == null) {
          throw new NullPointerException();
        }
        try {
          boolean done = false;
          while (!done) {
            // readTag returns 0 at the end of input, which ends the loop.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // A tag is field number times 8 plus wire type, so varint fields 1 to 4 give 8, 16,
              // 24 and 32; a known field arriving with another wire type, such as tag 10, falls to
              // the default branch and is kept as unknown.
              case 8: {
                version_ = input.readInt32();
                bitField0_ |= 0x00000001;
                break;
              } // case 8
              case 16: {
                timestamp_ = input.readInt64();
                bitField0_ |= 0x00000002;
                break;
              } // case 16
              case 24: {
                // The number is stored without checking it against Operation, so 7 is kept and
                // getOp later reports UNRECOGNIZED.
                op_ = input.readEnum();
                bitField0_ |= 0x00000004;
                break;
              } // case 24
              case 32: {
                cellId_ = input.readInt32();
                bitField0_ |= 0x00000008;
                break;
              } // case 32
              default: {
                // A false return means an end-group tag was read, which also stops parsing.
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
            } // switch (tag)
          } // while (!done)
        } catch (io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
          // If the parse error wraps an IOException, that IOException is thrown in its place.
          throw e.unwrapIOException();
        } finally {
          // Runs on failure too, so fields read before the error remain in the builder and the
          // parent is still notified.
          onChanged();
        } // finally
        return this;
      }
      /**
       * One bit per field, set by setters and by parsing and cleared by the clear methods;
       * buildPartial0 reads it.
       */
      private int bitField0_;

      private int version_ ;
      /**
       * <code>int32 version = 1;</code>
       * @return The version.
       */
      @Override
      public int getVersion() {
        return version_;
      }
      /**
       * <code>int32 version = 1;</code>
       * @param value The version to set.
       * @return This builder for chaining.
       */
      public Builder setVersion(int value) {

        // Setting 0 still marks the field, which gives the same result as leaving it unset, since
        // the built message defaults to 0.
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
        // Clearing drops the bit, so buildPartial leaves this field at its default.
        bitField0_ = (bitField0_ & ~0x00000001);
        version_ = 0;
        onChanged();
        return this;
      }

      private long timestamp_ ;
      /**
       * <code>int64 timestamp = 2;</code>
       * @return The timestamp.
       */
      @Override
      public long getTimestamp() {
        return timestamp_;
      }
      /**
       * <code>int64 timestamp = 2;</code>
       * @param value The timestamp to set.
       * @return This builder for chaining.
       */
      public Builder setTimestamp(long value) {

        // Any long is accepted; 0 will simply not be written on the wire.
        timestamp_ = value;
        bitField0_ |= 0x00000002;
        onChanged();
        return this;
      }
      /**
       * <code>int64 timestamp = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearTimestamp() {
        bitField0_ = (bitField0_ & ~0x00000002);
        timestamp_ = 0L;
        onChanged();
        return this;
      }

      private int op_ = 0;
      /**
       * <code>.databalancer.Operation op = 3;</code>
       * @return The enum numeric value on the wire for op.
       */
      @Override public int getOpValue() {
        return op_;
      }
      /**
       * <code>.databalancer.Operation op = 3;</code>
       * @param value The enum numeric value on the wire for op to set.
       * @return This builder for chaining.
       */
      public Builder setOpValue(int value) {
        // Any int is accepted without a check, so numbers outside 0..2 can be stored and later
        // read back as UNRECOGNIZED.
        op_ = value;
        bitField0_ |= 0x00000004;
        onChanged();
        return this;
      }
      /**
       * <code>.databalancer.Operation op = 3;</code>
       * @return The op.
       */
      @Override
      public io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.Operation getOp() {
        // Maps an unknown stored number to UNRECOGNIZED, just as the message's getOp does.
        io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.Operation result = io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.Operation.forNumber(op_);
        return result == null ? io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.Operation.UNRECOGNIZED : result;
      }
      /**
       * <code>.databalancer.Operation op = 3;</code>
       * @param value The op to set.
       * @return This builder for chaining.
       */
      public Builder setOp(io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.Operation value) {
        // Null is refused; passing UNRECOGNIZED also fails, with IllegalArgumentException from
        // getNumber.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000004;
        op_ = value.getNumber();
        onChanged();
        return this;
      }
      /**
       * <code>.databalancer.Operation op = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearOp() {
        // Resets to 0, the number of record_once.
        bitField0_ = (bitField0_ & ~0x00000004);
        op_ = 0;
        onChanged();
        return this;
      }

      private int cellId_ ;
      /**
       * <code>int32 cellId = 4;</code>
       * @return The cellId.
       */
      @Override
      public int getCellId() {
        return cellId_;
      }
      /**
       * <code>int32 cellId = 4;</code>
       * @param value The cellId to set.
       * @return This builder for chaining.
       */
      public Builder setCellId(int value) {

        // Any int is accepted, negative ones included, which cost 11 bytes on the wire.
        cellId_ = value;
        bitField0_ |= 0x00000008;
        onChanged();
        return this;
      }
      /**
       * <code>int32 cellId = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearCellId() {
        // Clearing drops the bit, so the next buildPartial leaves cellId at 0.
        bitField0_ = (bitField0_ & ~0x00000008);
        cellId_ = 0;
        onChanged();
        return this;
      }
      @Override
      public final Builder setUnknownFields(
          final io.confluent.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        // Overridden only to return Builder for chaining.
        return super.setUnknownFields(unknownFields);
      }

      @Override
      public final Builder mergeUnknownFields(
          final io.confluent.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:databalancer.CellOverloadOccurrenceDeltaProto)
    }

    // @@protoc_insertion_point(class_scope:databalancer.CellOverloadOccurrenceDeltaProto)
    private static final CellOverloadOccurrenceDeltaProto DEFAULT_INSTANCE;
    static {
      // All fields zero; shared by newBuilder, getDefaultInstance and the mergeFrom short-circuit.
      DEFAULT_INSTANCE = new CellOverloadOccurrenceDeltaProto();
    }

    public static CellOverloadOccurrenceDeltaProto getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final io.confluent.shaded.com.google.protobuf.Parser<CellOverloadOccurrenceDeltaProto>
        PARSER = new io.confluent.shaded.com.google.protobuf.AbstractParser<CellOverloadOccurrenceDeltaProto>() {
      @Override
      public CellOverloadOccurrenceDeltaProto parsePartialFrom(
          io.confluent.shaded.com.google.protobuf.CodedInputStream input,
          io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
        // Builds through a fresh Builder; on each kind of failure the fields read so far are
        // attached to the exception as an unfinished message.
        Builder builder = newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (io.confluent.shaded.com.google.protobuf.UninitializedMessageException e) {
          // Converted so callers of the parser see a single exception type.
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          // Any other I/O failure is wrapped the same way, with the partial message attached.
          throw new io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException(e)
              .setUnfinishedMessage(builder.buildPartial());
        }
        // No initialization check is needed here, since the message has no required fields.
        return builder.buildPartial();
      }
    };

    public static io.confluent.shaded.com.google.protobuf.Parser<CellOverloadOccurrenceDeltaProto> parser() {
      return PARSER;
    }

    @Override
    public io.confluent.shaded.com.google.protobuf.Parser<CellOverloadOccurrenceDeltaProto> getParserForType() {
      return PARSER;
    }

    @Override
    public CellOverloadOccurrenceDeltaProto getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Both are assigned once in the static block below; nested classes read them only after the
   * outer class has initialized.
   */
  private static final io.confluent.shaded.com.google.protobuf.Descriptors.Descriptor
    internal_static_databalancer_CellOverloadOccurrenceDeltaProto_descriptor;
  private static final
    io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_databalancer_CellOverloadOccurrenceDeltaProto_fieldAccessorTable;

  public static io.confluent.shaded.com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Built from descriptorData in the static block; every descriptor getter in this file ultimately
   * reads it.
   */
  private static  io.confluent.shaded.com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized schema description split across string pieces; the runtime rebuilds it and its
    // contents are not interpreted here.
    String[] descriptorData = {
      "\n.databalancer/CellOverloadOccurrenceDelt" +
      "a.proto\022\014databalancer\"{\n CellOverloadOcc" +
      "urrenceDeltaProto\022\017\n\007version\030\001 \001(\005\022\021\n\tti" +
      "mestamp\030\002 \001(\003\022#\n\002op\030\003 \001(\0162\027.databalancer" +
      ".Operation\022\016\n\006cellId\030\004 \001(\005*8\n\tOperation" +
      "\022\017\n\013record_once\020\000\022\017\n\013delete_once\020\001\022\t\n\005c" +
      "lear\020\002B\"\n io.confluent.databalancer.reco" +
      "rdb\006proto3"
    };
    // The empty array means the schema depends on no other schema files.
    descriptor = io.confluent.shaded.com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new io.confluent.shaded.com.google.protobuf.Descriptors.FileDescriptor[] {
        });
    // The message is the first message type in the file, hence index 0.
    internal_static_databalancer_CellOverloadOccurrenceDeltaProto_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // These names are the accessor suffixes the runtime looks up by reflection, such as getVersion
    // and setVersion, in field order; renaming an accessor without changing this list breaks
    // reflective access.
    internal_static_databalancer_CellOverloadOccurrenceDeltaProto_fieldAccessorTable = new
      io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_databalancer_CellOverloadOccurrenceDeltaProto_descriptor,
        new String[] { "Version", "Timestamp", "Op", "CellId", });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
