/*
 * Serves the RbacOrmService contract from an in-memory DefaultAuthCache keyed by principal, role
 * and scope, with no database. Writers read the current patterns through rbacResources, build a
 * new set and put a fresh RoleBindingValue back. Each such write is a synchronized method, so the
 * read and the put happen under this instance's lock. Bulk operations are composed from the
 * single-binding add and remove methods. Id lookups, record queries and id-based deletes return
 * empty results, connection metrics return -1, and close and healthcheck do nothing.
 */
package io.confluent.rbacdb.orm;

import io.confluent.cloud.rbac.CloudRoleBinding;
import io.confluent.cloud.rbac.CloudScope;
import io.confluent.rbacdb.jooq.tables.records.RoleBindingRecord;
import io.confluent.security.auth.store.cache.DefaultAuthCache;
import io.confluent.security.auth.store.data.RoleBindingKey;
import io.confluent.security.auth.store.data.RoleBindingValue;
import io.confluent.security.authorizer.ResourcePattern;
import io.confluent.security.authorizer.ResourcePatternFilter;
import io.confluent.security.authorizer.Scope;
import io.confluent.security.rbac.RbacRoles;
import io.confluent.security.rbac.RoleBinding;
import io.confluent.security.rbac.RoleBindingFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.kafka.common.security.auth.KafkaPrincipal;

public class RbacOrmStubService implements RbacOrmService {


  private final DefaultAuthCache authCache;

  public RbacOrmStubService() {
    this.authCache = new DefaultAuthCache(RbacRoles.loadDefaultPolicy(true), Scope.ROOT_SCOPE);
  }

  public RbacOrmStubService(RbacRoles rbacRoles, Scope rootScope) {
    this.authCache = new DefaultAuthCache(rbacRoles, rootScope);
  }

  @Override
  public void close() throws Exception {
  }

  /**
   * Stores an empty pattern list under the key. The returned binding carries only principal, role
   * and scope, with the other constructor arguments null, false or 0, and callingPrincipal and
   * reason are not kept.
   */
  @Override
  public synchronized CloudRoleBinding addRoleBinding(
      KafkaPrincipal callingPrincipal,
      KafkaPrincipal principal,
      String role,
      Scope scope,
      String reason) {
    RoleBindingKey key = new RoleBindingKey(principal, role, scope);
    RoleBindingValue value = new RoleBindingValue(Collections.emptyList());
    authCache.put(key, value);
    return new CloudRoleBinding(null, principal, role, scope, null, null, null, false, 0);
  }

  /**
   * Always returns a present Optional built from the arguments, whether or not a binding existed
   * for the key.
   */
  @Override
  public synchronized Optional<CloudRoleBinding> removeRoleBinding(
      KafkaPrincipal callingPrincipal,
      KafkaPrincipal principal,
      String role,
      Scope scope,
      String reason) {
    RoleBindingKey key = new RoleBindingKey(principal, role, scope);
    authCache.remove(key);
    return Optional.of(new CloudRoleBinding(null, principal, role, scope, null, null, null, false, 0));
  }

  /**
   * Merges newResources into the stored patterns, and the HashSet drops duplicates. The result has
   * one binding per pattern in the merged set. Example: stored {A} plus new {A, B} stores {A, B}
   * and returns two bindings. A null from rbacResources means no binding yet, so the merge starts
   * empty.
   */
  @Override
  public synchronized Collection<CloudRoleBinding> addResourceRoleBindings(KafkaPrincipal callingPrincipal, KafkaPrincipal principal, String role, Scope scope, Collection<ResourcePattern> newResources, String auditLogMessage) {
    RoleBindingKey key = new RoleBindingKey(principal, role, scope);

    Collection<ResourcePattern> existingResources;
    Set<ResourcePattern> updatedResources = new HashSet<>();

    // rbacResources is synchronized on the same monitor this method already holds, and Java
    // monitors are reentrant, so the call does not block.
    existingResources = rbacResources(principal, role, scope);
    if (existingResources != null) {
      updatedResources.addAll(existingResources);
    }
    // A null newResources throws NullPointerException here, before the cache is changed.
    updatedResources.addAll(newResources);

    RoleBindingValue newValue = new RoleBindingValue(updatedResources);
    authCache.put(key, newValue);
    return updatedResources.stream().map(r -> new CloudRoleBinding(null, principal, role, scope, r, null, null, false, 0)).collect(Collectors.toList());
  }

  /**
   * Uses the same read-merge-put for one pattern. The returned binding describes only newResource
   * and carries the fixed values "1" and 1 rather than anything read from the cache.
   */
  @Override
  public synchronized CloudRoleBinding addRoleBindingForResourcePattern(KafkaPrincipal callingPrincipal, KafkaPrincipal principal, String role, Scope scope, ResourcePattern newResource, String auditLogMessage) {
    RoleBindingKey key = new RoleBindingKey(principal, role, scope);

    Collection<ResourcePattern> existingResources;
    Set<ResourcePattern> updatedResources = new HashSet<>();

    existingResources = rbacResources(principal, role, scope);
    if (existingResources != null) {
      updatedResources.addAll(existingResources);
    }
    updatedResources.add(newResource);

    RoleBindingValue newValue = new RoleBindingValue(updatedResources);
    authCache.put(key, newValue);
    return new CloudRoleBinding("1", principal, role, scope, newResource, null, null, false, 1);
  }

  /**
   * Writes the remaining set back even when it becomes empty, so the key stays with no patterns;
   * removeResourceRoleBindings drops the binding in that case instead. If no binding existed, this
   * creates one with an empty set. The Optional is present either way.
   */
  @Override
  public synchronized Optional<CloudRoleBinding> removeRoleBindingForResourcePattern(KafkaPrincipal callingPrincipal, KafkaPrincipal principal, String role, Scope scope, ResourcePattern oldResource, String auditLogMessage) {
    RoleBindingKey key = new RoleBindingKey(principal, role, scope);

    Collection<ResourcePattern> existingResources;
    Set<ResourcePattern> updatedResources = new HashSet<>();

    existingResources = rbacResources(principal, role, scope);
    if (existingResources != null) {
      updatedResources.addAll(existingResources);
    }
    updatedResources.remove(oldResource);

    RoleBindingValue newValue = new RoleBindingValue(updatedResources);
    authCache.put(key, newValue);
    return Optional.of(new CloudRoleBinding("1", principal, role, scope, oldResource, null, null, false, 1));
  }

  /**
   * Queries the cache by principal and scopes. A binding with no patterns becomes one entry with a
   * null pattern, and otherwise one entry per pattern. Every entry gets id "1" and a principal
   * rebuilt as type "User" with the cached name, and includeDeleted is copied into each entry.
   */
  @Override
  public List<CloudRoleBinding> rbacCloudRoleBindings(KafkaPrincipal principal,
                                                      Set<String> roles,
                                                      ResourcePattern resourcePattern,
                                                      Set<Scope> scopes,
                                                      boolean includeDeleted) {
    List<CloudRoleBinding> rolebindings = new ArrayList<>();
    for (RoleBinding rb : authCache.rbacRoleBindings(principal, scopes)) {
      int numResources = rb.resources().stream().collect(Collectors.toList())
          .size();
      if (numResources == 0) {
        rolebindings.add(new CloudRoleBinding("1",
                                              new KafkaPrincipal("User",rb.principal().getName()),
                                              rb.role(),
                                              rb.scope(),
                                              null,
                                              null,
                                              null,
                                              includeDeleted,
                                              0));
      } else {

        for (ResourcePattern rp : rb.resources()) {
          rolebindings.add(new CloudRoleBinding("1",
                                                new KafkaPrincipal("User", rb.principal().getName()),
                                                rb.role(),
                                                rb.scope(),
                                                rp,
                                                null,
                                                null,
                                                includeDeleted,
                                                0));
        }
      }
    }
    return rolebindings;
  }

  /**
   * The cache is keyed by principal, role and scope rather than id, so both id lookups return
   * empty.
   */
  @Override
  public Optional<CloudRoleBinding> rbacCloudRoleBinding(String id) {
    return Optional.empty();
  }

  @Override
  public Optional<CloudRoleBinding> rbacCloudRoleBinding(String id, boolean includeDeleted) {
    return Optional.empty();
  }

  @Override
  public int countOrganizationCloudRoleBindings(String orgId) {
    Scope scope = CloudScope.organizationScope(orgId);
    return authCache.rbacRoleBindings(scope).size();
  }

  /**
   * Builds the same organization scope as countOrganizationCloudRoleBindings, so both return the
   * same number for an orgId.
   */
  @Override
  public int countOrgEnvCloudRoleBindings(String orgId) {
    Scope scope = CloudScope.organizationScope(orgId);
    return authCache.rbacRoleBindings(scope).size();
  }

  /**
   * The scope is built from all three ids, and the count is the size of the cache's result for it.
   */
  @Override
  public int countOrgEnvCloudClusterCloudRoleBindings(String orgId,
                                                   String envId,
                                                   String kafkaClusterId) {
    Scope scope = CloudScope.cloudClusterScope(orgId, envId, kafkaClusterId);
    return authCache.rbacRoleBindings(scope).size();
  }


  @Override
  public Set<Scope> allKnownScopes() {
    return authCache.knownScopes();
  }

  /**
   * Deletes each stored pattern that matches at least one filter. If patterns remain they are
   * written back; otherwise the whole binding is removed through the four-argument
   * removeRoleBinding, which passes a null reason. The result lists the remaining patterns, so
   * removing everything yields an empty list. Example: stored {A, B} with a filter matching only A
   * stores {B} and returns one binding for B.
   */
  @Override
  public synchronized Collection<CloudRoleBinding> removeResourceRoleBindings(KafkaPrincipal callingPrincipal,
                                                                              KafkaPrincipal principal,
                                                                              String role,
                                                                              Scope scope,
                                                                              Collection<ResourcePatternFilter> patternFilters,
                                                                              String reason) {
    Collection<ResourcePattern> existingResources =
        rbacResources(principal, role, scope);

    if (existingResources != null && !existingResources.isEmpty()) {

      // anyMatch over an empty filter collection is false, so no filters means nothing is deleted.
      final Collection<ResourcePattern> deleteResources =
          existingResources
              .stream()
              .filter(resourcePattern -> patternFilters.stream()
                  .anyMatch(patternFilter -> patternFilter.matches(resourcePattern)))
              .collect(Collectors.toList());

      Set<ResourcePattern> updatedResources = new HashSet<>(existingResources);
      updatedResources.removeAll(deleteResources);

      if (!updatedResources.isEmpty()) {

        RoleBindingKey key = new RoleBindingKey(principal, role, scope);
        RoleBindingValue newValue = new RoleBindingValue(updatedResources);
        authCache.put(key, newValue);
      } else {
        removeRoleBinding(callingPrincipal, principal, role, scope);
      }

      return updatedResources
          .stream()
          .map(r -> new CloudRoleBinding(
              null, principal, role, scope, r, null, null, false, 0))
          .collect(Collectors.toList());
    }

    // Reached when no binding exists or it has no patterns; the cache is left unchanged and null
    // is returned.
    return null;
  }

  /**
   * Removing first makes rbacResources inside the add find nothing, so the stored set becomes
   * exactly resources with duplicates dropped. Both steps run under this instance's lock. The add
   * uses the five-argument overload, so its reason is null.
   */
  @Override
  public synchronized Collection<CloudRoleBinding> replaceResourceRoleBindings(KafkaPrincipal callingPrincipal,
                                                                               KafkaPrincipal principal,
                                                                               String role,
                                                                               Scope scope,
                                                                               Collection<ResourcePattern> resources,
                                                                               String reason) {

    removeRoleBinding(callingPrincipal, principal, role, scope);

    return addResourceRoleBindings(callingPrincipal,principal, role, scope, resources);
  }

  @Override
  public void removeAllRoleBindingsForPrincipal(
      KafkaPrincipal callingPrincipal,
      KafkaPrincipal principal,
      String reason) {
    authCache.rbacRoleBindings(principal)
        .forEach(roleBinding -> this.removeRoleBinding(callingPrincipal,
                                                       principal,
                                                       roleBinding.role(),
                                                       roleBinding.scope(),
                                                       reason));
  }

  /**
   * Each removal uses the principal, role and scope of the binding the cache returned.
   */
  @Override
  public void removeAllRoleBindingsForScope(
      KafkaPrincipal callingPrincipal,
      Scope scope,
      String reason) {
    authCache.rbacRoleBindings(scope)
        .forEach(roleBinding -> this.removeRoleBinding(callingPrincipal,
                                                       roleBinding.principal(),
                                                       roleBinding.role(),
                                                       roleBinding.scope(),
                                                       reason));
  }

  /**
   * Copies the bindings under the source organization into the destination organization and leaves
   * the source bindings in place. Scopes are picked from the cache's known scopes that the source
   * scope contains. Bindings without patterns are re-added with addRoleBinding, and the others
   * with addResourceRoleBindings, which merges with patterns already bound at the destination.
   */
  @Override
  public void duplicateRoleBindingsForOrganization(
      KafkaPrincipal callingPrincipal,
      String sourceOrgId,
      String destinationOrgId,
      String reason) {
    Scope sourceScope = new Scope.Builder("organization=" + sourceOrgId).build();
    Set<Scope> enclosedScopes = authCache.knownScopes().stream()
        .filter(sourceScope::containsScope)
        .collect(Collectors.toSet());
    authCache.rbacRoleBindings(enclosedScopes)
        .forEach(roleBinding -> {
          ArrayList<String> paths = new ArrayList<>(roleBinding.scope().path());
          // The first path element is taken to be the organization and is swapped. Example:
          // [organization=src, X] becomes [organization=dst, X], and clusters are copied
          // unchanged. An empty path would throw IndexOutOfBoundsException.
          paths.set(0,"organization=" + destinationOrgId);
          Scope.Builder builder = new Scope.Builder();
          paths.forEach(builder::addPath);
          roleBinding.scope().clusters().forEach(builder::withCluster);
          Scope destinationScope = builder.build();

          if (roleBinding.resources().isEmpty()) {
            this.addRoleBinding(callingPrincipal,
                roleBinding.principal(),
                roleBinding.role(),
                destinationScope,
                reason);
          } else {
            this.addResourceRoleBindings(callingPrincipal,
                roleBinding.principal(),
                roleBinding.role(),
                destinationScope,
                roleBinding.resources(),
                reason);
          }
        });
  }

  @Override
  public Collection<CloudRoleBinding> deleteUndeleteRoleBindingsByIds(
      List<String> deleteIds,
      List<String> unDeleteIds,
      String reason,
      KafkaPrincipal principal) {
    //TODO: Find a stub implementation here.
    return Collections.emptyList();
  }


  /**
   * The four read overloads pass straight to the cache while holding this instance's lock.
   */
  @Override
  public synchronized Set<RoleBinding> rbacRoleBindings(RoleBindingFilter roleBindingFilter) {
    return authCache.rbacRoleBindings(roleBindingFilter);
  }

  @Override
  public synchronized Set<RoleBinding> rbacRoleBindings(Set<Scope> targetScopes) {
    return authCache.rbacRoleBindings(targetScopes);
  }

  @Override
  public synchronized Set<RoleBinding> rbacRoleBindings(KafkaPrincipal principal) {
    return authCache.rbacRoleBindings(principal);
  }

  @Override
  public synchronized Set<RoleBinding> rbacRoleBindings(KafkaPrincipal principal, Set<Scope> scopes) {
    return authCache.rbacRoleBindings(principal, scopes);
  }

  @Override
  public List<RoleBindingRecord> rbacRoleBindingRecordsIncludingDeleted(String orgResourceIdForAdminApiKeyCreation) {
    return Collections.emptyList();
  }

  /**
   * Returns null, not an empty collection, when no binding exists; the write methods above test
   * for that null. The cast holds because every put in this class stores a RoleBindingValue.
   */
  @Override
  public synchronized Collection<ResourcePattern> rbacResources(KafkaPrincipal principal, String role, Scope scope) {
    RoleBindingValue assignment = (RoleBindingValue) authCache.get(new RoleBindingKey(principal, role, scope));
    return assignment == null ? null : assignment.resources();
  }

  @Override
  public synchronized Set<Scope> knownScopes() {
    return authCache.knownScopes();
  }

  /**
   * All three connection metrics return -1, since this class holds no connection pool.
   */
  @Override
  public int getActiveConnections() {
    return -1;
  }

  @Override
  public int getTotalConnections() {
    return -1;
  }

  @Override
  public int getThreadsAwaitingConnection() {
    return -1;
  }

  @Override
  public void healthcheck() {

  }

  @Override
  public Collection<CloudRoleBinding> deleteRoleBindingsByIds(KafkaPrincipal callingPrincipal, Collection<String> crbIds, String reason) {
    // TODO: need to implement this method
    return Collections.emptyList();
  }
}
