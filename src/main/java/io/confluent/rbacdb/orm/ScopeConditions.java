/*
 * Builds jOOQ conditions on ROLE_BINDING columns that compare stored bindings with a Scope. The
 * scope is first split by CloudScope into organization, account, cloud cluster, cluster type and
 * logical cluster values. It offers exact, ancestor and descendant matching, and the last method
 * ORs the descendant and ancestor conditions. The conditions are only built here, and the caller
 * runs them.
 */
package io.confluent.rbacdb.orm;

import static io.confluent.rbacdb.jooq.Tables.ROLE_BINDING;
import static io.confluent.rbacdb.orm.NullConsideringEqConditions.bothNullOrEq;
import static io.confluent.rbacdb.orm.NullConsideringEqConditions.fieldIsNullOrEqualsValue;

import io.confluent.cloud.rbac.CloudScope;
import io.confluent.security.authorizer.Scope;

import org.jooq.Condition;

public class ScopeConditions {
    /**
     * All five columns take part, so a stored binding with an extra non-null part, such as a
     * cluster id on an organization-level query, does not match.
     */
    public static Condition getExactScopeCondition(Scope scope) {
        CloudScope elements = new CloudScope(scope);
        return
                // we use bothNullOrEq here because if the queried scope is missing any part, that is
                // different from requesting that part be non-null!
                bothNullOrEq(ROLE_BINDING.ORGANIZATION_ID, elements.orgId)
                        .and(bothNullOrEq(ROLE_BINDING.ACCOUNT_ID, elements.accountId))
                        .and(bothNullOrEq(ROLE_BINDING.CLOUD_CLUSTER_ID, elements.cloudClusterId))
                        .and(bothNullOrEq(ROLE_BINDING.CLUSTER_TYPE, elements.clusterType))
                        .and(
                                bothNullOrEq(ROLE_BINDING.LOGICAL_CLUSTER_ID,
                                        elements.logicalClusterId));
    }

    public static Condition getAncestorScopesCondition(Scope scope) {
        CloudScope elements = new CloudScope(scope);
        // The organization must be equal. Each lower column goes through fieldIsNullOrEqualsValue,
        // so bindings set at a higher level, where those columns are null, are picked up too.
        return
                ROLE_BINDING.ORGANIZATION_ID.eq(elements.orgId)
                        // else the binding has a scope which is ALREADY a descendant of me, will be
                        // handled in the Descendant condition!
                        .and(
                                fieldIsNullOrEqualsValue(ROLE_BINDING.ACCOUNT_ID, elements.accountId))
                        .and(
                                fieldIsNullOrEqualsValue(ROLE_BINDING.CLOUD_CLUSTER_ID,
                                        elements.cloudClusterId))
                        .and(
                                fieldIsNullOrEqualsValue(ROLE_BINDING.CLUSTER_TYPE,
                                        elements.clusterType))
                        .and(
                                fieldIsNullOrEqualsValue(ROLE_BINDING.LOGICAL_CLUSTER_ID,
                                        elements.logicalClusterId));
    }

    /**
     * Adds equality tests only down to the first missing part of the scope, so any values below it
     * match. Example: organization o and account a with no cloud cluster gives ORGANIZATION_ID = o
     * AND ACCOUNT_ID = a, matching the account and every cluster under it. Cluster type and
     * logical cluster are tested only when both are present.
     */
    public static Condition getDescendantScopesCondition(Scope scope) {
        CloudScope elements = new CloudScope(scope);

        Condition condition = ROLE_BINDING.ORGANIZATION_ID.eq(elements.orgId);
        if (elements.accountId != null) {
            condition = condition.and(ROLE_BINDING.ACCOUNT_ID.eq(elements.accountId));
            if (elements.cloudClusterId != null) {
                condition =
                        condition.and(ROLE_BINDING.CLOUD_CLUSTER_ID.eq(elements.cloudClusterId));
                if (elements.logicalClusterId != null && elements.clusterType != null) {
                    condition = condition
                            .and(ROLE_BINDING.CLUSTER_TYPE.eq(elements.clusterType))
                            .and(ROLE_BINDING.LOGICAL_CLUSTER_ID.eq(elements.logicalClusterId));
                }
            }
        }
        return condition;
    }

    /**
     * Joins the two conditions with OR, so a single query returns bindings both above and below
     * the scope.
     */
    public static Condition getAncestorAndDescendantScopesCondition(Scope scope) {
        return getDescendantScopesCondition(scope).or(getAncestorScopesCondition(scope));
    }
}
