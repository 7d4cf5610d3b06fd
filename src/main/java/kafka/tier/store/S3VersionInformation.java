package kafka.tier.store;

/**
 * A version of an S3 key: an object version or a delete marker, and whether it is the latest.
 */
public class S3VersionInformation extends VersionInformation {
    private final boolean isDeleteMarker;
    private final boolean isLatest;

    public S3VersionInformation(String versionId, boolean isDeleteMarker, boolean isLatest) {
        super(versionId);
        this.isDeleteMarker = isDeleteMarker;
        this.isLatest = isLatest;
    }

    @Override
    public String toString() {
        return "S3VersionInformation(versionId=" + getVersionId() + ", isDeleteMarker=" + isDeleteMarker +
                ", isLatest=" + isLatest + ")";
    }
}
