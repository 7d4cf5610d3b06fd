package kafka.catalog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kafka.server.DynamicBrokerConfig;

import org.apache.kafka.common.config.TopicConfig;
import org.apache.kafka.common.utils.Utils;
import org.apache.kafka.server.config.ServerTopicConfigSynonyms;

/**
 * Static fields and blocks run in the order written, so each derived set sees only the map entries
 * added above it.
 */
public class CatalogTopicConfigUtils {

  /**
   * The set of topic configs the catalog needs
   */
  public static final Set<String> CATALOG_TOPIC_CONFIGS = Utils.mkSet(
      TopicConfig.CLEANUP_POLICY_CONFIG,
      TopicConfig.RETENTION_BYTES_CONFIG,
      TopicConfig.RETENTION_MS_CONFIG,
      "confluent.key.schema.validation",
      "confluent.value.schema.validation"
  );

  /**
   * Additional topic configs beyond those the catalog needs.
   */
  public static final Set<String> ADDITIONAL_CATALOG_TOPIC_CONFIGS = Utils.mkSet(
      TopicConfig.COMPRESSION_TYPE_CONFIG,
      TopicConfig.DELETE_RETENTION_MS_CONFIG,
      TopicConfig.FILE_DELETE_DELAY_MS_CONFIG,
      TopicConfig.FLUSH_MESSAGES_INTERVAL_CONFIG,
      TopicConfig.FLUSH_MS_CONFIG,
      TopicConfig.FOLLOWER_REPLICATION_THROTTLED_REPLICAS_CONFIG,
      TopicConfig.LEADER_REPLICATION_THROTTLED_REPLICAS_CONFIG,
      TopicConfig.INDEX_INTERVAL_BYTES_CONFIG,
      TopicConfig.MAX_COMPACTION_LAG_MS_CONFIG,
      TopicConfig.MAX_MESSAGE_BYTES_CONFIG,
      TopicConfig.MESSAGE_DOWNCONVERSION_ENABLE_CONFIG,
      TopicConfig.MESSAGE_FORMAT_VERSION_CONFIG,
      TopicConfig.MESSAGE_TIMESTAMP_DIFFERENCE_MAX_MS_CONFIG,
      TopicConfig.MESSAGE_TIMESTAMP_TYPE_CONFIG,
      TopicConfig.MIN_CLEANABLE_DIRTY_RATIO_CONFIG,
      TopicConfig.MIN_COMPACTION_LAG_MS_CONFIG,
      TopicConfig.MIN_IN_SYNC_REPLICAS_CONFIG,
      TopicConfig.PREALLOCATE_CONFIG,
      TopicConfig.SEGMENT_BYTES_CONFIG,
      TopicConfig.SEGMENT_INDEX_BYTES_CONFIG,
      TopicConfig.SEGMENT_JITTER_MS_CONFIG,
      TopicConfig.SEGMENT_MS_CONFIG,
      TopicConfig.UNCLEAN_LEADER_ELECTION_ENABLE_CONFIG
  );

  /**
   * Full set of topic configs for this catalog
   */
  public static final Set<String> FULL_CATALOG_TOPIC_CONFIGS = new HashSet<>(CATALOG_TOPIC_CONFIGS);

  static {
    // This runs after the field initializer, so the full set holds the catalog configs plus the
    // additional ones.
    FULL_CATALOG_TOPIC_CONFIGS.addAll(ADDITIONAL_CATALOG_TOPIC_CONFIGS);
  }

  /**
   * Converts a topic config name to its server config synonym, or returns it unchanged if there is none
   *
   * @param topicConfigName config name
   * @return equivalent server config for that topic config
   */
  public static String serverSynonymIfExist(String topicConfigName) {
    // Configs without a server synonym keep their own name, so every topic config still gets a map
    // key.
    try {
      return ServerTopicConfigSynonyms.serverSynonym(topicConfigName);
    } catch (NoSuchElementException e) { // no synonyms
      return topicConfigName;
    }
  }

  /**
   * Maps server config names to the topic config names they are synonyms of
   */
  public static final Map<String, String> SERVER_CONFIG_TO_TOPIC_CONFIG = CATALOG_TOPIC_CONFIGS
      .stream().collect(Collectors.toMap(CatalogTopicConfigUtils::serverSynonymIfExist, Function.identity()));

  /**
   * Broker defaults we support to be used in the catalog entry as the defaults if they are dynamically configurable.
   */
  public static final Set<String> BROKER_DEFAULT_CONFIGS_TO_PROPAGATE = Collections.unmodifiableSet(SERVER_CONFIG_TO_TOPIC_CONFIG
      .keySet()
      .stream()
      .filter(DynamicBrokerConfig.AllDynamicConfigs()::contains)
      .collect(Collectors.toSet())
  );

  static {
    // This must stay below BROKER_DEFAULT_CONFIGS_TO_PROPAGATE so that set is built only from the
    // catalog configs. Moving it up would add the additional configs to it. Collectors.toMap
    // throws on two configs sharing one server name, and putAll overwrites any server name already
    // present.
    SERVER_CONFIG_TO_TOPIC_CONFIG.putAll(
        ADDITIONAL_CATALOG_TOPIC_CONFIGS
            .stream().collect(Collectors.toMap(CatalogTopicConfigUtils::serverSynonymIfExist, Function.identity()))
    );
  }

  /**
   * All broker defaults we support to be used in the catalog entry as the defaults if they are dynamically configurable.
   */
  public static final Set<String> FULL_BROKER_DEFAULT_CONFIGS_TO_PROPAGATE = Collections.unmodifiableSet(
      SERVER_CONFIG_TO_TOPIC_CONFIG
          .keySet()
          .stream()
          .filter(DynamicBrokerConfig.AllDynamicConfigs()::contains)
          .collect(Collectors.toSet())
  );

  /**
   * Field name to use for a config name
   *
   * @param topicConfigName config name
   * @return field name to use
   */
  public static String configNameToField(String topicConfigName) {
    // The prefix is dropped only at the start, so "confluent.key.schema.validation" becomes
    // "key_schema_validation".
    if (topicConfigName.startsWith("confluent.")) {
      topicConfigName = topicConfigName.substring("confluent.".length());
    }
    // replaceAll takes a regex, so the dot is escaped to match a literal dot. For example,
    // "retention.ms" becomes "retention_ms".
    return topicConfigName.replaceAll("\\.", "_");
  }
}
