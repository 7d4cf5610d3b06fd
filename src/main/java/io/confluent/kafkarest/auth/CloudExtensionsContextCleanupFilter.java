/*
 * Runs as a JAX-RS response filter once each request has produced its response: it looks up the
 * KafkaRestContext stored on the request under a fixed property name and shuts it down.
 */
package io.confluent.kafkarest.auth;

import io.confluent.kafkarest.KafkaRestContext;

import javax.annotation.Priority;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;

/**
 * Provides cleanup of the request context held by configured AuthN/AuthZ extensions for request
 * processing service.
 */
@Priority(6000)
public class CloudExtensionsContextCleanupFilter implements ContainerResponseFilter {

  @Override
  public void filter(ContainerRequestContext containerRequestContext,
                     ContainerResponseContext containerResponseContext) {
    KafkaRestContext context = (KafkaRestContext) containerRequestContext.getProperty(
        "io.confluent.kafkarest.auth.context");

    // Requests that never stored a context skip the cleanup.
    if (context != null) {
      context.shutdown();
    }
  }
}
