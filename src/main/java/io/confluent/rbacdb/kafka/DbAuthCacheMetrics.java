/*
 * Exposes live statistics of a Guava LoadingCache as gauges in the same metric group as the
 * thread-pool and connection-pool metrics that the DbRequestMetrics superclass registers, and adds
 * a rate sensor for find-rule calls. Each gauge lambda reads the cache again on every metric poll,
 * so the values are current when sampled. Each MetricName goes into the inherited metricNames
 * list, and the sensor is created through the inherited sensor() helper, so the superclass close()
 * unregisters them along with its own.
 */
package io.confluent.rbacdb.kafka;

import com.google.common.cache.LoadingCache;

import io.confluent.rbacdb.orm.RbacOrmService;

import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.kafka.common.MetricName;
import org.apache.kafka.common.metrics.Metrics;
import org.apache.kafka.common.metrics.Sensor;
import org.apache.kafka.common.metrics.stats.Rate;

/**
 * DbAuthCacheMetrics exposes all the metrics related to the MDS authorization service
 */
class DbAuthCacheMetrics extends DbRequestMetrics {

  /**
   * Only exposed here and never recorded by this class, so the find-rule rate moves only when
   * callers record on it.
   */
  private final Sensor findRuleInvocation;

  /**
   * Constructor to add specific metrics to attach to the guava cache
   */
  @SuppressWarnings("checkstyle:LineLength")
  DbAuthCacheMetrics(Metrics mds, String metricGrpPrefix, ThreadPoolExecutor executor,
                     LoadingCache<?, ?> authCache, RbacOrmService dbService) {
    // Must run first: it sets metrics, metricGroupName and the sensors/metricNames lists that
    // every registration below uses.
    super(mds, metricGrpPrefix, executor, dbService);

    final String cacheSizeName = "cache-size";
    final MetricName cacheSizeMetricName =
        metrics.metricName(cacheSizeName,
            metricGroupName,
            "The number of entries in the cache.", Collections.emptyMap());
    // Guava reports size() as an approximate entry count, so the gauge can differ slightly from
    // the exact number of live entries.
    metrics.addMetric(cacheSizeMetricName, (config, now) -> authCache.size());
    metricNames.add(cacheSizeMetricName);

    final String hitCountName = "hit-count";
    final MetricName hitCountMetricName =
        metrics.metricName(hitCountName,
            metricGroupName,
            "the number of times Cache lookup methods have returned a cached value.", Collections.emptyMap());
    // Guava keeps these stats counters at zero unless the cache was built with recordStats(), so
    // this and the following stats gauges depend on how the caller built authCache.
    metrics.addMetric(hitCountMetricName, (config, now) -> authCache.stats().hitCount());
    metricNames.add(hitCountMetricName);

    final String hitRateName = "hit-rate";
    final MetricName hitRateMetricName =
        metrics.metricName(hitRateName,
            metricGroupName,
            "the ratio of cache requests which were hits.", Collections.emptyMap());
    // Guava computes hits divided by hits plus misses; for example 3 hits and 1 miss give 0.75,
    // and a cache with no requests yet reports 1.0.
    metrics.addMetric(hitRateMetricName, (config, now) -> authCache.stats().hitRate());
    metricNames.add(hitRateMetricName);


    final String missCountName = "miss-count";
    final MetricName missCountMetricName =
        metrics.metricName(missCountName,
            metricGroupName,
            " number of times Cache lookup methods have returned an uncached (newly loaded) value, or null", Collections.emptyMap());
    metrics.addMetric(missCountMetricName, (config, now) -> authCache.stats().missCount());
    metricNames.add(missCountMetricName);


    final String loadCountName = "load-count";
    final MetricName loadCountMetricName =
        metrics.metricName(loadCountName,
            metricGroupName,
            "total number of times that Cache lookup methods attempted to load new values.", Collections.emptyMap());
    metrics.addMetric(loadCountMetricName, (config, now) -> authCache.stats().loadCount());
    metricNames.add(loadCountMetricName);

    final String loadExceptionName = "load-exception-count";
    final MetricName loadExceptionMetricName =
        metrics.metricName(loadExceptionName,
            metricGroupName,
            "the number of times Cache lookup methods threw an exception while loading a new value.", Collections.emptyMap());
    metrics.addMetric(loadExceptionMetricName, (config, now) -> authCache.stats().loadExceptionCount());
    metricNames.add(loadExceptionMetricName);

    final String findRuleSensor = "findrule-sensor";
    final String findRuleRate = "findrule-rate";
    // Created through sensor() so it is added to the sensors list and removed when close() runs.
    findRuleInvocation = sensor(findRuleSensor);

    final MetricName findKeyRateMetricName =
        metrics.metricName(findRuleRate,
            metricGroupName,
            "The number of DBAuthCache.findrule() calls per second.");
    // Rate divides the number of record() calls by the sampling window in seconds, giving calls
    // per second.
    findRuleInvocation.add(findKeyRateMetricName, new Rate());
  }

  public Sensor findRuleInvocation() {
    return findRuleInvocation;
  }
}
