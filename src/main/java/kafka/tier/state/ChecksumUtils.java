package kafka.tier.state;

import io.confluent.kafka.storage.checksum.Algorithm;

import java.nio.file.Path;

public class ChecksumUtils {

    /**
     * The checksum algorithm of a tier state file, from its name.
     */
    public static Algorithm tierStateFileAlgorithm(Path path) {
        return Algorithm.fromFileName(path.getFileName().toString());
    }
}
