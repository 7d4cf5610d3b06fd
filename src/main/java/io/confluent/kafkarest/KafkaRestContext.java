package io.confluent.kafkarest;

/**
 * The per-request context that an authentication extension stores on the request; the cleanup
 * filter shuts it down once the response is built.
 */
public interface KafkaRestContext {
    void shutdown();
}
