/*
 * Defines a Bean Validation constraint that checks a role name and resource type pair against a
 * table built from the role definitions. loadRoleResourceType fills a shared static map from each
 * role's flattened access policies. isValid only reads that map, so the table must be loaded
 * before validation runs, or every pair is rejected. On failure, the default message is replaced
 * by one naming both values, escaped so they print literally.
 */
package io.confluent.rbacapi.validation.v1;

import io.confluent.security.roledefinitions.AccessPolicy;
import io.confluent.security.roledefinitions.RbacRoles;
import io.confluent.security.roledefinitions.Role;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

@Target({ElementType.PARAMETER, ElementType.FIELD})
@Constraint(validatedBy = V1ValidRoleResourceType.RoleResourceTypeValidator.class)
@Retention(RetentionPolicy.RUNTIME)
public @interface V1ValidRoleResourceType {
  Class<?>[] groups() default {};

  Class<? extends Payload>[] payload() default {};

  String message() default "Not a valid Resource Type. Found: ${validatedValue}";

  // Holds the pair being validated, as supplied by the caller.
  class RoleResourceType {
    private final String role;
    private final String resourceType;

    public RoleResourceType(String role, String resourceType) {
      this.role = role;
      this.resourceType = resourceType;
    }

    public String getRole() {
      return role;
    }

    public String getResourceType() {
      return resourceType;
    }
  }

  class RoleResourceTypeValidator
      implements ConstraintValidator<V1ValidRoleResourceType, RoleResourceType> {
    /**
     * Maps a role name to every resource type that appears in any of its access policies. It is
     * shared by all validator instances and filled only by loadRoleResourceType.
     */
    private static final Map<String, Set<String>> VALID_ROLE_RESOURCE_TYPES = new HashMap<>();

    public static void loadRoleResourceType(RbacRoles rbacRoles) {
      Collection<Role> roleDefinitionCollection = rbacRoles.roles();
      roleDefinitionCollection.stream().forEach(r -> {
        Set<String> resourceTypes = r.flatAccessPolicies()
            .stream()
            .flatMap(ap -> ap.allowedOperations().stream())
            .map(AccessPolicy.ResourceOperations::resourceType)
            .collect(Collectors.toSet());
        // A later role with the same name replaces the earlier entry instead of merging with it.
        VALID_ROLE_RESOURCE_TYPES.put(r.name(), resourceTypes);
      });
    }

    @Override
    public void initialize(V1ValidRoleResourceType constraintAnnotation) {
    }

    @Override
    public boolean isValid(RoleResourceType roleResourceType, ConstraintValidatorContext context) {
      // Suppresses the annotation's default message so that only the message built below is
      // reported.
      context.disableDefaultConstraintViolation();
      String role = roleResourceType.getRole();
      String resourceType = roleResourceType.getResourceType();
      // A pair passes only when the role is known and its set holds the exact resource type
      // string.
      if (VALID_ROLE_RESOURCE_TYPES.containsKey(role)
          && VALID_ROLE_RESOURCE_TYPES.get(role).contains(resourceType)) {
        return true;
      }
      String message =
          "Invalid role resource type binding with role : " + escapeMessageParameter(role)
              + " and resource type : " + escapeMessageParameter(resourceType);
      context
          .buildConstraintViolationWithTemplate(message)
          .addConstraintViolation();
      return false;
    }

    /**
     * Escapes characters that message templates treat specially, so input shows literally: a{b}
     * becomes a\{b\}.
     */
    private static String escapeMessageParameter(String value) {
      if (value == null) {
        return null;
      }
      // Backslashes are doubled first; otherwise the backslashes added by the later replacements
      // would be doubled too.
      return value.replace("\\", "\\\\")
          .replace("{", "\\{")
          .replace("}", "\\}")
          .replace("$", "\\$");
    }
  }
}
