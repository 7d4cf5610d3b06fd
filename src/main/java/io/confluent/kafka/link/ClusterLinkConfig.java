package io.confluent.kafka.link;

/**
 * The cluster link settings that the broker defaults refer to.
 */
public class ClusterLinkConfig {
    public enum FetcherThreadPoolMode {
        ENDPOINT
    }
}
