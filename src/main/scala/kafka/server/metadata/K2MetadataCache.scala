/*
 * Answers topic and partition metadata queries from two snapshots that are replaced independently:
 * topic names, ids, metadata and replica assignments set through setTopicsAndAssignments, and a
 * cluster MetadataImage set through setImage that supplies broker registrations. Partition views
 * are computed on each read: replicas are the assigned node ids, ISR is the subset whose broker is
 * ONLINE in the current image, the leader is the first ISR entry, and the epoch is always 0.
 * Writers swap whole objects into volatile fields, and most readers copy the topic snapshot into a
 * local once so their lookups agree. Broker, controller, feature and cluster-link queries throw
 * UnsupportedOperationException.
 */
package kafka.server.metadata
import java.util

import io.confluent.k2.kafka.{K2Node, K2TopicMetadata}
import kafka.server.{CachedControllerId, MetadataCache}
import kafka.server.link.ClusterLinkTopicState
import kafka.utils.Logging
import org.apache.kafka.admin.BrokerMetadata
import org.apache.kafka.clients.admin.BrokerComponent
import org.apache.kafka.common.message.MetadataResponseData.{MetadataResponsePartition, MetadataResponseTopic}
import org.apache.kafka.common.message.UpdateMetadataRequestData.UpdateMetadataPartitionState
import org.apache.kafka.common.{Cluster, Node, TopicIdPartition, TopicPartition, TopicType, Uuid}
import org.apache.kafka.common.internals.Topic
import org.apache.kafka.common.network.ListenerName
import org.apache.kafka.common.protocol.Errors
import org.apache.kafka.image.MetadataImage

import org.apache.kafka.metadata.BrokerRegistration
import org.apache.kafka.server.common.{FinalizedFeatures, MetadataVersion}
import org.apache.kafka.server.immutable.ImmutableMap
import org.apache.kafka.server.immutable.pcollections.PCollectionsImmutableMap

import scala.collection.{Map, Seq}
import scala.jdk.CollectionConverters._
import scala.jdk.OptionConverters.RichOptional

/**
 * A cache for the state (e.g., current leader and isr) of all the partitions. This cache
 * is used by clients to get the corresponding metadata for all topic partitions.
 */
class K2MetadataCache(val brokerId: Int, canonicalRack: Option[String] => Option[String]) extends MetadataCache with Logging {

  /**
   * All four maps are built together by setTopicsAndAssignments and published as one value, so
   * name-to-id, id-to-name, metadata and assignments always come from the same update.
   */
  private case class InternalTopicData(topicNameToId : ImmutableMap[String, Uuid],
                                       topicNameToMetadata : ImmutableMap[String, K2TopicMetadata],
                                       assignments: ImmutableMap[Uuid, util.Map[TopicIdPartition, util.List[K2Node]]],
                                       topicIdToName: ImmutableMap[Uuid, String] = PCollectionsImmutableMap.empty())

  this.logIdent = s"[K2MetadataCache brokerId=$brokerId] "
  /**
   * Volatile so a snapshot replaced on one thread is seen by readers on others; readers get either
   * the whole old or the whole new InternalTopicData, never a mix.
   */
  @volatile private var _internalTopicData = InternalTopicData(PCollectionsImmutableMap.empty(), PCollectionsImmutableMap.empty(), PCollectionsImmutableMap.empty(), PCollectionsImmutableMap.empty() )
  @volatile private var _currentImage: MetadataImage = MetadataImage.EMPTY

  private def internalTopicData(): InternalTopicData = _internalTopicData
  private def setInternalTopicData(internalTopicData: InternalTopicData) : Unit = {
    _internalTopicData = internalTopicData
  }

  /**
   * Filters only on active replica exclusions; excluded brokers are dropped, but offline ones are
   * kept with status OFFLINE. Example: brokers 1, 2 and 3 with 2 excluded and 3 fenced yield {1 ->
   * ONLINE, 3 -> OFFLINE}.
   */
  def k2NodesEligibleForAssignment() : util.Map[K2Node, K2Node.NodeStatus] = {
    val metadataImage = currentImage
    val brokerReplicaExclusions = metadataImage.brokerReplicaExclusions().activeBrokerReplicaExclusions();
    metadataImage.cluster().brokers().values().asScala.filter(reg=>
      !brokerReplicaExclusions.containsKey(reg.id)
    ).map(reg=> {
      k2Node(reg) -> k2NodeStatus(reg)
    }).toMap.asJava
  }

  /**
   * Unlike k2NodesEligibleForAssignment this has no exclusion filter, so an excluded but healthy
   * broker still counts as available when building ISR and leader.
   */
  private def allK2Nodes() : util.Map[K2Node, K2Node.NodeStatus] = {
    val metadataImage = currentImage
    metadataImage.cluster().brokers().values().asScala.map(reg=> {
      k2Node(reg) -> k2NodeStatus(reg)
    }).toMap.asJava
  }

  private def k2Node(reg: BrokerRegistration) : K2Node = {
    // The registration rack goes through canonicalRack; a None result is passed to K2Node as null.
    new K2Node(reg.id, canonicalRack(reg.rack().toScala).orNull)
  }

  private def k2NodeStatus(reg: BrokerRegistration) : K2Node.NodeStatus = {
    // A broker is ONLINE only when it is unfenced, reports no degraded components and is not in
    // controlled shutdown; any one of the three makes it OFFLINE.
    if (reg.fenced() || !reg.degradedComponents().isEmpty || reg.inControlledShutdown()) {
      K2Node.NodeStatus.OFFLINE
    } else {
      K2Node.NodeStatus.ONLINE
    }
  }

  /**
   * Rebuilds every map from scratch instead of merging, so topics missing from the new lists
   * disappear. With a repeated name the last entry wins in the name maps, while topicIdToName
   * keeps every id. A topic listed without an assignment entry has metadata but no partitions in
   * getTopicMetadata.
   */
  def setTopicsAndAssignments(topics: util.List[K2TopicMetadata],
                              topicAssignment: util.Map[Uuid, util.Map[TopicIdPartition, util.List[K2Node]]]): Unit = {

    var tmpTopicNameToId: ImmutableMap[String, Uuid] = PCollectionsImmutableMap.empty[String, Uuid]()
    var tmpTopicIdToName: ImmutableMap[Uuid, String] = PCollectionsImmutableMap.empty[Uuid, String]()
    var tmpAssignments: ImmutableMap[Uuid, util.Map[TopicIdPartition, util.List[K2Node]]] = PCollectionsImmutableMap.empty[Uuid, util.Map[TopicIdPartition, util.List[K2Node]]]()
    var tmpTopicNameToMetadata: ImmutableMap[String, K2TopicMetadata] = PCollectionsImmutableMap.empty[String, K2TopicMetadata]()

    topics.stream().forEach(topic => {
      tmpTopicNameToId = tmpTopicNameToId.updated(topic.topicName(), topic.topicId())
      tmpTopicIdToName= tmpTopicIdToName.updated(topic.topicId(), topic.topicName())
      tmpTopicNameToMetadata = tmpTopicNameToMetadata.updated(topic.topicName(), topic)
    })

    topicAssignment.entrySet().stream().forEach(entry=> {
      tmpAssignments = tmpAssignments.updated(entry.getKey(), entry.getValue())
    })

    // One assignment publishes the new snapshot, so readers never see the maps half-updated.
    setInternalTopicData(InternalTopicData(tmpTopicNameToId, tmpTopicNameToMetadata, tmpAssignments, tmpTopicIdToName))
  }

  def currentImage() : MetadataImage = _currentImage

  /**
   * Replaced independently of the topic data, so a read may combine a new image with older
   * assignments or the reverse.
   */
  def setImage(image: MetadataImage): Unit = _currentImage = image

  private def getPartitionMetadata(topicName: String, listenerName: ListenerName, errorUnavailableEndpoints: Boolean,
      errorUnavailableListeners: Boolean): Option[Iterator[MetadataResponsePartition]] = {

    // The node statuses come from the current image; they decide which assigned replicas appear in
    // ISR.
    val nodes = allK2Nodes()
    val topicData = internalTopicData
    // An unknown name maps to ZERO_UUID, which normally has no assignment. This gives None, so the
    // topic is dropped from the response. The id comes from the same snapshot as the assignments.
    Option(topicData.assignments.get(Option(topicData.topicNameToId.get(topicName)).getOrElse(Uuid.ZERO_UUID))).map { brokerAssignments =>
      // One entry per assignment entry, in the map's iteration order. Example: assignment [3, 1]
      // with broker 3 fenced gives replicas [3, 1], ISR [1] and leader 1; if both are offline, ISR
      // is empty and the leader is -1.
      brokerAssignments.asScala.map { case (partition, assignment) =>
        val brokerAssignment = assignedBrokerIds(assignment)
        val available = availableBrokerIds(assignment, nodes)
        new MetadataResponsePartition()
          .setPartitionIndex(partition.partition)
          .setLeaderId(leaderId(available))
          .setLeaderEpoch(0)
          .setReplicaNodes(brokerAssignment)
          .setIsrNodes(available)
          .setOfflineReplicas(List.empty[Integer].asJava)
      }.iterator
    }

  }

  /**
   * Get the topic metadata for the given topics.
   */
  override def getTopicMetadata(topics: collection.Set[String],
                                listenerName: ListenerName,
                                errorUnavailableEndpoints: Boolean = false,
                                errorUnavailableListeners: Boolean = false): collection.Seq[MetadataResponseTopic] = {
    // getPartitionMetadata returns None for unknown or unassigned names, so flatMap omits them
    // instead of returning an error entry.
    topics.toSeq.flatMap { topic =>
      getPartitionMetadata(topic, listenerName, errorUnavailableEndpoints, errorUnavailableListeners).map { partitionMetadata =>
        new MetadataResponseTopic()
          .setErrorCode(Errors.NONE.code)
          .setName(topic)
          .setTopicId(getTopicId(topic))
          .setIsInternal(Topic.isInternal(topic))
          .setPartitions(partitionMetadata.toBuffer.asJava)
          .setTopicType(getTopicType(topic).getOrElse(TopicType.UNKNOWN).id())
      }
    }
  }

  /**
   * Returns a new Properties on each call, empty when the topic has no metadata, so callers may
   * modify it.
   */
  def topicConfig(topicName: String) : util.Properties = {
    val configs = new util.Properties()
    val topicMetadata = Option(internalTopicData.topicNameToMetadata.get(topicName))
    topicMetadata.foreach(topicMetadata=> configs.putAll(topicMetadata.topicConfigs()))
    configs
  }

  override def getAllTopics(tenantPrefixOpt: Option[String]): collection.Set[String] = {
    val topicData = internalTopicData
    tenantPrefixOpt match {
    case None => topicData.topicNameToId.keySet.asScala
    // A plain startsWith match: prefix "t1" matches "t1_orders" and also "t10_orders".
    case Some(tenantName) => topicData.topicNameToId.keySet.asScala.filter(topicName => topicName.startsWith(tenantName))
    }
  }

  override def getTopicPartitions(topicName: String): collection.Set[TopicPartition] = {
    val topicData = internalTopicData
    Option(topicData.topicNameToId.get(topicName)) match {
      case None => collection.Set.empty[TopicPartition]
      case Some(topicId) => // attempt to get the number of partitions
        // The count comes from K2TopicMetadata.numPartitions, not from the assignments; a name
        // with an id but no metadata gives an empty set. Example: 3 partitions give partitions 0,
        // 1 and 2.
        Range(0, numPartitions(topicName).getOrElse(0)).map(partitionId => new TopicPartition(topicName, partitionId)).toSet
    }
  }

  override def getTopicId(topicName: String): Uuid = {
    // Unknown names map to ZERO_UUID instead of failing.
    Option(internalTopicData.topicNameToId.get(topicName)).getOrElse(Uuid.ZERO_UUID)
  }

  override def getTopicName(topicId: Uuid): Option[String] = internalTopicData.topicIdToName.asScala.get(topicId)

  override def getTopicType(topicName: String): Option[TopicType] = {
    if (internalTopicData.topicNameToMetadata.containsKey(topicName)) {
      Option.apply(TopicType.FREIGHT)
    } else {
      Option.empty
    }
  }

  override def hasAliveBroker(brokerId: Int): Boolean = {
    // Broker liveness and endpoint queries are not served by this cache; every such call throws.
    throw new UnsupportedOperationException()
  }

  override def getAliveBrokers(): Iterable[BrokerMetadata] = {
    throw new UnsupportedOperationException()
  }

  override def getAliveBrokerNode(brokerId: Int, listenerName: ListenerName): Option[Node] = {
    throw new UnsupportedOperationException()
  }

  override def getBrokerTags(brokerId: Int): scala.collection.Map[String, String] = throw new UnsupportedOperationException()

  override def getBrokerCellId(brokerId: Int): Int = throw new UnsupportedOperationException()

  override def getAliveBrokerNodes(listenerName: ListenerName): Seq[Node] = {
    throw new UnsupportedOperationException()
  }

  /**
   * Same per-partition rules as getPartitionMetadata. The lookup key is built from id, partition
   * and name, so it only matches a stored TopicIdPartition with all three equal; an unknown name
   * uses ZERO_UUID and normally finds nothing.
   */
  override def getPartitionInfo(topicName: String, partitionId: Int): Option[UpdateMetadataPartitionState] = {
    val nodes = allK2Nodes()
    val topicData = internalTopicData
    val topicId = Option(topicData.topicNameToId.get(topicName)).getOrElse(Uuid.ZERO_UUID)
    Option.apply(topicData.assignments.get(topicId)).flatMap { partitions =>
      Option.apply(partitions.get(new TopicIdPartition(topicId, partitionId, topicName))).map { assignment =>
        val brokerAssignment = assignedBrokerIds(assignment)
        val available = availableBrokerIds(assignment, nodes)
        new UpdateMetadataPartitionState()
          .setTopicName(topicName)
          .setPartitionIndex(partitionId)
          .setLeader(leaderId(available))
          .setLeaderEpoch(0)
          .setReplicas(brokerAssignment)
          .setIsr(available)
          .setOfflineReplicas(List.empty[Integer].asJava)
      }
    }
  }

  private def availableBrokerIds(assignment: util.List[K2Node], nodes: util.Map[K2Node, K2Node.NodeStatus]) = {
    // A node missing from the image maps to null, which is not ONLINE, so it is left out;
    // assignment order is kept, and that order picks the leader.
    assignment.asScala.filter(node => K2Node.NodeStatus.ONLINE == nodes.get(node)).map(k2Node => toBrokerId(k2Node)).toList.asJava
  }

  private def assignedBrokerIds(assignment: util.List[K2Node]) = {
    assignment.asScala.map(k2Node => toBrokerId(k2Node)).toList.asJava
  }

  def toBrokerId(k2Node: K2Node) : Integer = {
    // K2Node ids are strings here; a non-numeric id makes parseInt throw NumberFormatException.
    Integer.parseInt(k2Node.id())
  }

  def getPartitionInfos(): Seq[UpdateMetadataPartitionState] = {
    val nodes = allK2Nodes()
    val topicData = internalTopicData
    // Flattens every topic's assignments into one sequence; the order follows map iteration and is
    // not sorted by topic or partition.
    topicData.assignments.values().asScala.flatMap { topicAssignment =>
      topicAssignment.asScala.map { case (partition, assignment) =>
        val brokerAssignment = assignedBrokerIds(assignment)
        val available = availableBrokerIds(assignment, nodes)
        new UpdateMetadataPartitionState()
          .setTopicName(partition.topic())
          .setPartitionIndex(partition.partition)
          .setLeader(leaderId(available))
          .setLeaderEpoch(0)
          .setReplicas(brokerAssignment)
          .setIsr(available)
          .setOfflineReplicas(List.empty[Integer].asJava)
      }.iterator
    }.toSeq
  }

  // The first available broker is the leader, -1 if none is available
  private def leaderId(available: util.List[Integer]): Integer = {
    // Example: available [4, 2] gives leader 4; an empty list gives -1.
    if (available.isEmpty) {
      -1
    } else {
      available.get(0)
    }
  }

  override def numPartitions(topicName: String): Option[Int] = {
    Option(internalTopicData.topicNameToMetadata.get(topicName)).map { topicMetadata => topicMetadata.numPartitions() }
  }

  /**
   * Returns the snapshot's immutable map itself, so the caller holds a fixed view that later
   * updates do not change.
   */
  override def topicNamesToIds(): util.Map[String, Uuid] = internalTopicData.topicNameToId

  override def topicIdsToNames(): util.Map[Uuid, String] = internalTopicData.topicIdToName

  /**
   * Both maps come from one snapshot, so they match each other, which two separate calls to
   * topicNamesToIds and topicIdsToNames cannot guarantee.
   */
  override def topicIdInfo(): (util.Map[String, Uuid], util.Map[Uuid, String]) = {
    val topicData = internalTopicData
    (topicData.topicNameToId, topicData.topicIdToName)
  }

  override def getPartitionLeaderEndpoint(topicName: String, partitionId: Int, listenerName: ListenerName): Option[Node] = {
    throw new UnsupportedOperationException()
  }

  override def getPartitionReplicaEndpoints(tp: TopicPartition, listenerName: ListenerName): Map[Int, Node] = {
    throw new UnsupportedOperationException()
  }

  override def getControllerId: Option[CachedControllerId] = {
    throw new UnsupportedOperationException()
  }

  override def getRandomAliveBrokerId: Option[Int] = {
    throw new UnsupportedOperationException()
  }

  override def getClusterMetadata(clusterId: String, listenerName: ListenerName): Cluster = {
    throw new UnsupportedOperationException()
  }

  override def contains(topicName: String): Boolean = internalTopicData.topicNameToId.containsKey(topicName)

  override def contains(tp: TopicPartition): Boolean = {
    if (internalTopicData.topicNameToId.containsKey(tp.topic())) {
      // Only an upper bound is checked against numPartitions: with 3 partitions, partition 2 is
      // contained and 3 is not. The snapshot is read separately here and inside numPartitions.
      if (numPartitions(tp.topic()).getOrElse(0) > tp.partition()) {
        return true
      }
    }
    false
  }

  def topicIdForTopicPartition(tp: TopicPartition): Option[Uuid] = {
    // Same rule as contains(tp) but from a single snapshot, returning the topic id when the
    // partition is within the metadata's partition count.
    val data = internalTopicData
    val topicId = data.topicNameToId.get(tp.topic())
    if (topicId != null) {
      if (Option.apply(data.topicNameToMetadata.get(tp.topic())).map { topicMetadata => topicMetadata.numPartitions() }.getOrElse(0) > tp.partition()) {
        return Option.apply(topicId)
      }
    }
    None
  }

  override def metadataVersion(): MetadataVersion = {
    throw new UnsupportedOperationException()
  }

  /**
   * Metadata version, features and broker degradation are not tracked here and throw when asked.
   */
  override def features(): FinalizedFeatures = throw new UnsupportedOperationException

  override def isBrokerDegraded(brokerId: Int): Boolean = throw new UnsupportedOperationException

  override def isBrokerComponentDegraded(brokerId: Int, component: BrokerComponent): Boolean = throw new UnsupportedOperationException

  override def mirrorTopicState(topic: String): Option[ClusterLinkTopicState] = {
    throw new UnsupportedOperationException
  }

  /**
   * Cluster-link coordination is always reported as disabled.
   */
  override def linkCoordinatorEnabled: Boolean = false
}
