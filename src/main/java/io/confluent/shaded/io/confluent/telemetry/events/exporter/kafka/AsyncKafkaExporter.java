/*
 * Hands events to a Kafka producer on a separate thread: emit() puts each event in a bounded queue
 * of 1000, and the single worker thread started by configure() takes them one at a time. For each
 * event it optionally makes sure the topic exists, serializes it with dataSerializer and sends it.
 * Send failures and runtime errors in the worker are counted as dropped, and the worker logs that
 * count at most once every five seconds. configure() must run before emit(), and close()
 * interrupts the worker and closes the producer without waiting for in-flight sends.
 */
package io.confluent.shaded.io.confluent.telemetry.events.exporter.kafka;

import io.confluent.shaded.com.google.common.collect.Sets;
import io.confluent.shaded.io.confluent.telemetry.events.exporter.Exporter;
import io.confluent.shaded.io.confluent.telemetry.events.exporter.ExporterConfig;

import java.time.Clock;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.NewTopic;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.MockProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.config.ConfigException;
import org.apache.kafka.common.errors.UnknownTopicOrPartitionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Events are queued by emit() and produced by a single background thread
public class AsyncKafkaExporter<T> implements Exporter<T> {

    private static final Logger log = LoggerFactory.getLogger(AsyncKafkaExporter.class);
    /**
     * Minimum gap between two drop warnings, in milliseconds.
     */
    private static final int ERROR_LOG_INTERVAL_MS = 5 * 1000;

    /**
     * Running total of dropped events, incremented by both the worker and the producer callback;
     * droppedEventException keeps the first failure since the last warning and is cleared when
     * that warning is logged.
     */
    protected final AtomicLong droppedEventCount = new AtomicLong();
    protected final AtomicReference<Exception> droppedEventException = new AtomicReference<>();

    /**
     * configure() does not set this, so it must be assigned, for example by a subclass, before the
     * worker produces its first event, because produce() applies it to every event.
     */
    protected Function<T, ProducerRecord<String, byte[]>> dataSerializer;

    /**
     * Count and time of the last drop warning; only produce(), and so only the worker thread,
     * reads and writes them.
     */
    protected long lastLoggedTimestamp = 0;
    protected long lastLoggedCount = 0;
    /**
     * Becomes true once ensureTopic() succeeds, so the describe/create round trip repeats only
     * until the first success.
     */
    private boolean isTopicCreated = false;
    private Properties adminClientProperties;
    protected String topicName;
    private boolean createTopic;
    private int topicReplicas;
    private int topicPartitions;
    private Map<String, String> topicConfig;
    private Producer<String, byte[]> producer;
    private KafkaExporterConfig config;
    /**
     * volatile so the worker thread sees the flag that close() sets.
     */
    private volatile boolean isClosed = false;
    private BlockingQueue<T> buffer;
    private ExecutorService service;
    private static final int BUFFER_SIZE = 1000;

    @Override
    public void configure(Map<String, ?> configs) {
        config = new KafkaExporterConfig(configs);
        // The producer properties double as the AdminClient configuration used to check and create
        // the topic.
        adminClientProperties = Objects.requireNonNull(config.getProducerProperties());
        topicName = Objects.requireNonNull(config.getTopicName());
        topicConfig = Objects.requireNonNull(config.getTopicConfig());
        createTopic = config.isCreateTopic();
        topicReplicas = config.getTopicReplicas();
        topicPartitions = config.getTopicPartitions();

        // allow configuring a MockProducer (for tests only)
        if (configs.containsKey("mockproducer")) {
            // Only the presence of the key matters; its value is ignored.
            producer = new MockProducer<String, byte[]>();
        } else {
            producer = new KafkaProducer<>(Objects.requireNonNull(config.getProducerProperties()));
        }

        // emit() blocks once 1000 events are waiting.
        this.buffer = new ArrayBlockingQueue<>(BUFFER_SIZE);
        this.service = Executors.newFixedThreadPool(1);
        // The single pool thread runs the consume loop until close() calls shutdownNow(), which
        // interrupts it.
        this.service.submit(this::consumeAndEmit);
    }

    /*
     * Perform checks to confirm the topic exists and return true if it does.
     * If the describe yields an UnknownTopicOrPartitionException, it attempts
     * to create the topic.
     */
    private boolean ensureTopic() {
        // A new AdminClient is created on every call, and try-with-resources closes it on every
        // path.
        try (AdminClient adminClient = AdminClient.create(adminClientProperties)) {
            try {
                adminClient.describeTopics(Collections.singleton(topicName)).all().get();
                log.debug("Metrics reporter topic {} already exists", topicName);
            } catch (ExecutionException  e) {
                // Only a missing topic leads to creation; any other describe failure is rethrown
                // to the outer handler, which logs it and returns false.
                if (e.getCause() instanceof UnknownTopicOrPartitionException) {
                    final NewTopic newTopic = new NewTopic(topicName, topicPartitions,
                        (short) topicReplicas)
                        .configs(topicConfig);
                    // If creation fails, its ExecutionException also leaves this block and reaches
                    // the outer handler, which returns false.
                    adminClient.createTopics(Collections.singleton(
                        newTopic)).all().get();
                    log.info("Created events emitter topic {}", topicName);
                } else {
                    log.warn(e.getMessage());
                    throw e;
                }
            }
        } catch (ExecutionException e) {
            log.error("Error checking or creating metrics topic", e.getCause());
            return false;
        } catch (InterruptedException e) {
            log.warn("Confluent metrics reporter topic initialization interrupted");
            return false;
        }
        return true;
    }

    @Override
    public void emit(T event) {
        try {
            // Blocks while the buffer is full
            buffer.put(event);
        } catch (InterruptedException ex) {
            // Restore the interrupt flag so that the caller can handle shutdown.
            Thread.currentThread().interrupt();
        }
    }

    private void consumeAndEmit() {
        // The loop ends on interruption, whether it is seen here or raised by take() while waiting
        // for an event.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                T event = buffer.take();
                this.produce(event);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return;
            } catch (RuntimeException ex) {
                // A failed produce drops the event, as a failed send does, and the loop goes on.
                this.droppedEventCount.incrementAndGet();
                // Only the first exception since the last warning is stored; later ones are
                // counted but not kept.
                this.droppedEventException.compareAndSet(null, ex);
            }
        }
    }

    private void produce(T data) {
        // If the topic cannot be confirmed, the event is discarded without being sent.
        if (!maybeCreateTopic()) {
            return;
        }

        // Make sure that we don't send events when the thread was interrupted
        // or using a closed producer.
        if (!Thread.currentThread().isInterrupted() && !isClosed) {
            log.trace("Generated metric message : {}", data.toString());
            // The callback runs when the send completes, and a failure there is counted the same
            // way as an exception thrown in the worker.
            producer.send(dataSerializer.apply(data), (metadata, exception) -> {
                if (exception != null) {
                    this.droppedEventCount.incrementAndGet();
                    this.droppedEventException.compareAndSet(null, exception);
                }
            });
        }

        // Example: the last warning was at 10000 ms and covered 3 drops, and 7 drops have now
        // built up at 16000 ms. The delta is 4 and 10000 + 5000 < 16000, so 4 is logged and both
        // markers move; at 14000 ms nothing would be logged. Because the timestamp starts at 0,
        // the first drop is logged at once.
        long droppedCount = droppedEventCount.get();
        long droppedDelta = droppedCount - lastLoggedCount;
        long now;
        // Short-circuit evaluation reads the clock only when there are new drops, and now is
        // always assigned before the block uses it.
        if (droppedDelta > 0 &&
                lastLoggedTimestamp + ERROR_LOG_INTERVAL_MS < (now = Clock.systemUTC().millis())) {
            // The exception is the trailing argument with no placeholder, so SLF4J logs it as a
            // throwable; getAndSet(null) lets the next failure be recorded.
            log.warn("Failed to produce {} metrics messages",
                    droppedDelta, droppedEventException.getAndSet(null));
            lastLoggedTimestamp = now;
            lastLoggedCount = droppedCount;
        }
    }

    /**
     * With creation disabled the topic is assumed to exist. With it enabled, a failed check leaves
     * isTopicCreated false, so ensureTopic() runs again for the next event.
     */
    private boolean maybeCreateTopic() {
        if (createTopic) {
            if (!isTopicCreated) {
                this.isTopicCreated = ensureTopic();
            }
            return isTopicCreated;
        } else {
            return true;
        }
    }

    /**
     * Marks the exporter as closed, closes the producer without waiting and stops the background
     * thread.
     */
    @Override
    public void close() throws Exception {
        // shutdownNow() interrupts the worker, so a thread blocked in take() exits, and events
        // still in the queue are not produced.
        if (this.service != null) {
            this.service.shutdownNow();
        }
        if (this.producer != null) {
            // The flag is set under the producer lock together with the zero-timeout close;
            // produce() checks it before each send.
            synchronized (this.producer) {
                isClosed = true;
                this.producer.close(Duration.ofMillis(0));
            }
        }
    }

    @Override
    public Set<String> reconfigurableConfigs() {
        // Guava's union is a view over both sets rather than a copy.
        return Sets.union(ExporterConfig.RECONFIGURABLES, KafkaExporterConfig.RECONFIGURABLE_CONFIGS);
    }

    @Override
    public void validateReconfiguration(Map<String, ?> configs) throws ConfigException {

    }

    @Override
    public void reconfigure(Map<String, ?> configs) {

    }

    /**
     * configure() assigns a new producer, so a producer set here before configure() is
     * overwritten.
     */
    public void setProducer(Producer<String, byte[]> producer) {
        this.producer = producer;
    }
}
