/*
 * Defines the Protocol Buffers bindings for one enum and two record types in the databalancer
 * schema. ApiStatusKey is a flat key holding an ApiType number, one broker id and a repeated list
 * of broker ids. ApiStatusMessage carries a oneof payload that holds at most one of seven nested
 * status messages whose classes sit beside this one. Built messages expose no setters, so every
 * change goes through a Builder obtained from newBuilder or toBuilder, and parsing runs through a
 * static PARSER that fills a fresh Builder via mergeFrom over a CodedInputStream. Serialization
 * memoizes the encoded size before writing, and equals and hashCode cover field values plus
 * preserved unknown fields. A static initializer builds the file descriptor from embedded
 * serialized data and the descriptors of seven imported schema files, and the nested types read
 * their descriptors and reflection accessor tables from it.
 */
package io.confluent.shaded.io.confluent.databalancer.record;

/**
 * Holder class with a private constructor, so it is never instantiated; it only namespaces the
 * enum, the two message types with their builders, and the static descriptor state that all of
 * them read their schema from.
 */
public final class ApiStatus {
  private ApiStatus() {}
  /**
   * The body is empty because this schema declares no extensions, so registering into a lite
   * registry adds nothing; callers can still invoke it alongside other files' registration with no
   * effect.
   */
  public static void registerAllExtensions(
      io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      io.confluent.shaded.com.google.protobuf.ExtensionRegistry registry) {
    // ExtensionRegistry extends ExtensionRegistryLite, so this cast always succeeds, and
    // delegating to the lite overload makes the full-registry form a no-op as well.
    registerAllExtensions(
        (io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Protobuf enum {@code databalancer.ApiType}
   */
  public enum ApiType
      implements io.confluent.shaded.com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>REMOVE_BROKER = 0;</code>
     */
    REMOVE_BROKER(0),
    /**
     * <code>ADD_BROKER = 1;</code>
     */
    ADD_BROKER(1),
    /**
     * <code>FAILED_BROKER_LIST = 2;</code>
     */
    FAILED_BROKER_LIST(2),
    /**
     * <code>EVEN_CLUSTER_LOAD = 3;</code>
     */
    EVEN_CLUSTER_LOAD(3),
    /**
     * <code>REMOVE_BROKER_V2 = 4;</code>
     */
    REMOVE_BROKER_V2(4),
    /**
     * <code>ADD_BROKER_V2 = 5;</code>
     */
    ADD_BROKER_V2(5),
    /**
     * <code>CELL_OVERLOAD_OCCURRENCE_DELTA = 6;</code>
     */
    CELL_OVERLOAD_OCCURRENCE_DELTA(6),
    /**
     * <code>CELLS = 7;</code>
     */
    CELLS(7),
    /**
     * Sentinel for numbers read from the wire that match no constant above. It carries -1, which
     * getNumber refuses to expose, and it has no entry in the descriptor, so getValueDescriptor
     * rejects it as well. It has to stay last, because ordinals 0 to 7 of the other constants are
     * used as descriptor value indexes.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>REMOVE_BROKER = 0;</code>
     */
    public static final int REMOVE_BROKER_VALUE = 0;
    /**
     * <code>ADD_BROKER = 1;</code>
     */
    public static final int ADD_BROKER_VALUE = 1;
    /**
     * <code>FAILED_BROKER_LIST = 2;</code>
     */
    public static final int FAILED_BROKER_LIST_VALUE = 2;
    /**
     * <code>EVEN_CLUSTER_LOAD = 3;</code>
     */
    public static final int EVEN_CLUSTER_LOAD_VALUE = 3;
    /**
     * <code>REMOVE_BROKER_V2 = 4;</code>
     */
    public static final int REMOVE_BROKER_V2_VALUE = 4;
    /**
     * <code>ADD_BROKER_V2 = 5;</code>
     */
    public static final int ADD_BROKER_V2_VALUE = 5;
    /**
     * <code>CELL_OVERLOAD_OCCURRENCE_DELTA = 6;</code>
     */
    public static final int CELL_OVERLOAD_OCCURRENCE_DELTA_VALUE = 6;
    /**
     * <code>CELLS = 7;</code>
     */
    public static final int CELLS_VALUE = 7;


    /**
     * Returns the number stored by the constructor, so EVEN_CLUSTER_LOAD yields 3. UNRECOGNIZED is
     * rejected with IllegalArgumentException instead of leaking -1, which is why messages keep the
     * raw int (as ApiStatusKey does in configType_) to write unknown numbers back out.
     */
    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static ApiType valueOf(int value) {
      // Deprecated alias that behaves exactly like forNumber, including returning null for numbers
      // without a constant.
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static ApiType forNumber(int value) {
      // Maps each defined number to its constant, e.g. 5 gives ADD_BROKER_V2. Any other value,
      // including -1 and 8, returns null rather than UNRECOGNIZED; callers such as getConfigType
      // turn that null into UNRECOGNIZED themselves.
      switch (value) {
        case 0: return REMOVE_BROKER;
        case 1: return ADD_BROKER;
        case 2: return FAILED_BROKER_LIST;
        case 3: return EVEN_CLUSTER_LOAD;
        case 4: return REMOVE_BROKER_V2;
        case 5: return ADD_BROKER_V2;
        case 6: return CELL_OVERLOAD_OCCURRENCE_DELTA;
        case 7: return CELLS;
        default: return null;
      }
    }

    /**
     * Exposes the shared number-to-constant lookup that the protobuf runtime uses when it resolves
     * enum numbers without knowing this concrete type.
     */
    public static io.confluent.shaded.com.google.protobuf.Internal.EnumLiteMap<ApiType>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * One stateless instance whose findValueByNumber just calls forNumber, so it returns null for
     * unknown numbers in the same way.
     */
    private static final io.confluent.shaded.com.google.protobuf.Internal.EnumLiteMap<
        ApiType> internalValueMap =
          new io.confluent.shaded.com.google.protobuf.Internal.EnumLiteMap<ApiType>() {
            public ApiType findValueByNumber(int number) {
              return ApiType.forNumber(number);
            }
          };

    /**
     * Finds this constant's schema entry by position: ordinal() indexes the descriptor's value
     * list, so REMOVE_BROKER (ordinal 0) maps to the first entry and CELLS (ordinal 7) to the
     * eighth. UNRECOGNIZED has no entry, hence the IllegalStateException before any lookup.
     */
    public final io.confluent.shaded.com.google.protobuf.Descriptors.EnumValueDescriptor
        getValueDescriptor() {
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
     * The enum's schema is the first enum type of the file descriptor that ApiStatus builds in its
     * static initializer; calling ApiStatus.getDescriptor here makes the JVM run that initializer
     * first if it has not run yet.
     */
    public static final io.confluent.shaded.com.google.protobuf.Descriptors.EnumDescriptor
        getDescriptor() {
      return io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached result of values(); Java returns a fresh array from every values() call, so caching
     * avoids an allocation on each descriptor-based valueOf.
     */
    private static final ApiType[] VALUES = values();

    /**
     * Inverse of getValueDescriptor: the descriptor's index picks the constant by ordinal, so
     * index 2 gives FAILED_BROKER_LIST. A descriptor belonging to another enum type is rejected,
     * and index -1 maps to UNRECOGNIZED.
     */
    public static ApiType valueOf(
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
     * Wire number passed to each constant's constructor; only UNRECOGNIZED holds -1.
     */
    private final int value;

    private ApiType(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:databalancer.ApiType)
  }

  /**
   * Read-only view implemented by both ApiStatusKey and its Builder, so code that only inspects
   * the key's fields can take either a finished message or one still being built.
   */
  public interface ApiStatusKeyOrBuilder extends
      // @@protoc_insertion_point(interface_extends:databalancer.ApiStatusKey)
      io.confluent.shaded.com.google.protobuf.MessageOrBuilder {

    /**
     * <code>.databalancer.ApiType configType = 1;</code>
     * @return The enum numeric value on the wire for configType.
     */
    int getConfigTypeValue();
    /**
     * <code>.databalancer.ApiType configType = 1;</code>
     * @return The configType.
     */
    io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiType getConfigType();

    /**
     * <code>int32 brokerId = 2;</code>
     * @return The brokerId.
     */
    int getBrokerId();

    /**
     * <code>repeated int32 brokerIds = 3;</code>
     * @return A list containing the brokerIds.
     */
    java.util.List<java.lang.Integer> getBrokerIdsList();
    /**
     * <code>repeated int32 brokerIds = 3;</code>
     * @return The count of brokerIds.
     */
    int getBrokerIdsCount();
    /**
     * <code>repeated int32 brokerIds = 3;</code>
     * @param index The index of the element to return.
     * @return The brokerIds at the given index.
     */
    int getBrokerIds(int index);
  }
  /**
   * Protobuf type {@code databalancer.ApiStatusKey}
   */
  public  static final class ApiStatusKey extends
      io.confluent.shaded.com.google.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:databalancer.ApiStatusKey)
      ApiStatusKeyOrBuilder {
  /**
   * Fixed version id for the Java serialization contract that the message base class brings in.
   */
  private static final long serialVersionUID = 0L;
    // Use ApiStatusKey.newBuilder() to construct.
    private ApiStatusKey(io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      // Used by Builder.buildPartial. The base constructor receives the builder's shared state,
      // while this class's own fields keep their declared defaults (0, 0 and an empty list) until
      // buildPartial0 copies over the ones the builder has flagged.
      super(builder);
    }
    /**
     * Builds the all-default key used for DEFAULT_INSTANCE and newInstance: configType 0, which is
     * REMOVE_BROKER, brokerId 0 and an empty broker list.
     */
    private ApiStatusKey() {
      configType_ = 0;
      brokerIds_ = emptyIntList();
    }

    /**
     * Runtime hook for creating a blank instance; the parameter type only limits who can call it
     * and its value is never read.
     */
    @java.lang.Override
    @SuppressWarnings({"unused"})
    protected java.lang.Object newInstance(
        UnusedPrivateParameter unused) {
      return new ApiStatusKey();
    }

    /**
     * Schema handle taken from the outer class's static field, which is assigned during
     * ApiStatus's static initialization.
     */
    public static final io.confluent.shaded.com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.internal_static_databalancer_ApiStatusKey_descriptor;
    }

    /**
     * Supplies the table behind descriptor-based getField and setField;
     * ensureFieldAccessorsInitialized binds the accessor names to this class and its Builder on
     * first use, and later calls reuse the bound table.
     */
    @java.lang.Override
    protected io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.internal_static_databalancer_ApiStatusKey_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey.class, io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey.Builder.class);
    }

    /**
     * Field number 1; combined with the varint wire type it forms tag 8 (1 << 3 | 0), which the
     * parser matches.
     */
    public static final int CONFIGTYPE_FIELD_NUMBER = 1;
    /**
     * Raw enum number, stored as an int so a number unknown to ApiType survives a parse and
     * re-serialize unchanged. Zero means REMOVE_BROKER and is also what an unset field reads as.
     */
    private int configType_ = 0;
    /**
     * <code>.databalancer.ApiType configType = 1;</code>
     * @return The enum numeric value on the wire for configType.
     */
    @java.lang.Override public int getConfigTypeValue() {
      return configType_;
    }
    /**
     * <code>.databalancer.ApiType configType = 1;</code>
     * @return The configType.
     */
    @java.lang.Override public io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiType getConfigType() {
      // Converts the stored number through forNumber; a number without a constant, such as 9,
      // comes back as UNRECOGNIZED instead of null, while getConfigTypeValue still returns 9.
      @SuppressWarnings("deprecation")
      io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiType result = io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiType.forNumber(configType_);
      return result == null ? io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiType.UNRECOGNIZED : result;
    }

    /**
     * Field number 2, matched by the parser as tag 16 (2 << 3 | 0).
     */
    public static final int BROKERID_FIELD_NUMBER = 2;
    /**
     * Zero doubles as the unset value: writeTo omits it, and a parsed key that lacks field 2 reads
     * back as 0.
     */
    private int brokerId_ = 0;
    /**
     * <code>int32 brokerId = 2;</code>
     * @return The brokerId.
     */
    @java.lang.Override
    public int getBrokerId() {
      return brokerId_;
    }

    /**
     * Field number 3. writeTo emits it packed under tag 26 (3 << 3 | 2), but the parser also
     * accepts unpacked entries under tag 24.
     */
    public static final int BROKERIDS_FIELD_NUMBER = 3;
    /**
     * In a built key this list is the one the builder froze before handing it over, so
     * getBrokerIdsList can return it directly without a defensive copy.
     */
    private io.confluent.shaded.com.google.protobuf.Internal.IntList brokerIds_ = emptyIntList();
    /**
     * <code>repeated int32 brokerIds = 3;</code>
     * @return A list containing the brokerIds.
     */
    @java.lang.Override
    public java.util.List<java.lang.Integer>
        getBrokerIdsList() {
      // Returns the backing list itself; since the builder made it immutable first, callers cannot
      // change this message through it.
      return brokerIds_;
    }
    /**
     * <code>repeated int32 brokerIds = 3;</code>
     * @return The count of brokerIds.
     */
    public int getBrokerIdsCount() {
      return brokerIds_.size();
    }
    /**
     * <code>repeated int32 brokerIds = 3;</code>
     * @param index The index of the element to return.
     * @return The brokerIds at the given index.
     */
    public int getBrokerIds(int index) {
      // Unboxed read of one id; an index outside 0 to count-1 raises the list's index exception.
      return brokerIds_.getInt(index);
    }
    /**
     * Byte length of the packed id payload, excluding the tag and length prefix. getSerializedSize
     * sets it and writeTo reads it, so it holds -1 until a size computation has run.
     */
    private int brokerIdsMemoizedSerializedSize = -1;

    /**
     * Cache for isInitialized: -1 means not yet checked and 1 means checked and true. The check
     * has no field conditions, so the only value it ever stores is 1.
     */
    private byte memoizedIsInitialized = -1;
    @java.lang.Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @java.lang.Override
    public void writeTo(io.confluent.shaded.com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Called for its side effect: it makes sure brokerIdsMemoizedSerializedSize is filled in,
      // because the packed length prefix written below reads that field; without this call the
      // prefix could be the -1 placeholder.
      getSerializedSize();
      // Default skipping: number 0 (REMOVE_BROKER) is not written, so a reader sees no field 1 and
      // falls back to 0 again.
      if (configType_ != io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiType.REMOVE_BROKER.getNumber()) {
        output.writeEnum(1, configType_);
      }
      // A brokerId of 0 is omitted the same way; negative ids take ten bytes, since int32 varint
      // encoding sign-extends them to 64 bits.
      if (brokerId_ != 0) {
        output.writeInt32(2, brokerId_);
      }
      // Packed form: one tag byte 26, then the payload length, then each id as a bare varint. For
      // ids [1, 300] this writes 26, then 3, then 1 in one byte and 300 in two bytes.
      if (getBrokerIdsList().size() > 0) {
        output.writeUInt32NoTag(26);
        output.writeUInt32NoTag(brokerIdsMemoizedSerializedSize);
      }
      // The element loop writes no tags; the ids are only readable as part of the length-prefixed
      // block started above, and an empty list writes nothing at all.
      for (int i = 0; i < brokerIds_.size(); i++) {
        output.writeInt32NoTag(brokerIds_.getInt(i));
      }
      // Fields the parser did not recognise are re-emitted after the known ones, so a parse
      // followed by a write keeps them.
      getUnknownFields().writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      // Uses the inherited memoizedSize, where -1 means not computed; caching holds because the
      // fields of a built key do not change after construction.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // Must apply exactly the skip rules writeTo uses; if a field were counted here but not
      // written, or written but not counted, the computed size would disagree with the bytes
      // writeTo produces.
      if (configType_ != io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiType.REMOVE_BROKER.getNumber()) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeEnumSize(1, configType_);
      }
      if (brokerId_ != 0) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeInt32Size(2, brokerId_);
      }
      {
        // Worked example for ids [1, 300]: dataSize is 1 + 2 = 3, and adding one tag byte plus a
        // one-byte length varint gives 5 bytes for field 3. An empty list contributes nothing, not
        // even a tag.
        int dataSize = 0;
        for (int i = 0; i < brokerIds_.size(); i++) {
          dataSize += io.confluent.shaded.com.google.protobuf.CodedOutputStream
            .computeInt32SizeNoTag(brokerIds_.getInt(i));
        }
        size += dataSize;
        if (!getBrokerIdsList().isEmpty()) {
          // Tag 26 fits in a single varint byte, hence the constant 1.
          size += 1;
          size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
              .computeInt32SizeNoTag(dataSize);
        }
        // Stored even for an empty list, as 0, because writeTo reads this value whenever it writes
        // the packed length prefix.
        brokerIdsMemoizedSerializedSize = dataSize;
      }
      // Unknown fields are counted last, matching their position at the end of writeTo's output.
      size += getUnknownFields().getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @java.lang.Override
    public boolean equals(final java.lang.Object obj) {
      // Identity short-circuit first; an object of a different class is then passed to the
      // inherited equals rather than cast.
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey)) {
        return super.equals(obj);
      }
      io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey other = (io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey) obj;

      // Compares the raw configType numbers, so two keys holding the same unknown number are
      // equal; then brokerId, the id lists element by element in order, and finally the unknown
      // fields.
      if (configType_ != other.configType_) return false;
      if (getBrokerId()
          != other.getBrokerId()) return false;
      if (!getBrokerIdsList()
          .equals(other.getBrokerIdsList())) return false;
      if (!getUnknownFields().equals(other.getUnknownFields())) return false;
      return true;
    }

    @java.lang.Override
    public int hashCode() {
      // Uses the inherited memoizedHashCode, where 0 means not yet computed; a built key does not
      // change, so the stored value stays valid.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Starts from 41 and mixes in the descriptor, i.e. 19 * 41 = 779 plus the descriptor's hash.
      // Each field then adds 37 * hash + field number followed by 53 * hash + value, so the same
      // value in different fields mixes differently.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      hash = (37 * hash) + CONFIGTYPE_FIELD_NUMBER;
      hash = (53 * hash) + configType_;
      hash = (37 * hash) + BROKERID_FIELD_NUMBER;
      hash = (53 * hash) + getBrokerId();
      // The id list is only mixed in when it is non-empty, while configType and brokerId are mixed
      // in even when zero.
      if (getBrokerIdsCount() > 0) {
        hash = (37 * hash) + BROKERIDS_FIELD_NUMBER;
        hash = (53 * hash) + getBrokerIdsList().hashCode();
      }
      // Unknown fields come last, so two keys that differ only in unrecognised data hash
      // differently, consistent with equals.
      hash = (29 * hash) + getUnknownFields().hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Every parseFrom overload hands its input to PARSER. The ByteBuffer, ByteString and byte
     * array forms report malformed input as InvalidProtocolBufferException.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey parseFrom(
        java.nio.ByteBuffer data)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey parseFrom(
        java.nio.ByteBuffer data,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey parseFrom(
        io.confluent.shaded.com.google.protobuf.ByteString data)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey parseFrom(
        io.confluent.shaded.com.google.protobuf.ByteString data,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey parseFrom(byte[] data)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey parseFrom(
        byte[] data,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream forms go through parseWithIOException, which lets a read failure surface as the
     * IOException the stream threw instead of a wrapped parse error.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey parseFrom(
        java.io.InputStream input,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and parses only that many bytes, so several keys can be
     * written back to back on one stream and read one at a time.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey parseDelimitedFrom(
        java.io.InputStream input,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey parseFrom(
        io.confluent.shaded.com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey parseFrom(
        io.confluent.shaded.com.google.protobuf.CodedInputStream input,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @java.lang.Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Starts from the default instance, whose toBuilder returns a fresh empty Builder without any
     * merge.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Copies the prototype's non-default fields into a fresh builder through mergeFrom; fields
     * left at their defaults are simply not copied, which reads the same.
     */
    public static Builder newBuilder(io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @java.lang.Override
    public Builder toBuilder() {
      // The default instance needs no merge because a new Builder already holds every default; any
      // other key is merged in field by field.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @java.lang.Override
    protected Builder newBuilderForType(
        io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
      // Used when this key is nested inside another message's builder; the parent is handed in so
      // that changes here can be reported upward through onChanged.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code databalancer.ApiStatusKey}
     */
    public static final class Builder extends
        io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:databalancer.ApiStatusKey)
        io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKeyOrBuilder {
      public static final io.confluent.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.internal_static_databalancer_ApiStatusKey_descriptor;
      }

      @java.lang.Override
      protected io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.internal_static_databalancer_ApiStatusKey_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey.class, io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey.Builder.class);
      }

      // Construct using io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey.newBuilder()
      private Builder() {

      }

      /**
       * Builder attached to a parent builder, so each onChanged call in this builder is passed on
       * to that parent.
       */
      private Builder(
          io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
        super(parent);

      }
      @java.lang.Override
      public Builder clear() {
        // Resets every field and drops all presence bits, so a following buildPartial copies
        // nothing and yields a key equal to the default.
        super.clear();
        bitField0_ = 0;
        configType_ = 0;
        brokerId_ = 0;
        // Replacing the list instead of clearing it in place leaves any list already shared with a
        // built key untouched.
        brokerIds_ = emptyIntList();
        return this;
      }

      @java.lang.Override
      public io.confluent.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.internal_static_databalancer_ApiStatusKey_descriptor;
      }

      @java.lang.Override
      public io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey getDefaultInstanceForType() {
        return io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey.getDefaultInstance();
      }

      @java.lang.Override
      public io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey build() {
        // The isInitialized check cannot fail for this type, so build and buildPartial return the
        // same key.
        io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @java.lang.Override
      public io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey buildPartial() {
        io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey result = new io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey(this);
        // Only fields touched since creation or the last clear are copied; with bitField0_ at zero
        // the new key keeps every constructor default.
        if (bitField0_ != 0) { buildPartial0(result); }
        onBuilt();
        return result;
      }

      private void buildPartial0(io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey result) {
        int from_bitField0_ = bitField0_;
        // Bit 0x1 marks configType, 0x2 brokerId and 0x4 brokerIds. After setBrokerId(7) alone,
        // only brokerId is copied and configType stays 0.
        if (((from_bitField0_ & 0x00000001) != 0)) {
          result.configType_ = configType_;
        }
        if (((from_bitField0_ & 0x00000002) != 0)) {
          result.brokerId_ = brokerId_;
        }
        if (((from_bitField0_ & 0x00000004) != 0)) {
          // The list is frozen before it is shared, so the key and this builder can hold the same
          // object; the builder's next add or set finds it unmodifiable and copies it first,
          // leaving the built key unchanged.
          brokerIds_.makeImmutable();
          result.brokerIds_ = brokerIds_;
        }
      }

      @java.lang.Override
      public Builder clone() {
        return super.clone();
      }
      /**
       * These reflective overrides, like clone above, only narrow the return type to Builder so
       * chained calls keep the concrete type; the behaviour is the base class's.
       */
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
      @java.lang.Override
      public Builder mergeFrom(io.confluent.shaded.com.google.protobuf.Message other) {
        // Fast path for another ApiStatusKey; any other Message goes through the base class's
        // reflective merge.
        if (other instanceof io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey) {
          return mergeFrom((io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey other) {
        // Merging the default instance changes nothing, so it returns early. Scalars follow
        // last-non-zero-wins: a zero in other never overwrites, so merging brokerId 0 into a
        // builder holding 5 leaves 5.
        if (other == io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey.getDefaultInstance()) return this;
        if (other.configType_ != 0) {
          setConfigTypeValue(other.getConfigTypeValue());
        }
        if (other.getBrokerId() != 0) {
          setBrokerId(other.getBrokerId());
        }
        // Ids are appended, not replaced: [1, 2] merged with [3] gives [1, 2, 3]. If this
        // builder's list is empty it adopts other's list object and freezes it, deferring any copy
        // until the next local edit.
        if (!other.brokerIds_.isEmpty()) {
          if (brokerIds_.isEmpty()) {
            brokerIds_ = other.brokerIds_;
            brokerIds_.makeImmutable();
            bitField0_ |= 0x00000004;
          } else {
            ensureBrokerIdsIsMutable();
            brokerIds_.addAll(other.brokerIds_);
          }
          onChanged();
        }
        // Unknown fields from other are added to this builder's own set rather than replacing it.
        this.mergeUnknownFields(other.getUnknownFields());
        onChanged();
        return this;
      }

      @java.lang.Override
      public final boolean isInitialized() {
        // The builder has no required fields to check, so it reports ready at any point.
        return true;
      }

      @java.lang.Override
      public Builder mergeFrom(
          io.confluent.shaded.com.google.protobuf.CodedInputStream input,
          io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // A null registry is rejected up front even though this schema declares no extensions.
        if (extensionRegistry == null) {
          throw new java.lang.NullPointerException();
        }
        try {
          boolean done = false;
          while (!done) {
            // Each tag packs the field number and wire type as number << 3 | type; 0 means the
            // input is exhausted.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 8 is field 1 as a varint. The number is kept even if ApiType has no constant
              // for it, and the presence bit makes buildPartial copy it.
              case 8: {
                configType_ = input.readEnum();
                bitField0_ |= 0x00000001;
                break;
              } // case 8
              // Tag 16 is field 2 as a varint; a later occurrence in the same input overwrites an
              // earlier one.
              case 16: {
                brokerId_ = input.readInt32();
                bitField0_ |= 0x00000002;
                break;
              } // case 16
              // Tag 24 is field 3 as one unpacked varint; each occurrence appends one id.
              case 24: {
                int v = input.readInt32();
                ensureBrokerIdsIsMutable();
                brokerIds_.addInt(v);
                break;
              } // case 24
              // Tag 26 is field 3 packed: a length, then varints until that many bytes are
              // consumed. pushLimit fences the reads to the declared length, and popLimit restores
              // the outer bound. Packed and unpacked entries may mix in one input, and all append
              // in the order read.
              case 26: {
                int length = input.readRawVarint32();
                int limit = input.pushLimit(length);
                ensureBrokerIdsIsMutable();
                while (input.getBytesUntilLimit() > 0) {
                  brokerIds_.addInt(input.readInt32());
                }
                input.popLimit(limit);
                break;
              } // case 26
              default: {
                // Unrecognised tags are stored in the builder's unknown field set;
                // parseUnknownField returns false only for an end-group tag, which ends this
                // message.
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
            } // switch (tag)
          } // while (!done)
        } catch (io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
          // Unwraps an IOException that the library wrapped during parsing, so stream errors reach
          // the caller with their own type.
          throw e.unwrapIOException();
        } finally {
          // Runs after success and after failure, so a partly filled builder still reports that it
          // changed.
          onChanged();
        } // finally
        return this;
      }
      /**
       * Presence bits for fields set since creation or the last clear; buildPartial0 lists which
       * bit belongs to which field.
       */
      private int bitField0_;

      private int configType_ = 0;
      /**
       * <code>.databalancer.ApiType configType = 1;</code>
       * @return The enum numeric value on the wire for configType.
       */
      @java.lang.Override public int getConfigTypeValue() {
        return configType_;
      }
      /**
       * <code>.databalancer.ApiType configType = 1;</code>
       * @param value The enum numeric value on the wire for configType to set.
       * @return This builder for chaining.
       */
      public Builder setConfigTypeValue(int value) {
        // Accepts any int, including numbers ApiType does not define; such a number is written out
        // unchanged.
        configType_ = value;
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }
      /**
       * <code>.databalancer.ApiType configType = 1;</code>
       * @return The configType.
       */
      @java.lang.Override
      public io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiType getConfigType() {
        // Same conversion as the message's getConfigType: a number without a constant reads as
        // UNRECOGNIZED, never null.
        @SuppressWarnings("deprecation")
        io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiType result = io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiType.forNumber(configType_);
        return result == null ? io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiType.UNRECOGNIZED : result;
      }
      /**
       * <code>.databalancer.ApiType configType = 1;</code>
       * @param value The configType to set.
       * @return This builder for chaining.
       */
      public Builder setConfigType(io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiType value) {
        // Rejects null. For UNRECOGNIZED, getNumber throws IllegalArgumentException, so that
        // constant cannot be stored here; raw numbers go through setConfigTypeValue instead.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        configType_ = value.getNumber();
        onChanged();
        return this;
      }
      /**
       * <code>.databalancer.ApiType configType = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearConfigType() {
        // Resets to 0 and drops the presence bit; a following buildPartial then leaves the key's
        // own default 0, which reads the same.
        bitField0_ = (bitField0_ & ~0x00000001);
        configType_ = 0;
        onChanged();
        return this;
      }

      /**
       * Starts at Java's int default 0, which matches the value an unset field reads as.
       */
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

        // Any int is accepted; 0 is stored but omitted when written, so after a round trip it
        // cannot be told apart from an unset id.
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
        // Resets to 0 and drops the presence bit so buildPartial no longer copies it.
        bitField0_ = (bitField0_ & ~0x00000002);
        brokerId_ = 0;
        onChanged();
        return this;
      }

      /**
       * May be a list shared with a built key, either handed over by buildPartial0 or adopted in
       * mergeFrom; it is only mutated after ensureBrokerIdsIsMutable has run.
       */
      private io.confluent.shaded.com.google.protobuf.Internal.IntList brokerIds_ = emptyIntList();
      /**
       * Copy-on-write guard: if the current list is frozen, a private mutable copy replaces it. It
       * also sets the presence bit, so every mutating path marks brokerIds as set.
       */
      private void ensureBrokerIdsIsMutable() {
        if (!brokerIds_.isModifiable()) {
          brokerIds_ = makeMutableCopy(brokerIds_);
        }
        bitField0_ |= 0x00000004;
      }
      /**
       * <code>repeated int32 brokerIds = 3;</code>
       * @return A list containing the brokerIds.
       */
      public java.util.List<java.lang.Integer>
          getBrokerIdsList() {
        // Freezes the live list before returning it, so a caller cannot change the builder through
        // the returned list; the builder's next local edit then copies it.
        brokerIds_.makeImmutable();
        return brokerIds_;
      }
      /**
       * <code>repeated int32 brokerIds = 3;</code>
       * @return The count of brokerIds.
       */
      public int getBrokerIdsCount() {
        return brokerIds_.size();
      }
      /**
       * <code>repeated int32 brokerIds = 3;</code>
       * @param index The index of the element to return.
       * @return The brokerIds at the given index.
       */
      public int getBrokerIds(int index) {
        return brokerIds_.getInt(index);
      }
      /**
       * <code>repeated int32 brokerIds = 3;</code>
       * @param index The index to set the value at.
       * @param value The brokerIds to set.
       * @return This builder for chaining.
       */
      public Builder setBrokerIds(
          int index, int value) {
        ensureBrokerIdsIsMutable();
        // Replaces the id in place on the private copy; an index outside the current size raises
        // the list's index exception.
        brokerIds_.setInt(index, value);
        bitField0_ |= 0x00000004;
        onChanged();
        return this;
      }
      /**
       * <code>repeated int32 brokerIds = 3;</code>
       * @param value The brokerIds to add.
       * @return This builder for chaining.
       */
      public Builder addBrokerIds(int value) {
        // Appends one id to the end; order of calls is the order written.
        ensureBrokerIdsIsMutable();
        brokerIds_.addInt(value);
        bitField0_ |= 0x00000004;
        onChanged();
        return this;
      }
      /**
       * <code>repeated int32 brokerIds = 3;</code>
       * @param values The brokerIds to add.
       * @return This builder for chaining.
       */
      public Builder addAllBrokerIds(
          java.lang.Iterable<? extends java.lang.Integer> values) {
        // Appends each value from the iterable after the private copy is in place, keeping
        // existing ids in front.
        ensureBrokerIdsIsMutable();
        io.confluent.shaded.com.google.protobuf.AbstractMessageLite.Builder.addAll(
            values, brokerIds_);
        bitField0_ |= 0x00000004;
        onChanged();
        return this;
      }
      /**
       * <code>repeated int32 brokerIds = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearBrokerIds() {
        // Swaps in a fresh empty list instead of clearing in place, so a list already shared with
        // a built key keeps its contents.
        brokerIds_ = emptyIntList();
        bitField0_ = (bitField0_ & ~0x00000004);
        onChanged();
        return this;
      }
      /**
       * Narrowing overrides again; unknown field handling is the base builder's.
       */
      @java.lang.Override
      public final Builder setUnknownFields(
          final io.confluent.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      @java.lang.Override
      public final Builder mergeUnknownFields(
          final io.confluent.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:databalancer.ApiStatusKey)
    }

    // @@protoc_insertion_point(class_scope:databalancer.ApiStatusKey)
    private static final io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey DEFAULT_INSTANCE;
    static {
      // Singleton holding every default; newBuilder, toBuilder's shortcut, mergeFrom's early
      // return and getDefaultInstance all rely on this one object identity.
      DEFAULT_INSTANCE = new io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey();
    }

    /**
     * Returns the shared all-default key, which is also what an input with no known fields parses
     * to apart from its unknown fields.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final io.confluent.shaded.com.google.protobuf.Parser<ApiStatusKey>
        PARSER = new io.confluent.shaded.com.google.protobuf.AbstractParser<ApiStatusKey>() {
      @java.lang.Override
      public ApiStatusKey parsePartialFrom(
          io.confluent.shaded.com.google.protobuf.CodedInputStream input,
          io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
        // Parses by filling a fresh builder and returns buildPartial, so no initialization check
        // is applied to the result.
        Builder builder = newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
          // Each failure kind is turned into an InvalidProtocolBufferException that carries
          // whatever was read so far as its unfinished message, so callers can inspect the partial
          // key.
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (io.confluent.shaded.com.google.protobuf.UninitializedMessageException e) {
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (java.io.IOException e) {
          throw new io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException(e)
              .setUnfinishedMessage(builder.buildPartial());
        }
        return builder.buildPartial();
      }
    };

    /**
     * The same PARSER instance is returned here and by getParserForType; it holds no per-call
     * state, so one instance serves every caller.
     */
    public static io.confluent.shaded.com.google.protobuf.Parser<ApiStatusKey> parser() {
      return PARSER;
    }

    @java.lang.Override
    public io.confluent.shaded.com.google.protobuf.Parser<ApiStatusKey> getParserForType() {
      return PARSER;
    }

    @java.lang.Override
    public io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusKey getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Read-only view of the oneof payload, implemented by both ApiStatusMessage and its Builder;
   * each member has a has, get and getOrBuilder method, and at most one has method returns true at
   * a time.
   */
  public interface ApiStatusMessageOrBuilder extends
      // @@protoc_insertion_point(interface_extends:databalancer.ApiStatusMessage)
      io.confluent.shaded.com.google.protobuf.MessageOrBuilder {

    /**
     * <code>.databalancer.BrokerRemovalStateRecordProto removeBrokerStatus = 1;</code>
     * @return Whether the removeBrokerStatus field is set.
     */
    boolean hasRemoveBrokerStatus();
    /**
     * <code>.databalancer.BrokerRemovalStateRecordProto removeBrokerStatus = 1;</code>
     * @return The removeBrokerStatus.
     */
    io.confluent.shaded.io.confluent.databalancer.record.RemoveBroker.BrokerRemovalStateRecordProto getRemoveBrokerStatus();
    /**
     * <code>.databalancer.BrokerRemovalStateRecordProto removeBrokerStatus = 1;</code>
     */
    io.confluent.shaded.io.confluent.databalancer.record.RemoveBroker.BrokerRemovalStateRecordProtoOrBuilder getRemoveBrokerStatusOrBuilder();

    /**
     * <code>.databalancer.AddBrokerStatus addBrokerStatus = 2;</code>
     * @return Whether the addBrokerStatus field is set.
     */
    boolean hasAddBrokerStatus();
    /**
     * <code>.databalancer.AddBrokerStatus addBrokerStatus = 2;</code>
     * @return The addBrokerStatus.
     */
    io.confluent.shaded.io.confluent.databalancer.record.AddBroker.AddBrokerStatus getAddBrokerStatus();
    /**
     * <code>.databalancer.AddBrokerStatus addBrokerStatus = 2;</code>
     */
    io.confluent.shaded.io.confluent.databalancer.record.AddBroker.AddBrokerStatusOrBuilder getAddBrokerStatusOrBuilder();

    /**
     * <code>.databalancer.FailedBrokersList failedBrokersList = 3;</code>
     * @return Whether the failedBrokersList field is set.
     */
    boolean hasFailedBrokersList();
    /**
     * <code>.databalancer.FailedBrokersList failedBrokersList = 3;</code>
     * @return The failedBrokersList.
     */
    io.confluent.shaded.io.confluent.databalancer.record.FailedBrokers.FailedBrokersList getFailedBrokersList();
    /**
     * <code>.databalancer.FailedBrokersList failedBrokersList = 3;</code>
     */
    io.confluent.shaded.io.confluent.databalancer.record.FailedBrokers.FailedBrokersListOrBuilder getFailedBrokersListOrBuilder();

    /**
     * <code>.databalancer.EvenClusterLoadStateRecordProto evenClusterLoad = 4;</code>
     * @return Whether the evenClusterLoad field is set.
     */
    boolean hasEvenClusterLoad();
    /**
     * <code>.databalancer.EvenClusterLoadStateRecordProto evenClusterLoad = 4;</code>
     * @return The evenClusterLoad.
     */
    io.confluent.shaded.io.confluent.databalancer.record.EvenClusterLoad.EvenClusterLoadStateRecordProto getEvenClusterLoad();
    /**
     * <code>.databalancer.EvenClusterLoadStateRecordProto evenClusterLoad = 4;</code>
     */
    io.confluent.shaded.io.confluent.databalancer.record.EvenClusterLoad.EvenClusterLoadStateRecordProtoOrBuilder getEvenClusterLoadOrBuilder();

    /**
     * <code>.databalancer.AddBrokerStateRecordProto addBrokerV2Status = 5;</code>
     * @return Whether the addBrokerV2Status field is set.
     */
    boolean hasAddBrokerV2Status();
    /**
     * <code>.databalancer.AddBrokerStateRecordProto addBrokerV2Status = 5;</code>
     * @return The addBrokerV2Status.
     */
    io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto getAddBrokerV2Status();
    /**
     * <code>.databalancer.AddBrokerStateRecordProto addBrokerV2Status = 5;</code>
     */
    io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProtoOrBuilder getAddBrokerV2StatusOrBuilder();

    /**
     * <code>.databalancer.CellOverloadOccurrenceDeltaProto cellOverloadOccurrenceDelta = 6;</code>
     * @return Whether the cellOverloadOccurrenceDelta field is set.
     */
    boolean hasCellOverloadOccurrenceDelta();
    /**
     * <code>.databalancer.CellOverloadOccurrenceDeltaProto cellOverloadOccurrenceDelta = 6;</code>
     * @return The cellOverloadOccurrenceDelta.
     */
    io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto getCellOverloadOccurrenceDelta();
    /**
     * <code>.databalancer.CellOverloadOccurrenceDeltaProto cellOverloadOccurrenceDelta = 6;</code>
     */
    io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProtoOrBuilder getCellOverloadOccurrenceDeltaOrBuilder();

    /**
     * <code>.databalancer.CellsProto cells = 7;</code>
     * @return Whether the cells field is set.
     */
    boolean hasCells();
    /**
     * <code>.databalancer.CellsProto cells = 7;</code>
     * @return The cells.
     */
    io.confluent.shaded.io.confluent.databalancer.record.Cells.CellsProto getCells();
    /**
     * <code>.databalancer.CellsProto cells = 7;</code>
     */
    io.confluent.shaded.io.confluent.databalancer.record.Cells.CellsProtoOrBuilder getCellsOrBuilder();

    /**
     * Reports which member, if any, is set, so callers can switch once instead of probing every
     * has method.
     */
    public io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage.DatabalancerCase getDatabalancerCase();
  }
  /**
   * Protobuf type {@code databalancer.ApiStatusMessage}
   */
  public  static final class ApiStatusMessage extends
      io.confluent.shaded.com.google.protobuf.GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:databalancer.ApiStatusMessage)
      ApiStatus.ApiStatusMessageOrBuilder {
  /**
   * Fixed version id for the Java serialization contract that the message base class brings in.
   */
  private static final long serialVersionUID = 0L;
    // Use ApiStatusMessage.newBuilder() to construct.
    private ApiStatusMessage(io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
      // Only the base state is taken here; buildPartialOneofs fills the case and payload fields
      // afterwards.
      super(builder);
    }
    /**
     * Constructor for the default instance: the oneof starts unset, with databalancerCase_ 0 and
     * databalancer_ null.
     */
    private ApiStatusMessage() {
    }

    @java.lang.Override
    @SuppressWarnings({"unused"})
    protected java.lang.Object newInstance(
        UnusedPrivateParameter unused) {
      return new ApiStatusMessage();
    }

    public static final io.confluent.shaded.com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.internal_static_databalancer_ApiStatusMessage_descriptor;
    }

    @java.lang.Override
    protected io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.internal_static_databalancer_ApiStatusMessage_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage.class, io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage.Builder.class);
    }

    /**
     * Field number of the member held in databalancer_, or 0 when none is set; every accessor
     * checks it before casting databalancer_.
     */
    private int databalancerCase_ = 0;
    /**
     * Holds the single set member, typed as Object because its class depends on databalancerCase_;
     * null when the case is 0.
     */
    private java.lang.Object databalancer_;
    /**
     * Possible states of the oneof: one constant per member, numbered by its field number, plus
     * DATABALANCER_NOT_SET.
     */
    public enum DatabalancerCase
        implements io.confluent.shaded.com.google.protobuf.Internal.EnumLite,
        io.confluent.shaded.com.google.protobuf.AbstractMessageLite.InternalOneOfEnum {
      /**
       * Constant numbers equal the members' field numbers, so databalancerCase_ translates
       * directly through forNumber.
       */
      REMOVEBROKERSTATUS(1),
      ADDBROKERSTATUS(2),
      FAILEDBROKERSLIST(3),
      EVENCLUSTERLOAD(4),
      ADDBROKERV2STATUS(5),
      CELLOVERLOADOCCURRENCEDELTA(6),
      CELLS(7),
      /**
       * Listed last but numbered 0; getNumber and forNumber use the stored value, not the ordinal,
       * so the position does not matter.
       */
      DATABALANCER_NOT_SET(0);
      private final int value;
      private DatabalancerCase(int value) {
        this.value = value;
      }
      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @java.lang.Deprecated
      public static DatabalancerCase valueOf(int value) {
        return forNumber(value);
      }

      /**
       * Translates a stored case number: 0 gives DATABALANCER_NOT_SET and numbers outside 0 to 7
       * give null. The case field is only ever assigned values from 0 to 7 here, so
       * getDatabalancerCase does not return null.
       */
      public static DatabalancerCase forNumber(int value) {
        switch (value) {
          case 1: return REMOVEBROKERSTATUS;
          case 2: return ADDBROKERSTATUS;
          case 3: return FAILEDBROKERSLIST;
          case 4: return EVENCLUSTERLOAD;
          case 5: return ADDBROKERV2STATUS;
          case 6: return CELLOVERLOADOCCURRENCEDELTA;
          case 7: return CELLS;
          case 0: return DATABALANCER_NOT_SET;
          default: return null;
        }
      }
      /**
       * Unlike ApiType, every constant here has a real number, so this never throws.
       */
      public int getNumber() {
        return this.value;
      }
    };

    /**
     * Derived from the stored int each call rather than cached, so it always matches
     * databalancerCase_.
     */
    public DatabalancerCase
    getDatabalancerCase() {
      return DatabalancerCase.forNumber(
          databalancerCase_);
    }

    /**
     * Field number 1, matched by the parser as tag 10 (1 << 3 | 2 for a length-delimited message).
     */
    public static final int REMOVEBROKERSTATUS_FIELD_NUMBER = 1;
    /**
     * <code>.databalancer.BrokerRemovalStateRecordProto removeBrokerStatus = 1;</code>
     * @return Whether the removeBrokerStatus field is set.
     */
    @java.lang.Override
    public boolean hasRemoveBrokerStatus() {
      // Presence depends only on the case number, so a member set to its own default instance
      // still counts as present.
      return databalancerCase_ == 1;
    }
    /**
     * <code>.databalancer.BrokerRemovalStateRecordProto removeBrokerStatus = 1;</code>
     * @return The removeBrokerStatus.
     */
    @java.lang.Override
    public RemoveBroker.BrokerRemovalStateRecordProto getRemoveBrokerStatus() {
      // When another member or none is set, the member type's default instance is returned instead
      // of null, so chained reads never fail; hasRemoveBrokerStatus tells absent from empty.
      if (databalancerCase_ == 1) {
         return (RemoveBroker.BrokerRemovalStateRecordProto) databalancer_;
      }
      return RemoveBroker.BrokerRemovalStateRecordProto.getDefaultInstance();
    }
    /**
     * <code>.databalancer.BrokerRemovalStateRecordProto removeBrokerStatus = 1;</code>
     */
    @java.lang.Override
    public RemoveBroker.BrokerRemovalStateRecordProtoOrBuilder getRemoveBrokerStatusOrBuilder() {
      // A built message holds only finished members, so this view is the same object
      // getRemoveBrokerStatus returns.
      if (databalancerCase_ == 1) {
         return (RemoveBroker.BrokerRemovalStateRecordProto) databalancer_;
      }
      return RemoveBroker.BrokerRemovalStateRecordProto.getDefaultInstance();
    }

    /**
     * Field number 2, parsed under tag 18.
     */
    public static final int ADDBROKERSTATUS_FIELD_NUMBER = 2;
    /**
     * <code>.databalancer.AddBrokerStatus addBrokerStatus = 2;</code>
     * @return Whether the addBrokerStatus field is set.
     */
    @java.lang.Override
    public boolean hasAddBrokerStatus() {
      // True only while field 2 is the active member; setting any other member turns it false.
      return databalancerCase_ == 2;
    }
    /**
     * <code>.databalancer.AddBrokerStatus addBrokerStatus = 2;</code>
     * @return The addBrokerStatus.
     */
    @java.lang.Override
    public AddBroker.AddBrokerStatus getAddBrokerStatus() {
      // Casts only after the case check, so databalancer_ is never misread as the wrong member
      // type; otherwise the AddBrokerStatus default instance is returned.
      if (databalancerCase_ == 2) {
         return (AddBroker.AddBrokerStatus) databalancer_;
      }
      return AddBroker.AddBrokerStatus.getDefaultInstance();
    }
    /**
     * <code>.databalancer.AddBrokerStatus addBrokerStatus = 2;</code>
     */
    @java.lang.Override
    public AddBroker.AddBrokerStatusOrBuilder getAddBrokerStatusOrBuilder() {
      if (databalancerCase_ == 2) {
         return (AddBroker.AddBrokerStatus) databalancer_;
      }
      return AddBroker.AddBrokerStatus.getDefaultInstance();
    }

    /**
     * Field number 3, parsed under tag 26; in this message that tag means a nested message, unlike
     * in ApiStatusKey where tag 26 carries packed ids.
     */
    public static final int FAILEDBROKERSLIST_FIELD_NUMBER = 3;
    /**
     * <code>.databalancer.FailedBrokersList failedBrokersList = 3;</code>
     * @return Whether the failedBrokersList field is set.
     */
    @java.lang.Override
    public boolean hasFailedBrokersList() {
      return databalancerCase_ == 3;
    }
    /**
     * <code>.databalancer.FailedBrokersList failedBrokersList = 3;</code>
     * @return The failedBrokersList.
     */
    @java.lang.Override
    public FailedBrokers.FailedBrokersList getFailedBrokersList() {
      // Returns the FailedBrokersList default instance whenever field 3 is not the active member.
      if (databalancerCase_ == 3) {
         return (FailedBrokers.FailedBrokersList) databalancer_;
      }
      return FailedBrokers.FailedBrokersList.getDefaultInstance();
    }
    /**
     * <code>.databalancer.FailedBrokersList failedBrokersList = 3;</code>
     */
    @java.lang.Override
    public FailedBrokers.FailedBrokersListOrBuilder getFailedBrokersListOrBuilder() {
      if (databalancerCase_ == 3) {
         return (FailedBrokers.FailedBrokersList) databalancer_;
      }
      return FailedBrokers.FailedBrokersList.getDefaultInstance();
    }

    /**
     * Field number 4, parsed under tag 34.
     */
    public static final int EVENCLUSTERLOAD_FIELD_NUMBER = 4;
    /**
     * <code>.databalancer.EvenClusterLoadStateRecordProto evenClusterLoad = 4;</code>
     * @return Whether the evenClusterLoad field is set.
     */
    @java.lang.Override
    public boolean hasEvenClusterLoad() {
      return databalancerCase_ == 4;
    }
    /**
     * <code>.databalancer.EvenClusterLoadStateRecordProto evenClusterLoad = 4;</code>
     * @return The evenClusterLoad.
     */
    @java.lang.Override
    public EvenClusterLoad.EvenClusterLoadStateRecordProto getEvenClusterLoad() {
      // Returns the stored member only while the case is 4, otherwise the default instance of that
      // member type.
      if (databalancerCase_ == 4) {
         return (EvenClusterLoad.EvenClusterLoadStateRecordProto) databalancer_;
      }
      return EvenClusterLoad.EvenClusterLoadStateRecordProto.getDefaultInstance();
    }
    /**
     * <code>.databalancer.EvenClusterLoadStateRecordProto evenClusterLoad = 4;</code>
     */
    @java.lang.Override
    public EvenClusterLoad.EvenClusterLoadStateRecordProtoOrBuilder getEvenClusterLoadOrBuilder() {
      if (databalancerCase_ == 4) {
         return (EvenClusterLoad.EvenClusterLoadStateRecordProto) databalancer_;
      }
      return EvenClusterLoad.EvenClusterLoadStateRecordProto.getDefaultInstance();
    }

    /**
     * Field number 5, parsed under tag 42.
     */
    public static final int ADDBROKERV2STATUS_FIELD_NUMBER = 5;
    /**
     * <code>.databalancer.AddBrokerStateRecordProto addBrokerV2Status = 5;</code>
     * @return Whether the addBrokerV2Status field is set.
     */
    @java.lang.Override
    public boolean hasAddBrokerV2Status() {
      return databalancerCase_ == 5;
    }
    /**
     * <code>.databalancer.AddBrokerStateRecordProto addBrokerV2Status = 5;</code>
     * @return The addBrokerV2Status.
     */
    @java.lang.Override
    public AddBrokerV2.AddBrokerStateRecordProto getAddBrokerV2Status() {
      // Returns the stored member only while the case is 5, otherwise the default instance of that
      // member type.
      if (databalancerCase_ == 5) {
         return (AddBrokerV2.AddBrokerStateRecordProto) databalancer_;
      }
      return AddBrokerV2.AddBrokerStateRecordProto.getDefaultInstance();
    }
    /**
     * <code>.databalancer.AddBrokerStateRecordProto addBrokerV2Status = 5;</code>
     */
    @java.lang.Override
    public AddBrokerV2.AddBrokerStateRecordProtoOrBuilder getAddBrokerV2StatusOrBuilder() {
      if (databalancerCase_ == 5) {
         return (AddBrokerV2.AddBrokerStateRecordProto) databalancer_;
      }
      return AddBrokerV2.AddBrokerStateRecordProto.getDefaultInstance();
    }

    /**
     * Field number 6, parsed under tag 50.
     */
    public static final int CELLOVERLOADOCCURRENCEDELTA_FIELD_NUMBER = 6;
    /**
     * <code>.databalancer.CellOverloadOccurrenceDeltaProto cellOverloadOccurrenceDelta = 6;</code>
     * @return Whether the cellOverloadOccurrenceDelta field is set.
     */
    @java.lang.Override
    public boolean hasCellOverloadOccurrenceDelta() {
      return databalancerCase_ == 6;
    }
    /**
     * <code>.databalancer.CellOverloadOccurrenceDeltaProto cellOverloadOccurrenceDelta = 6;</code>
     * @return The cellOverloadOccurrenceDelta.
     */
    @java.lang.Override
    public CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto getCellOverloadOccurrenceDelta() {
      // Returns the stored member only while the case is 6, otherwise the default instance of that
      // member type.
      if (databalancerCase_ == 6) {
         return (CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto) databalancer_;
      }
      return CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto.getDefaultInstance();
    }
    /**
     * <code>.databalancer.CellOverloadOccurrenceDeltaProto cellOverloadOccurrenceDelta = 6;</code>
     */
    @java.lang.Override
    public CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProtoOrBuilder getCellOverloadOccurrenceDeltaOrBuilder() {
      if (databalancerCase_ == 6) {
         return (CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto) databalancer_;
      }
      return CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto.getDefaultInstance();
    }

    /**
     * Field number 7, parsed under tag 58.
     */
    public static final int CELLS_FIELD_NUMBER = 7;
    /**
     * <code>.databalancer.CellsProto cells = 7;</code>
     * @return Whether the cells field is set.
     */
    @java.lang.Override
    public boolean hasCells() {
      return databalancerCase_ == 7;
    }
    /**
     * <code>.databalancer.CellsProto cells = 7;</code>
     * @return The cells.
     */
    @java.lang.Override
    public Cells.CellsProto getCells() {
      // Returns the stored member only while the case is 7, otherwise the default instance of that
      // member type.
      if (databalancerCase_ == 7) {
         return (Cells.CellsProto) databalancer_;
      }
      return Cells.CellsProto.getDefaultInstance();
    }
    /**
     * <code>.databalancer.CellsProto cells = 7;</code>
     */
    @java.lang.Override
    public Cells.CellsProtoOrBuilder getCellsOrBuilder() {
      if (databalancerCase_ == 7) {
         return (Cells.CellsProto) databalancer_;
      }
      return Cells.CellsProto.getDefaultInstance();
    }

    /**
     * Cache for isInitialized with the same meaning as in ApiStatusKey; no check is made on the
     * nested member, so the stored value is always 1.
     */
    private byte memoizedIsInitialized = -1;
    @java.lang.Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      memoizedIsInitialized = 1;
      return true;
    }

    @java.lang.Override
    public void writeTo(io.confluent.shaded.com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // At most one branch fires, because the case holds a single number; writeMessage emits the
      // tag, the member's length and then its bytes. With case 0 only unknown fields are written.
      if (databalancerCase_ == 1) {
        output.writeMessage(1, (RemoveBroker.BrokerRemovalStateRecordProto) databalancer_);
      }
      if (databalancerCase_ == 2) {
        output.writeMessage(2, (AddBroker.AddBrokerStatus) databalancer_);
      }
      if (databalancerCase_ == 3) {
        output.writeMessage(3, (FailedBrokers.FailedBrokersList) databalancer_);
      }
      if (databalancerCase_ == 4) {
        output.writeMessage(4, (EvenClusterLoad.EvenClusterLoadStateRecordProto) databalancer_);
      }
      if (databalancerCase_ == 5) {
        output.writeMessage(5, (AddBrokerV2.AddBrokerStateRecordProto) databalancer_);
      }
      if (databalancerCase_ == 6) {
        output.writeMessage(6, (CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto) databalancer_);
      }
      if (databalancerCase_ == 7) {
        output.writeMessage(7, (Cells.CellsProto) databalancer_);
      }
      // Unknown fields follow the member, matching the order getSerializedSize counts them in.
      getUnknownFields().writeTo(output);
    }

    @java.lang.Override
    public int getSerializedSize() {
      // Memoized in the inherited memoizedSize, with -1 meaning not computed; a built message does
      // not change, so the cached size stays valid.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      // computeMessageSize counts the tag, the length varint and the member's own size: a 20-byte
      // member under field 3 costs 1 + 1 + 20 = 22 bytes.
      if (databalancerCase_ == 1) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, (RemoveBroker.BrokerRemovalStateRecordProto) databalancer_);
      }
      if (databalancerCase_ == 2) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeMessageSize(2, (AddBroker.AddBrokerStatus) databalancer_);
      }
      if (databalancerCase_ == 3) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeMessageSize(3, (FailedBrokers.FailedBrokersList) databalancer_);
      }
      if (databalancerCase_ == 4) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeMessageSize(4, (EvenClusterLoad.EvenClusterLoadStateRecordProto) databalancer_);
      }
      if (databalancerCase_ == 5) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeMessageSize(5, (AddBrokerV2.AddBrokerStateRecordProto) databalancer_);
      }
      if (databalancerCase_ == 6) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeMessageSize(6, (CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto) databalancer_);
      }
      if (databalancerCase_ == 7) {
        size += io.confluent.shaded.com.google.protobuf.CodedOutputStream
          .computeMessageSize(7, (Cells.CellsProto) databalancer_);
      }
      size += getUnknownFields().getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @java.lang.Override
    public boolean equals(final java.lang.Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage)) {
        return super.equals(obj);
      }
      io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage other = (io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage) obj;

      // Messages with different members set are unequal even if both members are empty, so the
      // case is compared before any payload.
      if (!getDatabalancerCase().equals(other.getDatabalancerCase())) return false;
      // Only the active member is compared, since both sides have the same case at this point.
      switch (databalancerCase_) {
        case 1:
          if (!getRemoveBrokerStatus()
              .equals(other.getRemoveBrokerStatus())) return false;
          break;
        case 2:
          if (!getAddBrokerStatus()
              .equals(other.getAddBrokerStatus())) return false;
          break;
        case 3:
          if (!getFailedBrokersList()
              .equals(other.getFailedBrokersList())) return false;
          break;
        case 4:
          if (!getEvenClusterLoad()
              .equals(other.getEvenClusterLoad())) return false;
          break;
        case 5:
          if (!getAddBrokerV2Status()
              .equals(other.getAddBrokerV2Status())) return false;
          break;
        case 6:
          if (!getCellOverloadOccurrenceDelta()
              .equals(other.getCellOverloadOccurrenceDelta())) return false;
          break;
        case 7:
          if (!getCells()
              .equals(other.getCells())) return false;
          break;
        // With no member set there is nothing to compare, so control falls through to the unknown
        // field check.
        case 0:
        default:
      }
      if (!getUnknownFields().equals(other.getUnknownFields())) return false;
      return true;
    }

    @java.lang.Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Same seeding as ApiStatusKey: 41, then 19 * hash plus the descriptor hash.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      // Only the active member contributes, prefixed by its field number, so the same payload
      // shape under different members is mixed differently; case 0 adds nothing.
      switch (databalancerCase_) {
        case 1:
          hash = (37 * hash) + REMOVEBROKERSTATUS_FIELD_NUMBER;
          hash = (53 * hash) + getRemoveBrokerStatus().hashCode();
          break;
        case 2:
          hash = (37 * hash) + ADDBROKERSTATUS_FIELD_NUMBER;
          hash = (53 * hash) + getAddBrokerStatus().hashCode();
          break;
        case 3:
          hash = (37 * hash) + FAILEDBROKERSLIST_FIELD_NUMBER;
          hash = (53 * hash) + getFailedBrokersList().hashCode();
          break;
        case 4:
          hash = (37 * hash) + EVENCLUSTERLOAD_FIELD_NUMBER;
          hash = (53 * hash) + getEvenClusterLoad().hashCode();
          break;
        case 5:
          hash = (37 * hash) + ADDBROKERV2STATUS_FIELD_NUMBER;
          hash = (53 * hash) + getAddBrokerV2Status().hashCode();
          break;
        case 6:
          hash = (37 * hash) + CELLOVERLOADOCCURRENCEDELTA_FIELD_NUMBER;
          hash = (53 * hash) + getCellOverloadOccurrenceDelta().hashCode();
          break;
        case 7:
          hash = (37 * hash) + CELLS_FIELD_NUMBER;
          hash = (53 * hash) + getCells().hashCode();
          break;
        case 0:
        default:
      }
      hash = (29 * hash) + getUnknownFields().hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Every parseFrom overload delegates to PARSER in the same way as ApiStatusKey's.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage parseFrom(
        java.nio.ByteBuffer data)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage parseFrom(
        java.nio.ByteBuffer data,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage parseFrom(
        io.confluent.shaded.com.google.protobuf.ByteString data)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage parseFrom(
        io.confluent.shaded.com.google.protobuf.ByteString data,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage parseFrom(byte[] data)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage parseFrom(
        byte[] data,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage parseFrom(
        java.io.InputStream input,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and parses only that many bytes, so several messages can share
     * one stream.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage parseDelimitedFrom(
        java.io.InputStream input,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage parseFrom(
        io.confluent.shaded.com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage parseFrom(
        io.confluent.shaded.com.google.protobuf.CodedInputStream input,
        io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return io.confluent.shaded.com.google.protobuf.GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @java.lang.Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // A fresh builder has no member set and all nested builders null.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @java.lang.Override
    public Builder toBuilder() {
      // The default instance needs no merge; any other message has its active member merged into a
      // fresh builder.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @java.lang.Override
    protected Builder newBuilderForType(
        io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
      // Used when this message is nested inside another builder; changes here are passed on to
      // that parent.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code databalancer.ApiStatusMessage}
     */
    public static final class Builder extends
        io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:databalancer.ApiStatusMessage)
        ApiStatus.ApiStatusMessageOrBuilder {
      public static final io.confluent.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptor() {
        return io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.internal_static_databalancer_ApiStatusMessage_descriptor;
      }

      @java.lang.Override
      protected io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
          internalGetFieldAccessorTable() {
        return io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.internal_static_databalancer_ApiStatusMessage_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage.class, io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage.Builder.class);
      }

      // Construct using io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage.newBuilder()
      private Builder() {

      }

      /**
       * Builder attached to a parent builder, so onChanged calls here propagate upward.
       */
      private Builder(
          io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
        super(parent);

      }
      @java.lang.Override
      public Builder clear() {
        // The base clear runs first, then each nested builder that exists is cleared but kept, so
        // a later getter or parse reuses it.
        super.clear();
        bitField0_ = 0;
        if (removeBrokerStatusBuilder_ != null) {
          removeBrokerStatusBuilder_.clear();
        }
        if (addBrokerStatusBuilder_ != null) {
          addBrokerStatusBuilder_.clear();
        }
        if (failedBrokersListBuilder_ != null) {
          failedBrokersListBuilder_.clear();
        }
        if (evenClusterLoadBuilder_ != null) {
          evenClusterLoadBuilder_.clear();
        }
        if (addBrokerV2StatusBuilder_ != null) {
          addBrokerV2StatusBuilder_.clear();
        }
        if (cellOverloadOccurrenceDeltaBuilder_ != null) {
          cellOverloadOccurrenceDeltaBuilder_.clear();
        }
        if (cellsBuilder_ != null) {
          cellsBuilder_.clear();
        }
        // Resetting the case last leaves no member set, whatever the nested builders still hold.
        databalancerCase_ = 0;
        databalancer_ = null;
        return this;
      }

      @java.lang.Override
      public io.confluent.shaded.com.google.protobuf.Descriptors.Descriptor
          getDescriptorForType() {
        return io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.internal_static_databalancer_ApiStatusMessage_descriptor;
      }

      @java.lang.Override
      public io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage getDefaultInstanceForType() {
        return io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage.getDefaultInstance();
      }

      @java.lang.Override
      public io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage build() {
        // The isInitialized check cannot fail for this type, so build and buildPartial return the
        // same message.
        io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @java.lang.Override
      public io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage buildPartial() {
        // The oneof is copied in buildPartialOneofs below.
        io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage result = new io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage(this);
        if (bitField0_ != 0) { buildPartial0(result); }
        buildPartialOneofs(result);
        onBuilt();
        return result;
      }

      private void buildPartial0(io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage result) {
        int from_bitField0_ = bitField0_;
      }

      private void buildPartialOneofs(io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage result) {
        // Copies the case and the stored payload first; when the active member lives in a nested
        // builder, databalancer_ is null here and one of the checks below supplies the value
        // instead.
        result.databalancerCase_ = databalancerCase_;
        result.databalancer_ = this.databalancer_;
        // Only the builder of the active member is built. With case 2, for example, a leftover
        // cellsBuilder_ contributes nothing.
        if (databalancerCase_ == 1 &&
            removeBrokerStatusBuilder_ != null) {
          result.databalancer_ = removeBrokerStatusBuilder_.build();
        }
        if (databalancerCase_ == 2 &&
            addBrokerStatusBuilder_ != null) {
          result.databalancer_ = addBrokerStatusBuilder_.build();
        }
        if (databalancerCase_ == 3 &&
            failedBrokersListBuilder_ != null) {
          result.databalancer_ = failedBrokersListBuilder_.build();
        }
        if (databalancerCase_ == 4 &&
            evenClusterLoadBuilder_ != null) {
          result.databalancer_ = evenClusterLoadBuilder_.build();
        }
        if (databalancerCase_ == 5 &&
            addBrokerV2StatusBuilder_ != null) {
          result.databalancer_ = addBrokerV2StatusBuilder_.build();
        }
        if (databalancerCase_ == 6 &&
            cellOverloadOccurrenceDeltaBuilder_ != null) {
          result.databalancer_ = cellOverloadOccurrenceDeltaBuilder_.build();
        }
        if (databalancerCase_ == 7 &&
            cellsBuilder_ != null) {
          result.databalancer_ = cellsBuilder_.build();
        }
      }

      @java.lang.Override
      public Builder clone() {
        return super.clone();
      }
      /**
       * These reflective overrides, like clone above, only narrow the return type to Builder; the
       * behaviour is the base class's.
       */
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
      @java.lang.Override
      public Builder mergeFrom(io.confluent.shaded.com.google.protobuf.Message other) {
        // Fast path for another ApiStatusMessage; any other Message goes through the base class's
        // reflective merge.
        if (other instanceof io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage) {
          return mergeFrom((io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage other) {
        // Merging the default instance changes nothing, so it returns early.
        if (other == io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage.getDefaultInstance()) return this;
        // Merges other's active member: if the same member is already set here, the two are merged
        // field by field; if a different one is set, it is replaced, so the case follows other.
        switch (other.getDatabalancerCase()) {
          case REMOVEBROKERSTATUS: {
            mergeRemoveBrokerStatus(other.getRemoveBrokerStatus());
            break;
          }
          case ADDBROKERSTATUS: {
            mergeAddBrokerStatus(other.getAddBrokerStatus());
            break;
          }
          case FAILEDBROKERSLIST: {
            mergeFailedBrokersList(other.getFailedBrokersList());
            break;
          }
          case EVENCLUSTERLOAD: {
            mergeEvenClusterLoad(other.getEvenClusterLoad());
            break;
          }
          case ADDBROKERV2STATUS: {
            mergeAddBrokerV2Status(other.getAddBrokerV2Status());
            break;
          }
          case CELLOVERLOADOCCURRENCEDELTA: {
            mergeCellOverloadOccurrenceDelta(other.getCellOverloadOccurrenceDelta());
            break;
          }
          case CELLS: {
            mergeCells(other.getCells());
            break;
          }
          // An unset oneof in other leaves whatever member this builder already holds.
          case DATABALANCER_NOT_SET: {
            break;
          }
        }
        this.mergeUnknownFields(other.getUnknownFields());
        onChanged();
        return this;
      }

      @java.lang.Override
      public final boolean isInitialized() {
        return true;
      }

      @java.lang.Override
      public Builder mergeFrom(
          io.confluent.shaded.com.google.protobuf.CodedInputStream input,
          io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
        // A null registry is rejected up front even though this schema declares no extensions.
        if (extensionRegistry == null) {
          throw new java.lang.NullPointerException();
        }
        try {
          boolean done = false;
          while (!done) {
            // Tags pack field number and wire type as number << 3 | type; every member here uses
            // type 2, length-delimited.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 10 is field 1. The bytes are merged into the member's nested builder, which
              // getRemoveBrokerStatusFieldBuilder creates on demand, seeded with the current value
              // if field 1 is already set and with the default otherwise; the case is then 1.
              case 10: {
                input.readMessage(
                    getRemoveBrokerStatusFieldBuilder().getBuilder(),
                    extensionRegistry);
                databalancerCase_ = 1;
                break;
              } // case 10
              // Tag 18 is field 2, handled the same way. When several members appear in one input,
              // the last one read decides the case.
              case 18: {
                input.readMessage(
                    getAddBrokerStatusFieldBuilder().getBuilder(),
                    extensionRegistry);
                databalancerCase_ = 2;
                break;
              } // case 18
              // Tag 26 is field 3, read into the FailedBrokersList nested builder.
              case 26: {
                input.readMessage(
                    getFailedBrokersListFieldBuilder().getBuilder(),
                    extensionRegistry);
                databalancerCase_ = 3;
                break;
              } // case 26
              // Tag 34 is field 4, read into the EvenClusterLoad nested builder.
              case 34: {
                input.readMessage(
                    getEvenClusterLoadFieldBuilder().getBuilder(),
                    extensionRegistry);
                databalancerCase_ = 4;
                break;
              } // case 34
              // Tag 42 is field 5, read into the AddBrokerV2 nested builder.
              case 42: {
                input.readMessage(
                    getAddBrokerV2StatusFieldBuilder().getBuilder(),
                    extensionRegistry);
                databalancerCase_ = 5;
                break;
              } // case 42
              // Tag 50 is field 6, read into the CellOverloadOccurrenceDelta nested builder.
              case 50: {
                input.readMessage(
                    getCellOverloadOccurrenceDeltaFieldBuilder().getBuilder(),
                    extensionRegistry);
                databalancerCase_ = 6;
                break;
              } // case 50
              // Tag 58 is field 7, read into the Cells nested builder.
              case 58: {
                input.readMessage(
                    getCellsFieldBuilder().getBuilder(),
                    extensionRegistry);
                databalancerCase_ = 7;
                break;
              } // case 58
              default: {
                // Unrecognised tags are kept in the unknown field set; a false return means an
                // end-group tag, which ends this message.
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
            } // switch (tag)
          } // while (!done)
        } catch (io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
          // Unwraps an IOException that the library wrapped during parsing, so stream errors reach
          // the caller with their own type.
          throw e.unwrapIOException();
        } finally {
          // Runs after success and after failure, so a partly filled builder still reports that it
          // changed.
          onChanged();
        } // finally
        return this;
      }
      /**
       * The builder keeps the active member in one of two forms: as a plain message in
       * databalancer_, or inside that member's nested builder once one has been requested. Once a
       * nested builder is created, databalancer_ is null and reads go through the nested builder
       * while the case stays current.
       */
      private int databalancerCase_ = 0;
      /**
       * Plain-form storage for the active member; null while that member is held in its nested
       * builder or when no member is set.
       */
      private java.lang.Object databalancer_;
      public DatabalancerCase
          getDatabalancerCase() {
        return DatabalancerCase.forNumber(
            databalancerCase_);
      }

      /**
       * Drops whichever member is set by resetting the case; nested builders are left as they are,
       * and since every read checks the case first, their contents are no longer visible.
       */
      public Builder clearDatabalancer() {
        databalancerCase_ = 0;
        databalancer_ = null;
        onChanged();
        return this;
      }

      private int bitField0_;

      /**
       * Nested builder for field 1, null until getRemoveBrokerStatusBuilder or parsing needs it.
       * Once it exists, it rather than databalancer_ holds the field 1 value whenever the case is
       * 1.
       */
      private io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
          io.confluent.shaded.io.confluent.databalancer.record.RemoveBroker.BrokerRemovalStateRecordProto, io.confluent.shaded.io.confluent.databalancer.record.RemoveBroker.BrokerRemovalStateRecordProto.Builder, io.confluent.shaded.io.confluent.databalancer.record.RemoveBroker.BrokerRemovalStateRecordProtoOrBuilder> removeBrokerStatusBuilder_;
      /**
       * <code>.databalancer.BrokerRemovalStateRecordProto removeBrokerStatus = 1;</code>
       * @return Whether the removeBrokerStatus field is set.
       */
      @java.lang.Override
      public boolean hasRemoveBrokerStatus() {
        // Decided by the case alone, so it stays true while the value sits in the nested builder.
        return databalancerCase_ == 1;
      }
      /**
       * <code>.databalancer.BrokerRemovalStateRecordProto removeBrokerStatus = 1;</code>
       * @return The removeBrokerStatus.
       */
      @java.lang.Override
      public RemoveBroker.BrokerRemovalStateRecordProto getRemoveBrokerStatus() {
        // Reads from whichever form currently holds field 1; getMessage turns the nested builder's
        // current contents into a message. An inactive field gives the default instance.
        if (removeBrokerStatusBuilder_ == null) {
          if (databalancerCase_ == 1) {
            return (RemoveBroker.BrokerRemovalStateRecordProto) databalancer_;
          }
          return RemoveBroker.BrokerRemovalStateRecordProto.getDefaultInstance();
        } else {
          if (databalancerCase_ == 1) {
            return removeBrokerStatusBuilder_.getMessage();
          }
          return RemoveBroker.BrokerRemovalStateRecordProto.getDefaultInstance();
        }
      }
      /**
       * <code>.databalancer.BrokerRemovalStateRecordProto removeBrokerStatus = 1;</code>
       */
      public Builder setRemoveBrokerStatus(RemoveBroker.BrokerRemovalStateRecordProto value) {
        // Replaces whatever member was set and switches the case to 1. Without a nested builder
        // the message is stored directly after a null check; with one, setMessage hands the value
        // to it.
        if (removeBrokerStatusBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          databalancer_ = value;
          onChanged();
        } else {
          removeBrokerStatusBuilder_.setMessage(value);
        }
        databalancerCase_ = 1;
        return this;
      }
      /**
       * <code>.databalancer.BrokerRemovalStateRecordProto removeBrokerStatus = 1;</code>
       */
      public Builder setRemoveBrokerStatus(
          RemoveBroker.BrokerRemovalStateRecordProto.Builder builderForValue) {
        // The passed builder is built right away, so later changes to it do not reach this
        // message.
        if (removeBrokerStatusBuilder_ == null) {
          databalancer_ = builderForValue.build();
          onChanged();
        } else {
          removeBrokerStatusBuilder_.setMessage(builderForValue.build());
        }
        databalancerCase_ = 1;
        return this;
      }
      /**
       * <code>.databalancer.BrokerRemovalStateRecordProto removeBrokerStatus = 1;</code>
       */
      public Builder mergeRemoveBrokerStatus(RemoveBroker.BrokerRemovalStateRecordProto value) {
        // Without a nested builder: if field 1 already holds a message other than the default
        // instance, a merged copy of the two is built; otherwise value is stored directly,
        // replacing any other member. The reference check against the default instance skips a
        // merge when there is nothing to merge into.
        if (removeBrokerStatusBuilder_ == null) {
          if (databalancerCase_ == 1 &&
              databalancer_ != RemoveBroker.BrokerRemovalStateRecordProto.getDefaultInstance()) {
            databalancer_ = RemoveBroker.BrokerRemovalStateRecordProto.newBuilder((RemoveBroker.BrokerRemovalStateRecordProto) databalancer_)
                .mergeFrom(value).buildPartial();
          } else {
            databalancer_ = value;
          }
          onChanged();
        } else {
          // With a nested builder, value is merged in only if field 1 was active; otherwise the
          // nested builder's old contents are replaced, so leftovers from an earlier field 1 never
          // mix in.
          if (databalancerCase_ == 1) {
            removeBrokerStatusBuilder_.mergeFrom(value);
          } else {
            removeBrokerStatusBuilder_.setMessage(value);
          }
        }
        databalancerCase_ = 1;
        return this;
      }
      /**
       * <code>.databalancer.BrokerRemovalStateRecordProto removeBrokerStatus = 1;</code>
       */
      public Builder clearRemoveBrokerStatus() {
        // Only unsets the oneof if field 1 is the active member, so clearing an inactive member
        // leaves another member intact.
        if (removeBrokerStatusBuilder_ == null) {
          if (databalancerCase_ == 1) {
            databalancerCase_ = 0;
            databalancer_ = null;
            onChanged();
          }
        } else {
          // An existing nested builder is cleared even when field 1 was not active, so a later
          // getter starts from empty contents.
          if (databalancerCase_ == 1) {
            databalancerCase_ = 0;
            databalancer_ = null;
          }
          removeBrokerStatusBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>.databalancer.BrokerRemovalStateRecordProto removeBrokerStatus = 1;</code>
       */
      public RemoveBroker.BrokerRemovalStateRecordProto.Builder getRemoveBrokerStatusBuilder() {
        // Returns a mutable nested builder and, as a side effect, makes field 1 the active member,
        // discarding any other member; edits to it show up in this message's next build.
        return getRemoveBrokerStatusFieldBuilder().getBuilder();
      }
      /**
       * <code>.databalancer.BrokerRemovalStateRecordProto removeBrokerStatus = 1;</code>
       */
      @java.lang.Override
      public RemoveBroker.BrokerRemovalStateRecordProtoOrBuilder getRemoveBrokerStatusOrBuilder() {
        // When field 1 lives in a nested builder, the live builder view is returned, so later
        // edits show through it; otherwise the stored message or the default instance.
        if ((databalancerCase_ == 1) && (removeBrokerStatusBuilder_ != null)) {
          return removeBrokerStatusBuilder_.getMessageOrBuilder();
        } else {
          if (databalancerCase_ == 1) {
            return (RemoveBroker.BrokerRemovalStateRecordProto) databalancer_;
          }
          return RemoveBroker.BrokerRemovalStateRecordProto.getDefaultInstance();
        }
      }
      /**
       * <code>.databalancer.BrokerRemovalStateRecordProto removeBrokerStatus = 1;</code>
       */
      private io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
          io.confluent.shaded.io.confluent.databalancer.record.RemoveBroker.BrokerRemovalStateRecordProto, io.confluent.shaded.io.confluent.databalancer.record.RemoveBroker.BrokerRemovalStateRecordProto.Builder, io.confluent.shaded.io.confluent.databalancer.record.RemoveBroker.BrokerRemovalStateRecordProtoOrBuilder> 
          getRemoveBrokerStatusFieldBuilder() {
        // Converts field 1 to builder form on first use, and otherwise just returns the existing
        // nested builder.
        if (removeBrokerStatusBuilder_ == null) {
          // If another member or none is set, the nested builder is seeded with the default
          // instance, discarding the other member; otherwise it starts from the current field 1
          // value.
          if (!(databalancerCase_ == 1)) {
            databalancer_ = RemoveBroker.BrokerRemovalStateRecordProto.getDefaultInstance();
          }
          removeBrokerStatusBuilder_ = new io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
              io.confluent.shaded.io.confluent.databalancer.record.RemoveBroker.BrokerRemovalStateRecordProto, io.confluent.shaded.io.confluent.databalancer.record.RemoveBroker.BrokerRemovalStateRecordProto.Builder, io.confluent.shaded.io.confluent.databalancer.record.RemoveBroker.BrokerRemovalStateRecordProtoOrBuilder>(
                  (RemoveBroker.BrokerRemovalStateRecordProto) databalancer_,
                  getParentForChildren(),
                  isClean());
          // The nested builder now owns the value, so the plain form is dropped to avoid two
          // copies diverging.
          databalancer_ = null;
        }
        // Set on every call, even when the nested builder already existed, so asking for it always
        // activates field 1.
        databalancerCase_ = 1;
        onChanged();;
        return removeBrokerStatusBuilder_;
      }

      /**
       * Nested builder for field 2, following the same lazy two-form scheme as the field 1
       * builder.
       */
      private io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
          io.confluent.shaded.io.confluent.databalancer.record.AddBroker.AddBrokerStatus, io.confluent.shaded.io.confluent.databalancer.record.AddBroker.AddBrokerStatus.Builder, io.confluent.shaded.io.confluent.databalancer.record.AddBroker.AddBrokerStatusOrBuilder> addBrokerStatusBuilder_;
      /**
       * <code>.databalancer.AddBrokerStatus addBrokerStatus = 2;</code>
       * @return Whether the addBrokerStatus field is set.
       */
      @java.lang.Override
      public boolean hasAddBrokerStatus() {
        // Decided by the case alone, whether the value is stored plainly or in the nested builder.
        return databalancerCase_ == 2;
      }
      /**
       * <code>.databalancer.AddBrokerStatus addBrokerStatus = 2;</code>
       * @return The addBrokerStatus.
       */
      @java.lang.Override
      public AddBroker.AddBrokerStatus getAddBrokerStatus() {
        // Reads from whichever form holds field 2; an inactive field gives the AddBrokerStatus
        // default instance.
        if (addBrokerStatusBuilder_ == null) {
          if (databalancerCase_ == 2) {
            return (AddBroker.AddBrokerStatus) databalancer_;
          }
          return AddBroker.AddBrokerStatus.getDefaultInstance();
        } else {
          if (databalancerCase_ == 2) {
            return addBrokerStatusBuilder_.getMessage();
          }
          return AddBroker.AddBrokerStatus.getDefaultInstance();
        }
      }
      /**
       * <code>.databalancer.AddBrokerStatus addBrokerStatus = 2;</code>
       */
      public Builder setAddBrokerStatus(AddBroker.AddBrokerStatus value) {
        // Switches the active member to 2: if failedBrokersList was set, hasFailedBrokersList
        // turns false after this call.
        if (addBrokerStatusBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          databalancer_ = value;
          onChanged();
        } else {
          addBrokerStatusBuilder_.setMessage(value);
        }
        databalancerCase_ = 2;
        return this;
      }
      /**
       * <code>.databalancer.AddBrokerStatus addBrokerStatus = 2;</code>
       */
      public Builder setAddBrokerStatus(
          AddBroker.AddBrokerStatus.Builder builderForValue) {
        // Builds the passed builder immediately, so later edits to it are not reflected here.
        if (addBrokerStatusBuilder_ == null) {
          databalancer_ = builderForValue.build();
          onChanged();
        } else {
          addBrokerStatusBuilder_.setMessage(builderForValue.build());
        }
        databalancerCase_ = 2;
        return this;
      }
      /**
       * <code>.databalancer.AddBrokerStatus addBrokerStatus = 2;</code>
       */
      public Builder mergeAddBrokerStatus(AddBroker.AddBrokerStatus value) {
        // Merges field by field only when field 2 is already the active, non-default member;
        // otherwise value replaces whatever was set.
        if (addBrokerStatusBuilder_ == null) {
          if (databalancerCase_ == 2 &&
              databalancer_ != AddBroker.AddBrokerStatus.getDefaultInstance()) {
            databalancer_ = AddBroker.AddBrokerStatus.newBuilder((AddBroker.AddBrokerStatus) databalancer_)
                .mergeFrom(value).buildPartial();
          } else {
            databalancer_ = value;
          }
          onChanged();
        } else {
          if (databalancerCase_ == 2) {
            addBrokerStatusBuilder_.mergeFrom(value);
          } else {
            addBrokerStatusBuilder_.setMessage(value);
          }
        }
        databalancerCase_ = 2;
        return this;
      }
      /**
       * <code>.databalancer.AddBrokerStatus addBrokerStatus = 2;</code>
       */
      public Builder clearAddBrokerStatus() {
        // Has no effect on the case when another member is active; an existing nested builder is
        // still cleared.
        if (addBrokerStatusBuilder_ == null) {
          if (databalancerCase_ == 2) {
            databalancerCase_ = 0;
            databalancer_ = null;
            onChanged();
          }
        } else {
          if (databalancerCase_ == 2) {
            databalancerCase_ = 0;
            databalancer_ = null;
          }
          addBrokerStatusBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>.databalancer.AddBrokerStatus addBrokerStatus = 2;</code>
       */
      public AddBroker.AddBrokerStatus.Builder getAddBrokerStatusBuilder() {
        // Activates field 2 as a side effect, discarding any other member, and returns its mutable
        // nested builder.
        return getAddBrokerStatusFieldBuilder().getBuilder();
      }
      /**
       * <code>.databalancer.AddBrokerStatus addBrokerStatus = 2;</code>
       */
      @java.lang.Override
      public AddBroker.AddBrokerStatusOrBuilder getAddBrokerStatusOrBuilder() {
        // Returns the live nested builder view while field 2 is active and held there; otherwise
        // the stored message or the default.
        if ((databalancerCase_ == 2) && (addBrokerStatusBuilder_ != null)) {
          return addBrokerStatusBuilder_.getMessageOrBuilder();
        } else {
          if (databalancerCase_ == 2) {
            return (AddBroker.AddBrokerStatus) databalancer_;
          }
          return AddBroker.AddBrokerStatus.getDefaultInstance();
        }
      }
      /**
       * <code>.databalancer.AddBrokerStatus addBrokerStatus = 2;</code>
       */
      private io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
          io.confluent.shaded.io.confluent.databalancer.record.AddBroker.AddBrokerStatus, io.confluent.shaded.io.confluent.databalancer.record.AddBroker.AddBrokerStatus.Builder, io.confluent.shaded.io.confluent.databalancer.record.AddBroker.AddBrokerStatusOrBuilder> 
          getAddBrokerStatusFieldBuilder() {
        // On first call seeds the nested builder with the current field 2 value, or with the
        // default if field 2 was not active, then drops the plain form; every call sets the case
        // to 2.
        if (addBrokerStatusBuilder_ == null) {
          if (!(databalancerCase_ == 2)) {
            databalancer_ = AddBroker.AddBrokerStatus.getDefaultInstance();
          }
          addBrokerStatusBuilder_ = new io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
              io.confluent.shaded.io.confluent.databalancer.record.AddBroker.AddBrokerStatus, io.confluent.shaded.io.confluent.databalancer.record.AddBroker.AddBrokerStatus.Builder, io.confluent.shaded.io.confluent.databalancer.record.AddBroker.AddBrokerStatusOrBuilder>(
                  (AddBroker.AddBrokerStatus) databalancer_,
                  getParentForChildren(),
                  isClean());
          databalancer_ = null;
        }
        databalancerCase_ = 2;
        onChanged();;
        return addBrokerStatusBuilder_;
      }

      /**
       * Nested builder for field 3, following the same lazy two-form scheme.
       */
      private io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
          io.confluent.shaded.io.confluent.databalancer.record.FailedBrokers.FailedBrokersList, io.confluent.shaded.io.confluent.databalancer.record.FailedBrokers.FailedBrokersList.Builder, io.confluent.shaded.io.confluent.databalancer.record.FailedBrokers.FailedBrokersListOrBuilder> failedBrokersListBuilder_;
      /**
       * <code>.databalancer.FailedBrokersList failedBrokersList = 3;</code>
       * @return Whether the failedBrokersList field is set.
       */
      @java.lang.Override
      public boolean hasFailedBrokersList() {
        // Decided by the case alone, whether the value is stored plainly or in the nested builder.
        return databalancerCase_ == 3;
      }
      /**
       * <code>.databalancer.FailedBrokersList failedBrokersList = 3;</code>
       * @return The failedBrokersList.
       */
      @java.lang.Override
      public FailedBrokers.FailedBrokersList getFailedBrokersList() {
        // Reads from whichever form holds field 3; an inactive field gives the FailedBrokersList
        // default instance.
        if (failedBrokersListBuilder_ == null) {
          if (databalancerCase_ == 3) {
            return (FailedBrokers.FailedBrokersList) databalancer_;
          }
          return FailedBrokers.FailedBrokersList.getDefaultInstance();
        } else {
          if (databalancerCase_ == 3) {
            return failedBrokersListBuilder_.getMessage();
          }
          return FailedBrokers.FailedBrokersList.getDefaultInstance();
        }
      }
      /**
       * <code>.databalancer.FailedBrokersList failedBrokersList = 3;</code>
       */
      public Builder setFailedBrokersList(FailedBrokers.FailedBrokersList value) {
        // Switches the active member to 3, replacing any other member; null is rejected only when
        // no nested builder exists.
        if (failedBrokersListBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          databalancer_ = value;
          onChanged();
        } else {
          failedBrokersListBuilder_.setMessage(value);
        }
        databalancerCase_ = 3;
        return this;
      }
      /**
       * <code>.databalancer.FailedBrokersList failedBrokersList = 3;</code>
       */
      public Builder setFailedBrokersList(
          FailedBrokers.FailedBrokersList.Builder builderForValue) {
        // Builds the passed builder immediately, so later edits to it are not reflected here.
        if (failedBrokersListBuilder_ == null) {
          databalancer_ = builderForValue.build();
          onChanged();
        } else {
          failedBrokersListBuilder_.setMessage(builderForValue.build());
        }
        databalancerCase_ = 3;
        return this;
      }
      /**
       * <code>.databalancer.FailedBrokersList failedBrokersList = 3;</code>
       */
      public Builder mergeFailedBrokersList(FailedBrokers.FailedBrokersList value) {
        // Merges into an existing non-default field 3 value; any other state results in value
        // simply being stored as the new member.
        if (failedBrokersListBuilder_ == null) {
          if (databalancerCase_ == 3 &&
              databalancer_ != FailedBrokers.FailedBrokersList.getDefaultInstance()) {
            databalancer_ = FailedBrokers.FailedBrokersList.newBuilder((FailedBrokers.FailedBrokersList) databalancer_)
                .mergeFrom(value).buildPartial();
          } else {
            databalancer_ = value;
          }
          onChanged();
        } else {
          if (databalancerCase_ == 3) {
            failedBrokersListBuilder_.mergeFrom(value);
          } else {
            failedBrokersListBuilder_.setMessage(value);
          }
        }
        databalancerCase_ = 3;
        return this;
      }
      /**
       * <code>.databalancer.FailedBrokersList failedBrokersList = 3;</code>
       */
      public Builder clearFailedBrokersList() {
        // Unsets the oneof only when field 3 is active; a nested builder, if any, is cleared
        // regardless.
        if (failedBrokersListBuilder_ == null) {
          if (databalancerCase_ == 3) {
            databalancerCase_ = 0;
            databalancer_ = null;
            onChanged();
          }
        } else {
          if (databalancerCase_ == 3) {
            databalancerCase_ = 0;
            databalancer_ = null;
          }
          failedBrokersListBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>.databalancer.FailedBrokersList failedBrokersList = 3;</code>
       */
      public FailedBrokers.FailedBrokersList.Builder getFailedBrokersListBuilder() {
        // Activates field 3 as a side effect and returns its mutable nested builder; edits appear
        // in the next build.
        return getFailedBrokersListFieldBuilder().getBuilder();
      }
      /**
       * <code>.databalancer.FailedBrokersList failedBrokersList = 3;</code>
       */
      @java.lang.Override
      public FailedBrokers.FailedBrokersListOrBuilder getFailedBrokersListOrBuilder() {
        // Returns the live nested builder view while field 3 is active and held there; otherwise
        // the stored message or the default.
        if ((databalancerCase_ == 3) && (failedBrokersListBuilder_ != null)) {
          return failedBrokersListBuilder_.getMessageOrBuilder();
        } else {
          if (databalancerCase_ == 3) {
            return (FailedBrokers.FailedBrokersList) databalancer_;
          }
          return FailedBrokers.FailedBrokersList.getDefaultInstance();
        }
      }
      /**
       * <code>.databalancer.FailedBrokersList failedBrokersList = 3;</code>
       */
      private io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
          io.confluent.shaded.io.confluent.databalancer.record.FailedBrokers.FailedBrokersList, io.confluent.shaded.io.confluent.databalancer.record.FailedBrokers.FailedBrokersList.Builder, io.confluent.shaded.io.confluent.databalancer.record.FailedBrokers.FailedBrokersListOrBuilder> 
          getFailedBrokersListFieldBuilder() {
        // Lazily creates the field 3 nested builder from the current value or the default, drops
        // the plain form, and always sets the case to 3.
        if (failedBrokersListBuilder_ == null) {
          if (!(databalancerCase_ == 3)) {
            databalancer_ = FailedBrokers.FailedBrokersList.getDefaultInstance();
          }
          failedBrokersListBuilder_ = new io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
              io.confluent.shaded.io.confluent.databalancer.record.FailedBrokers.FailedBrokersList, io.confluent.shaded.io.confluent.databalancer.record.FailedBrokers.FailedBrokersList.Builder, io.confluent.shaded.io.confluent.databalancer.record.FailedBrokers.FailedBrokersListOrBuilder>(
                  (FailedBrokers.FailedBrokersList) databalancer_,
                  getParentForChildren(),
                  isClean());
          databalancer_ = null;
        }
        databalancerCase_ = 3;
        onChanged();;
        return failedBrokersListBuilder_;
      }

      /**
       * Nested builder for field 4, following the same lazy two-form scheme.
       */
      private io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
          io.confluent.shaded.io.confluent.databalancer.record.EvenClusterLoad.EvenClusterLoadStateRecordProto, io.confluent.shaded.io.confluent.databalancer.record.EvenClusterLoad.EvenClusterLoadStateRecordProto.Builder, io.confluent.shaded.io.confluent.databalancer.record.EvenClusterLoad.EvenClusterLoadStateRecordProtoOrBuilder> evenClusterLoadBuilder_;
      /**
       * <code>.databalancer.EvenClusterLoadStateRecordProto evenClusterLoad = 4;</code>
       * @return Whether the evenClusterLoad field is set.
       */
      @java.lang.Override
      public boolean hasEvenClusterLoad() {
        // Decided by the case alone, whether the value is stored plainly or in the nested builder.
        return databalancerCase_ == 4;
      }
      /**
       * <code>.databalancer.EvenClusterLoadStateRecordProto evenClusterLoad = 4;</code>
       * @return The evenClusterLoad.
       */
      @java.lang.Override
      public EvenClusterLoad.EvenClusterLoadStateRecordProto getEvenClusterLoad() {
        // Reads from whichever form holds field 4; an inactive field gives the EvenClusterLoad
        // default instance.
        if (evenClusterLoadBuilder_ == null) {
          if (databalancerCase_ == 4) {
            return (EvenClusterLoad.EvenClusterLoadStateRecordProto) databalancer_;
          }
          return EvenClusterLoad.EvenClusterLoadStateRecordProto.getDefaultInstance();
        } else {
          if (databalancerCase_ == 4) {
            return evenClusterLoadBuilder_.getMessage();
          }
          return EvenClusterLoad.EvenClusterLoadStateRecordProto.getDefaultInstance();
        }
      }
      /**
       * <code>.databalancer.EvenClusterLoadStateRecordProto evenClusterLoad = 4;</code>
       */
      public Builder setEvenClusterLoad(EvenClusterLoad.EvenClusterLoadStateRecordProto value) {
        // Switches the active member to 4, replacing any other member; null is rejected only when
        // no nested builder exists.
        if (evenClusterLoadBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          databalancer_ = value;
          onChanged();
        } else {
          evenClusterLoadBuilder_.setMessage(value);
        }
        databalancerCase_ = 4;
        return this;
      }
      /**
       * <code>.databalancer.EvenClusterLoadStateRecordProto evenClusterLoad = 4;</code>
       */
      public Builder setEvenClusterLoad(
          EvenClusterLoad.EvenClusterLoadStateRecordProto.Builder builderForValue) {
        // Builds the passed builder immediately, so later edits to it are not reflected here.
        if (evenClusterLoadBuilder_ == null) {
          databalancer_ = builderForValue.build();
          onChanged();
        } else {
          evenClusterLoadBuilder_.setMessage(builderForValue.build());
        }
        databalancerCase_ = 4;
        return this;
      }
      /**
       * <code>.databalancer.EvenClusterLoadStateRecordProto evenClusterLoad = 4;</code>
       */
      public Builder mergeEvenClusterLoad(EvenClusterLoad.EvenClusterLoadStateRecordProto value) {
        // Merges into an existing non-default field 4 value; any other state results in value
        // simply being stored as the new member.
        if (evenClusterLoadBuilder_ == null) {
          if (databalancerCase_ == 4 &&
              databalancer_ != EvenClusterLoad.EvenClusterLoadStateRecordProto.getDefaultInstance()) {
            databalancer_ = EvenClusterLoad.EvenClusterLoadStateRecordProto.newBuilder((EvenClusterLoad.EvenClusterLoadStateRecordProto) databalancer_)
                .mergeFrom(value).buildPartial();
          } else {
            databalancer_ = value;
          }
          onChanged();
        } else {
          if (databalancerCase_ == 4) {
            evenClusterLoadBuilder_.mergeFrom(value);
          } else {
            evenClusterLoadBuilder_.setMessage(value);
          }
        }
        databalancerCase_ = 4;
        return this;
      }
      /**
       * <code>.databalancer.EvenClusterLoadStateRecordProto evenClusterLoad = 4;</code>
       */
      public Builder clearEvenClusterLoad() {
        // Unsets the oneof only when field 4 is active; a nested builder, if any, is cleared
        // regardless.
        if (evenClusterLoadBuilder_ == null) {
          if (databalancerCase_ == 4) {
            databalancerCase_ = 0;
            databalancer_ = null;
            onChanged();
          }
        } else {
          if (databalancerCase_ == 4) {
            databalancerCase_ = 0;
            databalancer_ = null;
          }
          evenClusterLoadBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>.databalancer.EvenClusterLoadStateRecordProto evenClusterLoad = 4;</code>
       */
      public EvenClusterLoad.EvenClusterLoadStateRecordProto.Builder getEvenClusterLoadBuilder() {
        // Activates field 4 as a side effect and returns its mutable nested builder.
        return getEvenClusterLoadFieldBuilder().getBuilder();
      }
      /**
       * <code>.databalancer.EvenClusterLoadStateRecordProto evenClusterLoad = 4;</code>
       */
      @java.lang.Override
      public EvenClusterLoad.EvenClusterLoadStateRecordProtoOrBuilder getEvenClusterLoadOrBuilder() {
        // Returns the live nested builder view while field 4 is active and held there; otherwise
        // the stored message or the default.
        if ((databalancerCase_ == 4) && (evenClusterLoadBuilder_ != null)) {
          return evenClusterLoadBuilder_.getMessageOrBuilder();
        } else {
          if (databalancerCase_ == 4) {
            return (EvenClusterLoad.EvenClusterLoadStateRecordProto) databalancer_;
          }
          return EvenClusterLoad.EvenClusterLoadStateRecordProto.getDefaultInstance();
        }
      }
      /**
       * <code>.databalancer.EvenClusterLoadStateRecordProto evenClusterLoad = 4;</code>
       */
      private io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
          io.confluent.shaded.io.confluent.databalancer.record.EvenClusterLoad.EvenClusterLoadStateRecordProto, io.confluent.shaded.io.confluent.databalancer.record.EvenClusterLoad.EvenClusterLoadStateRecordProto.Builder, io.confluent.shaded.io.confluent.databalancer.record.EvenClusterLoad.EvenClusterLoadStateRecordProtoOrBuilder> 
          getEvenClusterLoadFieldBuilder() {
        // Lazily creates the field 4 nested builder from the current value or the default, drops
        // the plain form, and always sets the case to 4.
        if (evenClusterLoadBuilder_ == null) {
          if (!(databalancerCase_ == 4)) {
            databalancer_ = EvenClusterLoad.EvenClusterLoadStateRecordProto.getDefaultInstance();
          }
          evenClusterLoadBuilder_ = new io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
              io.confluent.shaded.io.confluent.databalancer.record.EvenClusterLoad.EvenClusterLoadStateRecordProto, io.confluent.shaded.io.confluent.databalancer.record.EvenClusterLoad.EvenClusterLoadStateRecordProto.Builder, io.confluent.shaded.io.confluent.databalancer.record.EvenClusterLoad.EvenClusterLoadStateRecordProtoOrBuilder>(
                  (EvenClusterLoad.EvenClusterLoadStateRecordProto) databalancer_,
                  getParentForChildren(),
                  isClean());
          databalancer_ = null;
        }
        databalancerCase_ = 4;
        onChanged();;
        return evenClusterLoadBuilder_;
      }

      /**
       * Nested builder for field 5, following the same lazy two-form scheme.
       */
      private io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
          io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto, io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto.Builder, io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProtoOrBuilder> addBrokerV2StatusBuilder_;
      /**
       * <code>.databalancer.AddBrokerStateRecordProto addBrokerV2Status = 5;</code>
       * @return Whether the addBrokerV2Status field is set.
       */
      @java.lang.Override
      public boolean hasAddBrokerV2Status() {
        // Decided by the case alone, whether the value is stored plainly or in the nested builder.
        return databalancerCase_ == 5;
      }
      /**
       * <code>.databalancer.AddBrokerStateRecordProto addBrokerV2Status = 5;</code>
       * @return The addBrokerV2Status.
       */
      @java.lang.Override
      public AddBrokerV2.AddBrokerStateRecordProto getAddBrokerV2Status() {
        // Reads from whichever form holds field 5; an inactive field gives the
        // AddBrokerStateRecordProto default instance.
        if (addBrokerV2StatusBuilder_ == null) {
          if (databalancerCase_ == 5) {
            return (AddBrokerV2.AddBrokerStateRecordProto) databalancer_;
          }
          return AddBrokerV2.AddBrokerStateRecordProto.getDefaultInstance();
        } else {
          if (databalancerCase_ == 5) {
            return addBrokerV2StatusBuilder_.getMessage();
          }
          return AddBrokerV2.AddBrokerStateRecordProto.getDefaultInstance();
        }
      }
      /**
       * <code>.databalancer.AddBrokerStateRecordProto addBrokerV2Status = 5;</code>
       */
      public Builder setAddBrokerV2Status(AddBrokerV2.AddBrokerStateRecordProto value) {
        // Switches the active member to 5, replacing any other member; null is rejected only when
        // no nested builder exists.
        if (addBrokerV2StatusBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          databalancer_ = value;
          onChanged();
        } else {
          addBrokerV2StatusBuilder_.setMessage(value);
        }
        databalancerCase_ = 5;
        return this;
      }
      /**
       * <code>.databalancer.AddBrokerStateRecordProto addBrokerV2Status = 5;</code>
       */
      public Builder setAddBrokerV2Status(
          AddBrokerV2.AddBrokerStateRecordProto.Builder builderForValue) {
        // Builds the passed builder immediately, so later edits to it are not reflected here.
        if (addBrokerV2StatusBuilder_ == null) {
          databalancer_ = builderForValue.build();
          onChanged();
        } else {
          addBrokerV2StatusBuilder_.setMessage(builderForValue.build());
        }
        databalancerCase_ = 5;
        return this;
      }
      /**
       * <code>.databalancer.AddBrokerStateRecordProto addBrokerV2Status = 5;</code>
       */
      public Builder mergeAddBrokerV2Status(AddBrokerV2.AddBrokerStateRecordProto value) {
        // Merges into an existing non-default field 5 value; any other state results in value
        // simply being stored as the new member.
        if (addBrokerV2StatusBuilder_ == null) {
          if (databalancerCase_ == 5 &&
              databalancer_ != AddBrokerV2.AddBrokerStateRecordProto.getDefaultInstance()) {
            databalancer_ = AddBrokerV2.AddBrokerStateRecordProto.newBuilder((AddBrokerV2.AddBrokerStateRecordProto) databalancer_)
                .mergeFrom(value).buildPartial();
          } else {
            databalancer_ = value;
          }
          onChanged();
        } else {
          if (databalancerCase_ == 5) {
            addBrokerV2StatusBuilder_.mergeFrom(value);
          } else {
            addBrokerV2StatusBuilder_.setMessage(value);
          }
        }
        databalancerCase_ = 5;
        return this;
      }
      /**
       * <code>.databalancer.AddBrokerStateRecordProto addBrokerV2Status = 5;</code>
       */
      public Builder clearAddBrokerV2Status() {
        // Unsets the oneof only when field 5 is active; a nested builder, if any, is cleared
        // regardless.
        if (addBrokerV2StatusBuilder_ == null) {
          if (databalancerCase_ == 5) {
            databalancerCase_ = 0;
            databalancer_ = null;
            onChanged();
          }
        } else {
          if (databalancerCase_ == 5) {
            databalancerCase_ = 0;
            databalancer_ = null;
          }
          addBrokerV2StatusBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>.databalancer.AddBrokerStateRecordProto addBrokerV2Status = 5;</code>
       */
      public AddBrokerV2.AddBrokerStateRecordProto.Builder getAddBrokerV2StatusBuilder() {
        // Activates field 5 as a side effect and returns its mutable nested builder.
        return getAddBrokerV2StatusFieldBuilder().getBuilder();
      }
      /**
       * <code>.databalancer.AddBrokerStateRecordProto addBrokerV2Status = 5;</code>
       */
      @java.lang.Override
      public AddBrokerV2.AddBrokerStateRecordProtoOrBuilder getAddBrokerV2StatusOrBuilder() {
        // Returns the live nested builder view while field 5 is active and held there; otherwise
        // the stored message or the default.
        if ((databalancerCase_ == 5) && (addBrokerV2StatusBuilder_ != null)) {
          return addBrokerV2StatusBuilder_.getMessageOrBuilder();
        } else {
          if (databalancerCase_ == 5) {
            return (AddBrokerV2.AddBrokerStateRecordProto) databalancer_;
          }
          return AddBrokerV2.AddBrokerStateRecordProto.getDefaultInstance();
        }
      }
      /**
       * <code>.databalancer.AddBrokerStateRecordProto addBrokerV2Status = 5;</code>
       */
      private io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
          io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto, io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto.Builder, io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProtoOrBuilder> 
          getAddBrokerV2StatusFieldBuilder() {
        // Lazily creates the field 5 nested builder from the current value or the default, drops
        // the plain form, and always sets the case to 5.
        if (addBrokerV2StatusBuilder_ == null) {
          if (!(databalancerCase_ == 5)) {
            databalancer_ = AddBrokerV2.AddBrokerStateRecordProto.getDefaultInstance();
          }
          addBrokerV2StatusBuilder_ = new io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
              io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto, io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProto.Builder, io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.AddBrokerStateRecordProtoOrBuilder>(
                  (AddBrokerV2.AddBrokerStateRecordProto) databalancer_,
                  getParentForChildren(),
                  isClean());
          databalancer_ = null;
        }
        databalancerCase_ = 5;
        onChanged();;
        return addBrokerV2StatusBuilder_;
      }

      /**
       * Nested builder for field 6, following the same lazy two-form scheme.
       */
      private io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
          io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto, io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto.Builder, io.confluent.shaded.io.confluent.databalancer.record.CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProtoOrBuilder> cellOverloadOccurrenceDeltaBuilder_;
      /**
       * <code>.databalancer.CellOverloadOccurrenceDeltaProto cellOverloadOccurrenceDelta = 6;</code>
       * @return Whether the cellOverloadOccurrenceDelta field is set.
       */
      @java.lang.Override
      public boolean hasCellOverloadOccurrenceDelta() {
        // Decided by the case alone, whether the value is stored plainly or in the nested builder.
        return databalancerCase_ == 6;
      }
      /**
       * <code>.databalancer.CellOverloadOccurrenceDeltaProto cellOverloadOccurrenceDelta = 6;</code>
       * @return The cellOverloadOccurrenceDelta.
       */
      @java.lang.Override
      public CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto getCellOverloadOccurrenceDelta() {
        // Reads from whichever form holds field 6; an inactive field gives the
        // CellOverloadOccurrenceDeltaProto default instance.
        if (cellOverloadOccurrenceDeltaBuilder_ == null) {
          if (databalancerCase_ == 6) {
            return (CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto) databalancer_;
          }
          return CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto.getDefaultInstance();
        } else {
          if (databalancerCase_ == 6) {
            return cellOverloadOccurrenceDeltaBuilder_.getMessage();
          }
          return CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto.getDefaultInstance();
        }
      }
      /**
       * <code>.databalancer.CellOverloadOccurrenceDeltaProto cellOverloadOccurrenceDelta = 6;</code>
       */
      public Builder setCellOverloadOccurrenceDelta(CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto value) {
        // Switches the active member to 6, replacing any other member; null is rejected only when
        // no nested builder exists.
        if (cellOverloadOccurrenceDeltaBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          databalancer_ = value;
          onChanged();
        } else {
          cellOverloadOccurrenceDeltaBuilder_.setMessage(value);
        }
        databalancerCase_ = 6;
        return this;
      }
      /**
       * <code>.databalancer.CellOverloadOccurrenceDeltaProto cellOverloadOccurrenceDelta = 6;</code>
       */
      public Builder setCellOverloadOccurrenceDelta(
          CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto.Builder builderForValue) {
        // Builds the passed builder immediately, so later edits to it are not reflected here.
        if (cellOverloadOccurrenceDeltaBuilder_ == null) {
          databalancer_ = builderForValue.build();
          onChanged();
        } else {
          cellOverloadOccurrenceDeltaBuilder_.setMessage(builderForValue.build());
        }
        databalancerCase_ = 6;
        return this;
      }
      /**
       * <code>.databalancer.CellOverloadOccurrenceDeltaProto cellOverloadOccurrenceDelta = 6;</code>
       */
      public Builder mergeCellOverloadOccurrenceDelta(CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto value) {
        // Merges into an existing non-default field 6 value; any other state results in value
        // simply being stored as the new member.
        if (cellOverloadOccurrenceDeltaBuilder_ == null) {
          if (databalancerCase_ == 6 &&
              databalancer_ != CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto.getDefaultInstance()) {
            databalancer_ = CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto.newBuilder((CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto) databalancer_)
                .mergeFrom(value).buildPartial();
          } else {
            databalancer_ = value;
          }
          onChanged();
        } else {
          if (databalancerCase_ == 6) {
            cellOverloadOccurrenceDeltaBuilder_.mergeFrom(value);
          } else {
            cellOverloadOccurrenceDeltaBuilder_.setMessage(value);
          }
        }
        databalancerCase_ = 6;
        return this;
      }
      /**
       * <code>.databalancer.CellOverloadOccurrenceDeltaProto cellOverloadOccurrenceDelta = 6;</code>
       */
      public Builder clearCellOverloadOccurrenceDelta() {
        // Unsets the oneof only when field 6 is active; a nested builder, if any, is cleared
        // regardless.
        if (cellOverloadOccurrenceDeltaBuilder_ == null) {
          if (databalancerCase_ == 6) {
            databalancerCase_ = 0;
            databalancer_ = null;
            onChanged();
          }
        } else {
          if (databalancerCase_ == 6) {
            databalancerCase_ = 0;
            databalancer_ = null;
          }
          cellOverloadOccurrenceDeltaBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>.databalancer.CellOverloadOccurrenceDeltaProto cellOverloadOccurrenceDelta = 6;</code>
       */
      public CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto.Builder getCellOverloadOccurrenceDeltaBuilder() {
        // Activates field 6 as a side effect and returns its mutable nested builder.
        return getCellOverloadOccurrenceDeltaFieldBuilder().getBuilder();
      }
      /**
       * <code>.databalancer.CellOverloadOccurrenceDeltaProto cellOverloadOccurrenceDelta = 6;</code>
       */
      @java.lang.Override
      public CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProtoOrBuilder getCellOverloadOccurrenceDeltaOrBuilder() {
        // Returns the live nested builder view while field 6 is active and held there; otherwise
        // the stored message or the default.
        if ((databalancerCase_ == 6) && (cellOverloadOccurrenceDeltaBuilder_ != null)) {
          return cellOverloadOccurrenceDeltaBuilder_.getMessageOrBuilder();
        } else {
          if (databalancerCase_ == 6) {
            return (CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto) databalancer_;
          }
          return CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto.getDefaultInstance();
        }
      }
      /**
       * <code>.databalancer.CellOverloadOccurrenceDeltaProto cellOverloadOccurrenceDelta = 6;</code>
       */
      private io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
          CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto, CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto.Builder, CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProtoOrBuilder> 
          getCellOverloadOccurrenceDeltaFieldBuilder() {
        // Lazily creates the field 6 nested builder from the current value or the default, drops
        // the plain form, and always sets the case to 6.
        if (cellOverloadOccurrenceDeltaBuilder_ == null) {
          if (!(databalancerCase_ == 6)) {
            databalancer_ = CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto.getDefaultInstance();
          }
          cellOverloadOccurrenceDeltaBuilder_ = new io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
              CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto, CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto.Builder, CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProtoOrBuilder>(
                  (CellOverloadOccurrenceDelta.CellOverloadOccurrenceDeltaProto) databalancer_,
                  getParentForChildren(),
                  isClean());
          databalancer_ = null;
        }
        databalancerCase_ = 6;
        onChanged();;
        return cellOverloadOccurrenceDeltaBuilder_;
      }

      /**
       * Nested builder for field 7, following the same lazy two-form scheme.
       */
      private io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
          io.confluent.shaded.io.confluent.databalancer.record.Cells.CellsProto, io.confluent.shaded.io.confluent.databalancer.record.Cells.CellsProto.Builder, io.confluent.shaded.io.confluent.databalancer.record.Cells.CellsProtoOrBuilder> cellsBuilder_;
      /**
       * <code>.databalancer.CellsProto cells = 7;</code>
       * @return Whether the cells field is set.
       */
      @java.lang.Override
      public boolean hasCells() {
        // Decided by the case alone, whether the value is stored plainly or in the nested builder.
        return databalancerCase_ == 7;
      }
      /**
       * <code>.databalancer.CellsProto cells = 7;</code>
       * @return The cells.
       */
      @java.lang.Override
      public Cells.CellsProto getCells() {
        // Reads from whichever form holds field 7; an inactive field gives the CellsProto default
        // instance.
        if (cellsBuilder_ == null) {
          if (databalancerCase_ == 7) {
            return (Cells.CellsProto) databalancer_;
          }
          return Cells.CellsProto.getDefaultInstance();
        } else {
          if (databalancerCase_ == 7) {
            return cellsBuilder_.getMessage();
          }
          return Cells.CellsProto.getDefaultInstance();
        }
      }
      /**
       * <code>.databalancer.CellsProto cells = 7;</code>
       */
      public Builder setCells(Cells.CellsProto value) {
        // Switches the active member to 7, replacing any other member; null is rejected only when
        // no nested builder exists.
        if (cellsBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          databalancer_ = value;
          onChanged();
        } else {
          cellsBuilder_.setMessage(value);
        }
        databalancerCase_ = 7;
        return this;
      }
      /**
       * <code>.databalancer.CellsProto cells = 7;</code>
       */
      public Builder setCells(
          Cells.CellsProto.Builder builderForValue) {
        // Builds the passed builder immediately, so later edits to it are not reflected here.
        if (cellsBuilder_ == null) {
          databalancer_ = builderForValue.build();
          onChanged();
        } else {
          cellsBuilder_.setMessage(builderForValue.build());
        }
        databalancerCase_ = 7;
        return this;
      }
      /**
       * <code>.databalancer.CellsProto cells = 7;</code>
       */
      public Builder mergeCells(Cells.CellsProto value) {
        // Merges into an existing non-default field 7 value; any other state results in value
        // simply being stored as the new member.
        if (cellsBuilder_ == null) {
          if (databalancerCase_ == 7 &&
              databalancer_ != Cells.CellsProto.getDefaultInstance()) {
            databalancer_ = Cells.CellsProto.newBuilder((Cells.CellsProto) databalancer_)
                .mergeFrom(value).buildPartial();
          } else {
            databalancer_ = value;
          }
          onChanged();
        } else {
          if (databalancerCase_ == 7) {
            cellsBuilder_.mergeFrom(value);
          } else {
            cellsBuilder_.setMessage(value);
          }
        }
        databalancerCase_ = 7;
        return this;
      }
      /**
       * <code>.databalancer.CellsProto cells = 7;</code>
       */
      public Builder clearCells() {
        // Unsets the oneof only when field 7 is active; a nested builder, if any, is cleared
        // regardless.
        if (cellsBuilder_ == null) {
          if (databalancerCase_ == 7) {
            databalancerCase_ = 0;
            databalancer_ = null;
            onChanged();
          }
        } else {
          if (databalancerCase_ == 7) {
            databalancerCase_ = 0;
            databalancer_ = null;
          }
          cellsBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>.databalancer.CellsProto cells = 7;</code>
       */
      public Cells.CellsProto.Builder getCellsBuilder() {
        // Activates field 7 as a side effect and returns its mutable nested builder.
        return getCellsFieldBuilder().getBuilder();
      }
      /**
       * <code>.databalancer.CellsProto cells = 7;</code>
       */
      @java.lang.Override
      public Cells.CellsProtoOrBuilder getCellsOrBuilder() {
        // Returns the live nested builder view while field 7 is active and held there; otherwise
        // the stored message or the default.
        if ((databalancerCase_ == 7) && (cellsBuilder_ != null)) {
          return cellsBuilder_.getMessageOrBuilder();
        } else {
          if (databalancerCase_ == 7) {
            return (Cells.CellsProto) databalancer_;
          }
          return Cells.CellsProto.getDefaultInstance();
        }
      }
      /**
       * <code>.databalancer.CellsProto cells = 7;</code>
       */
      private io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
          io.confluent.shaded.io.confluent.databalancer.record.Cells.CellsProto, io.confluent.shaded.io.confluent.databalancer.record.Cells.CellsProto.Builder, io.confluent.shaded.io.confluent.databalancer.record.Cells.CellsProtoOrBuilder> 
          getCellsFieldBuilder() {
        // Lazily creates the field 7 nested builder from the current value or the default, drops
        // the plain form, and always sets the case to 7.
        if (cellsBuilder_ == null) {
          if (!(databalancerCase_ == 7)) {
            databalancer_ = Cells.CellsProto.getDefaultInstance();
          }
          cellsBuilder_ = new io.confluent.shaded.com.google.protobuf.SingleFieldBuilderV3<
              io.confluent.shaded.io.confluent.databalancer.record.Cells.CellsProto, io.confluent.shaded.io.confluent.databalancer.record.Cells.CellsProto.Builder, io.confluent.shaded.io.confluent.databalancer.record.Cells.CellsProtoOrBuilder>(
                  (Cells.CellsProto) databalancer_,
                  getParentForChildren(),
                  isClean());
          databalancer_ = null;
        }
        databalancerCase_ = 7;
        onChanged();;
        return cellsBuilder_;
      }
      /**
       * Narrowing overrides; unknown field handling is the base builder's.
       */
      @java.lang.Override
      public final Builder setUnknownFields(
          final io.confluent.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      @java.lang.Override
      public final Builder mergeUnknownFields(
          final io.confluent.shaded.com.google.protobuf.UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:databalancer.ApiStatusMessage)
    }

    // @@protoc_insertion_point(class_scope:databalancer.ApiStatusMessage)
    private static final io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage DEFAULT_INSTANCE;
    static {
      // Shared empty message with no member set; newBuilder, toBuilder and mergeFrom compare
      // against this exact object, so it has to remain the only default instance.
      DEFAULT_INSTANCE = new io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage();
    }

    /**
     * Returns the shared empty message; parsing an input with no known fields yields an equal, but
     * separate, message.
     */
    public static io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static final io.confluent.shaded.com.google.protobuf.Parser<ApiStatusMessage>
        PARSER = new io.confluent.shaded.com.google.protobuf.AbstractParser<ApiStatusMessage>() {
      @java.lang.Override
      public ApiStatusMessage parsePartialFrom(
          io.confluent.shaded.com.google.protobuf.CodedInputStream input,
          io.confluent.shaded.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException {
        // Parses by filling a fresh builder and returns buildPartial; on any failure the thrown
        // InvalidProtocolBufferException carries the partly read message as its unfinished
        // message.
        Builder builder = newBuilder();
        try {
          builder.mergeFrom(input, extensionRegistry);
        } catch (io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (io.confluent.shaded.com.google.protobuf.UninitializedMessageException e) {
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (java.io.IOException e) {
          throw new io.confluent.shaded.com.google.protobuf.InvalidProtocolBufferException(e)
              .setUnfinishedMessage(builder.buildPartial());
        }
        return builder.buildPartial();
      }
    };

    /**
     * The same stateless PARSER serves every caller, both here and through getParserForType.
     */
    public static io.confluent.shaded.com.google.protobuf.Parser<ApiStatusMessage> parser() {
      return PARSER;
    }

    @java.lang.Override
    public io.confluent.shaded.com.google.protobuf.Parser<ApiStatusMessage> getParserForType() {
      return PARSER;
    }

    @java.lang.Override
    public io.confluent.shaded.io.confluent.databalancer.record.ApiStatus.ApiStatusMessage getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Schema handle for ApiStatusKey, assigned once in the static initializer below and read by that
   * class's getDescriptor.
   */
  private static final io.confluent.shaded.com.google.protobuf.Descriptors.Descriptor
    internal_static_databalancer_ApiStatusKey_descriptor;
  /**
   * Reflection table for ApiStatusKey; its accessors are bound lazily by
   * ensureFieldAccessorsInitialized on first use.
   */
  private static final 
    io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_databalancer_ApiStatusKey_fieldAccessorTable;
  private static final io.confluent.shaded.com.google.protobuf.Descriptors.Descriptor
    internal_static_databalancer_ApiStatusMessage_descriptor;
  private static final 
    io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_databalancer_ApiStatusMessage_fieldAccessorTable;

  /**
   * Returns the file descriptor built once in the static initializer; the nested types reach their
   * schemas through this, so touching any of them first causes that initializer to run.
   */
  public static io.confluent.shaded.com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned exactly once, in the static block below.
   */
  private static  io.confluent.shaded.com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized schema of this file, split across string literals only for length; it is handed
    // unchanged to the library, which parses it and links it to the dependency descriptors given
    // next.
    java.lang.String[] descriptorData = {
      "\n\034databalancer/ApiStatus.proto\022\014databalance" +
      "r\032\034databalancer/AddBroker.proto\032\036databal" +
      "ancer/AddBrokerV2.proto\032\037databalancer/Re" +
      "moveBroker.proto\032 databalancer/FailedBro" +
      "kers.proto\032\"databalancer/EvenClusterLoad" +
      ".proto\032.databalancer/CellOverloadOccurre" +
      "nceDelta.proto\032\030databalancer/Cells.proto" +
      "\"^\n\014ApiStatusKey\022)\n\nconfigType\030\001 \001(\0162\025.d" +
      "atabalancer.ApiType\022\020\n\010brokerId\030\002 \001(\005\022\021\n" +
      "\tbrokerIds\030\003 \003(\005\"\367\003\n\020ApiStatusMessage\022I\n\022" +
      "removeBrokerStatus\030\001 \001(\0132+.databalancer" +
      ".BrokerRemovalStateRecordProtoH\000\0228\n\017addB" +
      "rokerStatus\030\002 \001(\0132\035.databalancer.AddBrok" +
      "erStatusH\000\022<\n\021failedBrokersList\030\003 \001(\0132\037." +
      "databalancer.FailedBrokersListH\000\022H\n\017even" +
      "ClusterLoad\030\004 \001(\0132-.databalancer.EvenClu" +
      "sterLoadStateRecordProtoH\000\022D\n\021addBrokerV" +
      "2Status\030\005 \001(\0132\'.databalancer.AddBrokerSt" +
      "ateRecordProtoH\000\022U\n\033cellOverloadOccurren" +
      "ceDelta\030\006 \001(\0132..databalancer.CellOverlo" +
      "adOccurrenceDeltaProtoH\000\022)\n\005cells\030\007 \001(\0132" +
      "\030.databalancer.CellsProtoH\000B\016\n\014databalan" +
      "cer*\263\001\n\007ApiType\022\021\n\rREMOVE_BROKER\020\000\022\016\n\nAD" +
      "D_BROKER\020\001\022\026\n\022FAILED_BROKER_LIST\020\002\022\025\n\021EV" +
      "EN_CLUSTER_LOAD\020\003\022\024\n\020REMOVE_BROKER_V2\020\004\022" +
      "\021\n\rADD_BROKER_V2\020\005\022\"\n\036CELL_OVERLOAD_OCCU" +
      "RRENCE_DELTA\020\006\022\t\n\005CELLS\020\007B\"\n io.confluen" +
      "t.databalancer.recordb\006proto3"
    };
    // The dependency array has to cover every schema this one imports, so type references inside
    // the serialized data can resolve; here these are the seven files that supply the oneof member
    // types.
    descriptor = io.confluent.shaded.com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new io.confluent.shaded.com.google.protobuf.Descriptors.FileDescriptor[] {
          io.confluent.shaded.io.confluent.databalancer.record.AddBroker.getDescriptor(),
          io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.getDescriptor(),
          io.confluent.shaded.io.confluent.databalancer.record.RemoveBroker.getDescriptor(),
          io.confluent.shaded.io.confluent.databalancer.record.FailedBrokers.getDescriptor(),
          io.confluent.shaded.io.confluent.databalancer.record.EvenClusterLoad.getDescriptor(),
          CellOverloadOccurrenceDelta.getDescriptor(),
          Cells.getDescriptor(),
        });
    // Message types are taken by position: index 0 becomes ApiStatusKey's descriptor and index 1
    // ApiStatusMessage's, so these positions must match the order in the serialized schema.
    internal_static_databalancer_ApiStatusKey_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Names are given in field order, and the reflection table derives accessor method names from
    // them, e.g. BrokerIds leads to getBrokerIdsList and addBrokerIds.
    internal_static_databalancer_ApiStatusKey_fieldAccessorTable = new
      io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_databalancer_ApiStatusKey_descriptor,
        new java.lang.String[] { "ConfigType", "BrokerId", "BrokerIds", });
    // Second message type in the schema, used as ApiStatusMessage's descriptor.
    internal_static_databalancer_ApiStatusMessage_descriptor =
      getDescriptor().getMessageTypes().get(1);
    // The seven member names come first in field order; the last entry, Databalancer, names the
    // oneof itself and gives reflection access to getDatabalancerCase and clearDatabalancer.
    internal_static_databalancer_ApiStatusMessage_fieldAccessorTable = new
      io.confluent.shaded.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_databalancer_ApiStatusMessage_descriptor,
        new java.lang.String[] { "RemoveBrokerStatus", "AddBrokerStatus", "FailedBrokersList", "EvenClusterLoad", "AddBrokerV2Status", "CellOverloadOccurrenceDelta", "Cells", "Databalancer", });
    // Touches each dependency class once more, with the result discarded, so every imported
    // descriptor is set up by the time this initializer finishes.
    io.confluent.shaded.io.confluent.databalancer.record.AddBroker.getDescriptor();
    io.confluent.shaded.io.confluent.databalancer.record.AddBrokerV2.getDescriptor();
    io.confluent.shaded.io.confluent.databalancer.record.RemoveBroker.getDescriptor();
    io.confluent.shaded.io.confluent.databalancer.record.FailedBrokers.getDescriptor();
    io.confluent.shaded.io.confluent.databalancer.record.EvenClusterLoad.getDescriptor();
    CellOverloadOccurrenceDelta.getDescriptor();
    Cells.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
