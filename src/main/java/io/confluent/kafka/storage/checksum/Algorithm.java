package io.confluent.kafka.storage.checksum;

/**
 * The checksum scheme of a checked file. It is carried in the file name: {@link #suffix} is appended
 * to the plain name (see {@link CheckedFileIO#validPath}).
 */
public enum Algorithm {
    NO_CHECKSUM(0, ""),
    ADLER(1, ".adler");

    public final Integer id;
    final String suffix;

    Algorithm(int id, String suffix) {
        this.id = id;
        this.suffix = suffix;
    }

    /**
     * The algorithm named in a file name; a name may carry more after the algorithm suffix (for
     * example the output name of the reset tool).
     */
    public static Algorithm fromFileName(String fileName) {
        for (Algorithm algorithm : values()) {
            if (!algorithm.suffix.isEmpty()
                    && (fileName.endsWith(algorithm.suffix) || fileName.contains(algorithm.suffix + ".")))
                return algorithm;
        }
        return NO_CHECKSUM;
    }
}
