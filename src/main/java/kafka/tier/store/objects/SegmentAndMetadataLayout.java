package kafka.tier.store.objects;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import kafka.tier.serdes.FragmentSize;
import kafka.tier.serdes.TierPartitionStateEntry;

/**
 * The fragments of a combined object and their sizes, in the order they are laid out in it.
 */
public class SegmentAndMetadataLayout {
    private final LinkedHashMap<FragmentType, Long> fragmentSizes;

    public SegmentAndMetadataLayout(LinkedHashMap<FragmentType, Long> fragmentSizes) {
        this.fragmentSizes = fragmentSizes;
    }

    public static Optional<SegmentAndMetadataLayout> fromEntry(TierPartitionStateEntry entry) {
        if (entry.combinedLayoutLength() == 0)
            return Optional.empty();
        LinkedHashMap<FragmentType, Long> sizes = new LinkedHashMap<>();
        FragmentSize fragmentSize = new FragmentSize();
        for (int i = 0; i < entry.combinedLayoutLength(); i++) {
            entry.combinedLayout(fragmentSize, i);
            sizes.put(FragmentType.values()[fragmentSize.fragmentType()], fragmentSize.size());
        }
        return Optional.of(new SegmentAndMetadataLayout(sizes));
    }

    public Map<FragmentType, Long> fragmentSizes() {
        return fragmentSizes;
    }

    /**
     * The fragment's byte range in the combined object, as {start, endExclusive}; empty when the
     * object does not hold the fragment.
     */
    public Optional<long[]> byteRange(FragmentType fragmentType) {
        long start = 0;
        for (Map.Entry<FragmentType, Long> entry : fragmentSizes.entrySet()) {
            if (entry.getKey() == fragmentType)
                return Optional.of(new long[]{start, start + entry.getValue()});
            start += entry.getValue();
        }
        return Optional.empty();
    }
}
