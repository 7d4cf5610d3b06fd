/*
 * Replays tier topic events onto a partition state file loaded from a snapshot, then rewrites
 * segment entries in that file to undo compaction and retention deletions. The caller feeds events
 * through the public applyEvent, sets the live record queue and the fence event metadata, and then
 * calls restore(). restore() drains the live queue until the state is frozen past the fence
 * offset, closes the state, takes a backup copy, scans the file's segments twice and rewrites the
 * header in place. The segment maps are filled during replay with null placeholders and get their
 * values during the scans; revertRestore() uses the backup and those maps to fence what restore()
 * brought back.
 */
package kafka.restore.snapshot;

import io.confluent.kafka.storage.checksum.CheckedFileIO;
import io.confluent.rest.TierRecordMetadataResponse;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kafka.restore.RestoreMetricsManager;
import kafka.restore.operators.FtpsSegmentView;
import kafka.restore.operators.SegmentStateAndPath;
import kafka.restore.operators.SegmentStateIterator;
import kafka.tier.TopicIdPartition;
import kafka.tier.domain.AbstractTierMetadata;
import kafka.tier.domain.TierCompactionCommitAndSwap;
import kafka.tier.domain.TierObjectMetadata;
import kafka.tier.domain.TierPartitionForceRestore;
import kafka.tier.domain.TierPartitionUnfreezeLogStartOffset;
import kafka.tier.domain.TierRecordType;
import kafka.tier.state.CompactStats;
import kafka.tier.state.FileTierPartitionState;
import kafka.tier.state.Header;
import kafka.tier.state.OffsetAndEpoch;
import kafka.tier.state.SegmentState;
import kafka.tier.state.TierPartitionState;
import kafka.tier.state.TierPartitionStatus;
import kafka.tier.state.TierUtils;
import kafka.tier.store.objects.FragmentLocation;
import kafka.tier.store.objects.FragmentType;
import kafka.tier.store.objects.metadata.ObjectMetadata;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FtpsStateForRestore {
    private static final Logger log = LoggerFactory.getLogger(FtpsStateForRestore.class);
    public final TopicIdPartition topicIdPartition;
    /**
     * Lower time bound: the retention scan skips segments whose maxTimestamp is below it, and
     * revertRestore hands it to the segment view.
     */
    public final long fromTimestamp;
    /**
     * The first applied event whose timestamp is at or after this value fixes
     * revertCompactionSinceOffset.
     */
    public final long revertSinceTimestamp;
    public final Path ftpsSnapshot;
    public final FileTierPartitionState updatedFtpsState;

    /**
     * Source segments of reverted compactions. applyEvent adds keys with null values, and
     * restoreCompactSegments fills in values for matching states and drops the entries that stay
     * null.
     */
    public final Map<UUID, SegmentStateAndPath> compactSegmentsToRestore = new HashMap<>();
    /**
     * Destination segments of reverted compactions. Keys are added with null values and get filled
     * only for segments found in SEGMENT_UPLOAD_COMPLETE.
     */
    public final Map<UUID, SegmentStateAndPath> compactSegmentsToDelete = new HashMap<>();

    /**
     * Segments deleted by retention that restoreRetentionDeletedSegments turns back to
     * SEGMENT_UPLOAD_COMPLETE.
     */
    public final Map<UUID, SegmentStateAndPath> retentionSegmentsToRestore = new HashMap<>();

    /**
     * Set by the caller; if it is null, restore() skips live replay. It is drained with poll()
     * until a stop condition is met.
     */
    public Queue<ConsumerRecord<byte[], byte[]>> liveConsumerRecords; // queue of tier topic records

    /**
     * Stays null until the first qualifying event and never changes after that, so every later
     * offset at or above it is reverted.
     */
    private OffsetAndEpoch revertCompactionSinceOffset;

    private final SnapshotObjectStoreUtils snapshotUtils;

    /**
     * Computed once in the constructor, -1 when no header can be read, and passed to each
     * SegmentStateIterator.
     */
    private final long ftpsHeaderSize;
    /**
     * Must be set before restore() whenever liveConsumerRecords is non-null, because its offset is
     * read once the queue runs empty.
     */
    private TierRecordMetadataResponse fenceEventRecordMetadata; // metadata of the injected fence event
    private Path updatedFtpsStateBackup;

    /**
     * These three compaction values are snapshotted at construction and after each accepted event
     * before the revert point. They therefore hold the state as of the last such event and are
     * written into the header by updateFtpsHeader.
     */
    private long compactDirtyStartOffsetBeforeRevert;
    private CompactStats lastCompactStatsBeforeRevert;
    private CompactStats accumulatedCompactStatsBeforeRevert;

    private RestoreMetricsManager metricsManager;

    /**
     * Together with the retry limit this allows at most 30 consecutive empty waits of 2000 ms,
     * about 60 s, because the count resets after each record.
     */
    private static final long WAIT_FOR_FENCE_EVENT_IN_MS = 2000L;
    private static final int MAX_RETRY_COUNT_FOR_FENCE_EVENT = 30; // retry for max 30 times

    public FtpsStateForRestore(TopicIdPartition topicIdPartition, Path ftpsSnapshot, FileTierPartitionState ftps,
                               long fromTimestamp, long revertSinceTimestamp, SnapshotObjectStoreUtils snapshotUtils,
                               RestoreMetricsManager metricsManager) throws IOException {
        this.topicIdPartition = topicIdPartition;
        this.ftpsSnapshot = ftpsSnapshot;
        this.updatedFtpsState = ftps;
        // The backup path is fixed here, but the file is only written in restore().
        this.updatedFtpsStateBackup = getFtpsBackupPath(updatedFtpsState);

        this.fromTimestamp = fromTimestamp;
        this.revertSinceTimestamp = revertSinceTimestamp;
        this.snapshotUtils = snapshotUtils;

        // Captures the loaded snapshot's compaction values, so that if the very first event is
        // already past the revert point, the header gets the snapshot's values.
        saveCompactStates();

        // Reads the header through the state's own file IO, which is still open at this point.
        ftpsHeaderSize = getFtpsHeaderSize(this.updatedFtpsState);

        // The callback only logs each received workflow operation.
        updatedFtpsState.setTieredPartitionRecoveryWorkflowCb(op ->
                log.info(String.format("[%s]: Received %s", topicIdPartition, op))
        );

        this.metricsManager = metricsManager;
    }

    public void setFenceEventRecordMetadata(TierRecordMetadataResponse fenceEventRecordMetadata) {
        this.fenceEventRecordMetadata = fenceEventRecordMetadata;
    }

    /**
     * Events for a different partition are logged and ignored, so they neither set the revert
     * point nor change state.
     */
    public void applyEvent(AbstractTierMetadata event, OffsetAndEpoch offsetAndEpoch) throws InterruptedException {
        if (!event.topicIdPartition().equals(topicIdPartition)) {
            log.warn(String.format("[%s]: topicIdPartition not match, skip applying the event: %s", topicIdPartition, event.topicIdPartition()));
            return;
        }

        // The revert point is the offset of the first event at or after revertSinceTimestamp.
        // Later events are judged by offset, not time: with revertSince 1000 and events at offset
        // 5 (ts 900), 6 (ts 1001) and 7 (ts 950), the point is 6 and event 7 is still reverted
        // because 7 >= 6.
        if (revertCompactionSinceOffset == null && event.timestamp() >= revertSinceTimestamp)
            revertCompactionSinceOffset = offsetAndEpoch;

        boolean needsRevert = revertCompactionSinceOffset != null ?
                offsetAndEpoch.offset() >= revertCompactionSinceOffset.offset() : false;

        applyEvent(event, offsetAndEpoch, needsRevert, snapshotUtils);
    }

    /**
     * Returns every segment id that was brought back, from both compaction and retention, with its
     * state and path. The state object is closed here and must not be used afterwards.
     */
    public Map<UUID, SegmentStateAndPath> restore() throws Exception {
        // Live events are replayed first so the file holds every event before it is closed and
        // edited directly.
        applyLiveEventsToFenceEvent();
        log.info(String.format("[%s]: replayed events stats: success = %s, fail = %s, CommitAndSwap = %s, ForceRestore And Unfreeze = %s.",
                topicIdPartition.topicPartition(),
                metricsManager.readGauge("RestoreEventsReplayedCount"),
                metricsManager.readGauge("RestoreEventsReplayFailedCount"),
                metricsManager.readGauge("RestoreEventsCommitAndSwapCount"),
                metricsManager.readGauge("RestoreEventsForceRestoreOrUnfreezeCount")));

        // The path is taken before close() so the file can be reopened below.
        Path updatedFtpsStateFilePath = Paths.get(updatedFtpsState.flushedPath());
        updatedFtpsState.close();

        // The backup is taken after replay but before the segment rewrites, so revertRestore
        // returns the file to its replayed state.
        backupUpdatedFtps();
        // open the state file for both reading and writing
        CheckedFileIO fileChannel = CheckedFileIO.open(updatedFtpsStateFilePath,
                StandardOpenOption.READ,
                StandardOpenOption.WRITE);

        try {
            // Both segment scans run before the header update, because the new start offset is
            // derived from the maps they fill.
            restoreCompactSegments(fileChannel);
            restoreRetentionDeletedSegments(fileChannel);
            updateFtpsHeader(fileChannel);
        } finally {
            // updateFtpsHeader closes the channel when it succeeds; a failure closes it here.
            fileChannel.close();
        }

        // Collectors.toMap throws IllegalStateException if the same id is present in both maps.
        return Stream.concat(
                        compactSegmentsToRestore.entrySet().stream(),
                        retentionSegmentsToRestore.entrySet().stream())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }

    // return a mapping from segmentId to object path.
    // Can only be called after restore(), which creates the backup file copied back here.
    public Map<UUID, String> revertRestore() throws IOException {
        // Overwrites the state file with the backup, discarding the segment rewrites and the
        // header change made by restore().
        Files.copy(updatedFtpsStateBackup, Paths.get(updatedFtpsState.flushedPath()), StandardCopyOption.REPLACE_EXISTING);

        FtpsSegmentView ftpsSegmentView =
                new FtpsSegmentView(topicIdPartition.topicPartition(), new File(updatedFtpsState.flushedPath()), fromTimestamp, false);

        Map<UUID, String> segmentPathMap = new HashMap<>();
        try {
            // The loop re-reads segmentStateList() on each pass and scans every entry of the view.
            for (int index = 0; index < ftpsSegmentView.segmentStateList().size(); index++) {

                SegmentState segmentState = ftpsSegmentView.segmentStateList().get(index);

                // Only segments returned by restore() are fenced. Destinations that restore()
                // fenced are already back in their replayed state from the backup.
                if (compactSegmentsToRestore.containsKey(segmentState.objectId()) ||
                        retentionSegmentsToRestore.containsKey(segmentState.objectId())) {

                    // Writes SEGMENT_FENCED through the view's channel, so the change lands in the
                    // restored file.
                    TierUtils.updateSegmentState(ftpsSegmentView.topicIdPartition(), segmentState,
                            TierObjectMetadata.State.SEGMENT_FENCED,
                            ftpsSegmentView.stateFileChannel(), false, Long.MAX_VALUE);
                    ObjectMetadata objectMetadata = new ObjectMetadata(ftpsSegmentView.topicIdPartition(), segmentState);
                    // The Optional from toFragmentLocation is unwrapped with get(), which throws
                    // if it is empty.
                    segmentPathMap.put(segmentState.objectId(), objectMetadata.toFragmentLocation("", FragmentType.SEGMENT).get().objectPath());
                    log.debug(String.format("[%s]: changed segment %s to SEGMENT_FENCED", topicIdPartition.topicPartition(), segmentState.objectId()));
                }
            }
        } finally {
            // Closes the view even when a write fails.
            ftpsSegmentView.close();
        }

        return segmentPathMap;
    }

    /**
     * Makes one pass over every segment entry in the file, comparing each id with the two
     * compaction maps.
     */
    private void restoreCompactSegments(CheckedFileIO ftpsChannel) throws IOException {
        SegmentStateIterator segmentStateIterator = new SegmentStateIterator(topicIdPartition, ftpsChannel, ftpsHeaderSize);

        while (segmentStateIterator.hasNext()) {
            SegmentState segmentState = segmentStateIterator.next();
            UUID segmentId = segmentState.objectId();
            long stateChangeTimestamp = System.currentTimeMillis();
            log.debug(String.format("[%s]: checking segment: %s with state: %s",
                    topicIdPartition.topicPartition(), segmentId, segmentState.state()));

            // Every listed source is rewritten to SEGMENT_UPLOAD_COMPLETE, but only those found in
            // a delete or compacted state get a value. The others keep null and are removed below,
            // so they are not returned.
            if (compactSegmentsToRestore.containsKey(segmentId)) {
                // restore source segments that were removed by compaction after the revert point
                if (segmentState.state() == TierObjectMetadata.State.SEGMENT_DELETE_INITIATE ||
                        segmentState.state() == TierObjectMetadata.State.SEGMENT_DELETE_COMPLETE ||
                        segmentState.state() == TierObjectMetadata.State.SEGMENT_COMPACTED) {
                    compactSegmentsToRestore.put(segmentId, new SegmentStateAndPath(topicIdPartition, segmentState));
                }
                TierUtils.updateSegmentState(topicIdPartition, segmentState, TierObjectMetadata.State.SEGMENT_UPLOAD_COMPLETE,
                        ftpsChannel, false, stateChangeTimestamp);
                log.debug(String.format("[%s]: change segment %s to state SEGMENT_UPLOAD_COMPLETE",
                        topicIdPartition.topicPartition(), segmentId));
            }
            // If an id is in both maps, both writes happen and the fence is written last.
            if (compactSegmentsToDelete.containsKey(segmentId)) {
                // fence destination segments that were created by compaction after the revert point
                if (segmentState.state() == TierObjectMetadata.State.SEGMENT_UPLOAD_COMPLETE) {
                    compactSegmentsToDelete.put(segmentId, new SegmentStateAndPath(topicIdPartition, segmentState));
                }
                TierUtils.updateSegmentState(topicIdPartition, segmentState, TierObjectMetadata.State.SEGMENT_FENCED,
                        ftpsChannel, false, stateChangeTimestamp);
                log.debug(String.format("[%s]: change segment %s to state SEGMENT_FENCED",
                        topicIdPartition.topicPartition(), segmentId));
            }
        }

        log.debug("before removing null segments, compactSegmentsToRestore has " + compactSegmentsToRestore.size() +
                " segments, compactSegmentsToDelete has " + compactSegmentsToDelete.size() + " segments.");

        // A null value at this point means the id was never found in the file, or it was found in
        // a state that did not match.
        compactSegmentsToRestore.forEach((k,v)->{if ( v==null) log.debug("segment: " + k + " has no value.");});
        compactSegmentsToDelete.forEach((k,v)->{if ( v==null) log.debug("segment: " + k + " has no value.");});

        compactSegmentsToRestore.values().removeIf(Objects::isNull);
        compactSegmentsToDelete.values().removeIf(Objects::isNull);

        log.info(String.format("[%s]: compactSegmentsToRestore segment number: %s, compactSegmentsToDelete segment number: %s",
                topicIdPartition.topicPartition(), compactSegmentsToRestore.size(), compactSegmentsToDelete.size()));
    }

    /**
     * Does a second full pass, this time for segments removed by retention rather than by
     * compaction.
     */
    private void restoreRetentionDeletedSegments(CheckedFileIO ftpsChannel) throws IOException {
        SegmentStateIterator segmentStateIterator = new SegmentStateIterator(topicIdPartition, ftpsChannel, ftpsHeaderSize);

        while (segmentStateIterator.hasNext()) {
            SegmentState segmentState = segmentStateIterator.next();
            // Segments that end before fromTimestamp are left as they are.
            if (segmentState.maxTimestamp() < fromTimestamp) {
                continue;
            }

            // Only segments that were fully uploaded before deletion began are brought back.
            if ((segmentState.state() == TierObjectMetadata.State.SEGMENT_DELETE_COMPLETE ||
                    segmentState.state() == TierObjectMetadata.State.SEGMENT_DELETE_INITIATE) &&
                    segmentState.stateBeforeDeletion() == TierObjectMetadata.State.SEGMENT_UPLOAD_COMPLETE) {
                long stateChangeTimestamp = System.currentTimeMillis();

                TierUtils.updateSegmentState(topicIdPartition, segmentState,
                        TierObjectMetadata.State.SEGMENT_UPLOAD_COMPLETE, ftpsChannel,
                        false, stateChangeTimestamp);

                retentionSegmentsToRestore.put(segmentState.objectId(), new SegmentStateAndPath(topicIdPartition, segmentState));

                log.debug(String.format("[%s]: change segment %s to state SEGMENT_UPLOAD_COMPLETE",
                        topicIdPartition.topicPartition(), segmentState.objectId()));
            }
        }

        retentionSegmentsToRestore.values().removeIf(Objects::isNull);

        log.info(String.format("[%s]: retentionSegmentsToRestore segment number: %s", topicIdPartition.topicPartition(), retentionSegmentsToRestore.size()));
    }

    /**
     * Routes each event by type. Force-restore and unfreeze go through processRestoreEvents with
     * ONLINE status; every other type is appended and can update the revert bookkeeping.
     */
    private void applyEvent(AbstractTierMetadata event, OffsetAndEpoch offsetAndEpoch, boolean needsRevert,
                            SnapshotObjectStoreUtils snapshotUtils) throws InterruptedException {
        switch (event.type()) {
            case PartitionForceRestore:
                TierPartitionForceRestore forceRestoreEvent = (TierPartitionForceRestore) event;
                // The force-restore event needs the snapshot bytes it references, fetched before
                // it is applied.
                ByteBuffer targetState = snapshotUtils.fetchRecoverSnapshot(forceRestoreEvent);
                TierPartitionState.RestoreResult restoreResult = updatedFtpsState.processRestoreEvents(forceRestoreEvent, Optional.of(targetState), TierPartitionStatus.ONLINE, offsetAndEpoch);

                log.info(String.format("[%s]: apply PartitionForceRestore event (%s) at offset %s with result: %s",
                        topicIdPartition.topicPartition(), forceRestoreEvent, offsetAndEpoch.offset(), restoreResult));
                metricsManager.recordReplayedEventMetrics(event.type(), restoreResult == TierPartitionState.RestoreResult.SUCCEEDED);
                break;
            case PartitionUnfreezeLogStartOffset:
                TierPartitionUnfreezeLogStartOffset unfreezeEvent = (TierPartitionUnfreezeLogStartOffset) event;
                TierPartitionState.RestoreResult unfreezeResult = updatedFtpsState.processRestoreEvents(unfreezeEvent, Optional.empty(), TierPartitionStatus.ONLINE, offsetAndEpoch);

                log.info(String.format("[%s]: apply PartitionUnfreezeLogStartOffset event (%s) at offset %s with result: %s",
                        topicIdPartition.topicPartition(), unfreezeEvent, offsetAndEpoch.offset(), unfreezeResult));
                metricsManager.recordReplayedEventMetrics(event.type(), unfreezeResult == TierPartitionState.RestoreResult.SUCCEEDED);
                break;
            default:
                TierPartitionState.AppendResult result = updatedFtpsState.append(event, offsetAndEpoch);
                log.debug(String.format("[%s]: apply tier event (%s) at offset %s with result: %s",
                        topicIdPartition.topicPartition(), event, offsetAndEpoch.offset(), result));

                metricsManager.recordReplayedEventMetrics(event.type(), result == TierPartitionState.AppendResult.ACCEPTED);

                // Rejected events change neither the maps nor the saved compaction values.
                if (result == TierPartitionState.AppendResult.ACCEPTED) {
                    if (needsRevert) {
                        if (event.type() == TierRecordType.CompactionCommitAndSwap) {
                            // destination segments are fenced and source segments restored later, in restoreCompactSegments()
                            TierCompactionCommitAndSwap commitAndSwap = (TierCompactionCommitAndSwap) event;
                            // Destination ids get null placeholders. The metric is bumped for each
                            // id, including ids that are already present.
                            for (int i = 0; i < commitAndSwap.destinationObjectIdsLength(); i++) {
                                UUID dstSegmentId = commitAndSwap.destinationObjectIdsGet(i);
                                compactSegmentsToDelete.put(dstSegmentId, null);
                                log.debug(String.format("[%s]: add segment (%s) into compactSegmentsToDelete",
                                        topicIdPartition.topicPartition(), dstSegmentId));
                                metricsManager.update("RestoreEventsSegmentsToDeleteCount", 1L);
                            }
                            for (int i = 0; i < commitAndSwap.sourceObjectIdsLength(); i++) {
                                UUID srcSegmentId = commitAndSwap.sourceObjectIdsGet(i);
                                // Skips sources that are themselves outputs of an earlier reverted
                                // compaction. For example, if commit A makes X from S1 and S2, and
                                // commit B makes Y from X and S3, then X and Y are deleted, S1, S2
                                // and S3 are restored, and X is not.
                                if (!compactSegmentsToDelete.containsKey(srcSegmentId)) {
                                    compactSegmentsToRestore.put(srcSegmentId, null);
                                    log.debug(String.format("[%s]: add segment (%s) into compactSegmentsToRestore",
                                            topicIdPartition.topicPartition(), srcSegmentId));
                                    metricsManager.update("RestoreEventsSegmentsToRestoreCount", 1L);
                                }
                            }
                        }
                    } else {
                        // Only accepted events before the revert point refresh the saved
                        // compaction values; after that point the values stay frozen.
                        saveCompactStates();
                    }
                } else {
                    log.warn(String.format("[%s]: failed to apply tier event (%s) at offset %s with result: %s",
                            topicIdPartition.topicPartition(), event, offsetAndEpoch.offset(), result));
                }

                break;
        }
    }

    /**
     * Applies queued live records until the queue is empty, the state status is
     * FROZEN_LOG_START_OFFSET, and the last applied offset has reached the fence event offset.
     */
    private void applyLiveEventsToFenceEvent() throws InterruptedException {
        if (liveConsumerRecords == null) {
            log.info(String.format("[%s]: no live events to apply", topicIdPartition.topicPartition()));
            return;
        }

        int retry = 0;
        long previousRecordOffset = 0;
        while (true) {
            // poll() returns null when the queue is empty; the code then waits for more records
            // instead of stopping.
            ConsumerRecord<byte[], byte[]> record = liveConsumerRecords.poll();
            if (record == null) {
                if (updatedFtpsState.status() == TierPartitionStatus.FROZEN_LOG_START_OFFSET && previousRecordOffset >= fenceEventRecordMetadata.offset()) {
                    log.info(String.format("[%s]: done with applying live events, the last applied event offset: %s, which is == or >= injected fence event offset: %s.",
                            topicIdPartition.topicPartition(), previousRecordOffset, fenceEventRecordMetadata.offset()));
                    break;
                }
                log.info(String.format("[%s]: ftps is not fenced yet, wait for another %s ms to check live events again (retry: %s)." +
                                "the last applied event offset: %s, which need be == or >= injected fence event offset: %s to stop.",
                        topicIdPartition.topicPartition(), WAIT_FOR_FENCE_EVENT_IN_MS, retry, previousRecordOffset, fenceEventRecordMetadata.offset()));
                Thread.sleep(WAIT_FOR_FENCE_EVENT_IN_MS);

                // Throws after 30 consecutive empty waits.
                if (++retry >= MAX_RETRY_COUNT_FOR_FENCE_EVENT) {
                    throw new IllegalStateException(String.format("[%s]: ftps is not fenced yet after %s number of retries.", topicIdPartition.topicPartition(), retry));
                }
                continue;
            }

            AbstractTierMetadata event = SnapshotObjectStoreUtils.deserializeRecord(record);
            OffsetAndEpoch offsetAndEpoch = new OffsetAndEpoch(record.offset(), record.leaderEpoch());
            // Goes through the public applyEvent so that the partition filter and the revert point
            // also apply to live records.
            applyEvent(event, offsetAndEpoch);
            previousRecordOffset = record.offset();
            // Each applied record resets the wait budget.
            retry = 0;
        }
    }

    /**
     * Copies the three compaction values from the live state. Later calls replace earlier ones.
     */
    private void saveCompactStates() {
        compactDirtyStartOffsetBeforeRevert = updatedFtpsState.compactDirtyStartOffset();
        lastCompactStatsBeforeRevert = updatedFtpsState.lastCompactStats();
        accumulatedCompactStatsBeforeRevert = updatedFtpsState.accumulatedCompactStats();

        log.debug(String.format("[%s]: saved compact states, compactDirtyStartOffset = %s, lastCompactStats = %s, accumulatedCompactStats = %s",
                topicIdPartition, compactDirtyStartOffsetBeforeRevert, lastCompactStatsBeforeRevert, accumulatedCompactStatsBeforeRevert));
    }

    /**
     * Returns -1 when the state or its file IO is null, or when no header can be read.
     */
    private long getFtpsHeaderSize(FileTierPartitionState ftps) throws IOException {
        if (ftps == null || ftps.checkedFileIO() == null) {
            log.warn(String.format("[%s]: Input state is null, no header found", topicIdPartition.topicPartition()));
            return -1;
        }
        Optional<Header> headerOpt = FileTierPartitionState.readHeader(ftps.checkedFileIO());
        if (!headerOpt.isPresent()) {
            log.error(String.format("[%s]: Input state file is not valid, no header found, file path: %s", topicIdPartition.topicPartition(), ftps.flushedPath()));
            return -1;
        }

        return headerOpt.get().size();
    }

    /**
     * Rewrites the header in place, with the start offset lowered to cover the restored segments
     * and the compaction values taken from the saved copies.
     */
    private void updateFtpsHeader(CheckedFileIO fileChannel) throws IOException {
        Optional<Header> headerOpt = FileTierPartitionState.readHeader(fileChannel);
        if (!headerOpt.isPresent()) {
            throw new IllegalStateException("Input state file is not valid.");
        }
        Header currentHeader = headerOpt.get();
        log.debug(String.format("[%s]: before update ftps header: %s", topicIdPartition.topicPartition(), currentHeader));

        // The new start offset is the minimum of the current start and each restored segment's
        // base offset. For example, a start of 500 with restored bases of 300 and 420 gives 300.
        Long newLogStartOffset = currentHeader.startOffset();

        for (SegmentStateAndPath segmentStateAndPath : compactSegmentsToRestore.values()) {
            if (segmentStateAndPath.segmentState().baseOffset() < newLogStartOffset) {
                newLogStartOffset = segmentStateAndPath.segmentState().baseOffset();
            }
        }
        for (SegmentStateAndPath segmentStateAndPath : retentionSegmentsToRestore.values()) {
            if (segmentStateAndPath.segmentState().baseOffset() < newLogStartOffset) {
                newLogStartOffset = segmentStateAndPath.segmentState().baseOffset();
            }
        }

        log.debug(String.format("[%s]: update header with values: startOffset = %s, " +
                        "compactDirtyStartOffset = %s, lastCompactStats = %s, accumulatedCompactStats = %s",
                topicIdPartition.topicPartition(), newLogStartOffset, compactDirtyStartOffsetBeforeRevert,
                lastCompactStatsBeforeRevert, accumulatedCompactStatsBeforeRevert));

        Header updatedHeader = new Header(currentHeader.topicId(), currentHeader.versionInByte(),
                currentHeader.tierEpoch(), currentHeader.status(), newLogStartOffset, currentHeader.endOffset(),
                currentHeader.globalMaterializedOffsetAndEpoch(), currentHeader.localMaterializedOffsetAndEpoch(),
                currentHeader.errorOffsetAndEpoch(), currentHeader.restoreOffsetAndEpoch(),
                true, compactDirtyStartOffsetBeforeRevert, lastCompactStatsBeforeRevert, accumulatedCompactStatsBeforeRevert,
                currentHeader.hasStateChangeTimestamp(), true,
                currentHeader.lastSnapshotTimestampMs(), currentHeader.lastSnapshotId());

        log.debug(String.format("[%s]: the new ftps header: %s", topicIdPartition.topicPartition(), updatedHeader));

        // The new header is written over the old one, ahead of the segment entries that begin at
        // the old header size, so any change in size is refused.
        if (currentHeader.size() != updatedHeader.size()) {
            String errorMessage = String.format("[%s]: header size not matching. old ftps header size: %s, new ftps header size: %s",
                    topicIdPartition.topicPartition(), currentHeader.size(), updatedHeader.size());
            log.error(errorMessage);
            throw new IllegalStateException(errorMessage);
        }

        FileTierPartitionState.writeHeader(fileChannel, updatedHeader);
        // Flushes before close so the rewritten header is persisted.
        fileChannel.flush();
        fileChannel.close();
    }

    private Path getFtpsBackupPath(FileTierPartitionState ftps) {
        // The backup sits next to the state file, at the flushed path plus ".backup".
        return Paths.get(ftps.flushedPath() + ".backup");
    }

    private void backupUpdatedFtps() throws IOException {
        // Any earlier backup at that path is overwritten.
        Files.copy(Paths.get(updatedFtpsState.flushedPath()), updatedFtpsStateBackup, StandardCopyOption.REPLACE_EXISTING);
    }
}
