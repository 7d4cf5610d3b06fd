package kafka.tier.tools;

/**
 * Shared helpers of the tier recovery commands.
 */
public class RecoveryUtils {

    public static String makeArgument(String name) {
        return "--" + name;
    }
}
