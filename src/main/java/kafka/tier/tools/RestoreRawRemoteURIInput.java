/*
 * Restores each fenced partition the same way as the local variant, except that each entry's tier
 * state file is first downloaded by its object key. One injector serves every entry, and its
 * object store also performs the downloads. Each file goes into a fresh temporary directory, under
 * a per-partition subdirectory, named after the key's last path segment. That downloaded copy is
 * what gets injected, and the returned event's text is saved on the entry. The list is written as
 * JSON only once every entry has succeeded.
 */
package kafka.tier.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import kafka.log.MergedLog;
import kafka.tier.store.TierObjectStoreResponse;
import kafka.tier.store.objects.FragmentType;
import kafka.tier.store.objects.ObjectType;
import kafka.tier.store.objects.metadata.ObjectStoreMetadata;
import kafka.tier.tools.common.RestoreRawInputInfoRemoteURI;

import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.utils.Time;

/**
 * Restores each fenced partition from a tier state file in the object store: the file is first
 * fetched into a {@code <topic>-<partition>} directory under its own name, which keeps its checksum
 * algorithm. The raw input with the restore event of each entry goes to the output file.
 */
public class RestoreRawRemoteURIInput {

    public void injectStateFromRestoreInput(Time time,
                                            Properties props,
                                            String tierTopicName,
                                            File outputFile,
                                            List<RestoreRawInputInfoRemoteURI> inputs) throws Exception {
        // A new uniquely named directory per call, so files from an earlier run cannot clash with
        // Files.copy, which refuses to overwrite an existing target.
        Path downloadDir = Files.createTempDirectory("tier-state-restore");
        try (RestoreRawLocalInput.Injector injector = new RestoreRawLocalInput.Injector(time, props, tierTopicName)) {
            for (RestoreRawInputInfoRemoteURI input : inputs) {
                TopicPartition topicPartition = new TopicPartition(input.fenceEvent.topic, input.fenceEvent.partition);
                // For example, key a/b/state is saved as a file named state in the partition's
                // subdirectory; two entries for one partition with the same last segment make the
                // second copy throw.
                Path file = Files.createDirectories(downloadDir.resolve(MergedLog.logDirName(topicPartition)))
                        .resolve(Paths.get(input.tierStateUri).getFileName().toString());
                // objectAt makes the store fetch exactly the given key, ignoring its own prefix;
                // the response is closed as soon as the bytes are copied.
                try (TierObjectStoreResponse response = injector.objectStore.getObjectStoreFragment(
                        objectAt(input.tierStateUri), FragmentType.TIER_STATE_SNAPSHOT)) {
                    Files.copy(response.getInputStream(), file);
                }
                input.restoreEvent = injector.inject(file.toFile(), input.fenceEvent.freezeMergedLogStartOffset).toString();
            }
        }
        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            RestoreRawInputInfoRemoteURI.writeJsonToFile(inputs, fos);
        }
    }

    /**
     * The object with the given key.
     */
    static ObjectStoreMetadata objectAt(String key) {
        // toPath returns the key for any prefix and object type, the metadata map is empty, and
        // toString shows the key in messages and errors.
        return new ObjectStoreMetadata() {
            @Override
            public String toPath(String keyPrefix, ObjectType objectType) {
                return key;
            }

            @Override
            public Map<String, String> objectMetadata(Optional<String> clusterIdOpt, Optional<Integer> brokerIdOpt) {
                return new HashMap<>();
            }

            @Override
            public String toString() {
                return key;
            }
        };
    }
}
