/*
 * Registers metrics under the group "<prefix>-metrics": gauges that read a ThreadPoolExecutor and
 * the RbacOrmService connection pool live on each poll, and two rate sensors for requests and
 * request errors. Every MetricName and sensor registered goes into the metricNames and sensors
 * lists, and subclasses append to the same lists, so close() removes what was added.
 * callRecordingError wraps a task so that an exception it throws is counted on the error sensor
 * before it propagates to the caller.
 */
package io.confluent.rbacdb.kafka;

import io.confluent.rbacdb.orm.RbacOrmService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.kafka.common.MetricName;
import org.apache.kafka.common.metrics.Gauge;
import org.apache.kafka.common.metrics.Metrics;
import org.apache.kafka.common.metrics.Sensor;
import org.apache.kafka.common.metrics.stats.Rate;

/**
 * DbRequestMetrics exposes all the metrics related to the MDS authorization service
 */
class DbRequestMetrics {
  /**
   * Package-private so subclasses register their own metrics on the same registry and group.
   */
  final Metrics metrics;
  final String metricGroupName;

  private final Sensor requests;
  private final Sensor requestErrors;

  /**
   * Filled by sensor() and read by close(); anything registered without going through these lists
   * stays in the registry after close().
   */
  final List<Sensor> sensors =  new ArrayList<>();
  final List<MetricName> metricNames =  new ArrayList<>();

  DbRequestMetrics(Metrics mds, String metricGrpPrefix, ThreadPoolExecutor executor, RbacOrmService dbService) {
    this.metrics = mds;
    // For example, the prefix "mds-db-writer" gives the group "mds-db-writer-metrics".
    this.metricGroupName = metricGrpPrefix + "-metrics";

    final String requestQueueSizeName = "request-queue-size";
    final MetricName requestQueueSizeMetricName =
        metrics.metricName(requestQueueSizeName,
            metricGroupName,
            "The number of requests in the " +  metricGrpPrefix + " thread pool executor queue.", Collections.emptyMap());
    // Counts tasks waiting in the queue, not the ones already running.
    metrics.addMetric(requestQueueSizeMetricName, (config, now) -> executor.getQueue().size());
    metricNames.add(requestQueueSizeMetricName);

    final String activeTaskCountName = "active-task-count";
    final MetricName activeTaskCountMetricName =
        metrics.metricName(activeTaskCountName,
            metricGroupName,
              metricGrpPrefix + " thread pool active task count.", Collections.emptyMap());
    Gauge<Integer> activeTaskCount = (config, now) -> executor.getActiveCount();
    metrics.addMetric(activeTaskCountMetricName, activeTaskCount);
    metricNames.add(activeTaskCountMetricName);

    final String threadPoolUsageName = "thread-pool-usage";
    final MetricName threadPoolUsageMetricName =
        metrics.metricName(threadPoolUsageName,
            metricGroupName,
            metricGrpPrefix + " thread pool usage.", Collections.emptyMap());
    // Cast to double before dividing so the ratio is not truncated by integer division; for
    // example 3 active threads out of a maximum of 4 give 0.75.
    Gauge<Double> threadPoolUsage = (config, now) -> (double) executor.getActiveCount() /
        executor.getMaximumPoolSize();
    metrics.addMetric(threadPoolUsageMetricName, threadPoolUsage);
    metricNames.add(threadPoolUsageMetricName);

    // Sensor names carry the prefix because Kafka Metrics keys sensors by name alone and
    // sensor(name) returns an existing one; the prefix keeps the writer's and the cache's sensors
    // apart.
    final String requestsSensor = metricGrpPrefix + "-requests-sensor";
    final String requestRate = "request-rate";
    requests = sensor(requestsSensor);

    final MetricName requestRateMetricName =
        metrics.metricName(requestRate,
            metricGroupName,
            "The number of DB requests per second.");
    requests.add(requestRateMetricName, new Rate());

    final String errorSensor = metricGrpPrefix + "-request-errors-sensor";
    final String errorRate = "request-error-rate";
    requestErrors = sensor(errorSensor);

    final MetricName errorRateMetricName =
        metrics.metricName(errorRate,
            metricGroupName,
            "The number of request errors per second.");
    requestErrors.add(errorRateMetricName, new Rate());

    final String connectionQueueSizeName = "db-connection-queue-size";
    final MetricName connectionQueueSizeMetricName =
            metrics.metricName(connectionQueueSizeName,
                    metricGroupName,
                    "The number of threads waiting in the " +  metricGrpPrefix + " db connection pool queue.", Collections.emptyMap());
    metrics.addMetric(connectionQueueSizeMetricName, (config, now) -> dbService.getThreadsAwaitingConnection());
    metricNames.add(connectionQueueSizeMetricName);

    final String activeConnectionCountName = "active-db-connection-count";
    final MetricName activeConnectionCountMetricName =
            metrics.metricName(activeConnectionCountName,
                    metricGroupName,
                    metricGrpPrefix + " db connection pool active connection count.", Collections.emptyMap());
    Gauge<Integer> activeConnectionCount = (config, now) -> dbService.getActiveConnections();
    metrics.addMetric(activeConnectionCountMetricName, activeConnectionCount);
    metricNames.add(activeConnectionCountMetricName);

    final String connectionPoolUsageName = "db-connection-pool-usage";
    final MetricName connectionPoolUsageMetricName =
            metrics.metricName(connectionPoolUsageName,
                    metricGroupName,
                    metricGrpPrefix + " db connection pool usage.", Collections.emptyMap());
    // For example, 5 active connections out of 20 give 0.25; with 0 total connections the double
    // division yields NaN or Infinity rather than throwing.
    Gauge<Double> connectionPoolUsage = (config, now) -> (double) dbService.getActiveConnections() / dbService.getTotalConnections();
    metrics.addMetric(connectionPoolUsageMetricName, connectionPoolUsage);
    metricNames.add(connectionPoolUsageMetricName);
  }

  public Sensor request() {
    return requests;
  }

  public Sensor requestError() {
    return requestErrors;
  }

  /**
   * Each sensor made here is tracked so close() can remove it.
   */
  Sensor sensor(String name) {
    Sensor sensor = metrics.sensor(name);
    sensors.add(sensor);
    return sensor;
  }

  public void close() {
    // Removing a sensor in Kafka also removes the metrics attached to it, such as the request and
    // error rates; gauges are not on sensors and are removed one by one below.
    for (Sensor sensor : sensors) {
      metrics.removeSensor(sensor.name());
    }

    for (MetricName metricName : metricNames) {
      metrics.removeMetric(metricName);
    }
  }

  /**
   * The wrapper is what gets submitted to the executor, so failures are counted on the pool thread
   * where the write actually runs.
   */
  public Runnable callRecordingError(Runnable runnable) {
    return () -> {
      try {
        runnable.run();
      } catch (Exception e) {
        requestError().record();
        throw e;
      }
    };
  }

}
