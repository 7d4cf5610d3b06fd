/*
 * Applies role-binding changes to the database. Each add, remove or replace call records a
 * request, validates the role, scope and resources on the caller's thread, then runs the matching
 * RbacOrmService call on a fixed-size thread pool and returns a CompletionStage that completes
 * when that write finishes. Validation failures throw straight out of the method. Database
 * failures complete the returned stage exceptionally and also count on the error-rate sensor. ACL
 * operations throw UnsupportedOperationException, writer start and stop do nothing, ready() is
 * always true, and close() stops the pool and unregisters the metrics.
 */
package io.confluent.rbacdb.kafka;

import io.confluent.rbacdb.config.DbAuthStoreConfig;
import io.confluent.rbacdb.orm.RbacOrmService;
import io.confluent.security.auth.metadata.AuthWriter;
import io.confluent.security.auth.utils.AuthWriterUtils;
import io.confluent.security.authorizer.ResourcePattern;
import io.confluent.security.authorizer.ResourcePatternFilter;
import io.confluent.security.authorizer.Scope;
import io.confluent.security.authorizer.utils.ThreadUtils;
import io.confluent.security.rbac.RbacRoles;
import io.confluent.security.store.kafka.clients.Writer;

import java.io.Closeable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.apache.kafka.common.acl.AclBinding;
import org.apache.kafka.common.acl.AclBindingFilter;
import org.apache.kafka.common.metrics.Metrics;
import org.apache.kafka.common.security.auth.KafkaPrincipal;
import org.apache.kafka.server.authorizer.AclCreateResult;
import org.apache.kafka.server.authorizer.AclDeleteResult;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writer service for writting metadata and rolebindings
 */
public class DbAuthWriter implements AuthWriter, Writer, Closeable {
  private static final Logger log = LoggerFactory.getLogger(DbAuthWriter.class);

  private final RbacOrmService rbacDBService;
  private final DbRequestMetrics metrics;
  private final RbacRoles rbacRoles;
  private final Scope rootScope;
  /**
   * Runs every database write; its queue length and active count are exported through the metrics
   * field.
   */
  private final ThreadPoolExecutor executor;

  public DbAuthWriter(Scope scope, DbAuthStoreConfig dbAuthStoreConfig, RbacOrmService dbService, Metrics mds) {
    // Uses RbacRoles.loadDefaultPolicy(true) as the role policy when none is supplied.
    this(RbacRoles.loadDefaultPolicy(true), scope, dbAuthStoreConfig, dbService, mds);
  }

  public DbAuthWriter(RbacRoles rbacRoles, Scope rootScope, DbAuthStoreConfig dbAuthStoreConfig, RbacOrmService dBService, Metrics mds) {
    this.rbacRoles = rbacRoles;
    this.rootScope = rootScope;
    this.rbacDBService = dBService;
    // Core and maximum size both come from the same config key, so the pool has a fixed size. The
    // 30-second keep-alive affects only threads above the core size, and core equals maximum here.
    // The LinkedBlockingQueue has no bound, so extra writes wait in the queue instead of being
    // rejected while the pool is running.
    this.executor = new ThreadPoolExecutor(
            dbAuthStoreConfig.getInt("confluent.metadata.server.db.writer.num.thread.pool.threads"),
            dbAuthStoreConfig.getInt("confluent.metadata.server.db.writer.num.thread.pool.threads"),
            30L,
            TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(),
            ThreadUtils.createThreadFactory("mds-db-writer-%d", true));
    // Registers this writer's metrics under the group "mds-db-writer-metrics".
    this.metrics = new DbRequestMetrics(mds, "mds-db-writer", executor, dBService);
  }

  @Override
  public CompletionStage<Void> addClusterRoleBinding(Optional<KafkaPrincipal> callingPrincipal, KafkaPrincipal principal, String role,
                                                     Scope scope, String reason) {
    log.debug("addClusterRoleBinding targetPrincipal={} principal={} role={} scope={} reason={}",  callingPrincipal, principal, role, scope, reason);

    // Counted before validation, so rejected calls still add to the request rate. They do not add
    // to the error rate, because validation throws outside callRecordingError.
    metrics.request().record();
    // A cluster-level binding is validated with an empty resource collection and false for the
    // resource flag.
    AuthWriterUtils.validateRoleBindingUpdate(role, scope, Collections.emptyList(), false, rootScope, rbacRoles);

    return CompletableFuture.runAsync(metrics.callRecordingError(() -> {
      // When no calling principal is given, the database records KafkaPrincipal.ANONYMOUS as the
      // caller.
      rbacDBService.addRoleBinding(callingPrincipal.orElse(KafkaPrincipal.ANONYMOUS), principal, role, scope, reason);
    }), executor);
  }

  @Override
  public CompletionStage<Void> removeRoleBinding(Optional<KafkaPrincipal> callingPrincipal, KafkaPrincipal principal, String role,
                                                 Scope scope, String reason) {
    log.debug("removeRoleBinding targetPrincipal={} principal={} role={} scope={} reason={}",  callingPrincipal, principal, role, scope, reason);

    metrics.request().record();
    AuthWriterUtils.validateRoleBindingUpdate(role, scope, Collections.emptySet(), false, rootScope, rbacRoles);

    return CompletableFuture.runAsync(metrics.callRecordingError(() -> {
              rbacDBService.removeRoleBinding(callingPrincipal.orElse(KafkaPrincipal.ANONYMOUS), principal, role, scope, reason);
            }), executor);
  }

  @Override
  public CompletionStage<Void> addResourceRoleBinding(Optional<KafkaPrincipal> callingPrincipal, KafkaPrincipal principal, String role,
                                                      Scope scope, Collection<ResourcePattern> resources, String reason) {
    log.debug("addResourceRoleBinding callingPrincipal={} principal={} role={} scope={} resources={} reason={}", callingPrincipal, principal, role, scope, resources, reason);

    metrics.request().record();
    // Resource bindings pass true and their resource list; validateRoleResources then checks the
    // patterns themselves.
    AuthWriterUtils.validateRoleBindingUpdate(role, scope, resources, true, rootScope, rbacRoles);
    AuthWriterUtils.validateRoleResources(resources);

    return CompletableFuture.runAsync(metrics.callRecordingError(() -> {
              rbacDBService.addResourceRoleBindings(callingPrincipal.orElse(KafkaPrincipal.ANONYMOUS), principal, role, scope, resources, reason);
            }), executor);
  }

  @Override
  public CompletionStage<Void> removeResourceRoleBinding(Optional<KafkaPrincipal> callingPrincipal, KafkaPrincipal principal, String role,
                                                         Scope scope, Collection<ResourcePatternFilter> resources, String reason) {
    log.debug("removeResourceRoleBinding callingPrincipal={} principal={} role={}  scope={} resources={} reason={}", callingPrincipal, principal, role, scope, resources, reason);

    metrics.request().record();

    // Only the binding update is validated here; validateRoleResources is not called, because this
    // method takes filters rather than patterns.
    AuthWriterUtils.validateRoleBindingUpdate(role, scope, resources, true, rootScope, rbacRoles);

    return CompletableFuture.runAsync(metrics.callRecordingError(() -> {
              rbacDBService.removeResourceRoleBindings(callingPrincipal.orElse(KafkaPrincipal.ANONYMOUS), principal, role, scope, resources, reason);
            }), executor);
  }

  @Override
  public CompletionStage<Void> replaceResourceRoleBinding(Optional<KafkaPrincipal> callingPrincipal, KafkaPrincipal principal, String role,
                                                          Scope scope, Collection<ResourcePattern> resources, String reason) {
    log.debug("replaceResourceRoleBinding callingPrincipal={} principal={} role={} scope={} resources={} reason={}", callingPrincipal, principal, role, scope, resources, reason);

    metrics.request().record();
    AuthWriterUtils.validateRoleBindingUpdate(role, scope, resources, true, rootScope, rbacRoles);
    AuthWriterUtils.validateRoleResources(resources);

    // The whole replacement is one rbacDBService call on the pool; how old and new patterns are
    // swapped is left to RbacOrmService.
    return CompletableFuture.runAsync(metrics.callRecordingError(() -> {
              rbacDBService.replaceResourceRoleBindings(callingPrincipal.orElse(KafkaPrincipal.ANONYMOUS), principal, role, scope, resources, reason);
            }), executor);
  }

  @Override
  public void close() {
    // shutdown() lets queued writes still run but does not wait for them. Any later runAsync on
    // this pool throws RejectedExecutionException from the default abort policy.
    executor.shutdown();
    metrics.close();
  }

  @Override
  public CompletionStage<Void> createAcls(Optional<KafkaPrincipal> optional, Scope scope, AclBinding aclBinding) {
    // ACL creation and deletion are not handled by this writer; all four ACL methods throw.
    throw new UnsupportedOperationException();
  }

  @Override
  public Map<AclBinding, CompletionStage<AclCreateResult>> createAcls(Optional<KafkaPrincipal> optional, Scope scope, List<AclBinding> list) {
    throw new UnsupportedOperationException();
  }

  @Override
  public CompletionStage<Collection<AclBinding>> deleteAcls(Optional<KafkaPrincipal> optional, Scope scope, AclBindingFilter aclBindingFilter, Predicate<ResourcePattern> predicate) {
    throw new UnsupportedOperationException();
  }

  @Override
  public Map<AclBindingFilter, CompletionStage<AclDeleteResult>> deleteAcls(Optional<KafkaPrincipal> optional, Scope scope, List<AclBindingFilter> list, Predicate<ResourcePattern> predicate) {
    throw new UnsupportedOperationException();
  }

  /**
   * No-op: the generation id is ignored and writes do not depend on writer election.
   */
  @Override
  public void startWriter(final int generationId) {

  }

  @Override
  public void stopWriter(final Integer generationId) {
  }

  @Override
  public boolean ready() {
    // Reports readiness unconditionally, since there is nothing to start.
    return true;
  }


}
