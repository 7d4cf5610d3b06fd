package org.apache.kafka.server.config;

/**
 * When the broker health manager counts a group of threads as stuck.
 */
public class BrokerHealthCriteria {
    public enum ThreadCountersHealthStatusCriteria {
        AnyThreadStuck,
        AllThreadsStuck
    }
}
