/*
 * Defines a Bean Validation constraint that checks whether a resource type is allowed under the
 * cluster type of an MdsScope. The validator derives the cluster type by testing the scope against
 * each ClusterType filter in declaration order. It then looks up the allowed resource type names
 * for that cluster type in the per-cluster-type map from ResourceTypes. It rejects the pair, with
 * a message naming both values, when the cluster type has no entry or its entry lacks the resource
 * type.
 */
package io.confluent.rbacapi.validation.v1;

import io.confluent.rbacapi.entities.MdsScope;
import io.confluent.rbacapi.entities.ResourceTypes;
import io.confluent.rbacapi.utils.ClusterType;
import io.confluent.security.authorizer.Scope;
import io.confluent.security.roledefinitions.ResourceType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Map;
import java.util.Set;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

@Target({ElementType.PARAMETER, ElementType.FIELD})
@Constraint(validatedBy = V1ValidScopeResourceType.ScopeResourceTypeValidator.class)
@Retention(RetentionPolicy.RUNTIME)
public @interface V1ValidScopeResourceType {
  Class<?>[] groups() default {};

  Class<? extends Payload>[] payload() default {};

  String message() default "Not a valid Scope Resource Type binding. Found: ${validatedValue}";

  class ScopeResourceType {
    private final MdsScope scope;
    private final ResourceType resourceType;

    public ScopeResourceType(MdsScope scope, ResourceType resourceType) {
      this.scope = scope;
      this.resourceType = resourceType;
    }

    public MdsScope getScope() {
      return scope;
    }

    public ResourceType getResourceType() {
      return resourceType;
    }

  }

  class ScopeResourceTypeValidator implements ConstraintValidator<V1ValidScopeResourceType, ScopeResourceType> {

    @Override
    public void initialize(V1ValidScopeResourceType constraintAnnotation) {
    }

    @Override
    public boolean isValid(ScopeResourceType scopeResourceType, ConstraintValidatorContext context) {
      // The map is fetched on every call rather than cached in the validator.
      Map<String, Set<String>> resourceTypesPerClusterTypeMap = ResourceTypes.getResourceTypesPerClusterType();
      context.disableDefaultConstraintViolation();
      MdsScope mdsScope = scopeResourceType.getScope();
      // The resource type is compared by its enum constant name against the string sets in the
      // map.
      String resourceType = scopeResourceType.getResourceType().name();
      String clusterType = getClusterType(mdsScope.scope());
      // When no cluster type matched, clusterType is "", which normally has no map entry, so the
      // pair is rejected.
      if (resourceTypesPerClusterTypeMap.get(clusterType) != null
              && resourceTypesPerClusterTypeMap.get(clusterType).contains(resourceType)) {
        return true;
      }
      String message =
          "Invalid scope resource type binding with cluster type : " + escapeMessageParameter(clusterType)
              + " and resource type : " + escapeMessageParameter(resourceType);
      context.buildConstraintViolationWithTemplate(message).addConstraintViolation();
      return false;
    }

    /**
     * The first filter that accepts the scope decides the result, so the declaration order of
     * ClusterType matters when more than one filter could match.
     */
    private static String getClusterType(Scope scope) {
      for (ClusterType clusterType : ClusterType.values()) {
        if (ClusterType.filterScopeBy(clusterType).test(scope)) {
          return clusterType.value();
        }
      }
      // No cluster type matches the scope
      return "";
    }

    /**
     * Escapes the same characters as the role validator does, with backslashes handled first, so
     * that the cluster type and resource type print literally in the template.
     */
    private static String escapeMessageParameter(String value) {
      if (value == null) {
        return null;
      }
      return value.replace("\\", "\\\\")
          .replace("{", "\\{")
          .replace("}", "\\}")
          .replace("$", "\\$");
    }
  }
}
