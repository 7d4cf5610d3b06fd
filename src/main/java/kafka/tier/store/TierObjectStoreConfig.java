/*
 * Holds the optional cluster and broker identifiers that every backend configuration shares;
 * subclasses add their own settings.
 */
package kafka.tier.store;

import java.util.Optional;

/**
 * The settings of an object store backend.
 */
public abstract class TierObjectStoreConfig {
    public final Optional<String> clusterIdOpt;
    public final Optional<Integer> brokerIdOpt;

    protected TierObjectStoreConfig(Optional<String> clusterIdOpt, Optional<Integer> brokerIdOpt) {
        this.clusterIdOpt = clusterIdOpt;
        this.brokerIdOpt = brokerIdOpt;
    }
}
