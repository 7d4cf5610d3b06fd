/*
 * Serves mirror-topic operations for a REST layer by turning them into ConfluentAdmin calls, then
 * mapping the per-topic Kafka futures to REST entities and HTTP status codes. Every public
 * operation first resolves the cluster through getValidCluster and then chains CompletableFutures.
 * Reads call describeMirrors, pass the result through fromDescribeMirrorResult (which drops
 * unmatched or unreadable topics), fetch replica status for every partition and merge
 * per-partition lag in composeFromReplicaStatusResult. Writes funnel into a shared alterMirrors,
 * which picks target topics by name or regex, rejects lagging, missing or wrong-link topics
 * locally, sends the rest in one admin request and merges both result sets. The pattern-listing
 * methods store their ListMirrorsOptions in the mutable listOptions field, which a package-level
 * getter and setter also expose.
 */
package io.confluent.kafkarest.controllers;

import static io.confluent.kafkarest.common.KafkaFutures.toCompletableFuture;
import static io.confluent.kafkarest.controllers.Entities.checkEntityExists;
import static java.util.Objects.requireNonNull;

import com.google.common.collect.ImmutableList;

import io.confluent.kafkarest.common.CompletableFutures;
import io.confluent.kafkarest.entities.AlterMirrors;
import io.confluent.kafkarest.entities.Cluster;
import io.confluent.kafkarest.entities.Mirror;
import io.confluent.kafkarest.entities.MirrorStatus;
import io.confluent.kafkarest.entities.TopicPartitionLag;
import io.confluent.kafkarest.entities.v3.PartitionTruncationInfo;
import io.confluent.kafkarest.exceptions.BadRequestException;
import io.confluent.kafkarest.exceptions.MirrorInfoNotAvailableException;
import io.confluent.kafkarest.exceptions.MirrorTopicNotFoundException;
import io.confluent.kafkarest.resources.v3.MirrorResource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.ws.rs.InternalServerErrorException;
import javax.ws.rs.core.Response;

import org.apache.kafka.clients.admin.AlterMirrorOp;
import org.apache.kafka.clients.admin.AlterMirrorsOptions;
import org.apache.kafka.clients.admin.AlterMirrorsResult;
import org.apache.kafka.clients.admin.ConfluentAdmin;
import org.apache.kafka.clients.admin.DescribeMirrorsOptions;
import org.apache.kafka.clients.admin.DescribeMirrorsResult;
import org.apache.kafka.clients.admin.ListMirrorsOptions;
import org.apache.kafka.clients.admin.MirrorTopicDescription;
import org.apache.kafka.clients.admin.NewMirrorTopic;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.clients.admin.ReplicaStatusOptions;
import org.apache.kafka.clients.admin.ReplicaStatusResult;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.errors.AuthorizationException;
import org.apache.kafka.common.errors.ClusterLinkNotFoundException;
import org.apache.kafka.common.errors.InvalidRequestException;
import org.apache.kafka.common.errors.TimeoutException;
import org.apache.kafka.common.errors.UnknownTopicOrPartitionException;
import org.apache.kafka.common.errors.UnsupportedVersionException;
import org.apache.kafka.common.replica.ReplicaStatus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class MirrorManagerImpl implements MirrorManager {

  /**
   * Admin client used for every Kafka call in this class: listing, describing, creating and
   * altering mirrors, and fetching replica status.
   */
  private final ConfluentAdmin adminClient;
  private final ClusterManager clusterManager;
  /**
   * Holds the options from the most recent pattern listing, or whatever setListOptions stored. The
   * listMirrors admin call in those methods reads this field when the cluster lookup completes.
   */
  private ListMirrorsOptions listOptions;

  private static final Logger log = LoggerFactory.getLogger(MirrorResource.class);

  /**
   * One timeout for every admin request built here. Math.toIntExact turns 60 s into 60000 ms,
   * which fits in an int.
   */
  private static final Duration DEFAULT_METADATA_TIMEOUT = Duration.ofSeconds(60);

  /**
   * Lists every mirror on the cluster with no link filter, stopped mirrors included.
   */
  private static final ListMirrorsOptions LIST_MIRRORS_OPTIONS =
      new ListMirrorsOptions()
          .timeoutMs(Math.toIntExact(DEFAULT_METADATA_TIMEOUT.toMillis()))
          .includeStopped(true);

  /**
   * Replica status requests use the same 60000 ms timeout.
   */
  private static final ReplicaStatusOptions REPLICA_STATUS_OPTIONS =
      new ReplicaStatusOptions().timeoutMs(Math.toIntExact(DEFAULT_METADATA_TIMEOUT.toMillis()));

  @Inject
  MirrorManagerImpl(
      ConfluentAdmin adminClient,
      ClusterManager clusterManager) {
    this.adminClient = requireNonNull(adminClient);
    this.clusterManager = requireNonNull(clusterManager);
  }

  @Override
  public CompletableFuture<List<Mirror>> listMirrors(String clusterId, MirrorStatus mirrorStatus) {
    // Lists all mirror topic names and then describes them all. The status filter is applied per
    // topic while describing, so a null status keeps every mirror. State-transition errors are not
    // requested.
    return getValidCluster(clusterId)
        .thenCompose(
            cluster -> toCompletableFuture(adminClient.listMirrors(LIST_MIRRORS_OPTIONS).result()))
        .thenCompose(mirrorTopicNames -> getMirrors(mirrorTopicNames, mirrorStatus, false));
  }

  /**
   * Pattern selection for TRUNCATE_AND_RESTORE only. It lists the link's mirrors with
   * listRemoteMirrors and includeStopped set, then keeps names that fully match the regex before
   * describing them. matches() needs the whole name to match, so "orders" does not select
   * "orders-eu" but "orders.*" does.
   */
  private CompletableFuture<List<Mirror>> listRemoteMirrorsWithPattern(String clusterId,
                                                                       String linkName,
                                                                       Pattern mirrorTopicNamePattern) {
    // Overwrites the shared listOptions at the start of each call.
    this.listOptions = new ListMirrorsOptions()
        .linkName(Optional.of(linkName))
        .timeoutMs(Math.toIntExact(DEFAULT_METADATA_TIMEOUT.toMillis()))
        .includeStopped(true)
        .listRemoteMirrors(true);

    return getValidCluster(clusterId)
        .thenCompose(
            cluster -> toCompletableFuture(adminClient.listMirrors(listOptions).result()))
        .thenCompose(
            unfilteredMirrorTopicNames -> {
              Collection<String> mirrorTopicNames =
                  unfilteredMirrorTopicNames.stream()
                      .filter(name ->  mirrorTopicNamePattern.matcher(name).matches())
                      .collect(Collectors.toList());
              return getMirrors(mirrorTopicNames, null, false);
            });
  }

  /**
   * Pattern selection for every alter operation except TRUNCATE_AND_RESTORE. It matches the same
   * way as the remote variant, but stopped mirrors are excluded and listRemoteMirrors is not set,
   * so a pattern here never selects a stopped topic.
   */
  private CompletableFuture<List<Mirror>> listUnstoppedMirrorsWithPattern(String clusterId,
                                                                          String linkName,
                                                                          Pattern mirrorTopicNamePattern) {
    this.listOptions = new ListMirrorsOptions()
        .linkName(Optional.of(linkName))
        .timeoutMs(Math.toIntExact(DEFAULT_METADATA_TIMEOUT.toMillis()))
        .includeStopped(false);

    return getValidCluster(clusterId)
        .thenCompose(
            cluster -> toCompletableFuture(adminClient.listMirrors(listOptions).result()))
        .thenCompose(
            unfilteredMirrorTopicNames -> {
          Collection<String> mirrorTopicNames =
              unfilteredMirrorTopicNames.stream()
                  .filter(name ->  mirrorTopicNamePattern.matcher(name).matches())
                  .collect(Collectors.toList());
          return getMirrors(mirrorTopicNames, null, false);
        });
  }

  @Override
  public CompletableFuture<Optional<Mirror>> getMirror(
      String clusterId,
      String linkName,
      String mirrorTopicName,
      @Nullable Boolean includeStateTransitionErrors) {
    // Describes only the one named topic, with no status filter.
    return getValidCluster(clusterId)
        .thenCompose(
            cluster ->
                getMirrors(
                    Collections.singletonList(mirrorTopicName),
                    includeStateTransitionErrors))
        .thenApply(
            mirrors -> {
              // An empty list means describe dropped the topic. fromDescribeMirrorResult does this
              // for unknown topics and for authorization failures, so both show up here as
              // not-found.
              if (mirrors.isEmpty()) {
                throw new MirrorTopicNotFoundException(mirrorTopicName);
              }
              // A mirror that exists but belongs to another link gives an empty Optional rather
              // than an exception.
              return mirrors.stream()
                  .filter(mirror -> mirror.getLinkName().equals(linkName))
                  .findAny();
            });
  }

  @Override
  public CompletableFuture<Void> createMirror(
      String clusterId,
      String linkName,
      String sourceTopicName,
      String mirrorTopicName,
      Map<String, Optional<String>> configs,
      Optional<Short> replicationFactor) {
    // NewTopic takes plain strings, so an empty Optional becomes a null value for that key, which
    // HashMap accepts.
    Map<String, String> nullableConfigs = new HashMap<>();
    configs.forEach((key, value) -> nullableConfigs.put(key, value.orElse(null)));

    // The partition count is left empty, the replication factor passes through as given, and the
    // new topic is tied to the link and its source topic.
    NewTopic newTopic =
        new NewTopic(mirrorTopicName, Optional.empty(), replicationFactor)
            .configs(nullableConfigs)
            .mirror(Optional.of(new NewMirrorTopic(linkName, sourceTopicName)));

    final CompletableFuture<Void> result =
        getValidCluster(clusterId)
            .thenCompose(
                cluster ->
                    toCompletableFuture(
                        adminClient.createTopics(Collections.singletonList(newTopic)).all()));

    // Failures from the cluster lookup or from topic creation go through
    // ErrorUtils.catchClusterLinkingExceptions before the caller sees them.
    return ErrorUtils.catchClusterLinkingExceptions(result);
  }

  @Override
  public CompletableFuture<List<AlterMirrors>> pauseMirrors(String clusterId,
      String linkName,
      Set<String> mirrorTopicNames,
      String mirrorTopicNamePattern,
      boolean validateOnly) {
    // Long.MAX_VALUE as the lag limit means no partition lag can exceed it, so lag never blocks a
    // pause. Resume, failover, both reverse operations and truncate-and-restore use the same
    // limit.
    return alterMirrors(clusterId,
        linkName,
        mirrorTopicNames,
        mirrorTopicNamePattern,
        validateOnly,
        false,
        AlterMirrorOp.PAUSE,
        Long.MAX_VALUE);
  }

  @Override
  public CompletableFuture<List<AlterMirrors>> resumeMirrors(String clusterId,
      String linkName,
      Set<String> mirrorTopicNames,
      String mirrorTopicNamePattern,
      boolean validateOnly) {
    return alterMirrors(clusterId,
        linkName,
        mirrorTopicNames,
        mirrorTopicNamePattern,
        validateOnly,
        false,
        AlterMirrorOp.RESUME,
        Long.MAX_VALUE);
  }

  @Override
  public CompletableFuture<List<AlterMirrors>> promoteMirrors(String clusterId,
                                                             String linkName,
                                                             Set<String> mirrorTopicNames,
                                                             String mirrorTopicNamePattern,
                                                             boolean validateOnly) {
    // A limit of 0 blocks promotion of any topic that has a partition with lag above zero. A lag
    // of -1, which paused and similar states report, does not count. Example: lags [0, 3] make the
    // topic lagging; [0, -1] do not.
    return alterMirrors(clusterId,
        linkName,
        mirrorTopicNames,
        mirrorTopicNamePattern,
        validateOnly,
        false,
        AlterMirrorOp.PROMOTE,
        0L);
  }

  @Override
  public CompletableFuture<List<AlterMirrors>> failOverMirrors(String clusterId,
                                                               String linkName,
                                                               Set<String> mirrorTopicNames,
                                                               String mirrorTopicNamePattern,
                                                               boolean validateOnly) {
    return alterMirrors(clusterId,
        linkName,
        mirrorTopicNames,
        mirrorTopicNamePattern,
        validateOnly,
        false,
        AlterMirrorOp.FAILOVER,
        Long.MAX_VALUE);
  }

  @Override
  public CompletableFuture<List<AlterMirrors>> reverseAndStartMirrors(String clusterId,
                                                                      String linkName,
                                                                      Set<String> mirrorTopicNames,
                                                                      String mirrorTopicNamePattern,
                                                                      boolean validateOnly) {
    return alterMirrors(clusterId,
        linkName,
        mirrorTopicNames,
        mirrorTopicNamePattern,
        validateOnly,
        false,
        AlterMirrorOp.REVERSE_AND_START_REMOTE_MIRROR,
        Long.MAX_VALUE);
  }

  @Override
  public CompletableFuture<List<AlterMirrors>> reverseAndPauseMirrors(String clusterId,
                                                                      String linkName,
                                                                      Set<String> mirrorTopicNames,
                                                                      String mirrorTopicNamePattern,
                                                                      boolean validateOnly) {
    return alterMirrors(clusterId,
        linkName,
        mirrorTopicNames,
        mirrorTopicNamePattern,
        validateOnly,
        false,
        AlterMirrorOp.REVERSE_AND_PAUSE_REMOTE_MIRROR,
        Long.MAX_VALUE);
  }

  @Override
  public CompletableFuture<List<AlterMirrors>> truncateAndRestoreMirrors(String clusterId,
                                                                         String linkName,
                                                                         Set<String> mirrorTopicNames,
                                                                         String mirrorTopicNamePattern,
                                                                         boolean includePartitionLevelTruncationData,
                                                                         boolean validateOnly) {

    // The only operation that can ask for partition-level truncation data. It is also the only one
    // whose pattern selection includes stopped and remote mirrors.
    return alterMirrors(clusterId,
        linkName,
        mirrorTopicNames,
        mirrorTopicNamePattern,
        validateOnly,
        includePartitionLevelTruncationData,
        AlterMirrorOp.TRUNCATE_AND_RESTORE,
        Long.MAX_VALUE);
  }

  private CompletableFuture<List<Mirror>> getMirrors(Collection<String> mirrorTopicNames,
                                                     Boolean includeStateTransitionErrors) {
    // Overload with no status filter.
    return getMirrors(mirrorTopicNames, null, includeStateTransitionErrors);
  }

  /**
   * Two-stage read: describe the named topics, then request replica status for every partition of
   * the mirrors that survived, and merge the lags in. The second admin call needs the partition
   * counts from the first, hence thenCompose.
   */
  private CompletableFuture<List<Mirror>> getMirrors(
      Collection<String> mirrorTopicNames,
      @Nullable MirrorStatus mirrorStatus,
      @Nullable Boolean includeStateTransitionErrors) {
    DescribeMirrorsOptions options = new DescribeMirrorsOptions().timeoutMs(
        Math.toIntExact(DEFAULT_METADATA_TIMEOUT.toMillis()));
    // Set only when a value is given, so null leaves the option's default.
    if (includeStateTransitionErrors != null) {
      options.includeStateTransitionErrors(includeStateTransitionErrors);
    }
    return fromDescribeMirrorResult(
        adminClient
            .describeMirrors(mirrorTopicNames, options), mirrorStatus)
        .thenCompose(mirrorWithoutPartitionLags -> {
          // Example: mirrors a with 2 partitions and b with 1 give {a-0, a-1, b-0}.
          Set<TopicPartition> topicPartitions =
              topicPartitionsFromNumPartitionsMap(
                  toNumPartitionsMap(mirrorWithoutPartitionLags));
          ReplicaStatusResult replicaStatusResult =
              adminClient
                  .replicaStatus(topicPartitions, REPLICA_STATUS_OPTIONS);
          return composeFromReplicaStatusResult(
              mirrorWithoutPartitionLags, replicaStatusResult);
        });
  }

  /**
   * Shared path for every alter operation. Validation failures are thrown directly from this call
   * rather than through the returned future.
   */
  private CompletableFuture<List<AlterMirrors>> alterMirrors(
      String clusterId,
          String linkName,
          Set<String> mirrorTopicNames,
          String mirrorTopicNamePattern,
          boolean validateOnly,
          boolean includePartitionLevelTruncationData,
          AlterMirrorOp alterMirrorOperation,
          Long maxLagAllow) {
    // Exactly one selector must be set. An empty name set still counts as set.
    if (mirrorTopicNames != null && mirrorTopicNamePattern != null) {
      throw new BadRequestException(
              "both mirror_topic_names and mirror_topic_name_pattern are set");
    }
    if (mirrorTopicNames == null && mirrorTopicNamePattern == null) {
      throw new BadRequestException(
              "either mirror_topic_names or mirror_topic_name_pattern should be set");
    }
    // The regex is compiled before the cluster lookup, so a bad pattern fails at once as a 400
    // instead of a PatternSyntaxException.
    Pattern pattern = null;
    if (mirrorTopicNamePattern != null) {
      try {
        pattern = Pattern.compile(mirrorTopicNamePattern);
      } catch (PatternSyntaxException e) {
        throw new BadRequestException("invalid mirror_topic_name_pattern");
      }
    }

    // validateOnly reaches the broker only through these options. The local lag, existence and
    // link checks in the second alterMirrors run either way.
    AlterMirrorsOptions alterMirrorsOptions =
        new AlterMirrorsOptions().validateOnly(validateOnly)
            .timeoutMs(Math.toIntExact(DEFAULT_METADATA_TIMEOUT.toMillis()))
            .linkName(linkName)
            .includePartitionLevelTruncationData(includePartitionLevelTruncationData);

    // Lambdas need an effectively final variable, and pattern is reassigned above.
    Pattern finalPattern = pattern;
    // With names, every requested name becomes a target, so a name missing from the describe
    // result becomes a per-topic not-found entry. With a pattern, the targets are exactly the
    // matched mirrors, and the pattern methods look up the cluster a second time.
    return getValidCluster(clusterId)
        .thenCompose(
            cluster -> {
              // Named topics are described as given, whatever their link or state. Their link is
              // checked later, per topic.
              if (mirrorTopicNamePattern == null) {
                return getMirrors(mirrorTopicNames, false);
              } else if (alterMirrorOperation == AlterMirrorOp.TRUNCATE_AND_RESTORE) {
                return listRemoteMirrorsWithPattern(clusterId, linkName, finalPattern);
              } else {
                return listUnstoppedMirrorsWithPattern(clusterId, linkName, finalPattern);
              }
            })
        .thenCompose(
            mirrors ->
                alterMirrors(linkName,
                    mirrorTopicNamePattern == null ?
                        mirrorTopicNames :
                        mirrors.stream().map(
                            Mirror::getMirrorTopicName).collect(
                                 Collectors.toSet()),
                    mirrors,
                    alterMirrorOperation,
                    alterMirrorsOptions,
                    maxLagAllow));
  }

  /**
   * Splits the targets into topics rejected locally and topics sent to the broker, then appends
   * the broker's per-topic outcomes after the local rejections.
   */
  private CompletableFuture<List<AlterMirrors>>
  alterMirrors(String linkName,
               Set<String> mirrorTopicNames,
               List<Mirror> mirrorListing,
               AlterMirrorOp alterMirrorOperation,
               AlterMirrorsOptions alterMirrorsOptions,
               long maxLagAllow) {

    // toMap throws on a duplicate key. Mirrors come from describe results keyed by topic name, so
    // each name appears once.
    Map<String, Mirror> topicMirrors = toMirrorTopics(mirrorListing);
    // Lagging is judged on lags already adjusted for state. A stopped partition with a recorded
    // end offset has lag 0 and a paused one has -1, so neither marks a topic as lagging under a
    // non-negative limit.
    Set<String> laggingTopics = toLaggingTopics(mirrorListing, maxLagAllow);
    Map<String, AlterMirrorOp> alterMirrorOperations = new HashMap<>();
    List<AlterMirrors> alterMirrorsResult = new LinkedList<>();
    for (String topicName : mirrorTopicNames) {
      // Lag is checked first. The map lookup below cannot miss, because lagging names come from
      // the same listing that filled topicMirrors.
      if (laggingTopics.contains(topicName)) {
        alterMirrorsResult.add(
            AlterMirrors.create(topicName,
                Response.Status.BAD_REQUEST.getStatusCode(),
                laggingMessage(maxLagAllow),
                topicMirrors.get(topicName).getPartitionLagList(),
                -1L,
                Collections.emptyList()));
        continue;
      }
      // A requested name that describe never returned or dropped.
      if (!topicMirrors.containsKey(topicName)) {
        alterMirrorsResult.add(
            AlterMirrors.create(topicName,
                Response.Status.BAD_REQUEST.getStatusCode(),
                topicNotFoundMessage(topicName),
                Collections.emptyList(),
                -1L,
                Collections.emptyList()));
        continue;
      }
      // Only topics that pass all three checks are put in the map sent to the broker.
      if (!topicMirrors.get(topicName).getLinkName().equals(linkName)) {
        alterMirrorsResult.add(
            AlterMirrors.create(topicName, Response.Status.BAD_REQUEST.getStatusCode(),
                incorrectLinkMessage(topicName, linkName),
                Collections.emptyList(),
                -1L,
                Collections.emptyList()));
        continue;
      }
      alterMirrorOperations.put(topicName, alterMirrorOperation);
    }
    // The admin request is sent even when the map is empty, for example when every topic failed a
    // local check.
    AlterMirrorsResult result = adminClient.alterMirrors(alterMirrorOperations,
        alterMirrorsOptions);

    // Broker results are matched back to the described mirrors to get their lag lists.
    final CompletableFuture<List<AlterMirrors>> alterMirrorsFuture =
        fromAlterMirrorResult(result, topicMirrors);
    // Local rejections come first, in set iteration order, then the broker outcomes, all in an
    // immutable list. Example: for names {a, b, c} where a is lagging and b was not described, a
    // gets a 400 lag entry, b a 400 not-found entry, and c the broker's entry.
    return
        alterMirrorsFuture.thenApply(
                alterMirrors -> ImmutableList.<AlterMirrors>builder()
                    .addAll(alterMirrorsResult)
                    .addAll(alterMirrors)
                    .build());

  }

  /**
   * Returns an already-completed result holding one 400 entry with an empty topic name, no lags,
   * -1 messages truncated and no truncation details.
   */
  private CompletableFuture<List<AlterMirrors>> invalidMirrorTopicNamesAndPattern(String message) {
    List<AlterMirrors> alterMirrors = new ArrayList<>();
    alterMirrors.add(
        AlterMirrors.create("",
            Response.Status.BAD_REQUEST.getStatusCode(),
            message,
            new ArrayList<>(),
            -1L,
            Collections.emptyList()));

    return CompletableFuture.completedFuture(ImmutableList.<AlterMirrors>builder()
        .addAll(alterMirrors)
        .build());
  }

  private String incorrectLinkMessage(String topic, String linkName) {
    return String.format("Mirror topic %s does not belongs to link %s", topic, linkName);
  }
  private String topicNotFoundMessage(String topic) {
    return String.format("Mirror topic %s not found", topic);
  }

  /**
   * The message reports the limit itself, for example 0 for promote.
   */
  private String laggingMessage(Long maxLagAllow) {
    return String.format("Operation failed because some partitions have mirror lag greater "
        + "than %s", maxLagAllow);
  }
  /**
   * Waits on every per-topic describe future and maps each to a Mirror, to null, or to a REST
   * exception. Nulls are removed at the end, so skipped topics simply disappear. The lag list
   * stays empty here and is filled later by composeFromReplicaStatusResult.
   */
  private static CompletableFuture<List<Mirror>> fromDescribeMirrorResult(DescribeMirrorsResult result,
                                                                          @Nullable MirrorStatus mirrorStatus) {


    return CompletableFutures.allAsList(
            result
                .result()
                .entrySet()
                .stream()
                .map(
                    entry ->
                        toCompletableFuture(entry.getValue())
                            .handle(
                                (topicMirrorDescription, throwable) -> {
                                  if (throwable == null) {
                                    // A mirror whose state fails the status filter becomes null
                                    // and is dropped.
                                    if (!mirrorStatusMatched(mirrorStatus, topicMirrorDescription)) {
                                      return null;
                                    }
                                    return Mirror.create(
                                        topicMirrorDescription.linkName(),
                                        entry.getKey(),
                                        topicMirrorDescription.mirrorTopic(),
                                        topicMirrorDescription.numPartitions(),
                                      /* placeholder, it will be replaced later */
                                        Collections.emptyList(),
                                        topicMirrorDescription.state(),
                                        topicMirrorDescription.mirrorTopicError(),
                                        topicMirrorDescription.stateTimeMs(),
                                        topicMirrorDescription.stoppedLogEndOffsets(),
                                        topicMirrorDescription.mirrorStateTransitionErrors());
                                  }
                                  // Unknown topics and authorization failures are dropped rather
                                  // than reported, so callers cannot tell them apart from topics
                                  // that were never there.
                                  if ((throwable instanceof UnknownTopicOrPartitionException)
                                      || (throwable instanceof AuthorizationException)) {
                                    return null;
                                  } else if (throwable instanceof TimeoutException) {
                                    // Known Kafka errors are rethrown as the REST layer's own
                                    // exception types, failing that topic's future. Anything
                                    // unrecognised is logged and becomes a 500.
                                    throw new io.confluent.kafkarest.exceptions.TimeoutException(
                                        throwable);
                                  } else if (throwable
                                      instanceof ClusterLinkNotFoundException) {
                                    throw new io.confluent.kafkarest.exceptions.ClusterLinkNotFoundException(
                                        throwable);
                                  } else if (throwable
                                      instanceof UnsupportedVersionException) {
                                    throw new io.confluent.kafkarest.exceptions.UnsupportedVersionException(
                                        throwable.getMessage());
                                  } else {
                                    log.warn(
                                        "Unexpected error happens during describing mirror",
                                        throwable);
                                    throw new InternalServerErrorException(throwable);
                                  }
                                }))
                .collect(Collectors.toList()))
        .thenApply(
            mirrors ->
                mirrors.stream()
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList()));
  }

  private static boolean mirrorStatusMatched(@Nullable MirrorStatus mirrorStatus,
                                             MirrorTopicDescription topicMirrorDescription) {
    // A null status means no filter. Otherwise the mirror's state must be the same enum constant.
    return mirrorStatus == null || mirrorStatus.getState() == topicMirrorDescription.state();
  }

  /**
   * A null values() map is taken to mean the result carries truncate-and-restore values, which the
   * sibling method handles. handle() turns each topic's failure into an error entry, so one failed
   * topic does not fail the returned future.
   */
  private static CompletableFuture<List<AlterMirrors>> fromAlterMirrorResult(
      AlterMirrorsResult result, Map<String, Mirror> topicMirrors) {
    if (result.values() == null) {
      return fromAlterMirrorResultTruncateAndRestore(result, topicMirrors);
    }
    return CompletableFutures.allAsList(
        result.values().entrySet().stream()
            .map(
                entry ->
                    toCompletableFuture(entry.getValue())
                        .handle(
                            (unused, throwable) -> {
                              if (throwable == null) {
                                // Success carries no status and no message, the topic's lag list
                                // from describe, and -1 messages truncated, which only
                                // truncate-and-restore fills in.
                                return AlterMirrors.create(
                                    entry.getKey(),
                                    null,
                                    null,
                                    topicMirrors.get(entry.getKey()).getPartitionLagList(),
                                    -1L,
                                    Collections.emptyList());
                              }
                              // The message comes from the outer throwable, so for a wrapped
                              // failure it is the ExecutionException's own message.
                              String errorMessage = throwable.getMessage();
                              Response.Status status;
                              // Wrapped causes map as follows: invalid request or unknown topic
                              // gives 400, authorization 401, timeout 408, and anything else 500.
                              // An unwrapped InvalidRequestException gives 400; any other
                              // unwrapped error gives 500. Error entries carry no lag list.
                              if (throwable instanceof ExecutionException) {
                                final Throwable cause = throwable.getCause();
                                if (cause instanceof InvalidRequestException
                                    || cause instanceof UnknownTopicOrPartitionException) {
                                  status = Response.Status.BAD_REQUEST;
                                } else if (cause instanceof AuthorizationException) {
                                  status = Response.Status.UNAUTHORIZED;
                                } else if (cause instanceof TimeoutException) {
                                  status = Response.Status.REQUEST_TIMEOUT;
                                } else {
                                  log.warn(
                                      "Unexpected execution exception during altering mirror",
                                      throwable);
                                  status = Response.Status.INTERNAL_SERVER_ERROR;
                                }
                              } else if (throwable instanceof InvalidRequestException) {
                                status = Response.Status.BAD_REQUEST;
                              } else {
                                log.warn(
                                    "Unexpected error happens during altering mirror", throwable);
                                status = Response.Status.INTERNAL_SERVER_ERROR;
                              }
                              return AlterMirrors.create(
                                  entry.getKey(),
                                  status.getStatusCode(),
                                  errorMessage,
                                  Collections.emptyList(),
                                  -1L,
                                  Collections.emptyList());
                            }))
            .collect(Collectors.toList()));

  }

  /**
   * Same per-topic flow as fromAlterMirrorResult. On success it also reports messagesTruncated
   * and, when the broker sent partition-level data, the converted PartitionTruncationInfo entries.
   */
  private static CompletableFuture<List<AlterMirrors>> fromAlterMirrorResultTruncateAndRestore(
      AlterMirrorsResult result, Map<String, Mirror> topicMirrors) {
    return CompletableFutures.allAsList(
        result.truncateAndRestoreValues().entrySet().stream()
            .map(
                entry ->
                    toCompletableFuture(entry.getValue())
                        .handle(
                            (truncationInformation, throwable) -> {
                              if (throwable == null) {
                                List<PartitionTruncationInfo> partitionTruncationInfoList =
                                    new LinkedList<>();

                                // Null partition-level data leaves the empty list created above.
                                if (truncationInformation.partitionLevelTruncationData() != null) {
                                  partitionTruncationInfoList =
                                      truncationInformation.partitionLevelTruncationData()
                                          .stream()
                                          .map(data ->
                                              PartitionTruncationInfo
                                                  .fromResponseTruncationData(data))
                                          .collect(Collectors.toList());
                                }
                                return AlterMirrors.create(
                                    entry.getKey(),
                                    null,
                                    null,
                                    topicMirrors.get(entry.getKey()).getPartitionLagList(),
                                    truncationInformation.messagesTruncated(),
                                    partitionTruncationInfoList);
                              }
                              // Errors are classified exactly as in fromAlterMirrorResult and
                              // carry no truncation data.
                              String errorMessage = throwable.getMessage();
                              Response.Status status;
                              if (throwable instanceof ExecutionException) {
                                final Throwable cause = throwable.getCause();
                                if (cause instanceof InvalidRequestException
                                    || cause instanceof UnknownTopicOrPartitionException) {
                                  status = Response.Status.BAD_REQUEST;
                                } else if (cause instanceof AuthorizationException) {
                                  status = Response.Status.UNAUTHORIZED;
                                } else if (cause instanceof TimeoutException) {
                                  status = Response.Status.REQUEST_TIMEOUT;
                                } else {
                                  log.warn(
                                      "Unexpected execution exception during altering mirror",
                                      throwable);
                                  status = Response.Status.INTERNAL_SERVER_ERROR;
                                }
                              } else if (throwable instanceof InvalidRequestException) {
                                status = Response.Status.BAD_REQUEST;
                              } else {
                                log.warn(
                                    "Unexpected error happens during altering mirror", throwable);
                                status = Response.Status.INTERNAL_SERVER_ERROR;
                              }
                              return AlterMirrors.create(
                                  entry.getKey(),
                                  status.getStatusCode(),
                                  errorMessage,
                                  Collections.emptyList(),
                                  -1L,
                                  Collections.emptyList());
                            }))
            .collect(Collectors.toList()));

  }


  /**
   * Rebuilds each described mirror with its lags, keeping the input order. Each mirror scans the
   * whole lag list, so the work grows with mirrors times partitions.
   */
  private CompletableFuture<List<Mirror>> composeFromReplicaStatusResult(
      List<Mirror> mirrorsWithoutPartitionLags, ReplicaStatusResult replicaStatusResult) {
    return calculateMirrorLags(replicaStatusResult)
        .thenApply(
            topicPartitionLags -> {
              List<Mirror> finalizedMirrors = new ArrayList<>();
              for (Mirror mirrorWithoutPartitionLags : mirrorsWithoutPartitionLags) {
                // Picks this mirror's partitions by topic name, then applies the state-based
                // adjustment in getTopicPartitionLag.
                List<TopicPartitionLag> partitionLags =
                    topicPartitionLags.stream()
                        .filter(
                            topicPartitionLag ->
                                topicPartitionLag
                                    .getTopicPartition()
                                    .topic()
                                    .equals(mirrorWithoutPartitionLags.getMirrorTopicName()))
                        .map(
                            topicPartitionLag ->
                                getTopicPartitionLag(
                                    topicPartitionLag, mirrorWithoutPartitionLags))
                        .collect(Collectors.toList());

                finalizedMirrors.add(
                    Mirror.create(
                        mirrorWithoutPartitionLags.getLinkName(),
                        mirrorWithoutPartitionLags.getMirrorTopicName(),
                        mirrorWithoutPartitionLags.getSourceTopicName(),
                        mirrorWithoutPartitionLags.getNumPartitions(),
                        partitionLags,
                        mirrorWithoutPartitionLags.getMirrorStatus(),
                        mirrorWithoutPartitionLags.getMirrorTopicError(),
                        mirrorWithoutPartitionLags.getStatusTimeMs(),
                        mirrorWithoutPartitionLags.getStoppedLogEndOffsets(),
                        mirrorWithoutPartitionLags.getMirrorStateTransitionErrors()));
              }
              return finalizedMirrors;
            });
  }

  /**
   * A STOPPED mirror with a recorded end offset for the partition reports lag 0 and that offset.
   * Paused, link-paused, source-unavailable and unknown report -1 for both values. Every other
   * case keeps the computed lag, including a stopped partition beyond the recorded offsets.
   * Example: with stoppedLogEndOffsets [100, 250], partition 1 gives lag 0 and offset 250, while
   * partition 2 keeps its computed lag.
   */
  private TopicPartitionLag getTopicPartitionLag(TopicPartitionLag partitionLag, Mirror mirror) {
    MirrorTopicDescription.State mirrorState = mirror.getMirrorStatus();
    if (mirrorState == MirrorTopicDescription.State.STOPPED
        && partitionLag.getTopicPartition().partition()
        < mirror.getStoppedLogEndOffsets().size()) {
      return TopicPartitionLag.create(
          partitionLag.getTopicPartition(),
          0L,
          mirror.getStoppedLogEndOffsets().get(partitionLag.getTopicPartition().partition()));
    } else if (mirrorState == MirrorTopicDescription.State.PAUSED
        || mirrorState == MirrorTopicDescription.State.LINK_PAUSED
        || mirrorState == MirrorTopicDescription.State.SOURCE_UNAVAILABLE
        || mirrorState == MirrorTopicDescription.State.UNKNOWN) {
      return TopicPartitionLag.create(partitionLag.getTopicPartition(), -1L, -1L);
    } else {
      return partitionLag;
    }
  }

  private CompletableFuture<List<TopicPartitionLag>> calculateMirrorLags(
      ReplicaStatusResult replicaStatusResult) {
    // With no partitions to query, for example when no mirror was described, the result is an
    // empty list at once.
    if (replicaStatusResult.result().size() == 0) {
      return CompletableFuture.completedFuture(Collections.emptyList());
    }
    // Produces one lag per partition. A fetch failure or missing mirror info throws inside handle,
    // which fails that partition's future.
    return CompletableFutures.allAsList(
        replicaStatusResult.result().entrySet().stream()
            .map(
                entry ->
                    toCompletableFuture(entry.getValue())
                        .handle(
                            (statuses, throwable) -> {
                              if (throwable != null) {
                                log.warn(
                                    "Error happens during fetching replica status", throwable);
                                throw new InternalServerErrorException(
                                    "Replica status is temporarily unavailable.");
                              }
                              // Only leader replicas that carry mirror info can give a lag;
                              // followers are ignored.
                              List<TopicPartitionLag> filteredStatuses =
                                  statuses.stream()
                                      .filter(status -> status.mirrorInfo().isPresent())
                                      .filter(ReplicaStatus::isLeader)
                                      .map(
                                          status ->
                                              toTopicPartitionLag(
                                                  entry.getKey(), status))
                                      .collect(Collectors.toList());

                              if (filteredStatuses.isEmpty()) {
                                log.warn(
                                    "Error happens when replica status doesn't have mirror info populated for {}",
                                    entry.getKey());
                                throw new MirrorInfoNotAvailableException(
                                    entry.getKey().toString());
                              }
                              // When several statuses qualify, the first in list order is used.
                              return filteredStatuses.get(0);
                            }))
            .collect(Collectors.toList()));

  }

  private TopicPartitionLag toTopicPartitionLag(
      TopicPartition topicPartition, ReplicaStatus status) {
    // calculateMirrorLags keeps only statuses with mirror info before calling here, so on that
    // path this throw is not reached.
    long sourceHighWaterMark =
        status
            .mirrorInfo()
            .orElseThrow(
                () ->
                    new InternalServerErrorException(
                        "Mirror info is temporarily unavailable."))
            .lastFetchSourceHighWatermark();
    long destLogEndOffset = status.logEndOffset();
    // Lag is the source high watermark minus the local log end offset, floored at -1. Example:
    // 1000 - 950 gives 50, while 900 - 950 = -50 becomes -1.
    return TopicPartitionLag.create(
        topicPartition,
        Long.max(-1, sourceHighWaterMark - destLogEndOffset),
        sourceHighWaterMark);
  }

  /**
   * Expands each count into partition ids 0 to n-1. Example: {a: 3} gives a-0, a-1 and a-2, and a
   * count of 0 adds nothing.
   */
  private static Set<TopicPartition> topicPartitionsFromNumPartitionsMap(
      Map<String, Integer> numPartitions) {
    Set<TopicPartition> tps = new HashSet<>();
    for (Map.Entry<String, Integer> entry : numPartitions.entrySet()) {
      for (int partition = 0; partition < entry.getValue(); partition++) {
        tps.add(new TopicPartition(entry.getKey(), partition));
      }
    }

    return tps;
  }

  private static Map<String, Integer> toNumPartitionsMap(List<Mirror> mirrors) {
    // toMap throws if two mirrors share a topic name.
    return mirrors.stream().collect(Collectors.toMap(Mirror::getMirrorTopicName, Mirror::getNumPartitions));
  }

  private static Map<String, Mirror> toMirrorTopics(List<Mirror> mirrors) {
    return mirrors.stream().collect(Collectors.toMap(Mirror::getMirrorTopicName,
        mirror -> mirror));
  }

  /**
   * The test is strictly greater than the limit: with limit 0, a partition at lag 0 passes and a
   * lag of 1 marks the whole topic.
   */
  private static Set<String> toLaggingTopics(List<Mirror> mirrors, Long maxLagAllow) {
    return mirrors.stream()
        .filter(mirror -> mirror.getPartitionLagList().stream()
            .anyMatch(partitionLag -> partitionLag.getLag() > maxLagAllow))
        .map(Mirror::getMirrorTopicName)
        .collect(Collectors.toSet());
  }

  /**
   * Every public entry point starts here. The lookup passes through checkEntityExists with a
   * message naming the id; callers use only its completion, not the cluster value.
   */
  private CompletableFuture<Cluster> getValidCluster(String clusterId) {
    return clusterManager
        .getCluster(clusterId)
        .thenApply(
            cluster -> checkEntityExists(cluster, "Cluster %s cannot be found.", clusterId));
  }

  /**
   * Package-level access to the shared listOptions field. Returns whatever the last pattern
   * listing or setter stored, or null before either has run.
   */
  ListMirrorsOptions getlistOptions() {

    return this.listOptions;
  }

  /**
   * Replaces listOptions. A pattern listing assigns its own options again at the start of each
   * call.
   */
  void setListOptions(ListMirrorsOptions listOptions) {

    this.listOptions = listOptions;
  }

}
