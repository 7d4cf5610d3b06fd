/*
 * Answers authorization lookups from role bindings held in a database. Direct lookups by scope,
 * principal, filter, or for known scopes are run on a dedicated thread pool, and the caller waits
 * for them only up to a configured timeout; failures are counted in metrics and rethrown as
 * DbAuthStoreException. findRule instead consults a per-principal DefaultAuthCache, which a Guava
 * LoadingCache builds on demand from that principal's bindings and bounds by size and by expiry
 * after write. Several AuthCache methods are not supported and throw, and close shuts down the
 * pool and the metrics.
 */
package io.confluent.rbacdb.kafka;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;

import io.confluent.rbacdb.config.DbAuthStoreConfig;
import io.confluent.rbacdb.exception.DbAuthStoreException;
import io.confluent.rbacdb.orm.RbacOrmService;
import io.confluent.security.auth.metadata.AuthCache;
import io.confluent.security.auth.store.cache.DefaultAuthCache;
import io.confluent.security.auth.store.data.RoleBindingKey;
import io.confluent.security.auth.store.data.RoleBindingValue;
import io.confluent.security.authorizer.AccessRule;
import io.confluent.security.authorizer.Action;
import io.confluent.security.authorizer.Operation;
import io.confluent.security.authorizer.ResourcePattern;
import io.confluent.security.authorizer.ResourceType;
import io.confluent.security.authorizer.Scope;
import io.confluent.security.authorizer.provider.AuthorizeRule;
import io.confluent.security.authorizer.provider.ResourceAuthorizeRules;
import io.confluent.security.authorizer.utils.ThreadUtils;
import io.confluent.security.rbac.RbacRoles;
import io.confluent.security.rbac.RoleBinding;
import io.confluent.security.rbac.RoleBindingFilter;
import io.confluent.security.rbac.UserMetadata;

import java.io.Closeable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Predicate;

import org.apache.kafka.common.acl.AclBinding;
import org.apache.kafka.common.acl.AclBindingFilter;
import org.apache.kafka.common.metrics.Metrics;
import org.apache.kafka.common.security.auth.KafkaPrincipal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An {@link AuthCache} that supports caching of RbacRoleBindings stored in a DB.
 */
public class DbAuthCache implements AuthCache, Closeable {
    private static final Logger log = LoggerFactory.getLogger(DbAuthCache.class);
    private final RbacOrmService rbacDBService;
    private final Scope rootScope;
    private final DbAuthCacheMetrics metrics;
    /**
     * Upper bound in seconds for each wait on a database read; see handleFuture().
     */
    private final int readTimeoutSecs;
    private final RbacRoles rbacRoles;
    /**
     * Per-principal caches, each holding only that principal's own role bindings; only findRule()
     * reads through it, and every other lookup goes to the database directly.
     */
    private final LoadingCache<KafkaPrincipal, DefaultAuthCache> perUserAuthCache;
    /**
     * Runs every database read, so the calling thread can bound its wait with a timeout.
     */
    private final ThreadPoolExecutor executor;

    public DbAuthCache(final Scope rootScope,
                       final DbAuthStoreConfig dbAuthStoreConfig,
                       final RbacOrmService rbacDBService,
                       final Metrics metrics) {
        // Uses the default role policy; the second constructor lets callers supply their own
        // RbacRoles.
        this(
                RbacRoles.loadDefaultPolicy(true),
                rootScope,
                dbAuthStoreConfig,
                rbacDBService,
                metrics
        );
    }
    public DbAuthCache(final RbacRoles rbacRoles,
                       final Scope rootScope,
                       final DbAuthStoreConfig dbAuthStoreConfig,
                       final RbacOrmService rbacDBService,
                       final Metrics metrics) {
        this.rbacRoles = rbacRoles;
        this.rootScope = rootScope;
        this.rbacDBService = rbacDBService;
        // Core and maximum size come from the same setting and the queue is unbounded, so the pool
        // keeps that thread count and surplus reads wait in the queue. The 30-second keep-alive
        // applies only to threads above core size, so it never takes effect here.
        this.executor = new ThreadPoolExecutor(
                dbAuthStoreConfig.getInt("confluent.metadata.server.db.reader.num.thread.pool.threads"),
                dbAuthStoreConfig.getInt("confluent.metadata.server.db.reader.num.thread.pool.threads"),
                30,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                ThreadUtils.createThreadFactory("mds-db-authcache-%d", true));
        this.readTimeoutSecs = dbAuthStoreConfig.getInt("confluent.metadata.server.db.read.timeout.sec");
        final int cacheMaxEntries = dbAuthStoreConfig.getInt("confluent.metadata.server.db.auth.cache.max.size");
        // Through expireAfterWrite below, this caps how long findRule() can serve bindings that
        // have since changed in the database; for example, 60000 means at most one minute.
        final int cacheTTLMs = dbAuthStoreConfig.getInt("confluent.metadata.server.db.auth.cache.ttl.ms");

        // maximumSize evicts entries once cacheMaxEntries is exceeded. recordStats() turns on hit,
        // miss and load statistics for the cache that is passed to DbAuthCacheMetrics.
        this.perUserAuthCache = CacheBuilder.newBuilder()
                .maximumSize(cacheMaxEntries)
                .expireAfterWrite(cacheTTLMs, TimeUnit.MILLISECONDS)
                .recordStats()
                .build(new CacheLoader<KafkaPrincipal, DefaultAuthCache>() {
                    @Override
                    public DefaultAuthCache load(KafkaPrincipal userPrincipal) {
                        // Runs on the thread that calls get() and fetches through
                        // rbacRoleBindings(principal), so a miss still goes through the executor
                        // and the read timeout. Guava does not keep a failed load, so the next
                        // findRule() for that principal tries again.
                        return loadPerUserAuthCache(userPrincipal);
                    }
                });

        // Built last because it takes the executor and the cache, which must already exist.
        this.metrics = new DbAuthCacheMetrics(metrics, "mds-db-authcache", this.executor, this.perUserAuthCache, rbacDBService);
    }

    /**
     * Builds a fresh DefaultAuthCache for rootScope and adds one entry per binding, keyed by
     * principal, role and scope, with the binding's resources as the value. An empty result yields
     * an empty cache.
     */
    private DefaultAuthCache loadPerUserAuthCache(KafkaPrincipal userPrincipal) {
        Set<RoleBinding> roleBindings = rbacRoleBindings(userPrincipal);
        DefaultAuthCache perUserDefaultAuthCache = new DefaultAuthCache(rbacRoles, rootScope);

        for (RoleBinding roleBinding : roleBindings) {
            perUserDefaultAuthCache.put(new RoleBindingKey(roleBinding.principal(), roleBinding.role(), roleBinding.scope()), new RoleBindingValue(roleBinding.resources()));
        }

        return perUserDefaultAuthCache;
    }

    @Override
    public RbacRoles rbacRoles() {
        return this.rbacRoles;
    }

    @Override
    public Set<RoleBinding> rbacRoleBindings(Scope scope) {
        // Wraps the scope in a one-element set and takes the same timed path as the multi-scope
        // lookup.
        return rbacRoleBindings(Collections.singleton(scope));
    }

    @Override
    public Set<RoleBinding> rbacRoleBindings(Set<Scope> scopes) {
        // Each direct lookup counts one request before it submits the read, whether or not the
        // read later succeeds.
        metrics.request().record();
        final CompletableFuture<Set<RoleBinding>> future = CompletableFuture.supplyAsync(
                () -> this.rbacDBService.rbacRoleBindings(scopes), this.executor);
        return handleFuture(future);
    }

    @Override
    public Set<RoleBinding> rbacRoleBindings(KafkaPrincipal principal) {
        metrics.request().record();
        final CompletableFuture<Set<RoleBinding>> future = CompletableFuture.supplyAsync(
                () -> this.rbacDBService.rbacRoleBindings(principal), this.executor);
        return handleFuture(future);
    }

    @Override
    public Set<RoleBinding> rbacRoleBindings(KafkaPrincipal principal,
                                             Set<Scope> scopes) {
        metrics.request().record();
        final CompletableFuture<Set<RoleBinding>> future = CompletableFuture.supplyAsync(
                () -> this.rbacDBService.rbacRoleBindings(principal, scopes), this.executor);
        return handleFuture(future);
    }

    @Override
    public Set<RoleBinding> rbacRoleBindings(RoleBindingFilter filter) {
        metrics.request().record();
        final CompletableFuture<Set<RoleBinding>> future = CompletableFuture.supplyAsync(
                () -> this.rbacDBService.rbacRoleBindings(filter), this.executor);
        return handleFuture(future);
    }

    /**
     * Waits up to readTimeoutSecs. A timeout, or any exception the read throws (which arrives
     * wrapped in ExecutionException), is counted as a request error, logged and rethrown as
     * DbAuthStoreException with the cause kept. The future is not cancelled, so a read that times
     * out keeps running on the executor.
     */
    private Set<RoleBinding> handleFuture(final CompletableFuture<Set<RoleBinding>> future) {
        try {
            return future.get(this.readTimeoutSecs, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            metrics.requestError().record();
            log.error("Timeout while RbacOrmService.rbacRoleBindings() call.", e);
            throw new DbAuthStoreException("RbacOrmService.rbacRoleBindings() call failed because"
                    + "of a timeout in future.get().", e);
        } catch (InterruptedException | ExecutionException e) {
            metrics.requestError().record();
            log.error("Exception while RbacOrmService.rbacRoleBindings() call.", e);
            throw new DbAuthStoreException("RbacOrmService.rbacRoleBindings() call failed.", e);
        }
    }

    @Override
    public Set<Scope> knownScopes() {
        metrics.request().record();
        // Uses the same submit, wait and error handling as handleFuture(), repeated here because
        // the result type is Set<Scope>.
        final CompletableFuture<Set<Scope>> future = CompletableFuture.supplyAsync(this.rbacDBService::knownScopes, this.executor);
        try {
            return future.get(this.readTimeoutSecs, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            metrics.requestError().record();
            log.error("Timeout while RbacOrmService.knownScopes() call.", e);
            throw new DbAuthStoreException("RbacOrmService.knownScopes() call failed because"
                    + "of a timeout in future.get().", e);
        } catch (InterruptedException | ExecutionException e) {
            metrics.requestError().record();
            log.error("Exception while RbacOrmService.knownScopes() call.", e);
            throw new DbAuthStoreException("RbacOrmService.knownScopes() call failed.", e);
        }
    }

    @Override
    public Scope rootScope() {
        return rootScope;
    }

    @Override
    public Set<KafkaPrincipal> groups(KafkaPrincipal userPrincipal) {
        // This store supplies no group memberships, so callers always get an empty set.
        return Collections.emptySet();
    }

    @Override
    public UserMetadata userMetadata(KafkaPrincipal userPrincipal) {
        // This method, users(), addMatchingRules(), aclBindings() and aclRules() all throw, so
        // callers must not route those lookups through this cache.
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<KafkaPrincipal, UserMetadata> users() {
        throw new UnsupportedOperationException();
    }


    @Override
    public AuthorizeRule findRule(KafkaPrincipal userPrincipal,
                                  Set<KafkaPrincipal> groupPrincipals,
                                  String host,
                                  Action action) {
        try {
            // Counts every call, including those answered from an already cached entry.
            metrics.findRuleInvocation().record();
            // A checked or unchecked exception from the loader is caught below.
            DefaultAuthCache authCache = perUserAuthCache.get(userPrincipal);
            return authCache.findRule(userPrincipal, groupPrincipals, host, action);
        } catch (ExecutionException | UncheckedExecutionException e) {
            log.warn("Failure while getting perUserAuthCache.", e);
            // A failed load is logged and answered with a newly constructed AuthorizeRule, so
            // findRule() does not throw when the database read fails.
            return new AuthorizeRule();
        }
    }

    @Override
    public void addMatchingRules(ResourceAuthorizeRules resourceAuthorizeRules,
                                 KafkaPrincipal kafkaPrincipal,
                                 Set<KafkaPrincipal> groupPrincipals,
                                 String string,
                                 Operation operation,
                                 Scope scope,
                                 ResourceType resourceType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public AuthCache.Result healthcheck() {
        try {
            // Any exception from the service marks the store unhealthy, with that exception's
            // message as the reason.
            rbacDBService.healthcheck();
            return AuthCache.Result.healthy();
        } catch (Exception e) {
            return Result.unhealthy(e.getMessage());
        }
    }

    @Override
    public void close() {
        // shutdown() refuses new reads but lets queued and running ones finish; it does not wait
        // for them before the metrics are closed.
        this.executor.shutdown();
        metrics.close();
    }

    @Override
    public Collection<AclBinding> aclBindings(Scope scope, AclBindingFilter aclBindingFilter, Predicate<ResourcePattern> predicate) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Map<ResourcePattern, Set<AccessRule>> aclRules(Scope scope) {
        throw new UnsupportedOperationException();
    }
}
