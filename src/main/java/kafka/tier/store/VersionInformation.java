/*
 * Wraps one version identifier of an object key, with value equality on that identifier, where a
 * null id equals only another null id.
 */
package kafka.tier.store;

import java.util.Objects;

/**
 * One version of an object key.
 */
public class VersionInformation {
    private final String versionId;

    public VersionInformation(String versionId) {
        this.versionId = versionId;
    }

    public String getVersionId() {
        return versionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared with getClass, a subclass instance never equals a plain
        // VersionInformation with the same id. Two instances of a subclass that does not override
        // equals compare by id alone, ignoring any extra fields.
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(versionId, ((VersionInformation) o).versionId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(versionId);
    }

    @Override
    public String toString() {
        return "VersionInformation(versionId=" + versionId + ")";
    }
}
