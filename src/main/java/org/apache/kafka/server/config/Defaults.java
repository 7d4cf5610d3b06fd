/*
 * Collects default values for broker settings as public static final fields grouped by feature,
 * with no methods and no instance state. Most defaults are literals or arithmetic on literals.
 * Others come from constants in SslConfigs, BrokerSecurityConfigs, QuorumConfig, ConfluentConfigs,
 * QuotaCoordinatorDefaultConfig and ClusterLinkConfig, or from enum constants turned into strings
 * when the class is initialised, so those follow their source. Primitive and String fields set
 * from constant expressions are inlined by the Java compiler into the classes that read them, so
 * changing such a literal takes effect there only after those classes are recompiled.
 */
package org.apache.kafka.server.config;

import io.confluent.kafka.link.ClusterLinkConfig;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.apache.kafka.common.config.SslClientAuth;
import org.apache.kafka.common.config.SslConfigs;
import org.apache.kafka.common.config.internals.BrokerSecurityConfigs;
import org.apache.kafka.common.config.internals.ConfluentConfigs;
import org.apache.kafka.common.config.types.Password;
import org.apache.kafka.common.record.CompressionType;
import org.apache.kafka.common.security.auth.KafkaPrincipalBuilder;
import org.apache.kafka.common.security.authenticator.DefaultKafkaPrincipalBuilder;
import org.apache.kafka.raft.QuorumConfig;

/**
 * This class holds default values for broker configurations.
 */
public class Defaults {
    /** ********* Zookeeper Configuration ***********/
    public static final int BROKER_ID = -1;
    /**
     * Uses the same -1 as BROKER_ID above; the two are separate fields, so changing one leaves the
     * other unchanged.
     */
    public static final int EMPTY_NODE_ID = -1;

    /** ********* Socket Server Configuration ***********/
    public static final long SERVER_MAX_STARTUP_TIME_MS = Long.MAX_VALUE;

    /** ********* Migration Configuration ***********/
    public static final int MIGRATION_METADATA_MIN_BATCH_SIZE = 200;

    /** ********* General Broker Configuration ***********/
    public static final String AUTHORIZER_CLASS_NAME = "";
    public static final boolean REQUEST_PIPELINING_ENABLE = true;
    /**
     * Together with REQUEST_PIPELINING_ENABLE above, this gives a cap of 5 requests per connection
     * by default.
     */
    public static final int REQUEST_PIPELINING_MAX_IN_FLIGHT_REQUESTS_PER_CONNECTION = 5;
    /**
     * Declared as short, so any replacement value must fit in -32768..32767 or be cast explicitly.
     */
    public static final short PRODUCER_MIN_ACKS = 0;
    public static final boolean METADATA_THROTTLE_PRE_CHECK_FOR_WILDCARD_REQUESTS_ENABLE = false;
    public static final boolean METADATA_THROTTLE_PRE_CHECK_FOR_NON_WILDCARD_REQUESTS_ENABLE = false;

    /** ********* Producer ID Manager Configuration ***********/
    public static final int PRODUCER_ID_CACHE_LIMIT = Integer.MAX_VALUE;

    /** ********* Producer ID Throttling Configuration ***********/
    public static final boolean PRODUCER_ID_THROTTLE_ENABLE = false;
    /**
     * 100 sits at the top of a 0..100 percentage range, which matches the inline note about
     * checking only at full capacity.
     */
    public static final int PRODUCER_ID_THROTTLE_ENABLE_THRESHOLD_PERCENTAGE = 100; // Throttle checking only when capacity is full
    /**
     * The three hard limits here share the sentinel -1, while the general cache limit above uses
     * Integer.MAX_VALUE.
     */
    public static final int PRODUCER_ID_CACHE_BROKER_HARD_LIMIT = -1;
    public static final int PRODUCER_ID_CACHE_TENANT_HARD_LIMIT = -1;
    public static final int PRODUCER_ID_CACHE_PARTITION_HARD_LIMIT = -1;
    public static final int PRODUCER_ID_CACHE_EXTRA_EVICTION_PERCENTAGE = 0;
    /**
     * 15 * 60 * 1000L evaluates to 900,000 ms; the trailing L makes the final multiplication long.
     */
    public static final long PRODUCER_ID_CACHE_EVICTION_MINIMAL_EXPIRATION_MS = 15 * 60 * 1000L;

    /** ********* Fetch Configuration **************/
    public static final int MAX_INCREMENTAL_FETCH_SESSION_CACHE_SLOTS = 1000;
    public static final boolean FETCH_PARTITION_PRUNING_ENABLE = true;
    public static final boolean CONSUMER_FETCH_PARTITION_PRUNING_ENABLE = true;
    public static final boolean FETCH_FROM_FOLLOWER_REQUIRE_LEADER_EPOCH = false;

    /** ********* Quota Configuration ***********/
    public static final long QUOTA_BYTES_PER_SECOND = Long.MAX_VALUE;
    /**
     * With the 1-second window below, 11 samples × 1 s cover 11 seconds in total.
     */
    public static final int NUM_PRODUCER_ID_QUOTA_SAMPLES = 11;
    public static final long LEADER_REPLICATION_THROTTLED_RATE = Long.MAX_VALUE;
    public static final long FOLLOWER_REPLICATION_THROTTLED_RATE = Long.MAX_VALUE;
    /**
     * The literal text "none", not null or an empty string, is the default for both the leader and
     * follower throttled replica lists.
     */
    public static final String LEADER_REPLICATION_THROTTLED_REPLICAS = "none";
    public static final String FOLLOWER_REPLICATION_THROTTLED_REPLICAS = "none";
    public static final int PRODUCER_ID_QUOTA_WINDOW_SIZE_SECONDS = 1;

    /** ********* Confluent Metrics Configuration **************/
    public static final boolean CONFLUENT_INTERNAL_METRICS_ENABLE = false;

    /** ********* SSL configurations **************/
    public static final String SSL_PROTOCOL = SslConfigs.DEFAULT_SSL_PROTOCOL;
    public static final String SSL_ENABLED_PROTOCOLS = SslConfigs.DEFAULT_SSL_ENABLED_PROTOCOLS;
    public static final String SSL_KEYSTORE_TYPE = "JKS";
    public static final String SSL_TRUSTSTORE_TYPE = "JKS";
    public static final String SSL_KEY_MANAGER_ALGORITHM = SslConfigs.DEFAULT_SSL_KEYMANGER_ALGORITHM;
    public static final String SSL_TRUST_MANAGER_ALGORITHM = SslConfigs.DEFAULT_SSL_TRUSTMANAGER_ALGORITHM;
    public static final String SSL_ENDPOINT_IDENTIFICATION_ALGORITHM =  "https";
    public static final String SSL_CLIENT_AUTHENTICATION = SslClientAuth.NONE.name().toLowerCase(Locale.ROOT);
    /**
     * Built once during class initialisation by lowercasing the toString of each SslClientAuth
     * value in VALUES order, so it follows that enum when constants are added or removed.
     */
    public static final String[] SSL_CLIENT_AUTHENTICATION_VALID_VALUES = SslClientAuth.VALUES.stream()
            .map(v -> v.toString().toLowerCase(Locale.ROOT)).toArray(String[]::new);
    public static final String SSL_PRINCIPAL_MAPPING_RULES = "DEFAULT";
    public static final long CONNECTIONS_MAX_REAUTH_MS = 0L;
    /**
     * 524288 bytes = 512 × 1024, i.e. 512 KiB.
     */
    public static final int SERVER_MAX_RECEIVE_SIZE = 524288;
    /**
     * Holds a Class object rather than an instance, bounded to KafkaPrincipalBuilder subtypes, so
     * only an implementing class can be assigned here.
     */
    public static final Class<? extends KafkaPrincipalBuilder> PRINCIPAL_BUILDER = DefaultKafkaPrincipalBuilder.class;

    /** ********* SASL configurations **************/
    public static final String SASL_MECHANISM_INTER_BROKER_PROTOCOL = "GSSAPI";
    public static final List<String> SASL_ENABLED_MECHANISMS = BrokerSecurityConfigs.DEFAULT_SASL_ENABLED_MECHANISMS;
    public static final String SASL_KERBEROS_KINIT_CMD = "/usr/bin/kinit";
    /**
     * The window factor 0.8 and the jitter 0.05 below are fractions, not percentages; the same
     * pair appears again for the SASL login refresh settings.
     */
    public static final double SASL_KERBEROS_TICKET_RENEW_WINDOW_FACTOR = 0.8;
    public static final double SASL_KERBEROS_TICKET_RENEW_JITTER = 0.05;
    public static final long SASL_KERBEROS_MIN_TIME_BEFORE_RELOGIN = 60000L;
    public static final List<String> SASL_KERBEROS_PRINCIPAL_TO_LOCAL_RULES = BrokerSecurityConfigs.DEFAULT_SASL_KERBEROS_PRINCIPAL_TO_LOCAL_RULES;
    public static final double SASL_LOGIN_REFRESH_WINDOW_FACTOR = 0.8;
    public static final double SASL_LOGIN_REFRESH_WINDOW_JITTER = 0.05;
    /**
     * Both values are shorts in seconds: 60 s is the minimum period and 300 s is five minutes of
     * buffer.
     */
    public static final short SASL_LOGIN_REFRESH_MIN_PERIOD_SECONDS = 60;
    public static final short SASL_LOGIN_REFRESH_BUFFER_SECONDS = 300;
    /**
     * Retry backoff starts at 100 ms (next field) and has a ceiling of 10,000 ms; the JWKS
     * endpoint backoff pair below uses the same two values.
     */
    public static final long SASL_LOGIN_RETRY_BACKOFF_MAX_MS = 10000L;
    public static final long SASL_LOGIN_RETRY_BACKOFF_MS = 100L;
    public static final String SASL_OAUTH_BEARER_SCOPE_CLAIM_NAME = "scope";
    public static final String SASL_OAUTH_BEARER_SUB_CLAIM_NAME = "sub";
    /**
     * 3,600,000 ms = one hour.
     */
    public static final long SASL_OAUTH_BEARER_JWKS_ENDPOINT_REFRESH_MS = 3600000L;
    public static final long SASL_OAUTH_BEARER_JWKS_ENDPOINT_RETRY_BACKOFF_MAX_MS = 10000L;
    public static final long SASL_OAUTH_BEARER_JWKS_ENDPOINT_RETRY_BACKOFF_MS = 100L;
    public static final int SASL_OAUTH_BEARER_CLOCK_SKEW_SECONDS = 30;

    /** ********* DelegationToken Configuration **************/
    public static final long DELEGATION_TOKEN_MAX_LIFE_TIME_MS = 7 * 24 * 60 * 60 * 1000L;
    /**
     * 24 * 60 * 60 * 1000L = 86,400,000 ms, one day; the check interval below is 3,600,000 ms, one
     * hour.
     */
    public static final long DELEGATION_TOKEN_EXPIRY_TIME_MS = 24 * 60 * 60 * 1000L;
    public static final long DELEGATION_TOKEN_EXPIRY_CHECK_INTERVAL_MS = 1 * 60 * 60 * 1000L;

    /** ********* Raft Quorum Configuration *********/
    public static final List<String> QUORUM_VOTERS = QuorumConfig.DEFAULT_QUORUM_VOTERS;
    /**
     * The fetch and request timeouts (2000 ms) are twice the election timeout and election backoff
     * (1000 ms).
     */
    public static final int QUORUM_ELECTION_TIMEOUT_MS = 1000;
    public static final int QUORUM_FETCH_TIMEOUT_MS = 2000;
    public static final int QUORUM_ELECTION_BACKOFF_MS = 1000;
    public static final int QUORUM_LINGER_MS = 25;
    public static final int QUORUM_REQUEST_TIMEOUT_MS = 2000;
    public static final int QUORUM_RETRY_BACKOFF_MS = 20;

    /** ********* Disk IO Manager Configuration *********/
    public static final boolean DISK_IO_MANAGER_ENABLE = false;
    /**
     * 10,485,760,000 is above Integer.MAX_VALUE (2,147,483,647), so the L suffix is needed for the
     * literal to compile.
     */
    public static final long DISK_THROUGHPUT_LIMIT_BYTE_PER_SEC = 10485760000L; // 10GBPS per instance
    public static final long DISK_THROUGHPUT_HEADROOM_BYTE_PER_SEC = 10485760L; // Report 10MBPS lesser disk throughput than limit
    /**
     * These two literals lack an L but fit in int, so they widen to long without loss;
     * 1,048,576,000 is ten times 104,857,600.
     */
    public static final long DISK_THROUGHPUT_QUOTA_FOR_TIER_ARCHIVE_BYTE_PER_SEC = 1048576000; // 1000MBPS
    public static final long DISK_THROUGHPUT_THROTTLED_QUOTA_FOR_TIER_ARCHIVE_BYTE_PER_SEC = 104857600; // 100MBPS

    /** ********* Tiered Storage Configuration ***********/
    public static final boolean TIER_FEATURE = false;
    public static final String TIER_BACKEND = "";

    /**
     * A null default here and in the fields below means no default value is given, which differs
     * from fields set to "".
     */
    public static final String TIER_METADATA_BOOTSTRAP_SERVERS = null;
    public static final long TIER_METADATA_MAX_POLL_MS = 100L;
    public static final int TIER_METADATA_REQUEST_TIMEOUT_MS = 30000;
    public static final String TIER_METADATA_NAMESPACE = null;
    /**
     * Declared as short; 50 partitions with the replication factor 3 at
     * TIER_METADATA_REPLICATION_FACTOR below.
     */
    public static final short TIER_METADATA_NUM_PARTITIONS = 50;
    public static final boolean TIER_TOPIC_PRODUCER_ENABLE_IDEMPOTENCE = true;
    public static final boolean TIER_TOPIC_DATA_LOSS_DETECTION_ENABLE = true;
    /**
     * 15L * 60 * 1000 = 900,000 ms; here the L is on the first factor, so the whole product is
     * computed in long.
     */
    public static final long TIER_TOPIC_DATA_LOSS_DETECTION_MAX_TIMEOUT_MS = 15L * 60 * 1000;
    public static final boolean TIER_TOPIC_FENCING_DURING_DATA_LOSS_ENABLE = false;
    public static final boolean TIER_TOPIC_MATERIALIZATION_FROM_SNAPSHOT_ENABLE = false;

    public static final short TIER_METADATA_REPLICATION_FACTOR = 3;

    public static final String TIER_S3_BUCKET = null;
    public static final String TIER_S3_REGION = null;
    public static final String TIER_S3_PREFIX = "";
    public static final String TIER_S3_SSE_ALGORITHM = "AES256";
    public static final String TIER_S3_SSE_CUSTOMER_ENCRYPTION_KEY = null;
    public static final String TIER_GCS_SSE_CUSTOMER_ENCRYPTION_KEY = null;
    public static final String TIER_S3_CRED_FILE_PATH = null;
    public static final String TIER_S3_ENDPOINT_OVERRIDE = null;
    public static final boolean TIER_S3_FORCE_PATH_STYLE_ACCESS = false;
    public static final String TIER_S3_SIGNER_OVERRIDE = null;
    public static final int TIER_S3_AUTO_ABORT_THRESHOLD_BYTES = 500000;
    public static final String TIER_S3_ASSUME_ROLE_ARN = null;
    public static final String TIER_S3_USER_AGENT_PREFIX = "APN/1.0 Confluent/1.0 TieredStorageS3/1.0";
    public static final String TIER_S3_SSL_PROTOCOL = SslConfigs.DEFAULT_SSL_PROTOCOL;
    public static final String TIER_S3_SSL_ENABLED_PROTOCOLS = SslConfigs.DEFAULT_SSL_ENABLED_PROTOCOLS;
    public static final String TIER_S3_SSL_TRUST_STORE_LOCATION = null;
    /**
     * Declared as Password rather than String, like the key store password and key password below,
     * so any non-null default has to be wrapped in that type.
     */
    public static final Password TIER_S3_SSL_TRUST_STORE_PASSWORD = null;
    public static final String TIER_S3_SSL_TRUST_STORE_TYPE = null;
    public static final String TIER_S3_SSL_KEY_STORE_LOCATION = null;
    public static final Password TIER_S3_SSL_KEY_STORE_PASSWORD = null;
    public static final String TIER_S3_SSL_KEY_STORE_TYPE = null;
    public static final Password TIER_S3_SSL_KEY_PASSWORD = null;
    public static final String TIER_S3_SSL_PROVIDER = null;
    public static final String TIER_S3_SECURITY_PROVIDERS = null;
    public static final String TIER_S3_STORAGE_CLASS_OVERRIDE = "";
    public static final boolean TIER_S3_IPV6_ENABLED = true;
    public static final boolean TIER_S3_V2_ENABLED = false;

    public static final int TIER_FETCHER_NUM_THREADS = 4;
    public static final int TIER_FETCHER_OFFSET_CACHE_SIZE = 200000;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms is computed in int, well within range; the expiry period below
     * is 60,000 ms.
     */
    public static final int TIER_FETCHER_OFFSET_CACHE_EXPIRATION_MS = 30 * 60 * 1000;
    public static final int TIER_FETCHER_OFFSET_CACHE_EXPIRY_PERIOD_MS = 60 * 1000;
    /**
     * The memory pool size defaults to 0 bytes.
     */
    public static final long TIER_FETCHER_MEMORY_POOL_SIZE_BYTES = 0;
    public static final boolean TIER_FETCHER_ASYNC_ENABLE = false;
    public static final int TIER_FETCHER_ASYNC_OFFSET_FOR_TIMESTAMP_PARALLELISM = 1;
    public static final boolean TIER_PREFETCH_CACHE_ENABLE = false;
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes. Each entry is 1,048,576 bytes and the total is
     * 209,715,200 bytes, so the total equals 200 entries and the range spans 5 entries.
     */
    public static final long TIER_PREFETCH_CACHE_RANGE_BYTES = 5 * 1024 * 1024;
    public static final long TIER_PREFETCH_CACHE_ENTRY_SIZE_BYTES = 1024 * 1024;
    public static final long TIER_PREFETCH_CACHE_TOTAL_SIZE_BYTES = 200 * 1024 * 1024;
    public static final boolean TIER_FETCH_BASED_ON_SEGMENT_AND_METADATA_LAYOUT_FIELD = false;
    public static final int TIER_MAX_PARTITION_FETCH_BYTES_OVERRIDE = 0;

    public static final int TIER_OBJECT_FETCHER_THREADS = 1;

    /**
     * Only an int value, 15000, is shown; the name gives no unit suffix.
     */
    public static final int TIER_PARTITION_STATE_COMMIT_INTERVAL = 15000;
    public static final boolean TIER_PARTITION_STATE_CLEANUP_ENABLE = false;
    /**
     * 30 days is 2,592,000,000 ms, which exceeds Integer.MAX_VALUE. The 30L makes the product
     * long; without it the int multiplication would overflow before widening.
     */
    public static final long TIER_PARTITION_STATE_CLEANUP_DELAY_MS = 30L * 24 * 60 * 60 * 1000;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 fits in int, so computing it in int and then widening to
     * long gives the right value.
     */
    public static final long TIER_PARTITION_STATE_CLEANUP_INTERVAL_MS = 24 * 60 * 60 * 1000;
    /**
     * 10 * 60 * 1000 = 600,000 ms.
     */
    public static final long TIER_FENCED_SEGMENT_DELETE_DELAY_MS = 10 * 60 * 1000;

    public static final int TIER_ARCHIVER_NUM_THREADS = 2;
    public static final String TIER_GCS_BUCKET = null;
    public static final String TIER_GCS_PREFIX = "";
    public static final String TIER_GCS_REGION = null;
    public static final int TIER_GCS_WRITE_CHUNK_SIZE = 0;
    public static final String TIER_GCS_CRED_FILE_PATH = null;

    public static final long TIER_TOPIC_DELETE_CHECK_INTERVAL_MS = 300000L;
    public static final int TIER_TOPIC_DELETE_MAX_IN_PROGRESS_PARTITIONS = 100;
    /**
     * 6 * 60 * 60 * 1000L = 21,600,000 ms, six hours; the check interval above is 300,000 ms, five
     * minutes.
     */
    public static final long TIER_TOPIC_DELETE_BACKOFF_MS = 6 * 60 * 60 * 1000L;

    /**
     * TimeUnit.DAYS.toMillis(365) = 31,536,000,000 ms, beyond int range, so the field has to be
     * long.
     */
    public static final long ENCRYPTION_KEY_MANAGER_KEY_ROTATION_INTERVAL_MS = TimeUnit.DAYS.toMillis(365);

    public static final long PREFER_TIER_FETCH_MS = -1L;

    /**
     * Enum name() returns the constant's declared identifier, so renaming LegacyMultiObject
     * changes this default string as well.
     */
    public static final String TIER_SEGMENT_METADATA_LAYOUT_PUT_MODE = SegmentMetadataLayoutPutMode.LegacyMultiObject.name();

    // Tier cleaner specific configs
    public static final boolean TIER_CLEANER_FEATURE_ENABLE = false;
    public static final boolean TIER_CLEANER_ENABLE = false;
    /**
     * Written in regular expression syntax: ^ anchors the start and .* matches any suffix, so it
     * covers names that begin with _confluent.
     */
    public static final String TIER_CLEANER_EXCLUDED_TOPICS = "^_confluent.*";
    public static final int TIER_CLEANER_NUM_THREADS = 2;
    public static final double TIER_CLEANER_COMPACT_MIN_EFFICIENCY = 0.5;
    /**
     * Double.MAX_VALUE sets no practical cap on cleaner I/O rate, just as Long.MAX_VALUE does for
     * the quota byte rates above.
     */
    public static final double TIER_CLEANER_IO_MAX_BYTES_PER_SECOND = Double.MAX_VALUE;
    /**
     * 128 * 1024 * 1024L = 134,217,728 bytes; with the 0.9 load factor below, 90% of that buffer
     * is 120,795,955 bytes.
     */
    public static final long TIER_CLEANER_DEDUPE_BUFFER_SIZE = 128 * 1024 * 1024L;
    public static final int TIER_CLEANER_IO_BUFFER_SIZE = 10 * 1024 * 1024;
    public static final double TIER_CLEANER_DEDUPE_BUFFER_LOAD_FACTOR = 0.9d;
    public static final int TIER_CLEANER_DUAL_COMPACTION_VALIDATION_PERCENT = 0;
    /**
     * 1024 * 1024 * 1024L = 1,073,741,824 bytes, 1 GiB; the validation percentage above defaults
     * to 0.
     */
    public static final long TIER_CLEANER_DUAL_COMPACTION_VALIDATION_MAX_BYTES = 1024 * 1024 * 1024L;

    /** *********  Tiered Storage Metadata Snapshots Configuration ***********/
    public static final boolean TIER_PARTITION_STATE_METADATA_SNAPSHOTS_ENABLE = false;
    /**
     * One day is 86,400,000 ms.
     */
    public static final long TIER_PARTITION_STATE_METADATA_SNAPSHOTS_INTERVAL_MS = TimeUnit.DAYS.toMillis(1);
    /**
     * The default of 2 threads lies within the MIN and MAX bounds of 1 and 10 below, and the 7-day
     * retention is above its 2-day minimum.
     */
    public static final int TIER_PARTITION_STATE_METADATA_SNAPSHOTS_THREADS = 2;
    public static final int TIER_PARTITION_STATE_METADATA_SNAPSHOTS_MIN_THREADS = 1;
    public static final int TIER_PARTITION_STATE_METADATA_SNAPSHOTS_MAX_THREADS = 10;
    public static final int TIER_PARTITION_STATE_METADATA_SNAPSHOTS_RETENTION_DAYS = 7;
    public static final int TIER_PARTITION_STATE_METADATA_SNAPSHOTS_MIN_RETENTION_DAYS = 2;

    public static final boolean TIER_TOPIC_SNAPSHOTS_ENABLE = false;
    /**
     * The default interval equals the minimum interval, 300,000 ms (five minutes) each.
     */
    public static final long TIER_TOPIC_SNAPSHOTS_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5);
    public static final long TIER_TOPIC_SNAPSHOTS_MIN_INTERVAL_MS = TimeUnit.MINUTES.toMillis(5);
    /**
     * The per-snapshot record bounds span 1,000 to 100,000 records.
     */
    public static final long TIER_TOPIC_SNAPSHOTS_MIN_RECORDS_PER_SNAPSHOT = 1000L;
    public static final long TIER_TOPIC_SNAPSHOTS_MAX_RECORDS_PER_SNAPSHOT = 100000L;
    /**
     * 24 * 7 = 168 hours, one week, against a minimum of 24 hours.
     */
    public static final int TIER_TOPIC_SNAPSHOTS_RETENTION_HOURS = 24 * 7;
    public static final int TIER_TOPIC_SNAPSHOTS_MIN_RETENTION_HOURS = 24;


    /** ********* Tiered Storage Backend Azure Block Blob Configuration ***********/
    public static final String TIER_AZURE_BLOCK_BLOB_CRED_FILE_PATH = null;
    public static final String TIER_AZURE_BLOCK_BLOB_CONTAINER = null;
    public static final String TIER_AZURE_BLOCK_BLOB_ENDPOINT = null;
    /**
     * Uses the same 500000-byte threshold as the S3 auto abort setting above.
     */
    public static final int TIER_AZURE_BLOCK_BLOB_AUTO_ABORT_THRESHOLD_BYTES = 500000;
    public static final String TIER_AZURE_BLOCK_BLOB_PREFIX = "";

    /** ********* Custom Lifecycle Manager Configuration ***********/
    public static final boolean CUSTOM_LIFECYCLE_MANAGER_ENABLED = false;
    public static final int CUSTOM_LIFECYCLE_MANAGER_FREQUENCY_IN_HOURS = 6;
    public static final int CLM_MAX_BACKUP_IN_DAYS = 3;
    public static final String CLM_TOPIC_RETENTION_IN_DAYS_TO_BACKUP_IN_DAYS = "0:0,3:3";
    public static final int CLM_MIN_DELAY_IN_MINUTES = 30;
    public static final int CLM_THREAD_POOL_SIZE = 2;
    public static final int CLM_LIST_OBJECT_THREAD_POOL_SIZE = 1;

    /** *********  ZK Broker Health Configuration ***********/
    public static final boolean BROKER_HEALTH_MANAGER_ENABLED = true;
    public static final boolean BROKER_HEALTH_MANAGER_MITIGATION_ENABLED = false;
    /**
     * With 1000 ms samples, 180 samples cover 180,000 ms and 30 samples cover 30,000 ms, so the
     * unhealthy count spans six times the suspect count.
     */
    public static final int BROKER_HEALTH_MANAGER_SAMPLE_DURATION_MS = 1000;
    public static final int BROKER_HEALTH_MANAGER_HARD_KILL_DURATION_MS = 60000;
    public static final int BROKER_HEALTH_MANAGER_NUM_SAMPLES_BEFORE_BROKER_UNHEALTHY = 180;
    public static final int BROKER_HEALTH_MANAGER_NUM_SAMPLES_BEFORE_BROKER_SUSPECT = 30;
    /**
     * Percentages in 0..100: healthy to suspect needs 90, while suspect to unhealthy needs only
     * 70.
     */
    public static final int BROKER_HEALTH_MANAGER_PERCENTAGE_UNHEALTHY_SAMPLES_FOR_HEALTHY_TO_SUSPECT_STATE_TRANSITION = 90;
    public static final int BROKER_HEALTH_MANAGER_PERCENTAGE_UNHEALTHY_SAMPLES_FOR_SUSPECT_TO_UNHEALTHY_STATE_TRANSITION = 70;
    /**
     * Each criterion is the toString of an enum constant. The three storage criteria use
     * AnyThreadStuck and the engine request handler uses AllThreadsStuck.
     */
    public static final String BROKER_HEALTH_MANAGER_STORAGE_REQUEST_HANDLER_THREADS_STUCK_CRITERIA = BrokerHealthCriteria.ThreadCountersHealthStatusCriteria.AnyThreadStuck.toString();
    public static final String BROKER_HEALTH_MANAGER_STORAGE_BACKGROUND_THREADS_STUCK_CRITERIA = BrokerHealthCriteria.ThreadCountersHealthStatusCriteria.AnyThreadStuck.toString();
    public static final String BROKER_HEALTH_MANAGER_STORAGE_NETWORK_THREADS_STUCK_CRITERIA = BrokerHealthCriteria.ThreadCountersHealthStatusCriteria.AnyThreadStuck.toString();
    public static final String BROKER_HEALTH_MANAGER_ENGINE_REQUEST_HANDLER_THREADS_STUCK_CRITERIA = BrokerHealthCriteria.ThreadCountersHealthStatusCriteria.AllThreadsStuck.toString();

    /** *********  Network Health Manager Configuration ***********/
    public static final boolean NETWORK_HEALTH_MANAGER_ENABLED = false;
    public static final boolean NETWORK_HEALTH_MANAGER_MITIGATION_ENABLED = false;
    public static final int NETWORK_HEALTH_MANAGER_SAMPLE_DURATION_MS = 1000;
    /**
     * A 3 percent share of a 120-sample window is 3.6 samples, next to the fixed minimum of 3
     * healthy samples.
     */
    public static final int NETWORK_HEALTH_MANAGER_NETWORK_SAMPLE_WINDOW_SIZE = 120;
    public static final int NETWORK_HEALTH_MANAGER_MIN_HEALTHY_NETWORK_SAMPLES = 3;
    public static final int NETWORK_HEALTH_MANAGER_MIN_PERCENTAGE_HEALTHY_NETWORK_SAMPLES = 3;
    public static final boolean NETWORK_HEALTH_MANAGER_EXTERNAL_CONNECTIVITY_STARTUP_ENABLED = false;
    public static final String NETWORK_HEALTH_MANAGER_EXTERNAL_LISTENER_NAME = "EXTERNAL";

    /** *********  Broker health automatic mitigation Configuration ***********/
    public static final int ALTER_BROKER_HEALTH_MAX_DEMOTED_BROKERS = ConfluentConfigs.ALTER_BROKER_HEALTH_MAX_DEMOTED_BROKERS_DEFAULT;
    public static final int ALTER_BROKER_HEALTH_MAX_DEMOTED_BROKERS_PERCENTAGE = ConfluentConfigs.ALTER_BROKER_HEALTH_MAX_DEMOTED_BROKERS_PERCENTAGE_DEFAULT;
    public static final int AUTOMATIC_ALTER_BROKER_HEALTH_RETRY_BACKOFF_MS = ConfluentConfigs.AUTOMATIC_ALTER_BROKER_HEALTH_RETRY_BACKOFF_MS_DEFAULT;

    /** ********* Confluent durability configurations **************/
    public static final String TOPIC_PLACEMENT_CONSTRAINTS = "";
    /**
     * The storage probe period and the tier bucket probe period both default to -1.
     */
    public static final long STORAGE_PROBE_PERIOD_MS = -1;
    public static final long STORAGE_PROBE_SLOW_WRITE_THRESHOLD_MS = 5000;
    public static final long TIER_BUCKET_PROBE_PERIOD_MS = -1;

    /** *********  Configuration for waiting broker registration ***********/
    public static final long BROKER_STARTUP_REGISTRATION_DELAY = 0;


    /** ********* Confluent Quotas Configuration **************/
    public static final int MAX_REQUEST_PARTITION_SIZE_LIMIT = 2000;
    public static final boolean QUOTAS_DYNAMIC_QUOTA_ENABLED = false;
    public static final int QUOTAS_TOPIC_PARTITIONS = 50;
    public static final short QUOTAS_TOPIC_REPLICATION_FACTOR = 3;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes per segment; the load buffer below is 5,242,880 bytes.
     */
    public static final int QUOTAS_TOPIC_SEGMENT_BYTES = 100 * 1024 * 1024;
    public static final int QUOTAS_LOAD_BUFFER_SIZE = 5 * 1024 * 1024;
    /**
     * Taken from QuotaCoordinatorDefaultConfig rather than written here, so the compression type
     * has one definition.
     */
    public static final CompressionType QUOTAS_TOPIC_COMPRESSION_TYPE = QuotaCoordinatorDefaultConfig.DEFAULT_COMPRESSION_TYPE;
    public static final int QUOTAS_TOPIC_APPEND_TIMEOUT_MS = 5000;
    public static final String QUOTAS_TOPIC_PLACEMENT_CONSTRAINTS = "";
    /**
     * 7 * 24 * 60 * 60 * 1000 = 604,800,000 is computed in int and fits under Integer.MAX_VALUE. A
     * span of four weeks or more would overflow, because no factor is long.
     */
    public static final int QUOTAS_EXPIRATION_TIME_MS = 7 * 24 * 60 * 60 * 1000; // a week
    /**
     * 60 * 60 * 1000 = 3,600,000 ms; the consumption expiration below is 10 * 60 * 1000 = 600,000
     * ms.
     */
    public static final int QUOTAS_EXPIRATION_INTERVAL_MS = 60 * 60 * 1000; // an hour
    public static final int QUOTAS_CONSUMPTION_EXPIRATION_TIME_MS = 10 * 60 * 1000;
    /**
     * The same 0.5 value is used for the flexible fanout lazy evaluation threshold below.
     */
    public static final double QUOTAS_LAZY_EVALUATION_THRESHOLD = 0.5;

    /** ********* Flexible Fanout configurations **************/
    public static final boolean FLEXIBLE_FANOUT_ENABLED = false;
    public static final double FLEXIBLE_FANOUT_LAZY_EVALUATION_THRESHOLD = 0.5;

    /** ********* Elastic CKU configurations **************/
    public static final boolean ELASTIC_CKU_ENABLED = false;
    public static final boolean ELASTIC_CKU_SCALE_TO_ZERO_ENABLED = false;

    /** ********* Tenant Latency Metric configurations **************/
    public static final boolean TENANT_LATENCY_METRIC_ENABLED = false;

    /** ********* Cluster Link configs  **************/
    public static final long CLUSTER_LINK_IO_MAX_BYTES_PER_SECOND = Long.MAX_VALUE;
    /**
     * Stored as the enum constant itself, unlike the fetcher pool mode below, which is stored as a
     * string.
     */
    public static final ConfluentConfigs.ClusterLinkQuotaMode CLUSTER_LINK_QUOTA_MODE = ConfluentConfigs.ClusterLinkQuotaMode.CLUSTER_LINK_ONLY;
    /**
     * 11 samples × 2-second windows cover 22 seconds, twice the span of the producer ID quota
     * above.
     */
    public static final int NUM_CLUSTER_LINK_REPLICATION_QUOTA_SAMPLES = 11;
    public static final int CLUSTER_LINK_REPLICATION_QUOTA_WINDOW_SIZE_SECONDS = 2;
    public static final int CLUSTER_LINK_REQUEST_QUOTA_CAPACITY = 400;
    /**
     * 2147483647 is Integer.MAX_VALUE, the largest int; the in-sync fetch maximum below uses the
     * same value, and both minimums are 1 byte.
     */
    public static final int CLUSTER_LINK_FETCH_RESPONSE_MAX_BYTES = 2147483647;
    public static final int CLUSTER_LINK_FETCH_RESPONSE_MIN_BYTES = 1;
    public static final boolean CLUSTER_LINK_METADATA_TOPIC_ENABLE = false;
    public static final int CLUSTER_LINK_METADATA_TOPIC_NUM_PARTITIONS = 50;
    public static final short CLUSTER_LINK_METADATA_TOPIC_REPLICATION_FACTOR = 3;
    /**
     * A min-in-sync of 2 with replication factor 3 leaves room for one replica to be out of sync.
     */
    public static final short CLUSTER_LINK_METADATA_TOPIC_MIN_IN_SYNC_REPLICAS = 2;
    public static final long CLUSTER_LINK_METADATA_TOPIC_CREATE_RETRY_DELAY_MS = 1000L;
    /**
     * Taken from ConfluentConfigs rather than written as a literal.
     */
    public static final boolean CLUSTER_LINK_ALLOW_LEGACY_MESSAGE_FORMAT = ConfluentConfigs.CLUSTER_LINK_ALLOW_LEGACY_MESSAGE_FORMAT_DEFAULT;
    public static final int CLUSTER_LINK_IN_SYNC_FETCH_RESPONSE_MAX_BYTES = 2147483647;
    public static final int CLUSTER_LINK_IN_SYNC_FETCH_RESPONSE_MIN_BYTES = 1;
    /**
     * Turned into a string by the toString of ENDPOINT when the class is initialised, so it
     * follows any toString override on FetcherThreadPoolMode.
     */
    public static final String CLUSTER_LINK_FETCHER_THREAD_POOL_MODE_DEFAULT =
            ClusterLinkConfig.FetcherThreadPoolMode.ENDPOINT.toString();
    /**
     * 10000 ms and 60000 ms.
     */
    public static final int K2_TOPIC_METADATA_REFRESH_MS = 10000;
    public static final int K2_STARTUP_TIMEOUT_MS = 60000;
}
