package kafka.log

import java.io.File

import org.apache.kafka.common.TopicPartition

/**
 * Names of a partition's log directory and of its tier partition state file.
 */
object MergedLog {
  val TierStateSuffix = ".tierstate"

  /** The topic partition of a log directory named `<topic>-<partition>`. */
  def parseTopicPartitionName(dir: File): TopicPartition = {
    val name = dir.getName
    val index = name.lastIndexOf('-')
    if (index <= 0 || index == name.length - 1 || !name.substring(index + 1).forall(_.isDigit))
      throw new IllegalArgumentException(s"Found directory ${dir.getAbsolutePath}, '$name' is not in the form of topic-partition")
    new TopicPartition(name.substring(0, index), name.substring(index + 1).toInt)
  }

  def logDirName(topicPartition: TopicPartition): String =
    topicPartition.topic + "-" + topicPartition.partition

  def tierStateFile(dir: File, offset: Long, suffix: String): File =
    new File(dir.getAbsoluteFile, "%020d".format(offset) + TierStateSuffix + suffix)

  /** True for the tier state file under any of its names (checksum suffixes, reset output). */
  def isTierStateFile(file: File): Boolean = file.getName.contains(TierStateSuffix)
}
