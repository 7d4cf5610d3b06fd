/*
 * Declares the role-binding storage contract. It covers writes that take the principal making the
 * change plus a reason, reads by filter, principal, scope or id, and binding counts per
 * organization and cluster. Closing and lifecycle handling come in through AutoCloseable and
 * CloudLifecycleService, and methods marked @Override restate ones from V2CloudRbacStorageService.
 * Each write overload without a reason is a default method that calls the full form with a null
 * reason, so an implementation only writes the full forms.
 */
package io.confluent.rbacdb.orm;

import com.google.common.annotations.VisibleForTesting;

import io.confluent.cloud.lifecycle.CloudLifecycleService;
import io.confluent.cloud.rbac.CloudRoleBinding;
import io.confluent.cloud.rbac.V2CloudRbacStorageService;
import io.confluent.rbacdb.jooq.tables.records.RoleBindingRecord;
import io.confluent.security.authorizer.ResourcePattern;
import io.confluent.security.authorizer.ResourcePatternFilter;
import io.confluent.security.authorizer.Scope;
import io.confluent.security.rbac.RoleBinding;
import io.confluent.security.rbac.RoleBindingFilter;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.apache.kafka.common.security.auth.KafkaPrincipal;

public interface RbacOrmService
    extends AutoCloseable, CloudLifecycleService, V2CloudRbacStorageService {

  /**
   * callingPrincipal is the principal making the change and principal is the one the binding is
   * stored under. reason may be null, as the default overload below passes.
   */
  CloudRoleBinding addRoleBinding(
      KafkaPrincipal callingPrincipal,
      KafkaPrincipal principal,
      String role,
      Scope scope,
      String reason);


  default CloudRoleBinding addRoleBinding(
      KafkaPrincipal callingPrincipal,
      KafkaPrincipal principal,
      String role,
      Scope scope) {
    return addRoleBinding(callingPrincipal, principal, role, scope, null);
  }


  Optional<CloudRoleBinding> removeRoleBinding(
      KafkaPrincipal callingPrincipal,
      KafkaPrincipal principal,
      String role,
      Scope scope,
      String reason);

  default Optional<CloudRoleBinding> removeRoleBinding(
      KafkaPrincipal callingPrincipal,
      KafkaPrincipal principal,
      String role,
      Scope scope) {
    return removeRoleBinding(callingPrincipal, principal, role, scope, null);
  }


  /**
   * The in-memory stub returns a binding for every pattern in the merged set, not only for those
   * in newResources.
   */
  Collection<CloudRoleBinding> addResourceRoleBindings(
      KafkaPrincipal callingPrincipal,
      KafkaPrincipal principal,
      String role,
      Scope scope,
      Collection<ResourcePattern> newResources,
      String reason);

  default Collection<CloudRoleBinding> addResourceRoleBindings(
      KafkaPrincipal callingPrincipal,
      KafkaPrincipal principal,
      String role,
      Scope scope,
      Collection<ResourcePattern> newResources) {
    return addResourceRoleBindings(callingPrincipal, principal, role, scope, newResources, null);
  }


  /**
   * Removal is chosen by ResourcePatternFilter rather than exact patterns, so one filter can take
   * out several stored patterns.
   */
  Collection<CloudRoleBinding> removeResourceRoleBindings(
      KafkaPrincipal callingPrincipal,
      KafkaPrincipal principal,
      String role,
      Scope scope,
      Collection<ResourcePatternFilter> resourceFilters,
      String reason);

  default Collection<CloudRoleBinding> removeResourceRoleBindings(
      KafkaPrincipal callingPrincipal,
      KafkaPrincipal principal,
      String role,
      Scope scope,
      Collection<ResourcePatternFilter> deleteResources) {
    return removeResourceRoleBindings(
        callingPrincipal, principal, role, scope, deleteResources, null);
  }


  /**
   * The in-memory stub does this as a remove of the whole binding followed by an add of resources.
   */
  Collection<CloudRoleBinding> replaceResourceRoleBindings(
      KafkaPrincipal callingPrincipal,
      KafkaPrincipal principal,
      String role,
      Scope scope,
      Collection<ResourcePattern> resources,
      String reason);

  default Collection<CloudRoleBinding> replaceResourceRoleBindings(
      KafkaPrincipal callingPrincipal,
      KafkaPrincipal principal,
      String role,
      Scope scope,
      Collection<ResourcePattern> resources) {
    return replaceResourceRoleBindings(callingPrincipal, principal, role, scope, resources, null);
  }

  @Override
  void removeAllRoleBindingsForPrincipal(
      KafkaPrincipal callingPrincipal,
      KafkaPrincipal principal,
      String reason);


  @Override
  void removeAllRoleBindingsForScope(
      KafkaPrincipal callingPrincipal,
      Scope scope,
      String reason);


  @Override
  void duplicateRoleBindingsForOrganization(
      KafkaPrincipal callingPrincipal,
      String sourceOrganizationId,
      String destinationOrganizationId,
      String reason);

  /**
   * Takes ids to delete and ids to restore in one call. Here the principal comes last, unlike the
   * other writes, where callingPrincipal is first.
   */
  Collection<CloudRoleBinding> deleteUndeleteRoleBindingsByIds(
      List<String> deleteIds,
      List<String> unDeleteIds,
      String reason,
      KafkaPrincipal principal);


  /**
   * The four rbacRoleBindings overloads select by filter, by scopes, by principal, or by principal
   * within scopes. They return RoleBinding, while rbacCloudRoleBindings returns CloudRoleBinding.
   */
  Set<RoleBinding> rbacRoleBindings(RoleBindingFilter roleBindingFilter);


  Set<RoleBinding> rbacRoleBindings(Set<Scope> targetScopes);


  Set<RoleBinding> rbacRoleBindings(KafkaPrincipal principal);


  Set<RoleBinding> rbacRoleBindings(KafkaPrincipal principal, Set<Scope> scopes);

  @VisibleForTesting
  List<RoleBindingRecord> rbacRoleBindingRecordsIncludingDeleted(
      String orgResourceIdForAdminApiKeyCreation);


  /**
   * The in-memory stub returns null here when no binding exists, and its own write methods check
   * for that null.
   */
  Collection<ResourcePattern> rbacResources(KafkaPrincipal principal, String role, Scope scope);

  /**
   * knownScopes is declared here, while allKnownScopes overrides the parent interface. The stub
   * answers both from the same cache call.
   */
  Set<Scope> knownScopes();


  @Override
  Set<Scope> allKnownScopes();

  /**
   * These connection-pool figures come back as -1 from the stub.
   */
  int getActiveConnections();

  int getTotalConnections();

  int getThreadsAwaitingConnection();

  @Override
  CloudRoleBinding addRoleBindingForResourcePattern(
      KafkaPrincipal kafkaPrincipal,
      KafkaPrincipal modifiedByPrincipal,
      String role,
      Scope scope,
      ResourcePattern resourcePattern,
      String reason);


  @Override
  List<CloudRoleBinding> rbacCloudRoleBindings(KafkaPrincipal  principal,
                                               Set<String>     roles,
                                               ResourcePattern resource,
                                               Set<Scope>      scopes,
                                               boolean getDeletedRolebindings);


  @Override
  Optional<CloudRoleBinding> rbacCloudRoleBinding(String id);


  /**
   * Adds the same getDeletedRolebindings flag that rbacCloudRoleBindings takes.
   */
  Optional<CloudRoleBinding> rbacCloudRoleBinding(String id, boolean getDeletedRolebindings);


  @Override
  int countOrganizationCloudRoleBindings(String orgId);

  @Override
  int countOrgEnvCloudRoleBindings(String orgId);

  @Override
  int countOrgEnvCloudClusterCloudRoleBindings(String orgId, String envId, String kafkaClusterId);


  void healthcheck();

}
