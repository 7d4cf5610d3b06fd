/*
 * Adds a key prefix for an in-memory object store to the shared cluster and broker ids.
 */
package kafka.tier.store;

import java.util.Optional;

public class MockInMemoryTierObjectStoreConfig extends TierObjectStoreConfig {
    public final String prefix;

    public MockInMemoryTierObjectStoreConfig(Optional<String> clusterIdOpt, Optional<Integer> brokerIdOpt, String prefix) {
        super(clusterIdOpt, brokerIdOpt);
        this.prefix = prefix;
    }
}
