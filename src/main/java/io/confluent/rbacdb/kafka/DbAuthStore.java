/*
 * Adapts a database-backed RBAC store to the AuthStore interface: the constructor builds a
 * read-side DbAuthCache and a write-side DbAuthWriter over one RbacOrmService, and that same
 * service is handed out as both the cloud lifecycle service and the cloud RBAC storage service.
 * The store reports itself as master writer and has nothing to load on reader start. startService
 * must run before masterWriterUrl or activeNodeUrls, because it fills the protocol-to-URL map they
 * read. close() shuts down the writer first and then the cache.
 */
package io.confluent.rbacdb.kafka;

import io.confluent.cloud.lifecycle.CloudLifecycleService;
import io.confluent.cloud.lifecycle.CloudLifecycleServiceProvider;
import io.confluent.cloud.rbac.V2CloudRbacApiStorageServiceProvider;
import io.confluent.cloud.rbac.V2CloudRbacStorageService;
import io.confluent.rbacdb.config.DbAuthStoreConfig;
import io.confluent.rbacdb.orm.RbacOrmService;
import io.confluent.security.auth.metadata.AuthStore;
import io.confluent.security.authorizer.Scope;
import io.confluent.security.rbac.RbacRoles;
import io.confluent.security.trustservice.store.TrustCache;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.stream.Collectors;

import org.apache.kafka.common.metrics.Metrics;

/**
 * Authstorage to use DB for authorizing and retreiving roles
 */
public class DbAuthStore implements AuthStore, CloudLifecycleServiceProvider, V2CloudRbacApiStorageServiceProvider {
  private final DbAuthCache authCache;
  private final DbAuthWriter writer;
  /**
   * Null until startService runs; masterWriterUrl called before that throws NullPointerException.
   */
  private Map<String, URL> urlMap;
  private RbacOrmService rbacOrmService;

  public DbAuthStore(Scope scope, DbAuthStoreConfig dbAuthStoreConfig, RbacOrmService dbService, Metrics mds) {
    this(RbacRoles.loadDefaultPolicy(true), scope, dbAuthStoreConfig, dbService, mds);

  }

  public DbAuthStore(RbacRoles roles, Scope scope, DbAuthStoreConfig dbAuthStoreConfig, RbacOrmService dbService, Metrics mds) {
    // The cache and the writer are built from the same roles, scope, config, database service and
    // Metrics registry.
    this.authCache = new DbAuthCache(roles, scope, dbAuthStoreConfig, dbService, mds);
    this.writer = new DbAuthWriter(roles, scope, dbAuthStoreConfig, dbService, mds);
    this.rbacOrmService = dbService;
  }

  @Override
  public DbAuthCache authCache() {
    return authCache;
  }

  @Override
  public TrustCache trustCache() {
    // No trust cache is kept, so callers receive null.
    return null;
  }

  @Override
  public DbAuthWriter writer() {
    return writer;
  }

  // Cloud RBAC
  @Override
  public CloudLifecycleService cloudLifecycleService() {
    return rbacOrmService;
  }

  @Override
  public boolean isMasterWriter() {
    // Unconditionally true: this node is always reported as the master writer.
    return true;
  }

  @Override
  public void configure(Map<String, ?> map) {

  }

  @Override
  public CompletionStage<Void> startReader() {
    // Completes at once because there is no reader to start.
    return CompletableFuture.completedFuture(null);
  }

  // returns immediately
  @Override
  public CompletionStage<Void> startService(Collection<URL> configuredUrls) {
    // Keyed by URL protocol; Collectors.toMap throws IllegalStateException if two configured URLs
    // share a protocol, such as two https URLs.
    this.urlMap = configuredUrls.stream().collect(Collectors.toMap(URL::getProtocol, url -> url));
    return CompletableFuture.completedFuture(null);
  }

  @Override
  public URL masterWriterUrl(String protocol) {
    // Returns null for a protocol that was not among the configured URLs.
    return urlMap.get(protocol);
  }

  @Override
  public Integer masterWriterId() {
    throw new UnsupportedOperationException("This operation supported");
  }

  @Override
  public Collection<URL> activeNodeUrls(String protocol) {
    // For an unknown protocol this is a one-element list holding null, because singletonList
    // accepts null.
    return Collections.singletonList(masterWriterUrl(protocol));
  }

  @Override
  public void close() {
    // Writer is closed before the cache; both fields are final and set in the constructor.
    if (writer != null) {
      writer.close();
    }
    if (authCache != null) {
      authCache.close();
    }
  }

  @Override
  public V2CloudRbacStorageService getCloudRbacStorageService() {
    return rbacOrmService;
  }
}
