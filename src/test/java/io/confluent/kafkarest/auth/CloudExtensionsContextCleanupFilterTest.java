/*
 * Runs a real Jersey application in process to check that the context cleanup filter shuts down a
 * stored request context exactly once. It also checks that requests with no stored context leave
 * the counter unchanged. A pre-matching filter puts a context under a request property only when
 * the X-Auth header is present. Each call to that context bumps a shared counter, which the test
 * reads after each request.
 */
package io.confluent.kafkarest.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.confluent.kafkarest.KafkaRestContext;

import java.net.URI;
import java.util.concurrent.atomic.AtomicInteger;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.PreMatching;

import org.glassfish.jersey.server.ApplicationHandler;
import org.glassfish.jersey.server.ContainerRequest;
import org.glassfish.jersey.server.ContainerResponse;
import org.glassfish.jersey.server.ResourceConfig;
import org.junit.jupiter.api.Test;

public class CloudExtensionsContextCleanupFilterTest {
    static final AtomicInteger SHUTDOWNS = new AtomicInteger();

    @Path("/")
    public static class Resource {
        @GET
        @Path("ping")
        public String ping() {
            return "pong";
        }
    }

    /** Stores a context on requests that carry the header, as an authentication extension would. */
    @PreMatching
    public static class StoringFilter implements ContainerRequestFilter {
        @Override
        public void filter(ContainerRequestContext request) {
            if (request.getHeaderString("X-Auth") != null) {
                // Built from a lambda, so the interface's single abstract method adds one to
                // SHUTDOWNS each time it is called.
                KafkaRestContext context = SHUTDOWNS::incrementAndGet;
                request.setProperty("io.confluent.kafkarest.auth.context", context);
            }
        }
    }

    private static ContainerResponse get(ApplicationHandler app, boolean withContext) throws Exception {
        ContainerRequest request = new ContainerRequest(URI.create("http://localhost/"),
                URI.create("http://localhost/ping"), "GET", null, new org.glassfish.jersey.internal.MapPropertiesDelegate(), null);
        if (withContext) {
            request.header("X-Auth", "user");
        }
        // apply returns a future; get waits for the finished response before the counter is
        // checked.
        return app.apply(request).get();
    }

    @Test
    public void shutsDownTheRequestContextOnceAndSkipsRequestsWithout() throws Exception {
        ApplicationHandler app = new ApplicationHandler(new ResourceConfig(
                Resource.class, StoringFilter.class, CloudExtensionsContextCleanupFilter.class));
        // The counter is static, so it is reset here to drop counts left by other runs.
        SHUTDOWNS.set(0);

        assertEquals(200, get(app, true).getStatus());
        assertEquals(1, SHUTDOWNS.get());

        // With no header nothing is stored, so the count must stay at one.
        assertEquals(200, get(app, false).getStatus());
        assertEquals(1, SHUTDOWNS.get());
    }
}
