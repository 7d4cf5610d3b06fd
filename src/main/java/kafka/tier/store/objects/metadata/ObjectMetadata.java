/*
 * Describes the objects of one tiered segment and turns its ids into store keys and fragment
 * locations. A segment is stored either as separate per-fragment objects or as one combined
 * object. The presence of a SegmentAndMetadataLayout decides which. For a combined object,
 * toFragmentLocation turns the layout's fragment sizes into byte ranges within the single object.
 */
package kafka.tier.store.objects.metadata;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import kafka.tier.TopicIdPartition;
import kafka.tier.state.SegmentState;
import kafka.tier.store.OpaqueData;
import kafka.tier.store.objects.FragmentLocation;
import kafka.tier.store.objects.FragmentType;
import kafka.tier.store.objects.ObjectType;
import kafka.tier.store.objects.SegmentAndMetadataLayout;
import kafka.utils.CoreUtils;

/**
 * The objects of one tiered segment. Their keys are
 * {@code <prefix>/<topic id>/<partition>/<object id>_<tier epoch>_<base offset>.<object type suffix>},
 * ids in URL-safe base64.
 */
public class ObjectMetadata implements ObjectStoreMetadata {
    private final TopicIdPartition topicIdPartition;
    private final UUID objectId;
    private final int tierEpoch;
    private final long baseOffset;
    /**
     * Recorded as given and only exposed through getters.
     */
    private final boolean hasAbortedTxns;
    private final boolean hasProducerState;
    private final boolean hasEpochState;
    private final OpaqueData opaqueData;
    private final Optional<SegmentAndMetadataLayout> segmentAndMetadataLayout;

    public ObjectMetadata(TopicIdPartition topicIdPartition,
                          UUID objectId,
                          int tierEpoch,
                          long baseOffset,
                          boolean hasAbortedTxns,
                          boolean hasProducerState,
                          boolean hasEpochState,
                          OpaqueData opaqueData,
                          Optional<SegmentAndMetadataLayout> segmentAndMetadataLayout) {
        this.topicIdPartition = topicIdPartition;
        this.objectId = objectId;
        this.tierEpoch = tierEpoch;
        this.baseOffset = baseOffset;
        this.hasAbortedTxns = hasAbortedTxns;
        this.hasProducerState = hasProducerState;
        this.hasEpochState = hasEpochState;
        this.opaqueData = opaqueData;
        this.segmentAndMetadataLayout = segmentAndMetadataLayout;
    }

    /**
     * Copies every field from the segment's state, including its combined layout if it has one.
     */
    public ObjectMetadata(TopicIdPartition topicIdPartition, SegmentState segmentState) {
        this(topicIdPartition, segmentState.objectId(), segmentState.tierEpoch(), segmentState.baseOffset(),
                segmentState.hasAbortedTxns(), segmentState.hasProducerState(), segmentState.hasEpochState(),
                segmentState.opaqueData(), segmentState.segmentAndMetadataLayout());
    }

    public TopicIdPartition topicIdPartition() {
        return topicIdPartition;
    }

    public UUID objectId() {
        return objectId;
    }

    public boolean hasAbortedTxns() {
        return hasAbortedTxns;
    }

    public boolean hasProducerState() {
        return hasProducerState;
    }

    public boolean hasEpochState() {
        return hasEpochState;
    }

    @Override
    public OpaqueData opaqueData() {
        return opaqueData;
    }

    /**
     * True when the segment and its metadata fragments are one object.
     */
    public boolean isCombinedObject(String keyPrefix) {
        // Combined exactly when a layout was supplied.
        return segmentAndMetadataLayout.isPresent();
    }

    @Override
    public String toPath(String keyPrefix, ObjectType objectType) {
        // For example, with prefix "p", partition 0, tier epoch 2, base offset 100 and SEGMENT,
        // the key is "p/<topic id>/0/<object id>_2_100.segment".
        return ObjectStoreMetadata.path(keyPrefix, CoreUtils.uuidToBase64(topicIdPartition.topicId()),
                String.valueOf(topicIdPartition.partition()),
                CoreUtils.uuidToBase64(objectId) + "_" + tierEpoch + "_" + baseOffset + "." + objectType.suffix());
    }

    /**
     * In a combined object a fragment is a byte range of the one object; a fragment the combined
     * object does not hold has no location.
     */
    @Override
    public Optional<FragmentLocation> toFragmentLocation(String keyPrefix, FragmentType fragmentType) {
        // Without a layout, each fragment is the whole object of its own type, starting at byte 0
        // with an open end.
        if (!segmentAndMetadataLayout.isPresent())
            return ObjectStoreMetadata.super.toFragmentLocation(keyPrefix, fragmentType);
        // The range comes from summing the sizes of the fragments laid out before this one. For
        // example, with SEGMENT 1000 and OFFSET_INDEX 80, the offset index is bytes 1000 to 1080
        // of the segment-with-metadata key. A fragment missing from the layout yields empty.
        return segmentAndMetadataLayout.get().byteRange(fragmentType)
                .map(range -> new FragmentLocation(toPath(keyPrefix, ObjectType.SEGMENT_WITH_METADATA),
                        ObjectType.SEGMENT_WITH_METADATA, range[0], range[1]));
    }

    @Override
    public Map<String, String> objectMetadata(Optional<String> clusterIdOpt, Optional<Integer> brokerIdOpt) {
        // A new map on each call, so the caller may add entries.
        Map<String, String> metadata = new HashMap<>();
        // The topic is always stored; cluster and broker ids are stored only when given.
        metadata.put("topic", topicIdPartition.topic());
        clusterIdOpt.ifPresent(clusterId -> metadata.put("cluster-id", clusterId));
        brokerIdOpt.ifPresent(brokerId -> metadata.put("broker-id", String.valueOf(brokerId)));
        return metadata;
    }

    @Override
    public String toString() {
        // Shows whether the object is combined but not the state flags or opaque data.
        return "ObjectMetadata(" + topicIdPartition + ", objectId=" + objectId + ", tierEpoch=" + tierEpoch +
                ", baseOffset=" + baseOffset + ", combined=" + segmentAndMetadataLayout.isPresent() + ")";
    }
}
