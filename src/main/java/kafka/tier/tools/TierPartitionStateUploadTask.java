/*
 * Uploads backup copies of tier partition state files for a chosen set of partitions to the tiered
 * object store and returns one upload result per partition. call() first looks up the tier
 * partition state of each hosted log whose id is in the set. Then, partition by partition, it asks
 * that state for a backup copy and uploads the copy, with metadata naming this task's identifier
 * and broker id. A failed upload is stored as a result holding the exception and does not stop the
 * loop. cancel() may be called from another thread; the loop checks the flag before each partition
 * and returns the results gathered so far.
 */
package kafka.tier.tools;

import io.confluent.kafka.storage.checksum.Algorithm;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import kafka.log.AbstractLog;
import kafka.log.LogManager;
import kafka.log.MergedLog;
import kafka.server.KafkaConfig;
import kafka.tier.TopicIdPartition;
import kafka.tier.exceptions.TierObjectStoreFatalException;
import kafka.tier.state.FileTierPartitionStateUploadObject;
import kafka.tier.state.TierPartitionState;
import kafka.tier.store.TierObjectStore;
import kafka.tier.store.TierObjectStoreFunctionUtils;
import kafka.tier.store.objects.ObjectType;
import kafka.tier.store.objects.metadata.FileTierPartitionStateRecoveryUploadMetadata;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.collection.JavaConverters;

public class TierPartitionStateUploadTask implements Callable<Map<TopicIdPartition, TierPartitionStateUploadResult>> {

    private static final Logger log = LoggerFactory.getLogger(TierPartitionStateUploadTask.class);

    /**
     * Volatile so that a cancel() made on another thread is seen by the loop running in call().
     */
    private volatile boolean isCancelled = false;

    private final Set<TopicIdPartition> topicIdPartitions;
    private final TierObjectStore objectStore;
    private final LogManager logManager;
    private final String identifier;
    private final int broker;
    private final Algorithm checksumAlgorithm;
    /**
     * Every upload object gets this same base name, the state file name for offset 0, whatever the
     * partition; the partition itself travels in the upload metadata.
     */
    private final String baseName = MergedLog.filenamePrefixFromOffset(0L) + MergedLog.TierStateSuffix();

    public TierPartitionStateUploadTask(Set<TopicIdPartition> topicIdPartitions,
                TierObjectStore objectStore,
                LogManager logManager,
                String identifier,
                KafkaConfig config) {
        this.topicIdPartitions = topicIdPartitions;
        this.objectStore = objectStore;
        this.logManager = logManager;
        this.identifier = identifier;
        this.broker = config.brokerId();

        // The broker's checksum feature flag decides the algorithm given to every upload object:
        // ADLER when enabled, NO_CHECKSUM otherwise.
        boolean checksumEnabled = config.confluentConfig().tierChecksumFeatureEnabled();
        if (checksumEnabled) {
             checksumAlgorithm = Algorithm.ADLER;
        } else {
             checksumAlgorithm = Algorithm.NO_CHECKSUM;
        }
    }

    /**
     * Returns a result holding the key path that putObject reports. IOException,
     * InterruptedException and fatal store exceptions are caught and turned into an exception
     * result, so callers get a result rather than a thrown error for these.
     */
    private TierPartitionStateUploadResult uploadTierPartitionState(TopicIdPartition topicIdPartition, Path uploadFilePath) {
        FileTierPartitionStateUploadObject uploadObject = new FileTierPartitionStateUploadObject(baseName, checksumAlgorithm);
        FileTierPartitionStateRecoveryUploadMetadata metadata = new FileTierPartitionStateRecoveryUploadMetadata(
                identifier, broker, topicIdPartition, uploadObject);
        try {
            final String keyPath = TierObjectStoreFunctionUtils.putObject(() -> false,
                    objectStore,
                    uploadFilePath.toFile(),
                    metadata,
                    ObjectType.FILE_TIER_PARTITION_STATE_UPLOAD);
            log.info("Upload tier partition state for topic partition: " + topicIdPartition.toString() + " to object store succeeded");
            return TierPartitionStateUploadResult.makeWithResult(keyPath);
        } catch (IOException | InterruptedException | TierObjectStoreFatalException e) {
            log.error("Received exception while uploading tier partition state for topic partition: " + topicIdPartition.toString(), e);
            return TierPartitionStateUploadResult.makeWithException(e);
        }
    }

    /***
     * Get tier partition states for topic partitions
     * @return A map of topic partition to tier partition state
     */
    private Map<TopicIdPartition, TierPartitionState> getTierPartitionStates() {
        // Scans all logs known to the LogManager and keeps those in the requested set; requested
        // partitions with no local log are left out of the map.
        return JavaConverters.asJavaCollection(logManager.allLogs()).stream()
                .filter(abstractLog -> topicIdPartitions.contains(abstractLog.topicIdPartition().get()))
                .collect(Collectors.toMap(log -> log.topicIdPartition().get(), AbstractLog::tierPartitionState));
    }

    public void cancel() {
        isCancelled = true;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    @Override
    public Map<TopicIdPartition, TierPartitionStateUploadResult> call() {
        Map<TopicIdPartition, TierPartitionStateUploadResult> result = new HashMap<>();
        Map<TopicIdPartition, TierPartitionState> tierPartitionStates = getTierPartitionStates();
        // Walks the requested set rather than the map, so each requested partition is considered
        // in the set's iteration order.
        for (TopicIdPartition tp : topicIdPartitions) {
            // Checked only between partitions, so an upload already under way finishes; partitions
            // not yet reached get no entry in the result.
            if (isCancelled()) {
                log.info("TierPartitionStateUploadTask cancelled. Exiting...");
                break;
            }
            // A requested partition without a local log gets no result entry, so a missing key can
            // mean either no log here or cancellation.
            if (tierPartitionStates.get(tp) != null) {
                // Make a backup copy of the tier partition state file and upload the copy.
                Path copyFile = tierPartitionStates.get(tp).backupStateForRecovery();
                TierPartitionStateUploadResult uploadResult = uploadTierPartitionState(tp, copyFile);
                if (uploadResult.hasException()) {
                    log.error("Failed to upload tier partition state for topic partition: " + tp);
                } else {
                    log.debug("Successfully uploaded tier partition state for topic partition: " + tp);
                }
                // Successes and failures are both stored, so callers must check hasException on
                // each entry.
                result.put(tp, uploadResult);
            }
        }

        return result;
    }
}
