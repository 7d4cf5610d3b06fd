/*
 * Defines a Bean Validation constraint for a Scope that accepts only cluster-level scopes.
 * ScopeValidator applies its rules in a fixed order: the scope is present, its path is empty, it
 * has one or two cluster entries, it has a Kafka or CMF cluster key, it uses only known cluster
 * keys, and it has no blank cluster ids. It stops at the first rule that fails and reports only
 * that rule's message in place of the default.
 */
package io.confluent.rbacapi.validation.v1;

import com.google.common.collect.ImmutableSet;

import io.confluent.rbacapi.utils.ClusterType;
import io.confluent.security.authorizer.Scope;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Set;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

import org.apache.commons.lang3.StringUtils;

@Target({ElementType.PARAMETER, ElementType.FIELD})
@Constraint(validatedBy = V1ValidScope.ScopeValidator.class)
@Retention(RetentionPolicy.RUNTIME)

public @interface V1ValidScope {

  Class<?>[] groups() default {};

  Class<? extends Payload>[] payload() default {};

  String message() default "Invalid Scope";

  class ScopeValidator implements ConstraintValidator<V1ValidScope, Scope> {

    private static final String KAFKA_CLUSTER = ClusterType.KAFKA_CLUSTER.value();
    private static final String CMF_CLUSTER = ClusterType.CMF_CLUSTER.value();
    private static final String FLINK_ENVIRONMENT = ClusterType.FLINK_ENVIRONMENT.value();
    private static final String CONNECT_CLUSTER = ClusterType.CONNECT_CLUSTER.value();
    private static final String KSQL_CLUSTER = ClusterType.KSQL_CLUSTER.value();
    private static final String SCHEMA_REGISTRY_CLUSTER = ClusterType.SCHEMA_REGISTRY_CLUSTER.value();
    /**
     * The whitelist of cluster keys a scope may use; any other key fails the check at the later
     * key test.
     */
    private static final Set<String> validClusterKeys = ImmutableSet.of(
        KAFKA_CLUSTER, CMF_CLUSTER, FLINK_ENVIRONMENT, CONNECT_CLUSTER, KSQL_CLUSTER, SCHEMA_REGISTRY_CLUSTER
    );

    @Override
    public void initialize(V1ValidScope constraintAnnotation) {
    }

    @Override
    public boolean isValid(Scope scope, ConstraintValidatorContext context) {
      // Without this, the default "Invalid Scope" message would be reported alongside the specific
      // one.
      context.disableDefaultConstraintViolation();
      if (scope == null) {
        String message =  "Invalid Scope : scope should be included in the request body";
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
      }
      // A null path counts as empty, so only a non-empty path is rejected.
      if (scope.path() != null && !scope.path().isEmpty()) {
        String message =  "Invalid Scope : path should be empty";
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
      }
      // The size limit is checked before the keys are checked. For example, a Kafka key plus two
      // other keys fails here with the count message, not later.
      if (scope.clusters() == null || scope.clusters().size() == 0 || scope.clusters().size() > 2) {
        String message =  "Invalid Scope : clusters should only contain one or two cluster id keys";
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
      }
      // At least one of the two anchor cluster keys must be present; a scope with only a connect
      // key, for example, fails here.
      if (
          !scope.clusters().keySet().contains(KAFKA_CLUSTER)
          && !scope.clusters().keySet().contains(CMF_CLUSTER)
      ) {
        String message =  String.format("Invalid Scope : Either %s or %s should always be defined", KAFKA_CLUSTER, CMF_CLUSTER);
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
      }
      if (scope.clusters().keySet().stream().anyMatch(key -> !validClusterKeys.contains(key))) {
        String message =  "Invalid Scope : invalid cluster key found";
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
      }
      // StringUtils.isBlank treats null, empty and whitespace-only ids alike, so a cluster id of "
      // " is rejected.
      if (scope.clusters().values().stream().anyMatch(StringUtils::isBlank)) {
        String message =  "Invalid Scope : cluster value cannot be blank";
        context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
        return false;
      }
      return true;
    }
  }
}
