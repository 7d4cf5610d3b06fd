/*
 * Names the probe object written for a bucket health check, one key per cluster and broker.
 */
package kafka.tier.store.objects.metadata;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import kafka.tier.store.objects.ObjectType;

/**
 * The probe object of a bucket health check:
 * {@code <prefix>/health-check/<cluster id>/<broker id>.health-check}.
 */
public class HealthMetadata implements ObjectStoreMetadata {
    private final Optional<String> clusterIdOpt;
    private final Optional<Integer> brokerIdOpt;

    public HealthMetadata(Optional<String> clusterIdOpt, Optional<Integer> brokerIdOpt) {
        this.clusterIdOpt = clusterIdOpt;
        this.brokerIdOpt = brokerIdOpt;
    }

    @Override
    public String toPath(String keyPrefix, ObjectType objectType) {
        // A missing id becomes a placeholder. For example, with cluster "c1", broker 3, an empty
        // prefix and HEALTH_CHECK, the key is "health-check/c1/3.health-check". Every broker
        // without an id in a cluster shares one key.
        return ObjectStoreMetadata.path(keyPrefix, "health-check", clusterIdOpt.orElse("unknown-cluster"),
                brokerIdOpt.map(String::valueOf).orElse("unknown-broker") + "." + objectType.suffix());
    }

    @Override
    public Map<String, String> objectMetadata(Optional<String> clusterIdOpt, Optional<Integer> brokerIdOpt) {
        // Returns an empty map; neither the arguments nor this object's own ids are stored with
        // the object.
        return new HashMap<>();
    }

    @Override
    public String toString() {
        return "HealthMetadata(cluster=" + clusterIdOpt + ", broker=" + brokerIdOpt + ")";
    }
}
