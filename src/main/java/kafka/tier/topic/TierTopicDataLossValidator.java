package kafka.tier.topic;

import io.confluent.rest.TierTopicHeadDataLossDetectionRequest;
import io.confluent.rest.TierTopicHeadDataLossDetectionResponse;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import kafka.log.AbstractLog;
import kafka.server.BrokerReconfigurable;
import kafka.server.KafkaConfig;
import kafka.server.LeaderEndPoint;
import kafka.server.LeaderEndpointSupplier;
import kafka.server.ReplicaManager;
import kafka.tier.TopicIdPartition;
import kafka.tier.domain.TierPartitionFence;
import kafka.tier.state.OffsetAndEpoch;
import kafka.tier.state.TierPartitionState;
import kafka.tier.store.TierObjectStore;
import kafka.tier.store.TierObjectStoreFunctionUtils;
import kafka.tier.store.objects.ObjectType;
import kafka.tier.store.objects.metadata.TierTopicHeadDataLossReportMetadata;
import kafka.tier.tools.RecoveryUtils;
import kafka.tier.topic.recovery.AffectedTierTopicPartitionInfo;
import kafka.tier.topic.recovery.AffectedUserTopicPartitionInfo;
import kafka.tier.topic.recovery.TierTopicHeadDataLossReport;
import kafka.tier.topic.recovery.ValidationSource;

import org.apache.kafka.clients.admin.ConfluentAdmin;
import org.apache.kafka.clients.admin.PartitionResult;
import org.apache.kafka.clients.admin.ReplicaStatusOptions;
import org.apache.kafka.clients.admin.ReplicaStatusResult;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.config.ConfigException;
import org.apache.kafka.common.message.OffsetForLeaderEpochRequestData.OffsetForLeaderPartition;
import org.apache.kafka.common.message.OffsetForLeaderEpochResponseData.EpochEndOffset;
import org.apache.kafka.common.metrics.Metrics;
import org.apache.kafka.common.protocol.Errors;
import org.apache.kafka.common.utils.Time;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.collection.Set;
import scala.jdk.javaapi.CollectionConverters;

/**
 * Implements BrokerReconfigurable so that only the maximum detection timeout can change while the
 * broker runs; every other setting is read from the fixed TierTopicManagerConfig.
 */
public class TierTopicDataLossValidator implements BrokerReconfigurable {
    private static final Logger log = LoggerFactory.getLogger(TierTopicDataLossValidator.class);
    /**
     * Default pause between retry trials, used by the overload that takes no backoff argument; it
     * is 15000 ms.
     */
    private static final long DATA_LOSS_DETECTION_RETRY_SLEEP_TIME_MS = Duration.ofSeconds(15).toMillis();
    /**
     * Upper bound on pool threads, one per leader broker in a trial. For example, 3 leaders give 3
     * threads and 25 leaders give 10.
     */
    private static final int DATA_LOSS_DETECTION_THREAD_POOL_SIZE_MAX = 10;
    /**
     * Scala set holding the single property name that reconfigure handles; reconfigurableConfigs
     * returns this same set.
     */
    public static final Set<String> RECONFIGURABLE_CONFIGS = CollectionConverters.asScala(
            new HashSet<>(Collections.singletonList(KafkaConfig.TierTopicDataLossDetectionMaxTimeoutMsProp())));

    private final TierTopicManagerConfig config;
    private final TierTopic tierTopic;
    private final TierObjectStore tierObjectStore;
    private final ReplicaManager replicaManager;
    private final Supplier<ConfluentAdmin> adminClientSupplier;
    private final LeaderEndpointSupplier leaderEndpointSupplier;
    private final Time time;

    /**
     * Public so that callers can read the detection, report and upload counters that this class
     * records.
     */
    public final TierTopicDataLossValidatorMetrics dataLossMetrics;
    /**
     * One-way flag: it is set by shutdown and never cleared. It is read at the start of a
     * detection, before each retry trial, and before each fencing write.
     */
    private final AtomicBoolean shutdown = new AtomicBoolean(false);
    /**
     * Volatile because reconfigure may run on a different thread from a detection in progress, and
     * checkTimeOut reads it again on every trial.
     */
    private volatile long dataLossDetectionMaxTimeoutMs;

    public TierTopicDataLossValidator(TierTopicManagerConfig config,
                                      TierTopic tierTopic,
                                      TierObjectStore tierObjectStore,
                                      ReplicaManager replicaManager,
                                      Supplier<ConfluentAdmin> adminClientSupplier,
                                      LeaderEndpointSupplier leaderEndpointSupplier,
                                      Time time,
                                      Metrics metrics) {
        this.config = config;
        this.tierTopic = tierTopic;
        this.tierObjectStore = tierObjectStore;
        this.replicaManager = replicaManager;
        this.adminClientSupplier = adminClientSupplier;
        this.leaderEndpointSupplier = leaderEndpointSupplier;
        this.time = time;

        this.dataLossMetrics = new TierTopicDataLossValidatorMetrics(metrics);

        // Starts from the static config; reconfigure may replace it later.
        this.dataLossDetectionMaxTimeoutMs = config.tierTopicDataLossDetectionMaxTimeoutMs();
    }

    /**
     * Throws rather than returning a flag, so a disabled feature reaches the caller as an
     * exception and is counted by no metric.
     */
    private void checkDataLossValidationEnabled() {
        if (!config.enableTierTopicDataLossDetection()) {
            throw new UnsupportedOperationException(
                    String.format("Can't run data loss detection in tier topic as %s is disabled.",
                            KafkaConfig.TierTopicDataLossDetectionEnableProp()));
        }
    }

    /**
     * Only UNCLEAN_RESTART_VALIDATION is rejected; every other source goes on to detection.
     */
    private void checkValidationSource(ValidationSource validationSource) {
        if (validationSource == ValidationSource.UNCLEAN_RESTART_VALIDATION) {
            throw new UnsupportedOperationException("Unsupported validation source: " + validationSource);
        }
    }

    /**
     * Fencing needs both a bootstrap source and the config switch, so on-demand runs never fence,
     * whatever the switch says.
     */
    private boolean isUserPartitionFencingNeeded(ValidationSource validationSource) {
        return (validationSource == ValidationSource.BOOTSTRAP_VALIDATION) &&
                config.enableTierTopicFencingDuringDataLoss;
    }

    @Override
    public Set<String> reconfigurableConfigs() {
        return RECONFIGURABLE_CONFIGS;
    }

    @Override
    public void validateReconfiguration(KafkaConfig newConfig) {
        // Negative values are rejected. Zero is accepted; with zero, a trial can start only while
        // no milliseconds have passed since the start time.
        if (newConfig.confluentConfig().tierTopicDataLossDetectionMaxTimeoutMs() < 0) {
            throw new ConfigException(String.format("%s must have a value at least >= 0.",
                    KafkaConfig.TierTopicDataLossDetectionMaxTimeoutMsProp()));
        }
    }

    @Override
    public void reconfigure(KafkaConfig oldConfig, KafkaConfig newConfig) {
        // The new value takes effect on the next checkTimeOut call, including inside a detection
        // that is already running.
        long oldValue = oldConfig.confluentConfig().tierTopicDataLossDetectionMaxTimeoutMs();
        long newValue = newConfig.confluentConfig().tierTopicDataLossDetectionMaxTimeoutMs();

        if (oldValue != newValue) {
            log.info("Reconfigure {} from {} to {}", KafkaConfig.TierTopicDataLossDetectionMaxTimeoutMsProp(), oldValue, newValue);
            this.dataLossDetectionMaxTimeoutMs = newValue;
        }
    }

    public long dataLossDetectionMaxTimeoutMs() {
        return this.dataLossDetectionMaxTimeoutMs;
    }

    /**
     * Convenience overload that uses the 15-second default backoff; timeoutMs is treated as the
     * request timeout, and a negative value falls back to the configured maximum.
     */
    public TierTopicHeadDataLossDetectionResponse detectDataLossInTierTopicHead(
            TierTopicHeadDataLossDetectionRequest request,
            ValidationSource validationSource,
            Producer<byte[], byte[]> producer,
            long timeoutMs) throws InterruptedException, ExecutionException {

        return detectDataLossInTierTopicHead(request,
                validationSource,
                producer,
                timeoutMs,
                DATA_LOSS_DETECTION_RETRY_SLEEP_TIME_MS);
    }

    /**
     * Only sets the flag. A thread sleeping between trials is not woken, so a running detection
     * notices shutdown at its next loop check or fencing step.
     */
    public void shutdown() {
        shutdown.compareAndSet(false, true);
    }

    /**
     * Entry point that wraps the report-building overload: it validates preconditions, turns the
     * report into a response, and uploads the report when it holds something worth keeping.
     */
    public TierTopicHeadDataLossDetectionResponse detectDataLossInTierTopicHead(
            TierTopicHeadDataLossDetectionRequest request,
            ValidationSource validationSource,
            Producer<byte[], byte[]> producer,
            long requestTimeoutMs,
            long retryBackoffSleepTimeMs) throws InterruptedException {

        // Checked before the enabled flag, so a broker that is shutting down gets this error even
        // when the feature is disabled.
        if (shutdown.get()) {
            throw new UnsupportedOperationException("Can't detect data loss in tier topic head " +
                    "because the broker is already shutting down.");
        }

        // The timeout budget in checkTimeOut is measured from this instant, so all later work
        // counts against it.
        long startTimeMs = time.milliseconds();
        checkDataLossValidationEnabled();
        checkValidationSource(validationSource);

        // User partitions are only fenced during bootstrap validation and when fencing
        // during data loss is enabled.
        boolean shouldFenceUserPartitions = isUserPartitionFencingNeeded(validationSource);

        log.info("Detecting data loss in tier topic head with fencing {} (ValidationSource={}).",
                (shouldFenceUserPartitions) ? "enabled" : "disabled", validationSource);

        TierTopicHeadDataLossReport report;
        try {
            report = detectDataLossInTierTopicHead(startTimeMs,
                    request,
                    validationSource,
                    shouldFenceUserPartitions ? producer : null,
                    requestTimeoutMs,
                    retryBackoffSleepTimeMs);
        } catch (Exception e) {
            dataLossMetrics.recordDataLossDetectionFailure(validationSource, true);
            throw e;
        }

        // A null report means no tier topic partition qualified for validation, which is answered
        // as success with an empty report path.
        if (report == null) {
            return new TierTopicHeadDataLossDetectionResponse("",
                    TierTopicHeadDataLossDetectionResponse.CompletionStatus.SUCCESS,
                    Collections.emptyList());
        }

        // Stays empty when nothing is uploaded, and that empty path is returned to the caller.
        String reportPath = "";
        // Report is uploaded to the object store only if data loss is found, failures are
        // observed, or an on-demand validation left partitions pending.
        if (report.hasDataLoss() || report.hasFailures() ||
                ((report.hasPendingPartitions() &&
                        validationSource == ValidationSource.ON_DEMAND_VALIDATION))) {
            // uploadReport throws on failure, so in that case no response is returned and the
            // exception reaches the caller.
            reportPath = uploadReport(request.identifier(), report);
        }

        // The report status is converted through COMPLETION_STATUS_CONVERSION_MAP, which covers
        // all three statuses the report can carry here.
        return new TierTopicHeadDataLossDetectionResponse(reportPath,
                COMPLETION_STATUS_CONVERSION_MAP.get(report.completionStatus()),
                report.errorMessages());
    }

    /**
     * Builds the report, or returns null when there is nothing to validate. All resources opened
     * here (admin client, pool, leader endpoints) are released in the finally block on every exit
     * path.
     */
    public TierTopicHeadDataLossReport detectDataLossInTierTopicHead(
            long startTimeMs,
            TierTopicHeadDataLossDetectionRequest request,
            ValidationSource validationSource,
            Producer<byte[], byte[]> producer,
            long requestTimeoutMs,
            long retryBackoffSleepTimeMs) throws InterruptedException {

        // Records the user partitions this broker currently leads. The value is always true;
        // callers only check whether a key is present.
        Map<TopicPartition, Boolean> utpLeaderInfo = new HashMap<>();
        replicaManager.leaderPartitionsIterator().foreach(partition -> {
            utpLeaderInfo.put(partition.topicPartition(), true);
            return null;
        });

        // One entry per tier topic partition, holding the user partition with the highest
        // materialized offset, limited to the allow list when the list isn't empty.
        Map<TopicPartition, AffectedTierTopicPartitionInfo> ttpToValidate =
                getTierTopicMaxMaterializedInfoByUserPartition(
                        request.tierTopicPartitionsAllowList(),
                        utpLeaderInfo);

        if (ttpToValidate.isEmpty()) {
            log.info("Skip data loss detection in tier topic as there are no tier topic partitions to validate.");
            // Remove all data points exported for prior reports as no tier topic partitions
            // are to be validated.
            dataLossMetrics.clearAll();
            return null;
        }

        // Obtained once per run and closed in the finally block, so each detection uses a fresh
        // admin client.
        ConfluentAdmin adminClient = adminClientSupplier.get();

        ExecutorService executorService = null;
        // A concurrent map because pool threads insert endpoints into it while the calling thread
        // later iterates it to close them.
        Map<Integer, LeaderEndPoint> brokerToLeaderEndPointCache = new ConcurrentHashMap<>();

        try {
            Map<TopicPartition, AffectedTierTopicPartitionInfo> ttpDataLossInfo = new HashMap<>();
            // Initial leader snapshot. Partitions whose lookup failed or returned an invalid
            // leader are missing from it and get no request in the first trial.
            Map<TopicPartition, PartitionResult> leaderInfo = getTierTopicPartitionLeaderInfo(adminClient,
                    ttpToValidate.keySet());

            String timeoutErrorMsg = "";
            int trial = 0;
            // The conditions short-circuit in order. When every partition is validated, the
            // timeout check is skipped and its message stays empty. The shutdown check runs only
            // when time remains, so a run that is both timed out and shut down is reported as a
            // timeout.
            while (!ttpToValidate.isEmpty() &&
                    (timeoutErrorMsg = checkTimeOut(startTimeMs, requestTimeoutMs, ttpToValidate)).isEmpty() &&
                    !hasBeenShutdown(ttpToValidate)) {

                timeoutErrorMsg = "";
                // sleep before each retry
                if (++trial != 1) {
                    log.info("Sleeping for {}ms before retrying data loss detection",
                            retryBackoffSleepTimeMs);
                    Thread.sleep(retryBackoffSleepTimeMs);
                }

                log.info("[Trial={}] Trying to detect data loss on {} tier topic partitions (ValidationSource={})",
                        trial, ttpToValidate.size(), validationSource);

                // Only partitions that are still pending and have a known leader get a request;
                // partitions without a leader wait for a later trial.
                Map<Integer, Map<TopicPartition, OffsetForLeaderPartition>> requestByLeader =
                        buildOffsetForLeaderEpochRequests(ttpToValidate, leaderInfo);

                // The pool is created lazily, sized by the leader count of the first non-empty
                // batch, and reused afterwards. When the batch is empty, the null pool is passed
                // on but never used, because no tasks are submitted.
                if (executorService == null && !requestByLeader.isEmpty()) {
                    executorService = Executors.newFixedThreadPool(
                            Math.min(requestByLeader.size(), DATA_LOSS_DETECTION_THREAD_POOL_SIZE_MAX));
                }

                Map<TopicPartition, EpochEndOffset> epochEndOffsetsResults =
                        sendOffsetForLeaderEpochRequests(
                                requestByLeader,
                                brokerToLeaderEndPointCache,
                                executorService);

                // Leaders are fetched again after the replies arrive, so a leader change during
                // the request invalidates that reply instead of it being trusted.
                Map<TopicPartition, PartitionResult> latestLeaderInfo =
                        getTierTopicPartitionLeaderInfo(adminClient, ttpToValidate.keySet());

                // Judges only replies whose leader id and epoch matched across both snapshots;
                // every other reply is ignored for this trial.
                Map<TopicPartition, AffectedTierTopicPartitionInfo> ttpDataLossInfoSubset =
                        findDataLoss(ttpToValidate, epochEndOffsetsResults, leaderInfo, latestLeaderInfo);
                ttpDataLossInfo.putAll(ttpDataLossInfoSubset);

                // Every partition whose error-free reply was validated is removed here, whether or
                // not loss was found. Partitions whose leader changed, with no known leader, a
                // failed task or an error code stay in the map and are retried on the next trial.
                for (TopicPartition ttp : epochEndOffsetsResults.keySet()) {
                    // hasSameLeader gets a non-null earlier leader here, because results exist
                    // only for partitions that had a request, and requests are built only from
                    // entries of leaderInfo.
                    if (hasSameLeader(ttp, leaderInfo.get(ttp), latestLeaderInfo.get(ttp)))
                        ttpToValidate.remove(ttp);
                }

                // This trial's second snapshot becomes the earlier snapshot for the next trial.
                leaderInfo = latestLeaderInfo;
            }

            // Turns the tier topic partitions with loss into the local user partitions that read
            // past the leader's end offset.
            Map<TopicIdPartition, AffectedUserTopicPartitionInfo> utpDataLossInfo =
                    getAffectedUserPartitions(ttpDataLossInfo, utpLeaderInfo);

            long endTimeMs = time.milliseconds();
            TierTopicHeadDataLossReport.CompletionStatus completionStatus =
                    TierTopicHeadDataLossReport.CompletionStatus.SUCCESS;
            List<String> errorMessages = new ArrayList<>();

            // On timeout, every partition still pending moves into the failed set and the pending
            // set is emptied, so the report lists them as failed rather than pending.
            java.util.Set<TopicPartition> failedTtps = new HashSet<>();
            if (!timeoutErrorMsg.isEmpty()) {
                completionStatus = TierTopicHeadDataLossReport.CompletionStatus.FAILURE;
                errorMessages.add(timeoutErrorMsg);
                failedTtps = new HashSet<>(ttpToValidate.keySet());
                ttpToValidate.clear();
            } else if (!ttpToValidate.isEmpty()) {
                completionStatus = TierTopicHeadDataLossReport.CompletionStatus.PARTIAL_SUCCESS;
            }

            java.util.Set<TopicIdPartition> userPartitionsWithFencingFailures = new HashSet<>();
            if (producer == null) {
                // Fencing was not needed or no producer was given
                log.warn("Skipping fencing of {} user topic partitions that were found to have data loss in tier topic",
                        utpDataLossInfo.size());
            } else {
                // A fencing failure sets the status to FAILURE even when validation itself
                // completed or was partial.
                Optional<FencingError> fencingError = fenceUserTopicPartitions(utpDataLossInfo.keySet(), producer);
                if (fencingError.isPresent()) {
                    completionStatus = TierTopicHeadDataLossReport.CompletionStatus.FAILURE;
                    errorMessages.add(fencingError.get().errorMessage());
                    userPartitionsWithFencingFailures = fencingError.get().failedUserPartitions;
                }
            }

            TierTopicHeadDataLossReport report =
                    TierTopicHeadDataLossReport.createReport(
                            completionStatus,
                            config.brokerId,
                            validationSource,
                            startTimeMs,
                            endTimeMs,
                            utpDataLossInfo,
                            ttpDataLossInfo,
                            failedTtps,
                            ttpToValidate.keySet(),
                            userPartitionsWithFencingFailures,
                            errorMessages);

            report.log();

            // Metrics are recorded only for reports with loss or failures; a clean or only-partial
            // report leaves earlier data points in place.
            if (report.hasDataLoss() || report.hasFailures()) {
                dataLossMetrics.recordDataLossReport(report);
            }

            return report;
        } finally {
            for (LeaderEndPoint leaderEndPoint : brokerToLeaderEndPointCache.values()) {
                // Each endpoint created during the run is told to close and then closed, in that
                // order.
                leaderEndPoint.initiateClose();
                leaderEndPoint.close();
            }

            if (executorService != null) {
                // Stops the pool from taking new tasks; each trial has already waited on all of
                // its futures before leaving the loop normally.
                executorService.shutdown();
            }

            adminClient.close();
        }
    }

    /**
     * Returns an empty string while time remains, or a logged error message once the budget is
     * spent. A non-negative request timeout is capped by the configured maximum: a request of
     * 60000 with a maximum of 300000 gives 60000, and a request of -1 gives 300000.
     */
    private String checkTimeOut(long startTimeMs,
                                long requestTimeoutMs,
                                Map<TopicPartition, AffectedTierTopicPartitionInfo> ttpToValidate) {
        long chosenTimeoutMs = this.dataLossDetectionMaxTimeoutMs;
        // we leverage the requestTimeoutMs only when it has a valid value
        if (requestTimeoutMs >= 0) {
            chosenTimeoutMs = Math.min(requestTimeoutMs, this.dataLossDetectionMaxTimeoutMs);
        }

        // Uses a less-or-equal comparison, so an elapsed time exactly equal to the budget still
        // counts as in time.
        if (time.milliseconds() - startTimeMs <= chosenTimeoutMs) {
            return "";
        }

        String errorMsg = String.format("Tier topic data loss detection timed out after %d ms. " +
                "Validation could not be completed for %d tier topic partitions: %s.",
                chosenTimeoutMs,
                ttpToValidate.size(),
                ttpToValidate.keySet());
        log.error(errorMsg);
        return errorMsg;
    }

    /**
     * Returns whether shutdown was requested, logging the partitions that are left unvalidated
     * when it was.
     */
    private boolean hasBeenShutdown(Map<TopicPartition, AffectedTierTopicPartitionInfo> ttpToValidate) {
        if (shutdown.get()) {
            log.info("Tier topic data loss detection was interrupted due to broker shutdown. " +
                    "Validation could not be completed for {} tier topic partitions: {}.",
                    ttpToValidate.size(),
                    ttpToValidate.keySet());
            return true;
        }
        return false;
    }

    /**
     * Submits one task per leader, then waits on the futures in submission order. Partitions from
     * a task that threw, or whose reply carries an error code, are left out of the result and so
     * stay pending for the next trial.
     */
    private Map<TopicPartition, EpochEndOffset> sendOffsetForLeaderEpochRequests(
            Map<Integer, Map<TopicPartition, OffsetForLeaderPartition>> requestByLeader,
            Map<Integer, LeaderEndPoint> brokerToLeaderEndPointCache,
            ExecutorService executorService) {

        List<OffsetForLeaderEpochTask> tasks = new ArrayList<>();
        List<Future<Map<TopicPartition, EpochEndOffset>>> futures = new ArrayList<>();

        for (Map.Entry<Integer, Map<TopicPartition, OffsetForLeaderPartition>> entry : requestByLeader.entrySet()) {
            OffsetForLeaderEpochTask task = new OffsetForLeaderEpochTask(entry.getKey(),
                    entry.getValue(),
                    brokerToLeaderEndPointCache);

            futures.add(executorService.submit(task));
            tasks.add(task);
        }

        Map<TopicPartition, EpochEndOffset> epochEndOffsetsResults = new HashMap<>();
        for (int index = 0; index < futures.size(); index++) {
            Future<Map<TopicPartition, EpochEndOffset>> future = futures.get(index);
            OffsetForLeaderEpochTask task = tasks.get(index);

            Map<TopicPartition, EpochEndOffset> epochEndOffsetsResMap;
            try {
                // Blocks until that leader's task finishes; an exception here affects only that
                // leader's partitions.
                epochEndOffsetsResMap = future.get();
            } catch (Exception e) {
                log.error("Failed to successfully execute the OffsetForLeaderEpoch task for leader: {}",
                        task.leaderId,
                        e);
                continue;
            }

            epochEndOffsetsResMap.forEach((ttp, epochEndOffset) -> {
                if (epochEndOffset.errorCode() == Errors.NONE.code()) {
                    epochEndOffsetsResults.put(ttp, epochEndOffset);
                } else {
                    log.error("Can't validate data loss for tier topic partition {} " +
                                    "because OffsetForLeaderEpoch request to leader {} returned error code {} " +
                                    "in the response {}",
                            ttp,
                            task.leaderId,
                            Errors.forCode(epochEndOffset.errorCode()),
                            epochEndOffset);
                }
            });
        }

        return epochEndOffsetsResults;
    }

    /**
     * Maps each internal report status to the response status of the same name; the map is built
     * once through an anonymous HashMap subclass.
     */
    private static final Map<TierTopicHeadDataLossReport.CompletionStatus, TierTopicHeadDataLossDetectionResponse.CompletionStatus> COMPLETION_STATUS_CONVERSION_MAP =
            new HashMap<TierTopicHeadDataLossReport.CompletionStatus, TierTopicHeadDataLossDetectionResponse.CompletionStatus>() {{
                put(TierTopicHeadDataLossReport.CompletionStatus.SUCCESS,
                        TierTopicHeadDataLossDetectionResponse.CompletionStatus.SUCCESS);
                put(TierTopicHeadDataLossReport.CompletionStatus.PARTIAL_SUCCESS,
                        TierTopicHeadDataLossDetectionResponse.CompletionStatus.PARTIAL_SUCCESS);
                put(TierTopicHeadDataLossReport.CompletionStatus.FAILURE,
                        TierTopicHeadDataLossDetectionResponse.CompletionStatus.FAILURE);
            }};

    /**
     * Serializes the report to JSON, stores it under metadata built from the request identifier,
     * the broker id and the report's creation time, and returns the object store path.
     */
    private String uploadReport(String identifier, TierTopicHeadDataLossReport report) {
        try {
            TierTopicHeadDataLossReportMetadata metadata =
                    new TierTopicHeadDataLossReportMetadata(identifier,
                            report.brokerId(),
                            report.creationTimestamp());

            String reportJson = TierTopicHeadDataLossReport.getJsonString(report);
            // getBytes with no argument encodes the JSON with the platform default charset.
            ByteBuffer buffer = ByteBuffer.wrap(reportJson.getBytes());

            String reportPath = TierObjectStoreFunctionUtils.putBuffer(
                    () -> false,
                    tierObjectStore,
                    metadata,
                    buffer,
                    ObjectType.TIER_TOPIC_HEAD_DATA_LOSS_REPORT);

            // The upload outcome is recorded per validation source, as success here and as failure
            // in the catch block.
            dataLossMetrics.recordDataLossReportUploadStatus(report.source(), true);

            log.info("Successfully uploaded tier topic head data loss report to the object store at the path {}. Identifier: {}.",
                    reportPath, identifier);
            return reportPath;
        } catch (Exception e) {
            dataLossMetrics.recordDataLossReportUploadStatus(report.source(), false);
            // Wraps every failure with the identifier so the caller can connect it to the request.
            throw new RuntimeException(String.format("Could not upload data loss report to object store. Identifier: %s.",
                    identifier), e);
        }
    }

    /**
     * Null-safe text form used only in log messages.
     */
    private static String leaderAsString(PartitionResult leader) {
        return leader == null ? "null" : String.format("(leaderId:%d, leaderEpoch:%s)",
                leader.leaderId(), leader.leaderEpoch());
    }

    /**
     * Two leader snapshots match only when the later one exists and both the id and the epoch are
     * equal; for example (1, 5) against (1, 6) does not match. A null earlier snapshot is a caller
     * error and throws. getAsInt works here because every stored result has passed
     * isValidPartitionResult.
     */
    private static boolean hasSameLeader(TopicPartition ttp,
                                         PartitionResult leaderBefore,
                                         PartitionResult leaderAfter) {
        if (leaderBefore == null) {
            throw new IllegalArgumentException("leaderBefore can't be null for tier topic partition: " + ttp);
        }

        boolean sameLeader = leaderAfter != null &&
                leaderBefore.leaderId() == leaderAfter.leaderId() &&
                leaderBefore.leaderEpoch().getAsInt() == leaderAfter.leaderEpoch().getAsInt();

        if (!sameLeader) {
            log.info("For tier topic partition: {} previous leader: {} is different from current leader: {}",
                    ttp,
                    leaderAsString(leaderBefore),
                    leaderAsString(leaderAfter));
        }
        return sameLeader;
    }

    /**
     * Rejects a missing result, a negative leader id such as -1 for no leader, and an absent or
     * negative leader epoch.
     */
    private static boolean isValidPartitionResult(PartitionResult leader) {
        return leader != null &&
                leader.leaderId() >= 0 &&
                leader.leaderEpoch().isPresent() &&
                leader.leaderEpoch().getAsInt() >= 0;
    }

    /** Validates whether any data loss is observed on the tier topic.
     *
     * @param ttpToValidate the info for tier topic partitions to validate the data loss for
     * @param epochEndOffsetsResMap result of the OffsetForLeaderEpoch request uses leader's last epoch
     *                              and end fetch offset.
     * @param leaderInfoBefore The leader of the tier topic partitions before data loss detection
     * @param leaderInfoAfter The leader of the tier topic partitions after data loss detection
     * @return the tier topic partitions where data loss is detected.
     */
    private Map<TopicPartition, AffectedTierTopicPartitionInfo> findDataLoss(
            Map<TopicPartition, AffectedTierTopicPartitionInfo> ttpToValidate,
            Map<TopicPartition, EpochEndOffset> epochEndOffsetsResMap,
            Map<TopicPartition, PartitionResult> leaderInfoBefore,
            Map<TopicPartition, PartitionResult> leaderInfoAfter) {

        // Collects only the partitions with loss. Partitions without loss, and partitions whose
        // leader changed, produce no entry here.
        Map<TopicPartition, AffectedTierTopicPartitionInfo> ttpWithDataLoss = new HashMap<>();

        epochEndOffsetsResMap.forEach((ttp, epochEndOffset) -> {
            PartitionResult leaderBefore = leaderInfoBefore.get(ttp);
            PartitionResult leaderAfter = leaderInfoAfter.get(ttp);

            AffectedTierTopicPartitionInfo entry = ttpToValidate.get(ttp);
            // The entry is present because requests, and therefore replies, exist only for
            // partitions still in ttpToValidate.
            OffsetAndEpoch offsetAndEpochByFtps = entry.maxLastMaterializedOffsetAndEpoch();

            OffsetAndEpoch ttpLeaderOffsetAndEpoch = new OffsetAndEpoch(
                    epochEndOffset.endOffset(),
                    Optional.of(epochEndOffset.leaderEpoch()));

            // When the leader changed, the reply is not judged and the partition stays pending.
            if (hasSameLeader(ttp, leaderBefore, leaderAfter)) {
                // tier topic leader is not changed since then
                AffectedTierTopicPartitionInfo ttpInfo = ttpToValidate.get(ttp);

                // Loss is found when the leader's epoch differs from the materialized epoch, or
                // when its end offset doesn't pass the materialized offset. With offset 100 and
                // epoch 3 materialized: a reply of (101, 3) is clean, (100, 3) is loss, and (150,
                // 2) is loss because of the epoch.
                boolean hasDataLoss = (
                        ttpLeaderOffsetAndEpoch.epoch().orElse(-1).intValue() != offsetAndEpochByFtps.epoch().orElse(-1).intValue()
                                || epochEndOffset.endOffset() <= offsetAndEpochByFtps.offset());

                if (hasDataLoss) {
                    // Copies the materialized info and adds the leader's end offset and epoch,
                    // which getAffectedUserPartitions later compares against.
                    AffectedTierTopicPartitionInfo affectedTtpInfo =
                            new AffectedTierTopicPartitionInfo(
                                    ttpInfo.maxLastMaterializedOffsetAndEpoch(),
                                    ttpInfo.maxLastMaterializedPartition(),
                                    ttpInfo.ftpsStatus(),
                                    ttpInfo.isLeader(),
                                    config.brokerId,
                                    new OffsetAndEpoch(epochEndOffset.endOffset(), Optional.of(epochEndOffset.leaderEpoch())));

                    ttpWithDataLoss.put(ttp, affectedTtpInfo);

                    log.error("Data loss detected in tier topic partition: {}. User partition where data loss was detected: {} " +
                                    "with FTPS last materialized OffsetAndEpoch: {}, leader's response: {}",
                            ttp,
                            entry.maxLastMaterializedPartition(),
                            offsetAndEpochByFtps,
                            ttpLeaderOffsetAndEpoch);
                } else {
                    log.info("No data loss detected in tier topic partition: {}", ttp);
                }
            } else {
                log.warn("Can't validata data loss on tier topic partition: {} because leader has changed.", ttp);
            }
        });

        return ttpWithDataLoss;
    }

    /**
     * Accepts a log only when it is live, has a topic id, and has a tier partition state with a
     * topic partition, an epoch and a non-negative materialized offset. An empty allow list
     * accepts every tier topic partition. The epoch check lets buildOffsetForLeaderEpochRequests
     * call get on the epoch.
     */
    private boolean shouldProcessLog(AbstractLog log, java.util.Set<TopicPartition> ttpAllowList) {
        if (log.isStray() || log.isDeleted() || !log.topicIdPartition().isDefined()) {
            return false;
        }

        TierPartitionState ftps = log.tierPartitionState();
        Optional<TopicIdPartition> utp = ftps.topicIdPartition();
        OffsetAndEpoch lastMaterializedOffsetAndEpoch = ftps.lastLocalMaterializedSrcOffsetAndEpoch();

        if (!utp.isPresent() || !lastMaterializedOffsetAndEpoch.epoch().isPresent() || lastMaterializedOffsetAndEpoch.offset() < 0) {
            return false;
        }

        TopicPartition ttp = tierTopic.toTierTopicPartition(utp.get());
        return ttpAllowList.isEmpty() || ttpAllowList.contains(ttp);
    }

    /**
     * Builds a mapping of tier topic partition to its (max offset, epoch) pair across the user
     * topic partitions sharing the same tier topic partition.
     *
     * @param ttpAllowList the tier topic partitions to check data loss for and are allowed by the user.
     * @return map with tier topic partition as the key and AffectedTierTopicPartitionInfo
     * as the value.
     */
    private Map<TopicPartition, AffectedTierTopicPartitionInfo> getTierTopicMaxMaterializedInfoByUserPartition(
            java.util.Set<TopicPartition> ttpAllowList,
            Map<TopicPartition, Boolean> utpLeaderInfo) {

        Map<TopicPartition, AffectedTierTopicPartitionInfo> ttpToMaxMaterializedUtpInfo = new HashMap<>();

        // Scans every local log. When several user partitions map to the same tier topic
        // partition, the one with the highest materialized offset wins.
        replicaManager.logManager().allLogs().foreach(log -> {
            if (shouldProcessLog(log, ttpAllowList)) {
                TierPartitionState ftps = log.tierPartitionState();

                Optional<TopicIdPartition> utp = ftps.topicIdPartition();

                TopicPartition ttp = tierTopic.toTierTopicPartition(utp.get());
                AffectedTierTopicPartitionInfo prevEntry = ttpToMaxMaterializedUtpInfo.get(ttp);

                // Replaces the entry only on a strictly greater offset, so on a tie the first log
                // seen is kept. For example, offsets 50 and then 80 keep 80.
                if (prevEntry == null ||
                        ftps.lastLocalMaterializedSrcOffsetAndEpoch().offset() >
                                prevEntry.maxLastMaterializedOffsetAndEpoch().offset()) {
                    boolean isLeader = utpLeaderInfo.containsKey(utp.get().topicPartition());

                    ttpToMaxMaterializedUtpInfo.put(ttp,
                            new AffectedTierTopicPartitionInfo(
                                    ftps.lastLocalMaterializedSrcOffsetAndEpoch(),
                                    utp.get(),
                                    ftps.status(),
                                    isLeader,
                                    config.brokerId,
                                    OffsetAndEpoch.EMPTY));
                }
            }
            return null;
        });

        return ttpToMaxMaterializedUtpInfo;
    }

    /**
     * Asks the admin client for the replica status of the given partitions. A failed future or an
     * invalid leader is logged and left out of the returned map, which the caller treats as having
     * no known leader.
     */
    private Map<TopicPartition, PartitionResult> getTierTopicPartitionLeaderInfo(
            ConfluentAdmin adminClient,
            java.util.Set<TopicPartition> targetTtpSet) {
        Map<TopicPartition, PartitionResult> partitionResults = new HashMap<>();

        ReplicaStatusResult replicaStatusResult =
                adminClient.replicaStatus(targetTtpSet, new ReplicaStatusOptions());

        replicaStatusResult.partitionResults().forEach((topicPartition, result) -> {
            PartitionResult partitionResult = null;
            try {
                partitionResult = result.get();

                // Read before the validity check only so that the warning can include them.
                int leaderId = partitionResult.leaderId();
                OptionalInt leaderEpoch = partitionResult.leaderEpoch();

                if (!isValidPartitionResult(partitionResult)) {
                    log.warn("Can't get leader info for tier topic partition {} due to unexpected " +
                            "PartitionResult with leaderId: {} and leaderEpoch: {}",
                            topicPartition, leaderId, leaderEpoch.orElse(-1));
                    partitionResult = null;
                }
            } catch (Exception e) {
                log.warn("Can't get leader info for tier topic partition {}", topicPartition, e);
                partitionResult = null;
            }

            if (partitionResult != null) {
                partitionResults.put(topicPartition, partitionResult);
            }
        });

        return partitionResults;
    }

    /**
     * Builds OffsetForLeaderEpoch request to be sent to leader.
     *
     * @param partitionToValidate the tier topic partition to check data loss for.
     * @param ttpLeaderInfo The current leader of the tier topic partitions
     * @return map with leader as key and offsetForLeaderEpochRequest as the value.
     */
    private Map<Integer, Map<TopicPartition, OffsetForLeaderPartition>> buildOffsetForLeaderEpochRequests(
            Map<TopicPartition, AffectedTierTopicPartitionInfo> partitionToValidate,
            Map<TopicPartition, PartitionResult> ttpLeaderInfo) {

        // Groups requests by leader id; two partitions led by broker 2 end up in one inner map
        // under key 2. Each request carries the epoch of the highest materialized offset.
        Map<Integer, Map<TopicPartition, OffsetForLeaderPartition>> requests = new HashMap<>();

        ttpLeaderInfo.forEach((ttp, partitionResult) -> {
            AffectedTierTopicPartitionInfo entry = partitionToValidate.get(ttp);
            // leaderInfo may still list partitions already validated in an earlier trial; those
            // have no entry and are skipped.
            if (entry != null) {
                OffsetForLeaderPartition request = new OffsetForLeaderPartition()
                        .setPartition(ttp.partition())
                        .setLeaderEpoch(entry.maxLastMaterializedOffsetAndEpoch().epoch().get());

                requests.computeIfAbsent(partitionResult.leaderId(), v -> new HashMap<>())
                        .put(ttp, request);
            }
        });

        return requests;
    }

    /** Given a set of tier topic partitions that have experienced data loss,
     *  the function returns all the user partitions that are potentially affected.
     *
     * @param dataLossPartitionEndOffset the tier topic partitions with data loss
     * @return the user partition affected by data loss and can be unclean.
     */
    private Map<TopicIdPartition, AffectedUserTopicPartitionInfo> getAffectedUserPartitions(
            Map<TopicPartition, AffectedTierTopicPartitionInfo> dataLossPartitionEndOffset,
            Map<TopicPartition, Boolean> utpLeaderInfo) {

        // Returns an empty map at once when no loss was found, avoiding a scan of every log.
        if (dataLossPartitionEndOffset.isEmpty()) {
            log.debug("No tier topic partition has data loss, so no user partitions got affected.");
            return new HashMap<>();
        }

        Map<TopicIdPartition, AffectedUserTopicPartitionInfo> affectedUtps = new HashMap<>();

        replicaManager.logManager().allLogs().foreach(log -> {
            // Include all topic partitions
            if (shouldProcessLog(log, new HashSet<>())) {
                TierPartitionState ftps = log.tierPartitionState();

                OffsetAndEpoch lastMaterializedOffsetAndEpoch = ftps.lastLocalMaterializedSrcOffsetAndEpoch();
                Optional<TopicIdPartition> utp = ftps.topicIdPartition();
                TopicPartition ttp = tierTopic.toTierTopicPartition(utp.get());

                AffectedTierTopicPartitionInfo ttpInfo = dataLossPartitionEndOffset.get(ttp);
                boolean isLeader = utpLeaderInfo.containsKey(utp.get().topicPartition());

                // A user partition is affected when it materialized at or past the leader's end
                // offset. With an end offset of 100, a partition at 100 is affected and one at 99
                // is not.
                if (ttpInfo != null &&
                        lastMaterializedOffsetAndEpoch.offset() >= ttpInfo.tierTopicEndOffsetAndEpoch().offset()) {
                    // user partition has materialized at or beyond the tier topic partition's end offset
                    affectedUtps.put(utp.get(),
                            new AffectedUserTopicPartitionInfo(
                                    ttp.partition(),
                                    lastMaterializedOffsetAndEpoch,
                                    ftps.status(),
                                    isLeader));
                }
            }
            return null;
        });
        return affectedUtps;
    }

    /**
     * Holds the first fencing exception as a sample, or null when fencing stopped because of
     * shutdown, together with the user partitions left unfenced.
     */
    private static class FencingError {
        final Exception exception;
        final java.util.Set<TopicIdPartition> failedUserPartitions;

        FencingError(Exception e, java.util.Set<TopicIdPartition> partitionsNotFenced) {
            this.exception = e;
            this.failedUserPartitions = partitionsNotFenced;
        }

        String errorMessage() {
            return String.format("Tier topic data loss fencing failed. Sample error: %s. Partitions not fenced: %s",
                    exception == null ? "<none>" : exception.getMessage(), failedUserPartitions);

        }
    }

    /**
     * Injects a TierPartitionFence event into the tier topic for each of the given user topic partitions.
     */
    private Optional<FencingError> fenceUserTopicPartitions(java.util.Set<TopicIdPartition> utpToFence,
                                                  Producer<byte[], byte[]> producer) {
        // An empty set yields no error, so the status set by validation stands.
        if (utpToFence.isEmpty()) {
            log.info("No user topic partitions to be fenced");
            return Optional.empty();
        }

        log.info("Fencing {} user topic partitions", utpToFence.size());

        java.util.Set<TopicIdPartition> remainingUtps = new HashSet<>(utpToFence);
        // Keeps only the first exception; later ones are counted only through the partitions left
        // in remainingUtps.
        Exception sampleException = null;

        // Each partition is tried on its own, and a failure does not stop the rest. Only the first
        // exception is kept as a sample, and the partitions that stay in remainingUtps are the
        // ones not fenced. If the loop stops on shutdown without any exception, the unfenced
        // partitions are reported as an error with no sample.
        for (TopicIdPartition utp : utpToFence) {
            // Stopping on shutdown leaves this partition and every later one in remainingUtps, and
            // they are reported as not fenced.
            if (shutdown.get()) {
                log.warn("Can't fence user partition: {} because broker is shutting down.", utp);
                break;
            }

            try {
                // Each fence event gets a fresh random id and is written into the tier topic
                // through the given producer.
                RecoveryUtils.injectTierTopicEvent(
                        producer,
                        new TierPartitionFence(utp, UUID.randomUUID(), false),
                        tierTopic.topicName(),
                        tierTopic.numPartitions().getAsInt());
            } catch (Exception e) {
                if (sampleException == null)
                    sampleException = e;
                continue;
            }
            remainingUtps.remove(utp);
        }
        if (sampleException != null || !remainingUtps.isEmpty()) {
            return Optional.of(new FencingError(sampleException, remainingUtps));
        }
        return Optional.empty();
    }

    /**
     * Sends one leader's batch of requests. It is an inner class so it can reach the broker id and
     * getLeaderEndPoint, and it runs on a pool thread. An exception it throws reaches the caller
     * through Future.get.
     */
    class OffsetForLeaderEpochTask implements Callable<Map<TopicPartition, EpochEndOffset>> {
        final int leaderId;
        final Map<TopicPartition, OffsetForLeaderPartition> request;
        final Map<Integer, LeaderEndPoint> brokerToLeaderEndPointCache;

        OffsetForLeaderEpochTask(int leaderId,
                                 Map<TopicPartition, OffsetForLeaderPartition> request,
                                 Map<Integer, LeaderEndPoint> brokerToLeaderEndPointCache) {
            this.leaderId = leaderId;
            this.request = request;
            this.brokerToLeaderEndPointCache = brokerToLeaderEndPointCache;
        }
        @Override
        public Map<TopicPartition, EpochEndOffset> call() throws Exception {
            LeaderEndPoint leaderEndPoint = getLeaderEndPoint(
                    config.brokerId,
                    leaderId,
                    brokerToLeaderEndPointCache);
            log.debug("Sending OffsetForLeaderEpoch request to node {} for {} partitions: {}",
                    leaderId, request.size(), request);

            // Converts the Java request map to Scala for the endpoint call and converts the Scala
            // reply back to a Java map.
            Map<TopicPartition, EpochEndOffset> result = CollectionConverters.asJava(
                    leaderEndPoint.fetchEpochEndOffsets(CollectionConverters.asScala(request)));
            log.debug("Completed OffsetForLeaderEpoch request to node {} for {} partitions: {}",
                    leaderId, result.size(), result);
            return result;
        }
    }

    /**
     * Returns the cached endpoint for a leader or creates and caches one, so a leader reached in
     * several trials reuses the same endpoint until the run's finally block closes it. Each trial
     * has one task per leader id and waits on all futures before the next trial, so at most one
     * task at a time reads or fills a given leader's entry.
     */
    private LeaderEndPoint getLeaderEndPoint(int nodeId,
                                             int leaderId,
                                             Map<Integer, LeaderEndPoint> brokerToLeaderEndPointCache) {
        LeaderEndPoint leaderEndPoint = brokerToLeaderEndPointCache.get(leaderId);
        if (leaderEndPoint != null) {
            return leaderEndPoint;
        }

        leaderEndPoint = leaderEndpointSupplier.get(
                nodeId, leaderId, getClass().getSimpleName());
        brokerToLeaderEndPointCache.put(leaderId, leaderEndPoint);
        return leaderEndPoint;
    }
}
