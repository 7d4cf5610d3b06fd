/*
 * Unit tests for CreateTopicPolicy, which decides whether a topic-creation request is allowed by
 * checking per-tenant, per-cluster, per-request and per-broker limits and restricting topic
 * configs on tenant-prefixed topics. Each test builds a CreateTopicPolicyTestContext, which
 * configures the policy from a map of limits and registers its metrics. It then seeds existing
 * partition counts with fullUpdate, adjusts them with partialUpdate, compaction changes or
 * logical-cluster metadata, and calls validate to see whether a PolicyViolationException is
 * thrown. Counts are read back both through the policy's accessors and through per-tenant gauges
 * in the context's Metrics registry, and validate is expected to fail with NotControllerException
 * until the state it needs has been loaded.
 */
package io.confluent.kafka.server.plugins.policy;

import io.confluent.kafka.multitenant.KafkaLogicalClusterMetadata;
import io.confluent.kafka.server.plugins.auth.TestLogicalClusterMetadata;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.kafka.common.MetricName;
import org.apache.kafka.common.TopicType;
import org.apache.kafka.common.config.TopicConfig;
import org.apache.kafka.common.errors.NotControllerException;
import org.apache.kafka.common.errors.PolicyViolationException;
import org.apache.kafka.common.internals.Topic;
import org.apache.kafka.common.metrics.KafkaMetric;
import org.apache.kafka.common.metrics.Metrics;
import org.apache.kafka.server.multitenant.LogicalClusterMetadata;
import org.apache.kafka.server.policy.CreateTopicPolicy.RequestMetadata;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Most tests share the static fixtures below and open a fresh context in try-with-resources, so
 * every policy and Metrics registry is closed even when an assertion fails.
 */
public class CreateTopicPolicyTest {

  // Sample topics with num partitions.
  static final Map<String, Integer> SAMPLE_TOPICS_TO_NUM_PARTITIONS;
  /**
   * Topic config that validate accepts for a standard tenant topic; it sets retention.ms, which
   * the Freight test shows is rejected for Freight topics, so it cannot stand in for the Freight
   * map.
   */
  static final Map<String, String> VALID_SAMPLE_TOPIC_CONFIG;
  /**
   * Config that validate accepts together with TopicType.FREIGHT; each key here is one that the
   * Freight checks allow.
   */
  static final Map<String, String> VALID_SAMPLE_FREIGHT_TOPIC_CONFIG;
  /**
   * Pairs an allowed key with the unknown key "foobar", so validate on a tenant topic fails and
   * names 'foobar' in its message.
   */
  static final Map<String, String> INVALID_SAMPLE_TOPIC_CONFIG;
  /**
   * Schema-validation keys that validate rejects unless the context was built with
   * schemaValidationEnabled set to true.
   */
  static final Map<String, String> SCHEMA_VALIDATION_TOPIC_CONFIG;
  static final boolean TOPIC_COMPACTED = true;

  static {
    // Tenant is the part before the first underscore, as the assertions show: "lkc-abcde" owns 2 +
    // 2 = 4 partitions and "lkc-fghij" owns 1. "baz" has no tenant prefix, so it never appears in
    // a tenant count, yet it is included in the cluster total of 2 + 2 + 2 + 1 = 7.
    Map<String, Integer> tmp = new HashMap<>();
    tmp.put("lkc-abcde_foo", 2);
    tmp.put("lkc-abcde_bar", 2);
    tmp.put("baz", 2);
    tmp.put("lkc-fghij_bar", 1);
    // Wrapped as unmodifiable because every test passes the same map's entrySet iterator to
    // fullUpdate; any write to it would throw rather than leak between tests.
    SAMPLE_TOPICS_TO_NUM_PARTITIONS = Collections.unmodifiableMap(tmp);

    Map<String, String> tmp1 = new HashMap<>();
    tmp1.put(TopicConfig.MAX_MESSAGE_BYTES_CONFIG, "10000");
    // Largest int value as a string, used to show that a very high retention.ms still passes for a
    // standard topic.
    tmp1.put(TopicConfig.RETENTION_MS_CONFIG, Integer.toString(Integer.MAX_VALUE));
    tmp1.put(TopicConfig.MIN_IN_SYNC_REPLICAS_CONFIG, "2");
    VALID_SAMPLE_TOPIC_CONFIG = Collections.unmodifiableMap(tmp1);

    // Freight topics are restricted from having some topic configs
    Map<String, String> tmp2 = new HashMap<>();
    tmp2.put(TopicConfig.CLEANUP_POLICY_CONFIG, TopicConfig.CLEANUP_POLICY_DELETE);
    tmp2.put(TopicConfig.MAX_MESSAGE_BYTES_CONFIG, "8388608");
    tmp2.put(TopicConfig.MESSAGE_TIMESTAMP_BEFORE_MAX_MS_CONFIG, "100");
    tmp2.put(TopicConfig.MESSAGE_TIMESTAMP_AFTER_MAX_MS_CONFIG, "100");
    tmp2.put(TopicConfig.MESSAGE_TIMESTAMP_TYPE_CONFIG, "CreateTime");
    // The topic type is set through its raw config key with the value from
    // TopicType.FREIGHT.logConfigValue(), so the config agrees with the TopicType passed to
    // RequestMetadata.
    tmp2.put("confluent.topic.type", TopicType.FREIGHT.logConfigValue());
    VALID_SAMPLE_FREIGHT_TOPIC_CONFIG = Collections.unmodifiableMap(tmp2);

    Map<String, String> tmp3 = new HashMap<>();
    tmp3.put(TopicConfig.MAX_MESSAGE_BYTES_CONFIG, "10000");
    // "foobar" is not a known topic config, which is what makes this map invalid; the other entry
    // on its own would be accepted.
    tmp3.put("foobar", "baz");
    INVALID_SAMPLE_TOPIC_CONFIG = Collections.unmodifiableMap(tmp3);

    Map<String, String> tmp4 = new HashMap<>();
    // Key validation on and value validation off, so both an enabled and a disabled flag pass
    // through the same check.
    tmp4.put("confluent.key.schema.validation", "true");
    tmp4.put("confluent.key.subject.name.strategy", "io.confluent.kafka.serializers.subject.TopicNameStrategy");
    tmp4.put("confluent.value.schema.validation", "false");
    tmp4.put("confluent.value.subject.name.strategy", "io.confluent.kafka.serializers.subject.TopicNameStrategy");
    SCHEMA_VALIDATION_TOPIC_CONFIG = Collections.unmodifiableMap(tmp4);

  }

  /**
   * Test fixture that owns one configured CreateTopicPolicy and the Metrics registry its gauges
   * live in; configs is kept so reconfiguration tests can copy it and change a single key.
   */
  static class CreateTopicPolicyTestContext implements AutoCloseable {
    final CreateTopicPolicy policy;
    final Metrics metrics;
    final Map<String, String> configs;

    /**
     * Shortest form: the cluster topic limit, per-request limit and per-broker replica limit all
     * default to Integer.MAX_VALUE, so only the tenant and cluster partition limits can reject a
     * request, and metadata-based enforcement stays off.
     */
    CreateTopicPolicyTestContext(int replicationFactor,
                                 int maxPartitionsPerTenant,
                                 int maxPartitionsPerCluster,
                                 boolean schemaValidationEnabled) {
      this(replicationFactor, maxPartitionsPerTenant, maxPartitionsPerCluster, Integer.MAX_VALUE,
           schemaValidationEnabled, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Same defaults as the four-argument form, but lets a test turn on enforcement of partition
     * limits taken from logical-cluster metadata.
     */
    CreateTopicPolicyTestContext(int replicationFactor,
                                 int maxPartitionsPerTenant,
                                 int maxPartitionsPerCluster,
                                 boolean schemaValidationEnabled,
                                 boolean lkcMetadataPartitionCountEnforcementEnabled) {
      this(replicationFactor, maxPartitionsPerTenant, maxPartitionsPerCluster, Integer.MAX_VALUE,
           schemaValidationEnabled, Integer.MAX_VALUE, Integer.MAX_VALUE,
           lkcMetadataPartitionCountEnforcementEnabled);
    }

    /**
     * Exposes the topic, per-request and per-broker limits and leaves metadata-based enforcement
     * off by passing false to the full constructor.
     */
    CreateTopicPolicyTestContext(int replicationFactor,
                                 int maxPartitionsPerTenant,
                                 int maxPartitionsPerCluster,
                                 int maxTopicsPerCluster,
                                 boolean schemaValidationEnabled,
                                 int maxPartitionsPerRequest,
                                 int maxReplicasPerBroker) {
      this(replicationFactor, maxPartitionsPerTenant, maxPartitionsPerCluster, maxTopicsPerCluster,
          schemaValidationEnabled, maxPartitionsPerRequest, maxReplicasPerBroker, false);
    }

    /**
     * Every other constructor ends here; it writes each numeric limit as a string config,
     * configures the policy and only then registers metrics.
     */
    CreateTopicPolicyTestContext(int replicationFactor,
                                 int maxPartitionsPerTenant,
                                 int maxPartitionsPerCluster,
                                 int maxTopicsPerCluster,
                                 boolean schemaValidationEnabled,
                                 int maxPartitionsPerRequest,
                                 int maxReplicasPerBroker,
                                 boolean lkcMetadataPartitionCountEnforcementEnabled) {
      this.policy = new CreateTopicPolicy();
      this.configs = new HashMap<>();
      // Every limit is written as a string, so the policy must parse it while configuring.
      configs.put("confluent.plugins.topic.policy.replication.factor",
                  String.valueOf(replicationFactor));
      configs.put("confluent.plugins.topic.policy.max.partitions.per.tenant",
                  String.valueOf(maxPartitionsPerTenant));
      configs.put("confluent.multitenant.max.partitions.per.request",
                  String.valueOf(maxPartitionsPerRequest));
      configs.put("confluent.plugins.topic.policy.max.partitions.per.cluster",
                  String.valueOf(maxPartitionsPerCluster));
      configs.put("confluent.plugins.topic.policy.max.topics.per.cluster",
                  String.valueOf(maxTopicsPerCluster));
      configs.put("confluent.plugins.topic.policy.max.replicas.per.broker",
                  String.valueOf(maxReplicasPerBroker));
      // The flag key is added only when enabled; with it absent the policy runs on whatever
      // default it has, which the tests rely on to reject schema-validation configs.
      if (schemaValidationEnabled) {
        configs.put("confluent.schema.validator.multitenant.enable", "true");
      }
      // Same pattern as the schema flag: absent means the policy's default, which the fallback
      // test shows does not use the metadata partition limit.
      if (lkcMetadataPartitionCountEnforcementEnabled) {
        configs.put("confluent.plugins.topic.policy.lkc.metadata.partition.count.enforcement.enable", "true");
      }
      // configure must run before registerMetrics and before any validate call, because every test
      // reads its limits from this map.
      this.policy.configure(configs);
      this.metrics = new Metrics();
      policy.registerMetrics(metrics);
    }

    /**
     * Looks up the per-tenant gauge named metricName in group "tenant-metrics" with a single
     * "tenant" tag, returning null when the policy has registered no such metric for that tenant.
     */
    Integer metricValue(String metricName, String tenant) {
      Map<String, String> tags = new LinkedHashMap<>();
      tags.put("tenant", tenant);
      // The MetricName has to match the one the policy registered in name, group and tags; the
      // description is not used in matching, so an empty string is enough here.
      MetricName name = metrics.metricName(metricName, "tenant-metrics", "", tags);
      KafkaMetric metric = metrics.metric(name);
      // Tests use the null result to check that a tenant with a zero count, or one never seen, has
      // no gauge registered at all.
      if (metric != null) {
        // The cast assumes the gauge reports an Integer; any other value type would make this
        // throw ClassCastException instead of returning a number.
        return (Integer) metric.metricValue();
      } else {
        return null;
      }
    }

    @Override
    public void close() {
      // The policy is closed before the registry its metrics were registered in.
      policy.close();
      metrics.close();
    }
  }

  /**
   * The two passing calls show the limit is inclusive: 1 + 2 = 3 and 9 + 1 = 10 stay within 10,
   * while 9 + 2 = 11 and 0 + 11 = 11 go over it and throw.
   */
  @Test
  public void testEnsureValidPartitionCountTenantLimit() {
    CreateTopicPolicy.ensureValidTenantPartitionCount("foo", 10, 1, 2);
    CreateTopicPolicy.ensureValidTenantPartitionCount("foo", 10, 9, 1);
    assertThrows(PolicyViolationException.class,
                 () -> CreateTopicPolicy.ensureValidTenantPartitionCount("foo", 10, 9, 2));
    assertThrows(PolicyViolationException.class,
                 () -> CreateTopicPolicy.ensureValidTenantPartitionCount("foo", 10, 0, 11));
  }

  /**
   * The last two arguments in each passing call match the tenant test's passing pairs, and both
   * calls with the first argument set to 0 are expected to throw.
   */
  @Test
  public void testEnsureValidPartitionCountClusterLimit() {
    CreateTopicPolicy.ensureValidClusterPartitionCount(10, 1, 2);
    CreateTopicPolicy.ensureValidClusterPartitionCount(10, 9, 1);
    assertThrows(PolicyViolationException.class,
                 () -> CreateTopicPolicy.ensureValidClusterPartitionCount(0, 10, 2));
    assertThrows(PolicyViolationException.class,
                 () -> CreateTopicPolicy.ensureValidClusterPartitionCount(0, 10, 11));
  }

  @Test
  public void testFullUpdate() {
    // Replication factor 3 and a tenant limit of 2 partitions, with no cluster-wide partition
    // limit.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 2, Integer.MAX_VALUE, false)) {
      // fullUpdate takes an iterator of topic-to-partition-count entries, a
      // broker-to-replica-count map and the set of compacted topic names; here no replicas are
      // tracked and nothing is compacted.
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), new HashMap<>(), new HashSet<>());
      // Gauge and accessor agree for both tenants: lkc-abcde sums foo and bar to 4, and lkc-fghij
      // has only bar at 1.
      assertEquals(4, ctx.policy.numPartitions("lkc-abcde"));
      assertEquals(Integer.valueOf(4), ctx.metricValue("partitions", "lkc-abcde"));
      assertEquals(1, ctx.policy.numPartitions("lkc-fghij"));
      assertEquals(Integer.valueOf(1), ctx.metricValue("partitions", "lkc-fghij"));
      // A tenant with no topics reads as 0 from the accessor but has no gauge registered, so
      // metricValue returns null.
      assertEquals(0, ctx.policy.numPartitions("lkc-klmno"));
      assertEquals(null, ctx.metricValue("partitions", "lkc-klmno"));
      // 1 existing + 1 added = 2 (which is valid)
      ctx.policy.validate(new RequestMetadata("lkc-fghij_blah",
                                              null,
                                              null,
                                              Collections.singletonMap(2, Arrays.asList(0, 1, 2)),
                                              Collections.emptyMap()));
    }
  }

  @Test
  public void testFullUpdateWithCompactedPartitions() {
    // Same limits as testFullUpdate, but with one topic in each tenant marked as compacted so
    // compacted partitions are counted separately from the total.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 2, Integer.MAX_VALUE, false)) {
      HashSet<String> compactedTopics = new HashSet<>();
      compactedTopics.add("lkc-abcde_foo");
      compactedTopics.add("lkc-fghij_bar");
      // Compacted counts come from the topics named in the set: lkc-abcde_foo gives 2 for
      // lkc-abcde and lkc-fghij_bar gives 1 for lkc-fghij.
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), new HashMap<>(), compactedTopics);
      assertEquals(4, ctx.policy.numPartitions("lkc-abcde"));
      assertEquals(Integer.valueOf(4), ctx.metricValue("partitions", "lkc-abcde"));
      assertEquals(2, ctx.policy.numCompactedPartitions("lkc-abcde"));
      assertEquals(Integer.valueOf(2), ctx.metricValue("compacted-partitions", "lkc-abcde"));
      assertEquals(1, ctx.policy.numPartitions("lkc-fghij"));
      assertEquals(Integer.valueOf(1), ctx.metricValue("partitions", "lkc-fghij"));
      assertEquals(1, ctx.policy.numCompactedPartitions("lkc-fghij"));
      assertEquals(Integer.valueOf(1), ctx.metricValue("compacted-partitions", "lkc-fghij"));
      assertEquals(0, ctx.policy.numPartitions("lkc-klmno"));
      assertEquals(null, ctx.metricValue("partitions", "lkc-klmno"));
      assertEquals(0, ctx.policy.numCompactedPartitions("lkc-klmno"));
      assertEquals(null, ctx.metricValue("compacted-partitions", "lkc-klmno"));

      // 1 existing + 1 added = 2 (which is valid)
      ctx.policy.validate(new RequestMetadata("lkc-fghij_blah",
          null,
          null,
          Collections.singletonMap(2, Arrays.asList(0, 1, 2)),
          Collections.emptyMap()));

      // Second snapshot with larger counts and a new tenant, used to show that a later fullUpdate
      // replaces earlier totals instead of adding to them.
      Map<String, Integer> updatedTopicToNumPartitions = new HashMap<>();
      updatedTopicToNumPartitions.put("lkc-abcde_foo", 5);
      updatedTopicToNumPartitions.put("lkc-abcde_bar", 4);
      updatedTopicToNumPartitions.put("lkc-baz_topic", 7);
      updatedTopicToNumPartitions.put("lkc-fghij_bar", 2);
      // The compacted set is reused, so lkc-abcde_foo and lkc-fghij_bar stay compacted while
      // lkc-abcde_bar and lkc-baz_topic do not.
      ctx.policy.fullUpdate(updatedTopicToNumPartitions.entrySet().iterator(), new HashMap<>(), compactedTopics);

      // 5 + 4 = 9 for lkc-abcde, taken only from the new map; had the counts been added to the
      // earlier 4, this would read 13.
      assertEquals(9, ctx.policy.numPartitions("lkc-abcde"));
      assertEquals(Integer.valueOf(9), ctx.metricValue("partitions", "lkc-abcde"));
      // Only lkc-abcde_foo is compacted, so the compacted count becomes its new 5 partitions
      // rather than the full 9.
      assertEquals(5, ctx.policy.numCompactedPartitions("lkc-abcde"));
      assertEquals(Integer.valueOf(5), ctx.metricValue("compacted-partitions", "lkc-abcde"));
      assertEquals(2, ctx.policy.numPartitions("lkc-fghij"));
      assertEquals(Integer.valueOf(2), ctx.metricValue("partitions", "lkc-fghij"));
      assertEquals(2, ctx.policy.numCompactedPartitions("lkc-fghij"));
      assertEquals(Integer.valueOf(2), ctx.metricValue("compacted-partitions", "lkc-fghij"));
      // lkc-baz exists only in the second snapshot, and with no compacted topics its compacted
      // gauge is absent even though its partition gauge reads 7.
      assertEquals(7, ctx.policy.numPartitions("lkc-baz"));
      assertEquals(Integer.valueOf(7), ctx.metricValue("partitions", "lkc-baz"));
      assertEquals(0, ctx.policy.numCompactedPartitions("lkc-baz"));
      assertNull(ctx.metricValue("compacted-partitions", "lkc-baz"));
      assertEquals(0, ctx.policy.numPartitions("lkc-klmno"));
      assertEquals(null, ctx.metricValue("partitions", "lkc-klmno"));
      assertEquals(0, ctx.policy.numCompactedPartitions("lkc-klmno"));
      assertEquals(null, ctx.metricValue("compacted-partitions", "lkc-klmno"));
    }
  }

  @Test
  public void testPartialUpdates() {
    // Tenant limit raised to 5 so lkc-fghij can grow from 1 partition to 5 before a request is
    // rejected.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 5, Integer.MAX_VALUE, false)) {
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), new HashMap<>(), new HashSet<>());
      // A delta of -2 on lkc-abcde_foo takes lkc-abcde from 4 to 2; both booleans are false, so
      // the compacted count is untouched.
      ctx.policy.partialUpdate("lkc-abcde_foo", -2, -1, Collections.emptyMap(), Collections.emptyMap(), false, false);
      assertEquals(2, ctx.policy.numPartitions("lkc-abcde"));
      assertEquals(Integer.valueOf(2), ctx.metricValue("partitions", "lkc-abcde"));
      // "blah" has no tenant prefix, so the update leaves every tenant count as it was.
      ctx.policy.partialUpdate("blah", -2, -1, Collections.emptyMap(), Collections.emptyMap(), false, false);
      assertEquals(2, ctx.policy.numPartitions("lkc-abcde"));
      assertEquals(Integer.valueOf(2), ctx.metricValue("partitions", "lkc-abcde"));
      // A second -2 brings lkc-abcde to 0; the next call only adds partitions under another
      // tenant, and the null gauge below shows a tenant whose count reaches 0 loses its gauge.
      ctx.policy.partialUpdate("lkc-abcde_foo", -2, -1, Collections.emptyMap(), Collections.emptyMap(), false, false);
      ctx.policy.partialUpdate("lkc-xyzab_", 2, -1, Collections.emptyMap(), Collections.emptyMap(), false, false);
      assertEquals(0, ctx.policy.numPartitions("lkc-abcde"));
      assertEquals(null, ctx.metricValue("partitions", "lkc-abcde"));
      assertEquals(1, ctx.policy.numPartitions("lkc-fghij"));
      assertEquals(Integer.valueOf(1), ctx.metricValue("partitions", "lkc-fghij"));

      // 1 existing + 1 added = 2 (which is valid)
      ctx.policy.validate(new RequestMetadata("lkc-fghij_blah",
          null,
          null,
          Collections.singletonMap(2, Arrays.asList(0, 1, 2)),
          Collections.emptyMap()));
      // +4 on lkc-fghij moves it from 1 to 5, exactly the tenant limit, so the next request of one
      // more partition must be refused.
      ctx.policy.partialUpdate("lkc-fghij_baz", 4, 1, Collections.emptyMap(), Collections.emptyMap(),  false, false);
      assertEquals(5, ctx.policy.numPartitions("lkc-fghij"));
      // 5 existing + 1 added = 6 (which exceeds maximum number of partitions)
      assertThrows(PolicyViolationException.class,
                   () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_blah",
                                                                 null,
                                                                 null,
                                                                 Collections.singletonMap(2, Arrays.asList(0, 1, 2)),
                                                                 Collections.emptyMap())));
      // Passing true as the last argument counts the 10 new partitions as compacted, so
      // lkc-fghij's compacted count goes from 0 to 10.
      ctx.policy.partialUpdate("lkc-fghij_baz_compact", 10, 1, Collections.emptyMap(),
          Collections.emptyMap(),  false, true);
      assertEquals(10, ctx.policy.numCompactedPartitions("lkc-fghij"));
      assertEquals(Integer.valueOf(10), ctx.metricValue("compacted-partitions", "lkc-fghij"));

      // A second compacted topic adds another 10, giving 20.
      ctx.policy.partialUpdate("lkc-fghij_baz_compact_1", 10, 1, Collections.emptyMap(),
          Collections.emptyMap(),  false, true);
      assertEquals(20, ctx.policy.numCompactedPartitions("lkc-fghij"));
      assertEquals(Integer.valueOf(20), ctx.metricValue("compacted-partitions", "lkc-fghij"));

      // ensure that creation followed by deletion doesn't remove compacted partition
      ctx.policy.partialUpdate("lkc-fghij_baz_compact", 4, 0, Collections.emptyMap(),
          Collections.emptyMap(),  true, true);
      // With the sixth argument true, the accessor still moves 20 + 4 = 24 while the gauge stays
      // at 20, so the two are expected to diverge in this case.
      assertEquals(24, ctx.policy.numCompactedPartitions("lkc-fghij"));
      assertEquals(Integer.valueOf(20), ctx.metricValue("compacted-partitions", "lkc-fghij"));

      // ensure if partition is deleted the count is reduced
      ctx.policy.partialUpdate("lkc-fghij_baz_compact", -3, 0, Collections.emptyMap(),
          Collections.emptyMap(),  true, true);
      // Again with the sixth argument true: the accessor moves 24 - 3 = 21 and the gauge stays at
      // 20.
      assertEquals(21, ctx.policy.numCompactedPartitions("lkc-fghij"));
      assertEquals(Integer.valueOf(20), ctx.metricValue("compacted-partitions", "lkc-fghij"));

      // ensure if partition is deleted the count is reduced, if it is not marked for deletion
      ctx.policy.partialUpdate("lkc-fghij_baz_compact", -4, 0, Collections.emptyMap(),
          Collections.emptyMap(),  false, true);
      // With the sixth argument false, both move by -4: the accessor from 21 to 17 and the gauge
      // from 20 to 16.
      assertEquals(17, ctx.policy.numCompactedPartitions("lkc-fghij"));
      assertEquals(Integer.valueOf(16), ctx.metricValue("compacted-partitions", "lkc-fghij"));

      // ensure if a partial update for a compacted topic (not marked for compaction) reduces
      // compacted count
      ctx.policy.partialUpdate("lkc-fghij_baz_compact", -6, 0, Collections.emptyMap(),
          Collections.emptyMap(),  false, true);
      // Both move by -6 again: the accessor from 17 to 11 and the gauge from 16 to 10.
      assertEquals(11, ctx.policy.numCompactedPartitions("lkc-fghij"));
      assertEquals(Integer.valueOf(10), ctx.metricValue("compacted-partitions", "lkc-fghij"));

      // ensure if a partition update is done for a deleted compacted topic, then it does not affect
      // compacted topics count
      ctx.policy.partialUpdate("lkc-fghij_baz_compact", -1, 0, Collections.emptyMap(),
          Collections.emptyMap(),  true, true);
      // The sixth argument is true once more, so the accessor drops 11 - 1 = 10 while the gauge,
      // already at 10, is left alone and the two agree again.
      assertEquals(10, ctx.policy.numCompactedPartitions("lkc-fghij"));
      assertEquals(Integer.valueOf(10), ctx.metricValue("compacted-partitions", "lkc-fghij"));

      // ensure if the number of partitions are reduced for a compacted topic then
      // compacted topics count is also reduced
      ctx.policy.partialUpdate("lkc-fghij_baz_compact_1", -10, 1, Collections.emptyMap(),
          Collections.emptyMap(),  false, true);
      // Removing all 10 partitions of the second compacted topic brings the count to 0, and the
      // gauge is removed, as for the total count.
      assertEquals(0, ctx.policy.numCompactedPartitions("lkc-fghij"));
      assertNull(ctx.metricValue("compacted-partitions", "lkc-fghij"));

      // ensure if a partial update for a partition does not affect non-compacted
      // partitions of the topic
      ctx.policy.partialUpdate("lkc-fghij_baz_compact_1", -5, 1, Collections.emptyMap(),
          Collections.emptyMap(),  false, true);
      // A further -5 on a tenant already at 0 compacted partitions leaves the count at 0 rather
      // than going negative, and no gauge comes back.
      assertEquals(0, ctx.policy.numCompactedPartitions("lkc-fghij"));
      assertNull(ctx.metricValue("compacted-partitions", "lkc-fghij"));
    }
  }

  @Test
  public void testUpdateTopicCompactionConfig() {
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 2, Integer.MAX_VALUE, false)) {
      HashSet<String> compactedTopics = new HashSet<>();
      compactedTopics.add("lkc-abcde_foo");
      compactedTopics.add("lkc-fghij_bar");

      // Starts from the same compacted state as testFullUpdateWithCompactedPartitions: lkc-abcde
      // has 2 of 4 partitions compacted and lkc-fghij 1 of 1.
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), new HashMap<>(), compactedTopics);
      assertEquals(4, ctx.policy.numPartitions("lkc-abcde"));
      assertEquals(Integer.valueOf(4), ctx.metricValue("partitions", "lkc-abcde"));
      assertEquals(2, ctx.policy.numCompactedPartitions("lkc-abcde"));
      assertEquals(Integer.valueOf(2), ctx.metricValue("compacted-partitions", "lkc-abcde"));
      assertEquals(1, ctx.policy.numPartitions("lkc-fghij"));
      assertEquals(Integer.valueOf(1), ctx.metricValue("partitions", "lkc-fghij"));
      assertEquals(1, ctx.policy.numCompactedPartitions("lkc-fghij"));
      assertEquals(Integer.valueOf(1), ctx.metricValue("compacted-partitions", "lkc-fghij"));

      // Ensure that switching the cleanup policy from compact to delete on compacted topic reduces
      // the compacted topic count
      ctx.policy.updateTopicPartitionsOnCompactConfigChange("lkc-abcde_foo", "compact", "delete", 2);
      // The compact-to-delete change on lkc-abcde_foo removes its 2 partitions from the compacted
      // count, leaving 0 and no gauge, while the total stays at 4 because no partitions were added
      // or removed.
      assertEquals(4, ctx.policy.numPartitions("lkc-abcde"));
      assertEquals(Integer.valueOf(4), ctx.metricValue("partitions", "lkc-abcde"));
      assertEquals(0, ctx.policy.numCompactedPartitions("lkc-abcde"));
      assertNull(ctx.metricValue("compacted-partitions", "lkc-abcde"));

      // Ensure that switching the cleanup policy from delete to compact on non-compacted topic increases
      // the compacted topic count
      ctx.policy.updateTopicPartitionsOnCompactConfigChange("lkc-abcde_bar", "delete", "compact", 2);
      // The delete-to-compact change on lkc-abcde_bar adds its 2 partitions back, so the compacted
      // count returns to 2 while the total is still 4.
      assertEquals(4, ctx.policy.numPartitions("lkc-abcde"));
      assertEquals(Integer.valueOf(4), ctx.metricValue("partitions", "lkc-abcde"));
      assertEquals(2, ctx.policy.numCompactedPartitions("lkc-abcde"));
      assertEquals(Integer.valueOf(2), ctx.metricValue("compacted-partitions", "lkc-abcde"));
    }
  }

  @Test
  public void testPendingUpdates() {
    // Checks that updates made with the sixth argument set to true still change the partition
    // count the accessor reports, before clearPending is called.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 5, Integer.MAX_VALUE, false)) {
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), Collections.emptyMap(), new HashSet<>());
      ctx.policy.partialUpdate("lkc-abcde_foo", -2, -1, Collections.emptyMap(), Collections.emptyMap(), true, false);
      // The -2 update takes lkc-abcde from 4 to 2.
      assertEquals(2, ctx.policy.numPartitions("lkc-abcde"));

      ctx.policy.partialUpdate("lkc-abcde_foo", 2, 1, Collections.emptyMap(), Collections.emptyMap(), true, false);
      // The +2 update on the same topic brings it back to 4, so the two calls cancel out.
      assertEquals(4, ctx.policy.numPartitions("lkc-abcde"));
      ctx.policy.clearPending();
    }
  }

  @Test
  public void testTooManyTopics() {
    // Tenant limit of 5, used to tell apart the two messages for going over it.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 5, Integer.MAX_VALUE, false)) {
      // Seeds lkc-abcde with 4 partitions and lkc-fghij with 1.
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), Collections.emptyMap(),  new HashSet<>());
      // 1 existing + 1 added = 2 (which is valid)
      ctx.policy.validate(new RequestMetadata("lkc-fghij_quux",
                                              1,
                                              (short) 3,
                                              null,
                                              Collections.emptyMap()));
      // 4 existing + 6 added = 10 (which exceeds maximum number of partitions)
      PolicyViolationException e = assertThrows(PolicyViolationException.class,
                   () -> ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
                                                                 6,
                                                                 (short) 3,
                                                                 null,
                                                                 Collections.emptyMap())));
      // This message is expected when the request alone, 6 partitions, is already larger than the
      // limit of 5.
      assertEquals("You may not create more than the maximum number of partitions (5).",
          e.getMessage());
      // A request of 2 is within the limit by itself, but 4 existing + 2 = 6 goes over 5, which
      // calls for the second message.
      e = assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
                  2,
                  (short) 3,
                  null,
                  Collections.emptyMap())));
      // The "1" in the message is the room left, 5 - 4 = 1; the message also quotes the limit of 5
      // and the current total of 4.
      assertEquals("You may not create more than 1 new partitions. Adding the requested "
              + "number of partitions will exceed 5 total partitions. Currently, "
              + "there are 4 total topic partitions",
          e.getMessage());
    }
  }

  @Test
  public void testTooManyClusterTopics() {
    // Only the cluster topic limit is finite; the tenant, partition, request and broker limits are
    // all Integer.MAX_VALUE, so the topic count is the only thing that can reject the request.
    int maxTopicsPerCluster = 3;
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, Integer.MAX_VALUE,
        Integer.MAX_VALUE, maxTopicsPerCluster, false, Integer.MAX_VALUE, Integer.MAX_VALUE)) {
      // The sample map holds four topics, one more than the limit of 3, so any new topic is
      // refused even though it asks for 6 partitions under an unlimited partition cap.
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(),
          Collections.emptyMap(),  new HashSet<>());
      // 4 existing + 1 added = 5 (exceeding max topics per cluster)
      PolicyViolationException e = assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
              6,
              (short) 3,
              null,
              Collections.emptyMap())));
      // The message is the cluster topic limit's, not a partition message, confirming which check
      // fired.
      assertEquals("The cluster has reached the maximum number of topics.", e.getMessage());
    }
  }

  @Test
  public void testTooManyClusterPartitions() {
    // Per-tenant limit of 5 with no cluster partition limit, so the expected message is the same
    // one testTooManyTopics gets for a request of 6.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 5, Integer.MAX_VALUE, false)) {
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), Collections.emptyMap(),  new HashSet<>());
      // 4 existing + 6 added = 10 (which exceeds the maximum number of partitions)
      PolicyViolationException e = assertThrows(PolicyViolationException.class,
                                                () -> ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
                                                                              6,
                                                                              (short) 3,
                                                                              null,
                                                                              Collections.emptyMap())));
      // The "(5)" in the message is the tenant limit given to the context.
      assertEquals("You may not create more than the maximum number of partitions (5).",
          e.getMessage());
    }
  }

  @Test
  public void testTooManyClusterPartitionsAlreadyCreated() {
    // Tenant limit is unlimited and the cluster partition limit is 5, smaller than the 7
    // partitions the sample map already holds.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, Integer.MAX_VALUE, 5, false)) {
      // The cluster total of 7 counts the untenanted topic "baz" as well as both tenants' topics.
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), Collections.emptyMap(),  new HashSet<>());
      // 7 existing partitions already exceed the cluster maximum of 5
      PolicyViolationException e = assertThrows(PolicyViolationException.class,
                                                () -> ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
                                                                              1,
                                                                              (short) 3,
                                                                              null,
                                                                              Collections.emptyMap())));
      // Even a single-partition request fails, and the message says the cluster limit has been
      // reached rather than quoting a number.
      assertEquals("The cluster has reached the maximum number of partitions.",
          e.getMessage());
    }
  }

  @Test
  public void testInvalidRequestMetadata() {
    // Tenant limit 2, so lkc-fghij with 1 partition still has room for a one-partition topic; each
    // failure below therefore comes from the request itself.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 2, Integer.MAX_VALUE, false)) {
      // Seeded so that validate gets past the NotControllerException it throws when no topic
      // metadata has been loaded.
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), Collections.emptyMap(), new HashSet<>());
      // Invalid topic name (takes precedence over number of tenant partitions).
      PolicyViolationException e = assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_",
              1,
              (short) 3,
              null,
              Collections.emptyMap())));
      // A tenant prefix followed by nothing is not a usable name.
      assertEquals("Invalid topic name specified.", e.getMessage());
      // A name whose part after the prefix is "::" is also rejected with the same message.
      e = assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_::",
              1,
              (short) 3,
              null,
              Collections.emptyMap())));
      // With partitions, replication factor and assignments all null there is nothing to count, so
      // the request is refused before any limit is checked.
      assertEquals("Invalid topic name specified.", e.getMessage());
      // Missing number of partitions.
      e = assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_foo",
              null,
              null,
              null,
              Collections.emptyMap())));
      // Replication factor 2 does not match the configured 3, and the message quotes the
      // configured value.
      assertEquals("Must specify number of partitions.", e.getMessage());
      // Invalid replication factor.
      e = assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_foo",
              1,
              (short) 2,
              null,
              Collections.emptyMap())));
      // An empty assignment map with null partition count is treated like a missing partition
      // count, giving the same message as the all-null case.
      assertEquals("Topic replication factor must be 3", e.getMessage());
      // Missing replication factor.
      e = assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_foo",
              null,
              null,
              Collections.emptyMap(),
              Collections.emptyMap())));
      // Each partition's replica list has four brokers, so the replication factor taken from the
      // assignments is 4, not the configured 3.
      assertEquals("Must specify number of partitions.", e.getMessage());
      // Replica assignments with the wrong replication factor.
      Map<Integer, List<Integer>> assignments = new HashMap<>();
      // Two partitions, each assigned to brokers 5 to 8 in different orders; only the list length
      // matters for this check.
      assignments.put(0, Arrays.asList(5, 6, 7, 8));
      assignments.put(1, Arrays.asList(8, 7, 6, 5));
      e = assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_foo",
              null,
              null,
              assignments,
              Collections.emptyMap())));
      // The same replication-factor message as for an explicit factor of 2, showing that
      // assignments are held to the same rule.
      assertEquals("Topic replication factor must be 3", e.getMessage());
    }
  }

  @Test
  public void testSettingTopicConfigs() {
    // Tenant limit 2 and schema validation off.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 2, Integer.MAX_VALUE, false)) {
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), Collections.emptyMap(), new HashSet<>());
      // One partition on lkc-fghij brings it to 2, within the limit, so this call passes only if
      // every key in the valid config is allowed.
      ctx.policy.validate(new RequestMetadata("lkc-fghij_quux",
          1,
          (short) 3,
          null,
          VALID_SAMPLE_TOPIC_CONFIG));
      // lkc-abcde already holds 4 of its 2 allowed partitions, yet the message names 'foobar', so
      // the config check runs before the partition limit in this case.
      PolicyViolationException e = assertThrows(PolicyViolationException.class,
                                                () -> ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
                                                                              3,
                                                                              (short) 3,
                                                                              null,
                                                                              INVALID_SAMPLE_TOPIC_CONFIG)));
      assertEquals("Altering config property 'foobar' is disallowed.", e.getMessage());
      // With schema validation off, the schema-validation keys are refused; the message is not
      // checked here.
      assertThrows(PolicyViolationException.class,
                   () -> ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
                                                                 3,
                                                                 (short) 3,
                                                                 null,
                                                                 SCHEMA_VALIDATION_TOPIC_CONFIG)));

    }
  }

  @Test
  public void testFreightTopicConfigs() {
    // Same limits as the standard config test, but requests carry TopicType.FREIGHT.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 2, Integer.MAX_VALUE, false)) {
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), Collections.emptyMap(), new HashSet<>());
      // The Freight sample config, with delete cleanup, timestamp bounds and a matching topic
      // type, is accepted for one partition on lkc-fghij.
      ctx.policy.validate(new RequestMetadata("lkc-fghij_quux",
          1,
          (short) 3,
          null,
          VALID_SAMPLE_FREIGHT_TOPIC_CONFIG, TopicType.FREIGHT));
      // retention.bytes may not be set on a Freight topic at all, whatever its value.
      PolicyViolationException e = assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_quux",
              1,
              (short) 3,
              null,
              Collections.singletonMap(TopicConfig.RETENTION_BYTES_CONFIG, "1000000000"),
              TopicType.FREIGHT)));
      // The message names the exact config key that was refused.
      assertEquals("The config 'retention.bytes' currently cannot be manually set for Freight topics", e.getMessage());
      // retention.ms is refused for Freight even though the standard config test accepts it for a
      // standard topic.
      e = assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_quux",
              1,
              (short) 3,
              null,
              Collections.singletonMap(TopicConfig.RETENTION_MS_CONFIG, "1000000000"),
              TopicType.FREIGHT)));
      assertEquals("The config 'retention.ms' currently cannot be manually set for Freight topics", e.getMessage());
      // cleanup.policy itself is allowed for Freight, as the valid sample shows with delete, but
      // the value compact is not.
      e = assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_quux",
              1,
              (short) 3,
              null,
              Collections.singletonMap(TopicConfig.CLEANUP_POLICY_CONFIG, TopicConfig.CLEANUP_POLICY_COMPACT),
              TopicType.FREIGHT)));
      // For a key with refused values the message quotes both the key and the refused value.
      assertEquals("The config 'cleanup.policy' does not support the value 'compact' with Freight topics", e.getMessage());

      // A topic-type config of "standard" contradicts the Freight request type and is refused.
      e = assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_quux",
              1,
              (short) 3,
              null,
              Collections.singletonMap("confluent.topic.type", "standard"),
              TopicType.FREIGHT)));
      assertEquals("The config 'confluent.topic.type' does not support the value 'standard' with Freight topics", e.getMessage());

      // Schema-validation keys are refused for Freight topics too when the feature is off.
      assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
              3,
              (short) 3,
              null,
              SCHEMA_VALIDATION_TOPIC_CONFIG,
              TopicType.FREIGHT)));

    }
  }

  @Test
  public void rejectsInvalidMinInSyncReplicasConfig() {
    // min.insync.replicas is range-checked against the replication factor of 3.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 2, Integer.MAX_VALUE, false)) {
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), Collections.emptyMap(), new HashSet<>());
      // A value of 0 is below the lower bound of 1.
      PolicyViolationException e = assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_quux",
              1,
              (short) 3,
              null,
              Collections.singletonMap(TopicConfig.MIN_IN_SYNC_REPLICAS_CONFIG, "0"))));
      // The message states the allowed range, 1 up to but not including 3, and that leaving the
      // key out is also allowed.
      assertEquals("Config property 'min.insync.replicas' with value '0' must be greater or equal to 1 and less than 3, or left empty.", e.getMessage());
      // 4 is above the bound; the valid sample config's value of 2 falls inside it.
      e = assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_quux",
              1,
              (short) 3,
              null,
              Collections.singletonMap(TopicConfig.MIN_IN_SYNC_REPLICAS_CONFIG, "4"))));
      // Same message shape as for 0, quoting the refused value.
      assertEquals("Config property 'min.insync.replicas' with value '4' must be greater or equal to 1 and less than 3, or left empty.", e.getMessage());
    }
  }

  @Test
  public void rejectsDeleteRetentionMsToHigh() {
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 2, Integer.MAX_VALUE, false)) {
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), Collections.emptyMap(), new HashSet<>());
      // A delete.retention.ms value the policy refuses as too high; only the exception type is
      // checked.
      assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_quux",
              1,
              (short) 3,
              null,
              Collections.singletonMap(TopicConfig.DELETE_RETENTION_MS_CONFIG, "60566400001"))));
    }
  }

  @Test
  public void rejectsSegmentBytesTooLow() {
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 2, Integer.MAX_VALUE, false)) {
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), Collections.emptyMap(), new HashSet<>());
      // A segment.bytes value the policy refuses as too low.
      assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_quux",
              1,
              (short) 3,
              null,
              Collections.singletonMap(TopicConfig.SEGMENT_BYTES_CONFIG, "52428799"))));
    }
  }

  @Test
  public void rejectsSegmentBytesTooHigh() {
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 2, Integer.MAX_VALUE, false)) {
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), Collections.emptyMap(), new HashSet<>());
      // A segment.bytes value the policy refuses as too high.
      assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_quux",
              1,
              (short) 3,
              null,
              Collections.singletonMap(TopicConfig.SEGMENT_BYTES_CONFIG, "1073741825"))));
    }
  }

  @Test
  public void rejectSegmentMsTooLow() {
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 2, Integer.MAX_VALUE, false)) {
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), Collections.emptyMap(), new HashSet<>());
      // A segment.ms value the policy refuses as too low.
      assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_quux",
              1,
              (short) 3,
              null,
              Collections.singletonMap(TopicConfig.SEGMENT_MS_CONFIG, "500000"))));
    }
  }

  @Test
  public void testNonTenantTopicsAreExempt() {
    // Tenant limit 2 and replication factor 3, both of which the requests below break.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 2, Integer.MAX_VALUE, false)) {
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), Collections.emptyMap(), new HashSet<>());
      // A name with no tenant prefix passes with 1000 partitions and a replication factor of 30,
      // so no tenant limit or replication rule is applied.
      ctx.policy.validate(new RequestMetadata("not-a-tenant-topic",
                                              1000,
                                              (short) 30,
                                              null,
                                              Collections.emptyMap()));
      // "blah_abc" contains an underscore but no tenant prefix, and even the invalid config with
      // 'foobar' is accepted, so config checks are skipped too.
      ctx.policy.validate(new RequestMetadata("blah_abc",
                                              100,
                                              (short) 3,
                                              null,
                                              INVALID_SAMPLE_TOPIC_CONFIG));
    }
  }

  @Test
  public void rejectsWhenTopicMetadataNotSet() {
    // No fullUpdate has been made, so the policy has no partition counts yet.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 2, Integer.MAX_VALUE, false)) {
      // Without counts the policy throws NotControllerException instead of a policy violation,
      // even for a request that would otherwise be valid.
      assertThrows(NotControllerException.class,
                   () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_quux",
                                                                            1,
                                                                            (short) 3,
                                                                            null,
                                                                            VALID_SAMPLE_TOPIC_CONFIG)));
    }
  }

  @Test
  public void rejectsWhenLogicalClusterMetadataNotSet() {
    // Metadata enforcement is on and partition counts are loaded, but onMetadataUpdate is never
    // called.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 2, Integer.MAX_VALUE, false, true)) {
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), Collections.emptyMap(), Collections.emptySet());
      // With enforcement on and no logical-cluster metadata received, validate throws
      // NotControllerException just as it does without partition counts.
      assertThrows(NotControllerException.class,
                   () -> ctx.policy.validate(new RequestMetadata("lkc-fghij_quux",
                                                                            1,
                                                                            (short) 3,
                                                                            null,
                                                                            VALID_SAMPLE_TOPIC_CONFIG)));
    }
  }

  @Test
  public void acceptSchemaValidationPropertiesWhenFeatureEnabled() {
    // Tenant limit 7 and schema validation turned on.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 7, Integer.MAX_VALUE, true)) {
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(), Collections.emptyMap(), new HashSet<>());
      // lkc-abcde has 4 partitions and asks for 2 more, 6 in all, within 7, so the
      // schema-validation keys are the only thing under test and they are accepted.
      ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
                                              2,
                                              (short) 3,
                                              null,
                                              SCHEMA_VALIDATION_TOPIC_CONFIG));

    }
  }

  @Test
  public void rejectRequestWithTooManyPartitions() {
    // Tenant limit far above the request limit, so only the per-request cap of 100 decides.
    int maxPartitionsPerTenant = 1000;
    int maxPartitionsPerRequest = 100;
    // The seven-argument constructor is used to set maxPartitionsPerRequest; metadata enforcement
    // stays off.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, maxPartitionsPerTenant,
        Integer.MAX_VALUE, Integer.MAX_VALUE, false, maxPartitionsPerRequest,
        Integer.MAX_VALUE)) {
      // lkc-abcde starts at 4, and 4 + 101 is still well under 1000, so a rejection can only come
      // from the per-request cap.
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(),
          Collections.emptyMap(), new HashSet<>());
      // Number of partitions in the request is equal to the per-request value
      ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
          maxPartitionsPerRequest,
          (short) 3,
          null,
          Collections.emptyMap()));
      // Number of partitions in the request exceeds the per-request value
      assertThrows(PolicyViolationException.class,
                   () -> ctx.policy.validate(new RequestMetadata(
                       "lkc-abcde_quux",
                       maxPartitionsPerRequest + 1,
                       (short) 3,
                       null,
                       Collections.emptyMap())));
    }
  }

  @Test
  public void acceptInternalTopicRequestWithTooManyPartitions() {
    // Same limits as rejectRequestWithTooManyPartitions, to show which names are exempt from the
    // per-request cap.
    int maxPartitionsPerTenant = 1000;
    int maxPartitionsPerRequest = 100;
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, maxPartitionsPerTenant,
        Integer.MAX_VALUE, Integer.MAX_VALUE, false, maxPartitionsPerRequest,
        Integer.MAX_VALUE)) {
      // Counts are loaded so validate reaches its limit checks.
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(),
          Collections.emptyMap(), new HashSet<>());
      // Number of partitions in the request (for an internal topic) exceeds the per-request value
      ctx.policy.validate(new RequestMetadata(
          Topic.GROUP_METADATA_TOPIC_NAME,
          maxPartitionsPerRequest + 1,
          (short) 3,
          null,
          Collections.emptyMap()));
    }
  }

  /**
   * Checks that the per-request cap can be changed at runtime through reconfigure.
   */
  @Test
  public void testReconfigureMaxPartitionsPerRequest() {
    int maxPartitionsPerTenant = 1000;
    int initialMaxPartitionsPerRequest = 100;
    try (CreateTopicPolicyTestContext ctx =
             new CreateTopicPolicyTestContext(3, maxPartitionsPerTenant, Integer.MAX_VALUE,
                 Integer.MAX_VALUE, false, initialMaxPartitionsPerRequest,
                 Integer.MAX_VALUE)) {
      // The per-request key must be listed as reconfigurable, otherwise reconfigure would not be
      // expected to apply it.
      assertTrue(ctx.policy.reconfigurableConfigs()
                           .contains("confluent.multitenant.max.partitions.per.request"));
      // Loaded so validate gets past the metadata check.
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(),
          Collections.emptyMap(), new HashSet<>());

      // Number of partitions in the request exceeds the per-request value
      assertThrows(PolicyViolationException.class,
                   () -> ctx.policy.validate(new RequestMetadata(
                       "lkc-abcde_quux",
                       initialMaxPartitionsPerRequest + 1,
                       (short) 3,
                       null,
                       Collections.emptyMap())));

      // New cap of 200; requests of 101 to 200 flip from refused to accepted.
      int updateMaxPartitionsPerRequest = 200;
      // Starts from the exact map given to configure, so the map handed to reconfigure carries
      // every other limit unchanged.
      HashMap<String, String> newConfigs = new HashMap<>(ctx.configs);
      newConfigs.put("confluent.multitenant.max.partitions.per.request",
                     String.valueOf(updateMaxPartitionsPerRequest));
      // After this call the old cap of 100 no longer applies.
      ctx.policy.reconfigure((newConfigs));

      // A request of exactly 200 is accepted, showing the new cap is inclusive like the old one.
      ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
          updateMaxPartitionsPerRequest,
          (short) 3,
          null,
          Collections.emptyMap()));
      // 201 goes one over the new cap and is refused.
      assertThrows(PolicyViolationException.class,
                   () -> ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
                                                                 updateMaxPartitionsPerRequest + 1,
                                                                 (short) 3,
                                                                 null,
                                                                 Collections.emptyMap())));
    }
  }

  @Test
  public void testFullUpdateWithDeletedTenant() {

    // Tenant limit 2048 and cluster partition limit 1000.
    try (CreateTopicPolicyTestContext ctx =
             new CreateTopicPolicyTestContext(3, 2048, 1000,
                 Integer.MAX_VALUE, false, Integer.MAX_VALUE, Integer.MAX_VALUE)) {
      // the second full update replaces the first tenant's partitions
      Map<String, Integer> tenantOnePartitions = new HashMap<>();
      // First snapshot: a single tenant with 1000 partitions, already at the cluster limit.
      tenantOnePartitions.put("lkc-tenant1_foo", 1000);
      // Had this snapshot stayed, a new 500-partition topic would bring the cluster to 1500 and be
      // refused.
      ctx.policy.fullUpdate(tenantOnePartitions.entrySet().iterator(), new HashMap<>(),  new HashSet<>());
      Map<String, Integer> tenantTwoPartitions = new HashMap<>();
      tenantTwoPartitions.put("lkc-tenant2_bar", 500);
      // Second snapshot leaves out lkc-tenant1 entirely, so its 1000 partitions are dropped and
      // the cluster total becomes 500.
      ctx.policy.fullUpdate(tenantTwoPartitions.entrySet().iterator(), new HashMap<>(), new HashSet<>());
      // 500 existing + 500 requested = 1000 equals the cluster limit and passes, which shows both
      // that the first snapshot was replaced and that the limit is inclusive.
      ctx.policy.validate(new RequestMetadata("lkc-tenant3_quux",
          500,
          (short) 3,
          null,
          Collections.emptyMap()));
      // partition total exceeds maximum number of partitions for the cluster
      assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-tenant3_quux",
              501,
              (short) 3,
              null,
              Collections.emptyMap())));
    }
  }

  @Test
  public void testMaxReplicasPerBroker() {
    // Per-broker replica limit of 1000, used against several existing loads and assignments.
    int maxReplicasPerBroker = 1000;
    // Broker 0 is already at the limit, so any new replica on it is refused; broker 1's 6 replicas
    // are far below.
    Map<Integer, Integer> replicasPerBrokerAtCapacity = new HashMap<>();
    replicasPerBrokerAtCapacity.put(0, maxReplicasPerBroker);
    replicasPerBrokerAtCapacity.put(1, 6);

    // Broker 0 is one below the limit, leaving room for exactly one new replica.
    Map<Integer, Integer> replicasPerBrokerAtUnderCapacity = new HashMap<>();
    replicasPerBrokerAtUnderCapacity.put(0, maxReplicasPerBroker -1);

    // One partition with replicas on brokers 0, 1 and 2, adding one replica to each; held in a
    // mutable ArrayList.
    Map<Integer, List<Integer>> replicaAssignment = new HashMap<>();
    replicaAssignment.put(0, new ArrayList<>(Arrays.asList(0, 1, 2)));

    // 1001 partitions each on brokers 0 to 2, so each broker would receive 1001 new replicas, one
    // more than the limit.
    Map<Integer, List<Integer>> overReplicasPerBrokerAssignment = new HashMap<>();
    for (int i = 0; i < maxReplicasPerBroker + 1; i++) {
      overReplicasPerBrokerAssignment.put(i, Arrays.asList(0, 1, 2));
    }

    // 1000 partitions each on brokers 0 to 2, exactly the limit on every broker.
    Map<Integer, List<Integer>> underReplicasPerBrokerAssignment = new HashMap<>();
    for (int i = 0; i < maxReplicasPerBroker; i++) {
      underReplicasPerBrokerAssignment.put(i, Arrays.asList(0, 1, 2));
    }

    // Only the per-broker replica limit is finite; the tenant, cluster, topic and per-request
    // limits are all Integer.MAX_VALUE.
    try (CreateTopicPolicyTestContext ctx =
             new CreateTopicPolicyTestContext(3, Integer.MAX_VALUE,
                 Integer.MAX_VALUE, Integer.MAX_VALUE, false, Integer.MAX_VALUE,
                 maxReplicasPerBroker)) {
      // The per-broker key must be reconfigurable for the reconfigure step further down to be
      // meaningful.
      assertTrue(ctx.policy.reconfigurableConfigs()
          .contains("confluent.plugins.topic.policy.max.replicas.per.broker"));

      // verify creates above and at the per-broker replica limit
      ctx.policy.fullUpdate(Collections.emptyIterator(), Collections.emptyMap(), new HashSet<>());
      // From an empty load, 1001 replicas per broker is refused; the partition count of 1 is
      // ignored because the assignment gives 1001 partitions.
      assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
                                                        1,
                                                        (short) 3,
                                                        overReplicasPerBrokerAssignment,
                                                        Collections.emptyMap())));
      // Exactly 1000 per broker on an empty load passes.
      ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
          1,
          (short) 3,
          underReplicasPerBrokerAssignment,
          Collections.emptyMap()));

      // Broker 0 now starts at 999, so the single new replica brings it to 1000 and the request
      // passes.
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(),
          replicasPerBrokerAtUnderCapacity, new HashSet<>());
      ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
          1,
          (short) 3,
          replicaAssignment,
          Collections.emptyMap()));

      // Broker 0 now starts at 1000, so the same assignment would make it 1001 and must be
      // refused.
      ctx.policy.fullUpdate(SAMPLE_TOPICS_TO_NUM_PARTITIONS.entrySet().iterator(),
          replicasPerBrokerAtCapacity, new HashSet<>());
      assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
              1,
              (short) 3,
              replicaAssignment,
              Collections.emptyMap())));

      // Raising the limit by 2 to 1002 gives broker 0 room for two more replicas beyond its
      // current 1000.
      int additionalReplicasPerBrokerCapacity = 2;
      HashMap<String, String> newConfigs = new HashMap<>(ctx.configs);
      newConfigs.put("confluent.plugins.topic.policy.max.replicas.per.broker",
          String.valueOf(maxReplicasPerBroker + additionalReplicasPerBrokerCapacity));
      ctx.policy.reconfigure((newConfigs));

      // 1000 + 1 = 1001 is within the new limit of 1002.
      ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
          1,
          (short) 3,
          replicaAssignment,
          Collections.emptyMap()));

      // Adds one replica on broker 0 through a partial update, raising its count to 1001.
      Map<Integer, List<Integer>> partitionIdToReplicasAdded = new HashMap<>();
      partitionIdToReplicasAdded.put(0, new ArrayList<>(Collections.singletonList(0)));
      // The tenant limit is unlimited here, so the partition delta of 1 on lkc-abcde has no effect
      // on this test; only the added replica matters.
      ctx.policy.partialUpdate("lkc-abcde_quux", 1, 1, partitionIdToReplicasAdded, new HashMap<>(), false, false);
      // 1001 + 1 = 1002 equals the raised limit and is still accepted.
      ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
          1,
          (short) 3,
          replicaAssignment,
          Collections.emptyMap()));

      // A second added replica on broker 0, now for partition 1, raises its count to 1002.
      partitionIdToReplicasAdded = new HashMap<>();
      partitionIdToReplicasAdded.put(1, new ArrayList<>(Arrays.asList(0)));
      ctx.policy.partialUpdate("lkc-abcde_quux", 1, 1, partitionIdToReplicasAdded, new HashMap<>(), false, false);

      // 1002 + 1 = 1003 is over the limit of 1002 and refused.
      assertThrows(PolicyViolationException.class,
          () -> ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
              1,
              (short) 3,
              replicaAssignment,
              Collections.emptyMap())));

      // Removes the two replicas added above, one each from partitions 0 and 1 on broker 0,
      // bringing it back to 1000.
      Map<Integer, List<Integer>> partitionIdToReplicasRemoved = new HashMap<>();
      partitionIdToReplicasRemoved.put(0, new ArrayList<>(Arrays.asList(0)));
      partitionIdToReplicasRemoved.put(1, new ArrayList<>(Arrays.asList(0)));
      // The removals go in the fifth argument, the map of removed replicas, while the added map is
      // empty.
      ctx.policy.partialUpdate("lkc-abcde_quux", 1, 1, new HashMap<>(), partitionIdToReplicasRemoved, false, false);
      // 1000 + 1 = 1001 is within 1002 again, so removals lower the per-broker count used by
      // validate.
      ctx.policy.validate(new RequestMetadata("lkc-abcde_quux",
          1,
          (short) 3,
          replicaAssignment,
          Collections.emptyMap()));
    }
  }

  @Test
  public void testUpdateTenantMaxPartitions() {
    // Tenant limit 5 with metadata-based partition enforcement on.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 5, Integer.MAX_VALUE, false, true)) {
      // An empty metadata update leaves every tenant at the configured limit.
      ctx.policy.onMetadataUpdate(Collections.emptyMap());
      int maxPartitionsPreUpdate = ctx.policy.numMaxPartitions("lkc-abcde");
      assertEquals(5, maxPartitionsPreUpdate);
      // Logical-cluster metadata can override a tenant's partition limit, but only entries of the
      // right type with non-null values do so.
      Map<String, LogicalClusterMetadata> updates = new HashMap<>();
      // This tenant's metadata carries a maximum of 1000 partitions, which should replace the
      // configured 5.
      updates.put("lkc-abcde", kafkaLogicalClusterMetadata("lkc-abcde", 1000));
      updates.put("lkc-invalid", new TestLogicalClusterMetadata("lkc-invalid", null, null));  // invalid type is ignored
      updates.put("lkc-null", null);  // null value is ignored
      // One update holds a valid entry, an entry of another LogicalClusterMetadata type and a null
      // entry; only the first changes anything.
      ctx.policy.onMetadataUpdate(updates);
      int maxPartitionsPostUpdate = ctx.policy.numMaxPartitions("lkc-abcde");
      // The limit now comes from the metadata.
      assertEquals(1000, maxPartitionsPostUpdate);
      int maxPartitionsAnother1 = ctx.policy.numMaxPartitions("lkc-fghij");
      // A tenant absent from the update keeps the configured 5.
      assertEquals(5, maxPartitionsAnother1);
      int maxPartitionsAnother2 = ctx.policy.numMaxPartitions("lkc-null");
      // The tenant whose entry was null also stays at 5.
      assertEquals(5, maxPartitionsAnother2);

      // updating the logical cluster's metadata to null falls back to the configured tenant partition count
      ctx.policy.onMetadataUpdate(Collections.singletonMap("lkc-abcde", null));
      // After its entry is set to null, lkc-abcde returns to the configured limit rather than
      // keeping 1000.
      int maxPartitionsAnother3 = ctx.policy.numMaxPartitions("lkc-abcde");
      assertEquals(5, maxPartitionsAnother3);
    }
  }

  @Test
  public void testTenantMaxPartitionsFallbackToConfiguredValueIfEnforcementIsDisabled() {
    // Tenant limit 4500 and enforcement left off, using the four-argument constructor.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 4500, Integer.MAX_VALUE, false)) {
      ctx.policy.onMetadataUpdate(Collections.emptyMap());
      int maxPartitionsPreUpdate = ctx.policy.numMaxPartitions("lkc-abcde");
      assertEquals(4500, maxPartitionsPreUpdate);
      Map<String, LogicalClusterMetadata> updates = new HashMap<>();
      updates.put("lkc-abcde", kafkaLogicalClusterMetadata("lkc-abcde", 1000));
      // The metadata carries a limit of 1000, but with enforcement off it should not be used.
      ctx.policy.onMetadataUpdate(updates);
      int maxPartitionsPostUpdate = ctx.policy.numMaxPartitions("lkc-abcde");
      // The configured 4500 still applies after the update.
      assertEquals(4500, maxPartitionsPostUpdate);
    }
  }

  @Test
  public void testName() {
    // name() is expected to return the plain class name.
    try (CreateTopicPolicyTestContext ctx = new CreateTopicPolicyTestContext(3, 5, Integer.MAX_VALUE, false)) {
      assertEquals("CreateTopicPolicy", ctx.policy.name());
    }
  }

  /**
   * Builds KafkaLogicalClusterMetadata with only the cluster id and the partition maximum set and
   * every other argument null, which is enough for onMetadataUpdate to take the limit from it.
   */
  private KafkaLogicalClusterMetadata kafkaLogicalClusterMetadata(String logicalClusterId,
                                                                  int maxPartitions) {
    // The maximum is passed as the seventeenth constructor argument; every other position is null.
    return new KafkaLogicalClusterMetadata(
        logicalClusterId,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        maxPartitions,
        null,
        null,
        null,
        null,
        null
    );
  }
}
