/*
 * Bean Validation constraint that accepts a string only if it is one of the operation names
 * collected from the RBAC role definitions. loadOperations fills a static set shared by every
 * validator instance, so it has to run before validation; until then every value, including null,
 * is rejected. A rejection replaces the default message with one that names the offending value.
 */
package io.confluent.rbacapi.validation.v1;

import io.confluent.security.rbac.RbacRoles;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashSet;
import java.util.Set;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

/**
 * Checks that the given operation exists.
 */
@Target({ ElementType.PARAMETER, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = V1ValidOperation.OperationValidator.class)
public @interface V1ValidOperation {

  Class<?>[] groups() default {};

  Class<? extends Payload>[] payload() default {};

  String message() default "Not a valid Operation. Found: ${validatedValue}";

  class OperationValidator implements ConstraintValidator<V1ValidOperation, String> {
    private static final Set<String> VALID_OPERATIONS = new HashSet<>();

    /**
     * Walks roles to access policies, then allowed operations, then operation names; repeated
     * names collapse in the set, and names added by earlier calls stay.
     */
    public static void loadOperations(RbacRoles rbacRoles) {
      rbacRoles.roles().stream()
          .flatMap(r -> r.flatAccessPolicies().stream())
          .flatMap(ap -> ap.allowedOperations().stream())
          .flatMap(ro -> ro.operations().stream())
          .forEach(VALID_OPERATIONS::add);
    }

    @Override
    public void initialize(V1ValidOperation constraintAnnotation) {

    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
      context.disableDefaultConstraintViolation();
      boolean isValid = VALID_OPERATIONS.contains(value);
      if (!isValid) {
        // The value is escaped so the interpolator prints it literally.
        String escapedValue = value == null ? null
            : value.replace("\\", "\\\\").replace("{", "\\{").replace("}", "\\}").replace("$", "\\$");
        // A null value is left as is, and string concatenation prints it as null.
        context.buildConstraintViolationWithTemplate("Invalid operation : " + escapedValue)
            .addConstraintViolation();
        return false;
      }
      return true;
    }
  }
}
