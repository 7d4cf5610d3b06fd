package org.apache.kafka.common.config.internals;

/**
 * Defaults of broker subsystems outside this project that the broker defaults refer to.
 */
public class ConfluentConfigs {
    public static final int ALTER_BROKER_HEALTH_MAX_DEMOTED_BROKERS_DEFAULT = 1;
    public static final int ALTER_BROKER_HEALTH_MAX_DEMOTED_BROKERS_PERCENTAGE_DEFAULT = 10;
    public static final int AUTOMATIC_ALTER_BROKER_HEALTH_RETRY_BACKOFF_MS_DEFAULT = 60000;
    public static final boolean CLUSTER_LINK_ALLOW_LEGACY_MESSAGE_FORMAT_DEFAULT = false;

    public enum ClusterLinkQuotaMode {
        CLUSTER_LINK_ONLY
    }
}
