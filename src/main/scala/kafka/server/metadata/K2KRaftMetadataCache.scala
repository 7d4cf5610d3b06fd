/*
 * Presents two metadata caches, one built on KRaft and one on K2, as a single metadata cache for
 * one broker. Topic lookups consult both: collections are merged, and single answers come from one
 * cache with a fallback to the other. Broker, controller, feature, quota and credential queries go
 * to kraftCache alone. Each new image is pushed to both caches, kraftCache first. The isK2Topic
 * checks throw when a topic shows up in both caches.
 */
package kafka.server.metadata

import kafka.server.CachedControllerId
import kafka.server.link.ClusterLinkTopicState
import org.apache.kafka.admin.BrokerMetadata
import org.apache.kafka.clients.admin.BrokerComponent
import org.apache.kafka.common._
import org.apache.kafka.common.config.ConfigResource
import org.apache.kafka.common.message.DescribeClientQuotasRequestData
import org.apache.kafka.common.message.DescribeClientQuotasResponseData
import org.apache.kafka.common.message.DescribeTopicPartitionsResponseData
import org.apache.kafka.common.message.DescribeUserScramCredentialsRequestData
import org.apache.kafka.common.message.DescribeUserScramCredentialsResponseData
import org.apache.kafka.common.message.MetadataResponseData.MetadataResponseTopic
import org.apache.kafka.common.message.UpdateMetadataRequestData.UpdateMetadataPartitionState
import org.apache.kafka.common.network.ListenerName
import org.apache.kafka.image.MetadataImage
import org.apache.kafka.server.common.FinalizedFeatures
import org.apache.kafka.server.common.MetadataVersion

import java.util
import java.util.Properties
import scala.collection._
import scala.jdk.CollectionConverters._

class K2KRaftMetadataCache(val kraftCache: KRaftMetadataCache, val k2Cache: K2MetadataCache) extends KRaftImageMetadataCache {

  logIdent = s"[K2KRaftMetadataCache brokerId=${kraftCache.brokerId}] "

  /**
   * While true, both isK2Topic overloads throw IllegalStateException for a topic that is found in
   * k2Cache and also in kraftCache.
   */
  val validateExclusivityAcrossCaches = true

  // Sanity check
  if (kraftCache.brokerId != k2Cache.brokerId) {
    throw new IllegalStateException(s"Mismatch in kraftCache.brokerId=${kraftCache.brokerId} and k2Cache.brokerId=${k2Cache.brokerId}")
  }

  override def brokerId: Int = kraftCache.brokerId

  override def currentImage(): MetadataImage = kraftCache.currentImage()

  /**
   * Get the topic metadata for the given topics and listener.
   */
  override def getTopicMetadata(topics: Set[String],
                       listenerName: ListenerName,
                       errorUnavailableEndpoints: Boolean = false,
                       errorUnavailableListeners: Boolean = false): Seq[MetadataResponseTopic] = {
    // The kraftCache results come first, then the k2Cache results. The two Seqs are joined without
    // removing duplicates, so a topic that both caches return appears once for each cache.
    kraftCache.getTopicMetadata(topics, listenerName,
      errorUnavailableEndpoints, errorUnavailableListeners) ++
    k2Cache.getTopicMetadata(topics, listenerName,
      errorUnavailableEndpoints, errorUnavailableListeners)
  }

  override def getAllTopics(tenantPrefixOpt: Option[String]): Set[String] = {
    // Set union, so a name held by both caches appears only once.
    kraftCache.getAllTopics(tenantPrefixOpt) ++
    k2Cache.getAllTopics(tenantPrefixOpt)
  }

  override def getTopicPartitions(topicName: String): Set[TopicPartition] = {
    kraftCache.getTopicPartitions(topicName) ++
    k2Cache.getTopicPartitions(topicName)
  }

  override def getTopicId(topicName: String): Uuid = {
    // k2Cache is asked first. When it answers Uuid.ZERO_UUID, its no-match value, kraftCache's
    // answer is returned as it stands, which may be the same value.
    k2Cache.getTopicId(topicName) match {
      case Uuid.ZERO_UUID => kraftCache.getTopicId(topicName)
      case id => id
    }
  }

  override def getTopicName(topicId: Uuid): Option[String] = {
    // The lookup order is the reverse of getTopicId: kraftCache first, then k2Cache only when
    // kraftCache returns None.
    kraftCache.getTopicName(topicId).orElse(k2Cache.getTopicName(topicId))
  }

  override def getTopicType(topicName: String): Option[TopicType] = {
    kraftCache.getTopicType(topicName).orElse(k2Cache.getTopicType(topicName))
  }

  /**
   * Broker liveness and broker registration come only from kraftCache, even for brokers that host
   * K2 topics.
   */
  override def hasAliveBroker(brokerId: Int): Boolean = {
    kraftCache.hasAliveBroker(brokerId)
  }

  override def getAliveBrokers(): Iterable[BrokerMetadata] = {
    kraftCache.getAliveBrokers()
  }

  override def getAliveBrokerNode(brokerId: Int, listenerName: ListenerName): Option[Node] = {
    kraftCache.getAliveBrokerNode(brokerId, listenerName)
  }

  override def getBrokerTags(brokerId: Int): Map[String, String] = {
    kraftCache.getBrokerTags(brokerId)
  }

  override def getBrokerCellId(brokerId: Int): Int = kraftCache.getBrokerCellId(brokerId)

  override def getAliveBrokerNodes(listenerName: ListenerName): Seq[Node] = {
    kraftCache.getAliveBrokerNodes(listenerName)
  }

  override def getPartitionInfo(topicName: String, partitionId: Int): Option[UpdateMetadataPartitionState] = {
    kraftCache.getPartitionInfo(topicName, partitionId).orElse(k2Cache.getPartitionInfo(topicName, partitionId))
  }

  override def numPartitions(topicName: String): Option[Int] = {
    kraftCache.numPartitions(topicName).orElse(k2Cache.numPartitions(topicName))
  }

  override def topicNamesToIds(): util.Map[String, Uuid] = {
    // The summed size is only a capacity hint. putAll runs kraftCache first and k2Cache second, so
    // for a name held by both, k2Cache's id wins. For example, "a"→X from kraft and "a"→Y from k2
    // gives "a"→Y.
    val combinedSize = kraftCache.topicNamesToIds().size() + k2Cache.topicNamesToIds().size()
    val cache = new util.HashMap[String, Uuid](combinedSize)
    cache.putAll(kraftCache.topicNamesToIds())
    cache.putAll(k2Cache.topicNamesToIds())
    cache
  }

  override def topicIdsToNames(): util.Map[Uuid, String] = {
    // Same merge as topicNamesToIds: on a shared id, the name from k2Cache overwrites the one from
    // kraftCache.
    val combinedSize = kraftCache.topicIdsToNames().size() + k2Cache.topicIdsToNames().size()
    val cache = new util.HashMap[Uuid, String](combinedSize)
    cache.putAll(kraftCache.topicIdsToNames())
    cache.putAll(k2Cache.topicIdsToNames())
    cache
  }

  override def topicIdInfo(): (util.Map[String, Uuid], util.Map[Uuid, String]) = {
    (topicNamesToIds(), topicIdsToNames())
  }

  def isK2Topic(topicName: String): Boolean = {
    // Membership in k2Cache alone decides the result. kraftCache is read only for the exclusivity
    // check.
    val found = k2Cache.topicNamesToIds().containsKey(topicName)
    if (validateExclusivityAcrossCaches && found && kraftCache.topicNamesToIds().containsKey(topicName))
      throw new IllegalStateException(s"Topic $topicName found in both kraft and k2 metadata caches.")
    found
  }

  def isK2Topic(topicId: Uuid): Boolean = {
    val found = k2Cache.topicIdsToNames().containsKey(topicId)
    if (validateExclusivityAcrossCaches && found && kraftCache.topicIdsToNames().containsKey(topicId))
      throw new IllegalStateException(s"Topic $topicId found in both kraft and k2 metadata caches.")
    found
  }

  /**
   * Unlike isK2Topic, this checks nothing against k2Cache, so a topic held by both caches returns
   * true here without an error.
   */
  def isKRaftTopic(topicId: Uuid): Boolean = {
    kraftCache.topicIdsToNames().containsKey(topicId)
  }

  def isKRaftTopic(topicName: String): Boolean = {
    kraftCache.topicNamesToIds().containsKey(topicName)
  }

  override def getPartitionLeaderEndpoint(topicName: String, partitionId: Int, listenerName: ListenerName): Option[Node] = {
    // Partition state is found through the kraftCache-then-k2Cache fallback, but the leader's
    // endpoint is always resolved through kraftCache. The result is None if the partition is
    // unknown or kraftCache has no alive node for the leader on this listener.
    val partitionInfoOpt = getPartitionInfo(topicName, partitionId)
    partitionInfoOpt match {
      case None => None
      case Some(state) =>
        kraftCache.getAliveBrokerNode(state.leader, listenerName)
    }
  }

  override def getPartitionReplicaEndpoints(tp: TopicPartition, listenerName: ListenerName): Map[Int, Node] = {
    val partitionInfoOpt = getPartitionInfo(tp.topic, tp.partition)
    partitionInfoOpt match {
      case None => Map()
      // Each replica id is paired with its node from kraftCache, and replicas without a node are
      // dropped. For example, replicas [1,2,3] with no node for 2 give Map(1→n1, 3→n3).
      case Some(state) => state.replicas().asScala.map {
        r => r -> kraftCache.getAliveBrokerNode(r, listenerName)
      }.filter(_._2.isDefined).map {
        case (r, nodeOpt) => r.toInt -> nodeOpt.get
      }.toMap
    }
  }

  override def getControllerId: Option[CachedControllerId] = kraftCache.getControllerId

  override def getRandomAliveBrokerId: Option[Int] = kraftCache.getRandomAliveBrokerId

  override def getClusterMetadata(clusterId: String, listenerName: ListenerName): Cluster = {
    kraftCache.getClusterMetadata(clusterId, listenerName)
  }

  override def contains(topicName: String): Boolean = {
    // True when either cache knows the topic. kraftCache is asked first and short-circuits the
    // check.
    if (kraftCache.contains(topicName) || k2Cache.contains(topicName))
      return true
    false
  }

  override def contains(tp: TopicPartition): Boolean = {
    if (kraftCache.contains(tp) || k2Cache.contains(tp))
      return true
    false
  }

  override def setImage(newImage: MetadataImage): Unit = {
    // The same image goes to both caches in this order. If kraftCache.setImage throws, k2Cache is
    // not updated.
    kraftCache.setImage(newImage)
    k2Cache.setImage(newImage)
  }

  override def config(configResource: ConfigResource): Properties = {
    configResource.`type`() match {
      case ConfigResource.Type.TOPIC =>
        // Only topics typed FREIGHT take their config from k2Cache.topicConfig. A topic of unknown
        // type counts as UNKNOWN and falls through to kraftCache, as do all non-topic resources.
        if (getTopicType(configResource.name()).getOrElse(TopicType.UNKNOWN).equals(TopicType.FREIGHT))
          k2Cache.topicConfig(configResource.name())
        else
          kraftCache.config(configResource)
      case _ =>
        kraftCache.config(configResource)
    }
  }

  override def metadataVersion(): MetadataVersion = kraftCache.metadataVersion()

  override def features(): FinalizedFeatures = kraftCache.features()

  override def isBrokerDegraded(brokerId: Int): Boolean = kraftCache.isBrokerDegraded(brokerId)

  override def isBrokerComponentDegraded(brokerId: Int, component: BrokerComponent): Boolean =
    kraftCache.isBrokerComponentDegraded(brokerId, component)

  override def mirrorTopicState(topic: String): Option[ClusterLinkTopicState] = {
    // isK2Topic can itself throw IllegalStateException when the topic is in both caches. Otherwise
    // a K2 topic is refused, and anything else goes to kraftCache.
    if (isK2Topic(topic))
      throw new UnsupportedOperationException("K2 topics are not supported for mirroring yet.")
    else kraftCache.mirrorTopicState(topic)
  }

  /**
   * A constant that reflects neither cache.
   */
  override def linkCoordinatorEnabled: Boolean = true

  override def getPartitionInfos(): Seq[UpdateMetadataPartitionState] =
    // The state lists are joined without removing duplicates: kraftCache's entries first, then
    // k2Cache's.
    kraftCache.getPartitionInfos() ++ k2Cache.getPartitionInfos()

  override def describeClientQuotas(request: DescribeClientQuotasRequestData): DescribeClientQuotasResponseData =
    // Client quotas and SCRAM credentials come only from kraftCache.
    kraftCache.describeClientQuotas(request)

  override def describeScramCredentials(request: DescribeUserScramCredentialsRequestData): DescribeUserScramCredentialsResponseData =
    kraftCache.describeScramCredentials(request)

  override def getTopicMetadataForDescribeTopicResponse(topics: Iterator[String], listenerName: ListenerName, topicPartitionStartIndex: String => Int, maximumNumberOfPartitions: Int, ignoreTopicsWithExceptions: Boolean): DescribeTopicPartitionsResponseData = {
    // Every call throws, whatever the arguments, so callers must not route DescribeTopicPartitions
    // requests to this cache.
    throw new UnsupportedOperationException("DescribeTopicPartitionsResponse is not currently implemented for K2 as no clients currently implement it yet.")
  }
}
