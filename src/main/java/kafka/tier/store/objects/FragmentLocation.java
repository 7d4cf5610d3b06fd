package kafka.tier.store.objects;

/**
 * Where a fragment lies: the key of its object, the object's type, and the fragment's byte range in
 * it (a null end means up to the end of the object).
 */
public class FragmentLocation {
    private final String objectPath;
    private final ObjectType objectType;
    private final Long startByteOffset;
    private final Long endByteOffsetExclusive;

    public FragmentLocation(String objectPath, ObjectType objectType, Long startByteOffset, Long endByteOffsetExclusive) {
        this.objectPath = objectPath;
        this.objectType = objectType;
        this.startByteOffset = startByteOffset;
        this.endByteOffsetExclusive = endByteOffsetExclusive;
    }

    public String objectPath() {
        return objectPath;
    }

    public ObjectType objectType() {
        return objectType;
    }

    public Long startByteOffset() {
        return startByteOffset;
    }

    public Long endByteOffsetExclusive() {
        return endByteOffsetExclusive;
    }
}
