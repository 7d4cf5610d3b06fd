/*
 * Holds an immutable pair of a tier-topic offset and an optional leader epoch, with value equality
 * over both fields, so instances can be compared directly or used as map keys.
 */
package kafka.tier.state;

import java.util.Objects;
import java.util.Optional;

/**
 * An offset of the tier topic and the leader epoch it was written in, if known.
 */
public class OffsetAndEpoch {
    private final long offset;
    private final Optional<Integer> epoch;

    public OffsetAndEpoch(long offset, Optional<Integer> epoch) {
        this.offset = offset;
        this.epoch = epoch;
    }

    public long offset() {
        return offset;
    }

    public Optional<Integer> epoch() {
        return epoch;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OffsetAndEpoch that = (OffsetAndEpoch) o;
        // An unknown epoch equals only another unknown epoch: offset 5 with epoch 3 differs from
        // offset 5 with an empty epoch, while two empty epochs at offset 5 are equal.
        return offset == that.offset && epoch.equals(that.epoch);
    }

    @Override
    public int hashCode() {
        return Objects.hash(offset, epoch);
    }

    @Override
    public String toString() {
        return "OffsetAndEpoch(offset=" + offset + ", epoch=" + epoch + ")";
    }
}
