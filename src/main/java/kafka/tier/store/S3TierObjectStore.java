/*
 * Stores, fetches, lists, restores and deletes tiered-storage objects in one S3 bucket under a key
 * prefix. Each operation runs synchronously on the v1 SDK client and asynchronously on an optional
 * v2 S3AsyncClient. When v2 is enabled, the synchronous methods block on their async counterparts
 * and route failures through handleV2Exception. Otherwise the v1 calls run through
 * checkExpiredCredentialsExceptionAndTryRefresh, whose shared counter caps consecutive credential
 * refreshes. Failures are mapped to retriable, fatal or checksum-invalid exceptions, and uploads
 * carry CRC32C values taken from the end-to-end checksum store or computed from buffers. Static
 * factory methods build both clients from configuration, and the constructor checks the bucket
 * region before the store is used.
 */
package kafka.tier.store;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.RequestClientOptions;
import com.amazonaws.SdkClientException;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.DefaultAWSCredentialsProviderChain;
import com.amazonaws.auth.PropertiesFileCredentialsProvider;
import com.amazonaws.auth.STSAssumeRoleSessionCredentialsProvider;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.CopyObjectRequest;
import com.amazonaws.services.s3.model.DeleteObjectsRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ListObjectsV2Request;
import com.amazonaws.services.s3.model.ListObjectsV2Result;
import com.amazonaws.services.s3.model.ListVersionsRequest;
import com.amazonaws.services.s3.model.MultiObjectDeleteException;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3ObjectInputStream;
import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.amazonaws.services.s3.model.S3VersionSummary;
import com.amazonaws.services.s3.model.SSEAwsKeyManagementParams;
import com.amazonaws.services.s3.model.VersionListing;
import com.amazonaws.services.securitytoken.AWSSecurityTokenService;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClient;
import com.amazonaws.services.securitytoken.AWSSecurityTokenServiceClientBuilder;

import io.confluent.kafka.storage.checksum.E2EChecksumProtectedObjectType;
import io.confluent.kafka.storage.checksum.E2EChecksumStore;
import io.confluent.kafka.storage.checksum.E2EChecksumUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.SSLContext;

import kafka.server.KafkaConfig;
import kafka.tier.exceptions.E2EChecksumInvalidException;
import kafka.tier.exceptions.TierObjectStoreFatalException;
import kafka.tier.exceptions.TierObjectStoreRetriableException;
import kafka.tier.store.objects.FragmentType;
import kafka.tier.store.objects.ObjectType;
import kafka.tier.store.objects.ThrottledSegmentUpload;
import kafka.tier.store.objects.TierSegmentUpload;
import kafka.tier.store.objects.metadata.HealthMetadata;
import kafka.tier.store.objects.metadata.ObjectMetadata;
import kafka.tier.store.objects.metadata.ObjectStoreMetadata;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.ssl.SSLContexts;
import org.apache.kafka.common.utils.ByteBufferInputStream;
import org.apache.kafka.common.utils.SecurityUtils;
import org.apache.kafka.common.utils.Utils;
import org.apache.kafka.storage.internals.utils.Throttler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.auth.credentials.DefaultCredentialsProvider;
import software.amazon.awssdk.awscore.exception.AwsServiceException;
import software.amazon.awssdk.core.async.AsyncRequestBody;
import software.amazon.awssdk.core.async.AsyncResponseTransformer;
import software.amazon.awssdk.core.client.config.ClientOverrideConfiguration;
import software.amazon.awssdk.core.client.config.SdkAdvancedClientOption;
import software.amazon.awssdk.core.exception.RetryableException;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3AsyncClient;
import software.amazon.awssdk.services.s3.S3AsyncClientBuilder;
import software.amazon.awssdk.services.s3.model.Delete;
import software.amazon.awssdk.services.s3.model.GetObjectAttributesRequest;
import software.amazon.awssdk.services.s3.model.ListObjectVersionsRequest;
import software.amazon.awssdk.services.s3.model.NoSuchKeyException;
import software.amazon.awssdk.services.s3.model.ObjectAttributes;
import software.amazon.awssdk.services.s3.model.ObjectIdentifier;
import software.amazon.awssdk.services.s3.model.PutObjectResponse;
import software.amazon.awssdk.services.s3.model.S3Exception;
import software.amazon.awssdk.services.s3.model.ServerSideEncryption;
import software.amazon.awssdk.services.sts.StsClient;
import software.amazon.awssdk.services.sts.auth.StsAssumeRoleCredentialsProvider;
import software.amazon.awssdk.services.sts.model.AssumeRoleRequest;

public class S3TierObjectStore extends TierObjectStore {
    private static final Logger log = LoggerFactory.getLogger(S3TierObjectStore.class);
    /**
     * Both ids are passed to every objectMetadata(...) call, so uploads and health probes carry
     * the cluster and broker ids in their user metadata when they are present.
     */
    private final Optional<String> clusterIdOpt;
    private final Optional<Integer> brokerIdOpt;
    /**
     * The v1 client. It is always built, it is used by expectBucket during construction even when
     * v2 is enabled, and close shuts it down.
     */
    private final AmazonS3 client;
    /**
     * Empty when buildAsyncClient skipped building it. Most async methods then throw
     * TierObjectStoreFatalException through checkAsyncClientPresent, while getObjectAsync and
     * objectExistsAsync fall back to their synchronous versions.
     */
    private final Optional<S3AsyncClient> asyncClientOpt;
    private final S3TierObjectStoreConfig config;
    /**
     * Wrapped with ofNullable, so a null provider makes tryRefreshCredentials do nothing beyond
     * its retry bookkeeping.
     */
    private final Optional<AWSCredentialsProvider> credentialsProvider;
    private final String bucket;
    private final String prefix;
    /**
     * May be null. When set, it is written as the server-side encryption algorithm into every v1
     * metadata object and every v2 put request, and usesKms compares it with "aws:kms".
     */
    private final String sseAlgorithm;
    private final String sseCustomerEncryptionKey;
    /**
     * Handed to each S3TierObjectStoreResponse as the auto-abort size of the fetched stream.
     */
    private final int autoAbortThresholdBytes;
    /**
     * When true, the synchronous operations that have an async counterpart block on it and do not
     * reach their v1 code; checkBucketHealth switches to checkBucketHealthV2 instead.
     */
    private final boolean v2Enabled;
    /**
     * Counts consecutive ExpiredToken failures seen by the credentials wrapper. A successful
     * wrapped call, or any other AmazonS3Exception, resets it to zero. It is atomic because
     * concurrent operations share it.
     */
    private AtomicInteger credentialsRefreshRetries = new AtomicInteger();
    /**
     * Not final because getExecutor creates it lazily. Its single thread feeds InputStream bodies
     * to the async client, and close shuts it down.
     */
    private Optional<ExecutorService> executorOpt = Optional.empty();

    /**
     * When empty, no CRC is looked up for files or combined objects and postPutSegmentCleanup is
     * skipped. Buffer uploads still compute their own CRC32C.
     */
    private final Optional<E2EChecksumStore> checksumStoreOpt;

    // S3 client-specific constants.
    private static final int DEFAULT_S3_MAX_CREDENTIAL_REFRESH_RETRIES = 5;
    /**
     * deleteVersions sends one DeleteObjects request each time this many keys accumulate; 2500
     * keys go out as batches of 1000, 1000 and 500.
     */
    private static final int DEFAULT_S3_DELETE_BATCH_SIZE = 1000;
    /**
     * Page size for list calls. The listing methods keep requesting pages until a result is no
     * longer truncated, so this limits each page and not the total.
     */
    private static final int DEFAULT_S3_MAX_LIST_KEYS = 1000;

    private static final String CRC32C = "CRC32C";
    /**
     * Evaluates to x-amz-checksum-crc32c. v1 uploads send it as an HTTP header; v2 uploads put it
     * into their user metadata map and also pass the same value to checksumCRC32C.
     */
    private static final String CRC32C_HEADER = "x-amz-checksum-" + CRC32C.toLowerCase();
    /**
     * Error code the service returns when the body does not match the supplied checksum. Uploads
     * map it to E2EChecksumInvalidException or to the on-disk versus on-network check.
     */
    private static final String ERROR_CODE_BAD_DIGEST = "BadDigest";

    // Errors
    static final String ERROR_CODE_EXPIRED_TOKEN = "ExpiredToken";

    /**
     * Used only by the snapshot fetches, to turn a missing snapshot into a fatal error instead of
     * a retriable one.
     */
    private static final String ERROR_CODE_NO_SUCH_KEY = "NoSuchKey";

    /**
     * Builds the v1 client, the optional async client and the credentials provider from config,
     * then delegates. Construction fails if the bucket location check throws.
     */
    public S3TierObjectStore(S3TierObjectStoreConfig config,
                             Optional<E2EChecksumStore> checksumStoreOpt) {
        this(client(config), config, checksumStoreOpt);
    }

    /**
     * Package-private entry point that accepts clients built elsewhere, such as the holder
     * returned by client(config).
     */
    S3TierObjectStore(AmazonS3ClientAndCredentialsProvider clientAndCredentialsProvider,
                             S3TierObjectStoreConfig config,
                             Optional<E2EChecksumStore> checksumStoreOpt) {
        this(clientAndCredentialsProvider.client(),
                clientAndCredentialsProvider.asyncClientOpt(),
                clientAndCredentialsProvider.credentialsProvider(),
                config, checksumStoreOpt);
    }

    /**
     * Creates a store without an async client, so the v2 operations either throw or fall back to
     * the v1 path.
     */
    S3TierObjectStore(AmazonS3 client,
                             AWSCredentialsProvider credentialsProvider,
                             S3TierObjectStoreConfig config,
                             Optional<E2EChecksumStore> checksumStoreOpt) {
        this(client, Optional.empty(), credentialsProvider, config, checksumStoreOpt);
    }

    /**
     * Main constructor. client must be assigned before expectBucket runs, because that check makes
     * a GetBucketLocation call during construction and may throw TierObjectStoreFatalException.
     */
    S3TierObjectStore(AmazonS3 client,
                      Optional<S3AsyncClient> asyncClientOpt,
                      AWSCredentialsProvider credentialsProvider,
                      S3TierObjectStoreConfig config,
                      Optional<E2EChecksumStore> checksumStoreOpt) {
        this.clusterIdOpt = config.clusterIdOpt;
        this.brokerIdOpt = config.brokerIdOpt;
        this.client = client;
        this.asyncClientOpt = asyncClientOpt;
        this.config = config;
        this.credentialsProvider = Optional.ofNullable(credentialsProvider);
        this.bucket = config.s3Bucket;
        this.prefix = config.s3Prefix;
        this.sseAlgorithm = config.s3SseAlgorithm;
        this.sseCustomerEncryptionKey = config.s3SseCustomerEncryptionKey;
        this.autoAbortThresholdBytes = config.s3AutoAbortThresholdBytes;
        // The configured region and endpoint override are used only for this check; a region
        // mismatch just logs a warning.
        expectBucket(bucket, config.s3Region, config.s3EndpointOverride);
        this.checksumStoreOpt = checksumStoreOpt;
        this.v2Enabled = config.s3V2Enabled;
    }

    @Override
    public String keyPrefix() {
        return prefix;
    }

    @Override
    public Backend getBackend() {
        return Backend.S3;
    }

    /**
     * Rethrows the cause of a failed async operation as a tier object store exception.
     */
    private void handleV2Exception(ExecutionException e) {
        // Always throws. Callers fall out of their catch block into the v1 code, so this guarantee
        // is what keeps a failed v2 call from being run again on v1.
        Throwable cause = e.getCause();
        if (cause instanceof TierObjectStoreRetriableException) {
            throw (TierObjectStoreRetriableException) cause;
        } else if (cause instanceof TierObjectStoreFatalException) {
            throw (TierObjectStoreFatalException) cause;
        } else if (cause instanceof E2EChecksumInvalidException) {
            throw (E2EChecksumInvalidException) cause;
        } else {
            // Any other cause becomes fatal, for example the IllegalArgumentException from
            // getSnapshotAsync for an unsupported fragment type. A null cause falls back to
            // wrapping e itself.
            throw new TierObjectStoreFatalException("Unknown exception while getting objects", cause != null ? cause : e);
        }
    }

    /**
     * Collects only the keys under keyPrefix, following continuation tokens page by page. In the
     * v1 SDK, AmazonServiceException extends SdkClientException, so both network errors and
     * service errors are reported as retriable; only non-SDK failures are fatal.
     */
    private Set<String> listObjectsWithoutVersions(String keyPrefix) {
        Set<String> objects = new HashSet<>();
        try {
            checkExpiredCredentialsExceptionAndTryRefresh(() -> {
                ListObjectsV2Request req = new ListObjectsV2Request()
                        .withBucketName(bucket)
                        .withPrefix(keyPrefix)
                        .withMaxKeys(DEFAULT_S3_MAX_LIST_KEYS);
                ListObjectsV2Result result;

                // A do-while, so the first page is always fetched. Each result's token is copied
                // into the same request for the next call; on the last page the loop exits before
                // a null token would be used.
                do {
                    result = client.listObjectsV2(req);
                    for (S3ObjectSummary objectSummary : result.getObjectSummaries()) {
                        objects.add(objectSummary.getKey());
                    }
                    String token = result.getNextContinuationToken();
                    req.setContinuationToken(token);
                } while (result.isTruncated());
                log.debug("TierObjectStore listObjects versions: false keyPrefix:  " + keyPrefix + " # of objects returned: " + objects.size());
                return null;
            });
            return objects;
        } catch (SdkClientException e) {
            throw new TierObjectStoreRetriableException("Failed to list the objects (without versions) with prefix: "
                    + keyPrefix, e);
        } catch (Exception e) {
            throw new TierObjectStoreFatalException("Unknown exception while listing objects (without versions) with prefix: "
                    + keyPrefix, e);
        }
    }

    @Override
    public Map<String, List<VersionInformation>> listObject(String keyPrefix, boolean getVersionInfo) {
        // On the v2 path, interruption and cancellation are reported as fatal, using the
        // exception's cause when one is present. The v1 code below runs only when v2 is disabled.
        if (v2Enabled) {
            try {
                return listObjectAsync(keyPrefix, getVersionInfo).get();
            } catch (ExecutionException e) {
                handleV2Exception(e);
            } catch (InterruptedException | CancellationException e) {
                throw new TierObjectStoreFatalException("Unknown exception while listing objects with prefix: "
                        + keyPrefix, e.getCause() != null ? e.getCause() : e);
            }
        }

        final Map<String, List<VersionInformation>> results = new HashMap<>();
        // Without version info, each key maps to an empty list, which gives the same shape as the
        // async variant.
        if (!getVersionInfo) {
            for (String object : listObjectsWithoutVersions(keyPrefix)) {
                results.put(object, new ArrayList<>());
            }
            return results;
        }

        try {
            checkExpiredCredentialsExceptionAndTryRefresh(() -> {
                ListVersionsRequest request = new ListVersionsRequest()
                        .withBucketName(bucket)
                        .withPrefix(keyPrefix)
                        .withMaxResults(DEFAULT_S3_MAX_LIST_KEYS);
                // Versions and delete markers come back in one list. Each entry is appended to its
                // key's list in the order the service returns it, so a key with three versions and
                // one marker gets four entries.
                VersionListing versionListings = client.listVersions(request);
                while (true) {
                    for (S3VersionSummary versionSummary : versionListings.getVersionSummaries()) {
                        results.putIfAbsent(versionSummary.getKey(), new ArrayList<>());
                        VersionInformation versionInfo = new S3VersionInformation(versionSummary.getVersionId(),
                                versionSummary.isDeleteMarker(),
                                versionSummary.isLatest());
                        results.get(versionSummary.getKey()).add(versionInfo);
                    }
                    // Stop on the first page that is not truncated; otherwise
                    // listNextBatchOfVersions continues from the markers carried in the previous
                    // listing.
                    if (!versionListings.isTruncated()) {
                        break;
                    }
                    versionListings = client.listNextBatchOfVersions(versionListings);
                }
                // The per-key dump is built only when debug logging is on, because it walks every
                // key and every version.
                if (log.isDebugEnabled()) {
                    StringBuilder allBlobs = new StringBuilder();
                    results.forEach((key, versions) -> allBlobs
                            .append("[").append(key).append("->")
                            .append(Arrays.toString(versions.toArray())).append("] "));
                    log.debug("TierObjectStore listObjects versions: true keyPrefix: " + keyPrefix + " " + allBlobs);
                }

                return null;
            });
            return results;
        } catch (SdkClientException e) {
            throw new TierObjectStoreRetriableException("Failed to list the objects with prefix: "
                    + keyPrefix, e);
        } catch (Exception e) {
            throw new TierObjectStoreFatalException("Unknown exception while listing objects with prefix: "
                    + keyPrefix, e);
        }
    }

    /**
     * Async counterpart of listObjectsWithoutVersions. The paginator callback adds each key with
     * an empty version list, and the future completes once the subscription finishes. A failure
     * while building the request completes the future exceptionally instead of throwing.
     */
    private CompletableFuture<Map<String, List<VersionInformation>>> listObjectsWithoutVersionsAsync(String keyPrefix) {
        CompletableFuture<Map<String, List<VersionInformation>>> future = new CompletableFuture<>();
        try {
            Map<String, List<VersionInformation>> objects = new HashMap<>();

            software.amazon.awssdk.services.s3.model.ListObjectsV2Request request =
                    software.amazon.awssdk.services.s3.model.ListObjectsV2Request.builder()
                    .bucket(bucket)
                    .prefix(keyPrefix)
                    .maxKeys(DEFAULT_S3_MAX_LIST_KEYS)
                    .build();

            asyncClientOpt.get().listObjectsV2Paginator(request).subscribe(response -> {
                response.contents().forEach(object -> {
                    objects.putIfAbsent(object.key(), new ArrayList<>());
                });
            }).whenComplete((response, e1) -> {
                // The subscription fails with a wrapping exception, so its cause is what
                // convertOperationException classifies, with the key prefix in the message.
                if (e1 != null) {
                    future.completeExceptionally(convertOperationException(
                            e1.getCause(), TierObjectStoreAction.LIST_LIVE_OBJECTS.action(),
                            Optional.empty(), Optional.empty(), Optional.empty(), Optional.of(keyPrefix), Optional.empty()));
                } else {
                    future.complete(objects);
                }
            });
        } catch (Exception e) {
            log.error("Failed to send async list request without version, keyPrefix: {}", keyPrefix, e);
            future.completeExceptionally(e);
        }
        return future;
    }

    @Override
    public CompletableFuture<Map<String, List<VersionInformation>>> listObjectAsync(String keyPrefix, boolean getVersionInfo) {
        // Unlike most async methods here, a missing async client throws from this call instead of
        // returning a failed future, so listObject receives a TierObjectStoreFatalException
        // directly.
        checkAsyncClientPresent("listObject");

        if (!getVersionInfo) {
            return listObjectsWithoutVersionsAsync(keyPrefix);
        }

        CompletableFuture<Map<String, List<VersionInformation>>> future = new CompletableFuture<>();
        try {
            Map<String, List<VersionInformation>> results = new HashMap<>();

            ListObjectVersionsRequest request = ListObjectVersionsRequest.builder()
                    .bucket(bucket)
                    .prefix(keyPrefix)
                    .maxKeys(DEFAULT_S3_MAX_LIST_KEYS)
                    .build();

            // Each page carries versions and delete markers in separate lists. Versions are
            // appended first and markers second, so within one page a key's markers follow its
            // versions.
            asyncClientOpt.get().listObjectVersionsPaginator(request).subscribe(response -> {
                response.versions().forEach(version -> {
                    results.putIfAbsent(version.key(), new ArrayList<>());
                    results.get(version.key()).add(
                            new S3VersionInformation(version.versionId(), false, version.isLatest()));
                });
                response.deleteMarkers().forEach(deleteMarker -> {
                    results.putIfAbsent(deleteMarker.key(), new ArrayList<>());
                    results.get(deleteMarker.key()).add(
                            new S3VersionInformation(deleteMarker.versionId(), true, deleteMarker.isLatest()));
                });
            }).whenComplete((response, e1) -> {
                if (e1 != null) {
                    future.completeExceptionally(convertOperationException(
                            e1.getCause(), TierObjectStoreAction.LIST_OBJECT.action(),
                            Optional.empty(), Optional.empty(), Optional.empty(), Optional.of(keyPrefix), Optional.empty()));
                } else {
                    if (log.isDebugEnabled()) {
                        StringBuilder allBlobs = new StringBuilder();
                        results.forEach((key, versions) -> allBlobs
                                .append("[").append(key).append("->")
                                .append(Arrays.toString(versions.toArray())).append("] "));
                        log.debug("TierObjectStore listObjects versions: true keyPrefix: " + keyPrefix + " " + allBlobs);
                    }

                    future.complete(results);
                }
            });
        } catch (Exception e) {
            log.error("Failed to send async list request, keyPrefix: {}, getVersionInfo: {}", keyPrefix, getVersionInfo, e);
            future.completeExceptionally(e);
        }
        return future;
    }

    /**
     * Fetches a whole object or a byte range, optionally pinned to a version. The returned
     * response holds an open stream, and the caller must close it.
     */
    @Override
    protected TierObjectStoreResponse getObject(ObjectStoreMetadata objectMetadata,
                                                ObjectType objectType,
                                                Long byteOffsetStart,
                                                Long byteOffsetEndExclusive,
                                                VersionInformation versionInformation) {
        if (v2Enabled) {
            try {
                return getObjectAsync(objectMetadata, objectType, byteOffsetStart, byteOffsetEndExclusive, versionInformation).get();
            } catch (ExecutionException e) {
                handleV2Exception(e);
            } catch (InterruptedException | CancellationException e) {
                throw new TierObjectStoreFatalException("Unknown exception while getting objects", e.getCause() != null ? e.getCause() : e);
            }
        }

        final String key = keyPath(objectMetadata, objectType);
        final String fullPath = fullKeyPath(key);
        final GetObjectRequest request = versionInformation != null ?
                new GetObjectRequest(bucket, key, versionInformation.getVersionId()) : new GetObjectRequest(bucket, key);
        // With both bounds set: the end here is exclusive but the HTTP range is inclusive, so
        // start 100 and end 200 request bytes 100-199, which is 100 bytes.
        if (byteOffsetStart != null && byteOffsetEndExclusive != null) {
            request.setRange(byteOffsetStart, byteOffsetEndExclusive - 1);
        } else if (byteOffsetStart == null || byteOffsetStart == 0L) {
            if (byteOffsetEndExclusive != null) {
                throw new IllegalStateException(
                        String.format("Cannot specify a byteOffsetEndExclusive=%d without " +
                                "specifying a byteOffsetStart", byteOffsetEndExclusive));
            }
        } else {
            // If the byteOffsetEnd is null guaranteed byteOffsetStart isn't.
            request.setRange(byteOffsetStart);
        }

        log.debug("Fetching object from {}, with range {} - {}", fullPath, byteOffsetStart, byteOffsetEndExclusive);
        com.amazonaws.services.s3.model.S3Object object;
        try {
            // Every failure, from the request or from the credentials wrapper, goes through
            // convertFetchException. v1 client errors and service errors, such as a missing key,
            // become retriable; anything else becomes fatal.
            object = checkExpiredCredentialsExceptionAndTryRefresh(() -> client.getObject(request));
        } catch (Exception e) {
            throw convertFetchException(e, fullPath, objectMetadata, objectType, byteOffsetStart, byteOffsetEndExclusive);
        }

        // The content is streamed rather than buffered, so the response takes ownership of the
        // stream together with the object's content length.
        final S3ObjectInputStream inputStream = object.getObjectContent();
        return new S3TierObjectStoreResponse(inputStream, autoAbortThresholdBytes, object.getObjectMetadata().getContentLength());
    }

    /**
     * Async form of getObject, with the same range rules written as an HTTP Range header. Any
     * exception thrown while the request is built, including the range check, completes the future
     * exceptionally instead of escaping.
     */
    @Override
    protected CompletableFuture<TierObjectStoreResponse> getObjectAsync(ObjectStoreMetadata objectMetadata,
                                                ObjectType objectType,
                                                Long byteOffsetStart,
                                                Long byteOffsetEndExclusive,
                                                VersionInformation versionInformation) {
        CompletableFuture<TierObjectStoreResponse> future = new CompletableFuture<>();
        try {
            if (asyncClientOpt.isPresent()) {
                final String key = keyPath(objectMetadata, objectType);
                final String fullPath = fullKeyPath(key);

                software.amazon.awssdk.services.s3.model.GetObjectRequest.Builder requestBuilder =
                        software.amazon.awssdk.services.s3.model.GetObjectRequest.builder().bucket(bucket).key(key);
                if (versionInformation != null) {
                    requestBuilder.versionId(versionInformation.getVersionId());
                }
                if (byteOffsetStart != null && byteOffsetEndExclusive != null) {
                    // Example: start 100 with end 200 gives "bytes=100-199"; start 50 with no end
                    // gives the open-ended "bytes=50-".
                    requestBuilder.range(String.format("bytes=%d-%d", byteOffsetStart, byteOffsetEndExclusive - 1));
                } else if (byteOffsetStart == null || byteOffsetStart == 0L) {
                    if (byteOffsetEndExclusive != null) {
                        throw new IllegalStateException("Cannot specify a byteOffsetEndExclusive without specifying a byteOffsetStart");
                    }
                } else {
                    // If the byteOffsetEnd is null guaranteed byteOffsetStart isn't.
                    requestBuilder.range(String.format("bytes=%d-", byteOffsetStart));
                }

                log.debug("Fetching object from {}, with range {} - {}", fullPath, byteOffsetStart, byteOffsetEndExclusive);

                // toBlockingInputStream hands the caller a stream whose body is read as it is
                // consumed, instead of downloading the whole object into memory first.
                asyncClientOpt.get().getObject(
                        requestBuilder.build(), AsyncResponseTransformer.toBlockingInputStream())
                        .handle((responseInputStream, e1) -> {
                            if (e1 != null) {
                                future.completeExceptionally(
                                        convertFetchException(e1.getCause() != null ? e1.getCause() : e1, fullPath,
                                                objectMetadata, objectType, byteOffsetStart, byteOffsetEndExclusive));
                            } else {
                                Long contentLength = responseInputStream.response().contentLength();
                                future.complete(new S3TierObjectStoreResponse(
                                        responseInputStream, autoAbortThresholdBytes,
                                        contentLength != null ? contentLength : Long.MAX_VALUE));
                            }
                            return null;
                        });
            } else {
                // The fallback reads on the calling thread through getObject, so the returned
                // future is already complete.
                log.warn("Fallback to getObject because async S3 client isn't created, metadata: {}, type: {}",
                        objectMetadata, objectType);
                future.complete(
                        getObject(objectMetadata, objectType, byteOffsetStart, byteOffsetEndExclusive, versionInformation));
            }
        } catch (Exception e) {
            log.error("Failed to send async fetch request, metadata: {}, type: {}", objectMetadata, objectType, e);
            future.completeExceptionally(e);
        }
        return future;
    }

    /**
     * Shared by both fetch paths. v1 AmazonClientException also covers service errors, so a
     * missing key is retriable on v1. On v2 only RetryableException is retriable, and an
     * S3Exception such as NoSuchKey becomes fatal.
     */
    private RuntimeException convertFetchException(Throwable e, String fullPath,
                                                   ObjectStoreMetadata objectMetadata, ObjectType objectType,
                                                   Long byteOffsetStart, Long byteOffsetEndExclusive) {
        if (e instanceof AmazonClientException || e instanceof RetryableException) {
            return new TierObjectStoreRetriableException(String.format("Failed to fetch object from %s, metadata: %s "
                            + "type: %s range %s-%s", fullPath, objectMetadata, objectType, byteOffsetStart, byteOffsetEndExclusive), e);
        } else {
            return new TierObjectStoreFatalException(String.format("Unknown exception when fetching object from %s, metadata: %s type: %s "
                            + "range %s-%s", fullPath, objectMetadata, objectType, byteOffsetStart, byteOffsetEndExclusive), e);
        }
    }

    /**
     * Reads a snapshot fragment fully into a heap buffer. Any failure is retriable unless its
     * cause chain holds a v1 NoSuchKey service error; that case is fatal because the object does
     * not exist.
     */
    @Override
    public ByteBuffer getSnapshot(ObjectStoreMetadata metadata, FragmentType fragmentType, int estimatedBufferSize) {
        if (v2Enabled) {
            try {
                return getSnapshotAsync(metadata, fragmentType, estimatedBufferSize).get();
            } catch (ExecutionException e) {
                handleV2Exception(e);
            } catch (InterruptedException | CancellationException e) {
                throw new TierObjectStoreFatalException("Unknown exception while getting snapshots", e.getCause() != null ? e.getCause() : e);
            }
        }

        if (FragmentType.isGetSnapshotUnsupported(fragmentType))
            throw new IllegalArgumentException("getSnapshot does not support the given fragmentType: " + fragmentType);


        // try-with-resources closes the fragment response once all bytes are read, and also when
        // reading fails.
        try (TierObjectStoreResponse response = getObjectStoreFragment(metadata, fragmentType)) {
            return ByteBuffer.wrap(response.getInputStream().readAllBytes());
        } catch (Exception e) {
            // Inspect the stack for NoSuchKey cause to send fatal exception.
            for (Throwable cause = e.getCause(); cause != null && cause != cause.getCause(); cause = cause.getCause()) {
                // Example: if the fetch fails with a retriable exception whose cause is an
                // AmazonS3Exception with NoSuchKey, the loop starts at e's cause, finds it at once
                // and rethrows it as fatal. The self-reference test ends the walk on a cause that
                // points to itself.
                if ((cause instanceof AmazonS3Exception) &&
                        ERROR_CODE_NO_SUCH_KEY.equals(((AmazonS3Exception) cause).getErrorCode())) {
                    throw new TierObjectStoreFatalException(
                            "Snapshot object not found in object store.", cause);
                }
            }
            throw new TierObjectStoreRetriableException(
                    "Encountered an exception when fetching snapshot from object store.", e);
        }
    }

    /**
     * An unsupported fragment type yields a failed future rather than a thrown exception, but a
     * missing async client still throws immediately.
     */
    @Override
    public CompletableFuture<ByteBuffer> getSnapshotAsync(ObjectStoreMetadata metadata, FragmentType fragmentType, int estimatedBufferSize) {
        checkAsyncClientPresent("getSnapshot");

        if (FragmentType.isGetSnapshotUnsupported(fragmentType)) {
            CompletableFuture<ByteBuffer> future = new CompletableFuture<>();
            future.completeExceptionally(new IllegalArgumentException("getSnapshotAsync does not support the given fragmentType: " + fragmentType));
            return future;
        } else {
            return getObjectStoreFragmentAsync(metadata, fragmentType)
                    .thenApply(response -> {
                        try (TierObjectStoreResponse r = response) {
                            // readAllBytes runs inside the completion stage. Its IOException is
                            // wrapped as unchecked so it can leave the lambda and reach
                            // exceptionally below.
                            return ByteBuffer.wrap(r.getInputStream().readAllBytes());
                        } catch (IOException e) {
                            // Convert to runtime exception.
                            throw new RuntimeException(e);
                        }
                    }).exceptionally(e -> {
                        // Inspect the stack for NoSuchKey cause to send fatal exception.
                        for (Throwable cause = e.getCause(); cause != null && cause != cause.getCause(); cause = cause.getCause()) {
                            // exceptionally receives the stage failure wrapped in
                            // CompletionException, so the walk starts from its cause. Throwing
                            // here fails the returned future, and get() unwraps the
                            // CompletionException, so handleV2Exception receives this fatal or
                            // retriable exception itself.
                            if ((cause instanceof S3Exception) &&
                                    ERROR_CODE_NO_SUCH_KEY.equals(((S3Exception) cause).awsErrorDetails().errorCode())) {
                                throw new TierObjectStoreFatalException("Snapshot object not found in object store.", cause);
                            }
                        }
                        throw new TierObjectStoreRetriableException("Encountered an exception when fetching snapshot from object store.", e);
                    });
        }
    }

    /**
     * S3 needs no preparation per upload, so every call returns the zeroed opaque value.
     */
    @Override
    public OpaqueData prepPutSegment() throws TierObjectStoreRetriableException, IOException {
        return OpaqueData.ZEROED;
    }

    @Override
    public String putObject(ObjectStoreMetadata objectMetadata, File file, ObjectType objectType) {
        if (v2Enabled) {
            try {
                return putObjectAsync(objectMetadata, file, objectType).get();
            } catch (ExecutionException e) {
                handleV2Exception(e);
            } catch (InterruptedException | CancellationException e) {
                throw new TierObjectStoreFatalException("Unknown exception while putting objects", e.getCause() != null ? e.getCause() : e);
            }
        }

        final Map<String, String> metadata = objectMetadata.objectMetadata(clusterIdOpt, brokerIdOpt);
        final String key = keyPath(objectMetadata, objectType);
        final String fullPath = fullKeyPath(key);

        try {
            checkExpiredCredentialsExceptionAndTryRefresh(() -> {
                putFile(key, metadata, file, objectType.toE2EChecksumProtectedObjectType());
                return null;
            });
            return key;
        } catch (AmazonClientException e) {
            // BadDigest means the service rejected the body against the supplied checksum, and it
            // is reported as E2EChecksumInvalidException. Every other SDK error, other service
            // errors included, is retriable.
            if (e instanceof AmazonS3Exception) {
                AmazonS3Exception ex = (AmazonS3Exception) e;
                if (ERROR_CODE_BAD_DIGEST.equals(ex.getErrorCode())) {
                    throw new E2EChecksumInvalidException(
                            "Checksum mismatch during object store upload", ex);
                }
            }
            throw new TierObjectStoreRetriableException(
                    String.format("Failed to upload object to %s with metadata %s, file %s, type %s",
                            fullPath, objectMetadata, file, objectType), e);
        } catch (Exception e) {
            // Any failure that is not an SDK exception is fatal.
            throw new TierObjectStoreFatalException(
                    String.format("Failed to upload object to %s with metadata %s, file %s, type %s",
                            fullPath, objectMetadata, file, objectType), e);
        }
    }

    /**
     * checkAsyncClientPresent runs inside the try here, so a missing async client fails the future
     * instead of throwing.
     */
    @Override
    public CompletableFuture<String> putObjectAsync(ObjectStoreMetadata objectMetadata, File file, ObjectType objectType) {
        CompletableFuture<String> future = new CompletableFuture<>();
        try {
            checkAsyncClientPresent("putObject");

            final Map<String, String> metadata = objectMetadata.objectMetadata(clusterIdOpt, brokerIdOpt);
            final String key = keyPath(objectMetadata, objectType);
            final String fullPath = fullKeyPath(key);

            // The success branch completes with the relative key. On failure, exceptionally
            // receives the put's error wrapped in CompletionException, hence getCause before
            // classification.
            putFileAsync(key, metadata, file, objectType.toE2EChecksumProtectedObjectType())
                    .thenApply(res -> future.complete(key)).exceptionally(e1 -> {
                future.completeExceptionally(
                        convertOperationException(e1.getCause(), TierObjectStoreAction.PUT_OBJECT.action(),
                                Optional.of(objectMetadata), Optional.of(file), Optional.of(objectType),
                                Optional.of(fullPath), Optional.empty()));
                return null;
            });
        } catch (Exception e) {
            log.error("Failed to upload object to file {}, type {}, metadata {}", file, objectType, objectMetadata, e);
            future.completeExceptionally(e);
        }
        return future;
    }

    /**
     * Maps a v2 failure to this store's exceptions and returns it for the caller to throw or
     * complete a future with. An S3Exception with BadDigest becomes E2EChecksumInvalidException,
     * except during segment uploads, which go through the disk-versus-network check. Other
     * S3Exceptions are fatal, RetryableException is retriable, and anything else is fatal.
     */
    private RuntimeException convertOperationException(Throwable e,
                                                       String action,
                                                       Optional<ObjectStoreMetadata> metadata,
                                                       Optional<File> file,
                                                       Optional<ObjectType> objectType,
                                                       Optional<String> fullPath,
                                                       Optional<ByteBuffer> buffer) {
        RuntimeException exception = null;
        if (e instanceof S3Exception) {
            S3Exception ex = (S3Exception) e;
            if (ERROR_CODE_BAD_DIGEST.equals(ex.awsErrorDetails().errorCode())) {
                // The segment branch calls get() on metadata, objectType and file, so PUT_SEGMENT
                // callers must supply all three; putSegmentAsync does.
                if (action.equals(TierObjectStoreAction.PUT_SEGMENT.action())) {
                    // Possible on-network or On-disk corruption
                    try {
                        handleS3ExceptionDuringSegmentUpload(ex, metadata.get(), objectType.get(), file.get());
                    } catch (E2EChecksumInvalidException | TierObjectStoreRetriableException tierObjectStoreException) {
                        // The handler always throws; keep its exception as the result.
                        exception = tierObjectStoreException;
                    }
                } else {
                    exception = new E2EChecksumInvalidException(String.format("Checksum mismatch when %s", action), ex);
                }
            } else {
                // Service errors other than BadDigest, such as access denied, are treated as
                // fatal.
                exception = new TierObjectStoreFatalException(
                        String.format("Fatal: Unknown service exception when %s with metadata: %s, file: %s, type: %s, filePath: %s, buffer: %s",
                                action, metadata.orElse(null), file.orElse(null), objectType.orElse(null), fullPath.orElse(null), buffer.orElse(null)), ex);
            }
        } else if (e instanceof RetryableException) {
            exception = new TierObjectStoreRetriableException(
                    String.format("Retryable: Failed %s with metadata: %s, file: %s, type: %s, filePath: %s, buffer: %s",
                            action, metadata.orElse(null), file.orElse(null), objectType.orElse(null), fullPath.orElse(null), buffer.orElse(null)), e);
        } else {
            exception = new TierObjectStoreFatalException(
                    String.format("Fatal: Failed %s with metadata: %s, file: %s, type: %s, filePath: %s, buffer: %s",
                            action, metadata.orElse(null), file.orElse(null), objectType.orElse(null), fullPath.orElse(null), buffer.orElse(null)), e);
        }
        return exception;
    }

    /**
     * Uploads a buffer. putBuf always sends a CRC32C computed from the buffer, whether or not a
     * checksum store is present. On v1, every SDK error here is retriable, BadDigest included.
     */
    @Override
    public String putBuffer(ObjectStoreMetadata objectMetadata, ByteBuffer buffer, ObjectType objectType) {
        if (v2Enabled) {
            try {
                return putBufferAsync(objectMetadata, buffer, objectType).get();
            } catch (ExecutionException e) {
                handleV2Exception(e);
            } catch (InterruptedException | CancellationException e) {
                throw new TierObjectStoreFatalException("Unknown exception while putting buffer", e.getCause() != null ? e.getCause() : e);
            }
        }

        final Map<String, String> metadata = objectMetadata.objectMetadata(clusterIdOpt, brokerIdOpt);
        final String key = keyPath(objectMetadata, objectType);
        final String fullPath = fullKeyPath(key);

        try {
            checkExpiredCredentialsExceptionAndTryRefresh(() -> {
                putBuf(key, metadata, buffer);
                return null;
            });
            return key;
        } catch (AmazonClientException e) {
            throw new TierObjectStoreRetriableException(
                    String.format("Failed to upload object to %s with metadata %s, buffer %s, type %s",
                            fullPath, objectMetadata, buffer, objectType), e);
        } catch (Exception e) {
            throw new TierObjectStoreFatalException(
                    String.format("Failed to upload object to %s with metadata %s, buffer %s, type %s",
                            fullPath, objectMetadata, buffer, objectType), e);
        }
    }

    @Override
    public CompletableFuture<String> putBufferAsync(ObjectStoreMetadata objectMetadata, ByteBuffer buffer, ObjectType objectType) {
        CompletableFuture<String> future = new CompletableFuture<>();

        try {
            checkAsyncClientPresent("putBuffer");

            // Key and metadata are built inside the try, so any failure there fails the returned
            // future.
            final String key = keyPath(objectMetadata, objectType);
            final Map<String, String> metadata = objectMetadata.objectMetadata(clusterIdOpt, brokerIdOpt);
            final String fullPath = fullKeyPath(key);

            putBufAsync(key, metadata, buffer)
                    .thenApply(res -> future.complete(key)).exceptionally(e1 -> {
                future.completeExceptionally(
                        convertOperationException(e1.getCause(), TierObjectStoreAction.PUT_BUFFER.action(),
                                Optional.of(objectMetadata), Optional.empty(), Optional.of(objectType),
                                Optional.of(fullPath), Optional.of(buffer)));
                return null;
            });
        } catch (Exception e) {
            log.error("Failed to upload object with metadata {}, buffer {}, type {}", objectMetadata, buffer, objectType);
            future.completeExceptionally(e);
        }
        return future;
    }

    /**
     * Restores a key by copying one of its earlier versions onto itself, which makes that content
     * the latest version again. On v1 the new metadata carries only the SSE algorithm and no user
     * metadata; the storage class and KMS key are set on the request.
     */
    @Override
    public void restoreObjectByCopy(ObjectMetadata objectMetadata, String key, VersionInformation lastLiveVersion) {
        if (v2Enabled) {
            try {
                restoreObjectByCopyAsync(objectMetadata, key, lastLiveVersion).get();
                return;
            } catch (ExecutionException e) {
                handleV2Exception(e);
            } catch (InterruptedException | CancellationException e) {
                throw new TierObjectStoreFatalException("Unknown exception while restoring object by copying buffer", e.getCause() != null ? e.getCause() : e);
            }
        }

        // lastLiveVersion is dereferenced before the try, so a null value throws
        // NullPointerException without being mapped.
        final String lastLiveVersionId = lastLiveVersion.getVersionId();
        final String fullPath = fullKeyPath(key);
        try {
            checkExpiredCredentialsExceptionAndTryRefresh(() -> {
                // Source and destination are the same bucket and key; only the source version id
                // pins which content is copied.
                CopyObjectRequest request = new CopyObjectRequest(bucket, key,
                        lastLiveVersionId, bucket, key)
                        .withNewObjectMetadata(objectMetadata(null));
                if (isStorageClassDefined())
                    request.setStorageClass(config.s3StorageClass.get());
                setKmsParams(request);

                log.debug("restore object for {}-{}", fullPath, lastLiveVersionId);
                client.copyObject(request);
                return null;
            });
        } catch (AmazonClientException e) {
            throw new TierObjectStoreRetriableException(
                    String.format("Failed to restore object %s (version: %s)",
                            fullPath, lastLiveVersionId), e);
        } catch (Exception e) {
            throw new TierObjectStoreFatalException(
                    String.format("Unknown exception when restoring object %s (version: %s)",
                            fullPath, lastLiveVersionId), e);
        }
    }

    /**
     * The v2 copy sets user metadata built from objectMetadata and applies KMS by key id. A
     * missing async client throws before any future is created.
     */
    @Override
    public CompletableFuture<Void> restoreObjectByCopyAsync(ObjectMetadata objectMetadata, String key, VersionInformation lastLiveVersion) {
        checkAsyncClientPresent("restoreObjectByCopy");

        CompletableFuture<Void> future = new CompletableFuture<>();
        try {
            final String lastLiveVersionId = lastLiveVersion.getVersionId();
            final String fullPath = fullKeyPath(key);

            software.amazon.awssdk.services.s3.model.CopyObjectRequest.Builder requestBuilder =
                    software.amazon.awssdk.services.s3.model.CopyObjectRequest.builder()
                            .sourceBucket(bucket)
                            .sourceKey(key)
                            .sourceVersionId(lastLiveVersionId)
                            .destinationBucket(bucket)
                            .destinationKey(key)
                            .metadata(objectMetadata.objectMetadata(clusterIdOpt, brokerIdOpt));

            if (isStorageClassDefined()) {
                requestBuilder.storageClass(config.s3StorageClass.get());
            }
            if (usesKms()) {
                requestBuilder.serverSideEncryption(ServerSideEncryption.AWS_KMS)
                        .ssekmsKeyId(sseCustomerEncryptionKey);
            }

            log.debug("restore object for {}-{}", fullPath, lastLiveVersionId);
            asyncClientOpt.get().copyObject(requestBuilder.build()).handle((response, e1) -> {
                if (e1 != null) {
                    // The action text includes the version id, so failure messages show which
                    // version was being restored.
                    future.completeExceptionally(
                            convertOperationException(e1.getCause(),
                                    String.format("%s %s", TierObjectStoreAction.RESTORE_OBJECT.action(), lastLiveVersionId),
                                    Optional.empty(), Optional.empty(), Optional.empty(), Optional.of(fullPath), Optional.empty()));
                } else {
                    future.complete(null);
                }
                return null;
            });
        } catch (Exception e) {
            log.error("Failed to send async restore request, metadata: {}, key: {}", objectMetadata, key, e);
            future.completeExceptionally(e);
        }
        return future;
    }

    /**
     * Applies only when usesKms() holds; otherwise the copy carries only the SSE algorithm from
     * its new metadata.
     */
    private void setKmsParams(CopyObjectRequest request) {
        if (usesKms()) {
            request.setSSEAwsKeyManagementParams(new SSEAwsKeyManagementParams(sseCustomerEncryptionKey));
        }
    }

    /**
     * Uploads each segment part as its own object in a fixed order: segment, offset index,
     * timestamp index, optional producer state, then optional transaction index and epoch state.
     * currObjectType is set before each put, so when a put throws, the caller knows which part
     * failed.
     */
    private void putSegmentAsMultiObject(TierSegmentUpload<?> tierSegmentUpload,
                                               AtomicReference<ObjectType> currObjectType) throws IOException {
        final Map<String, String> metadata = tierSegmentUpload.objectMetadata().objectMetadata(clusterIdOpt, brokerIdOpt);

        currObjectType.set(ObjectType.SEGMENT);
        // The throttled path needs both a throttler and a ThrottledSegmentUpload. It streams every
        // file-backed part through the same throttler.
        if (tierSegmentUpload.throttlerOpt().isPresent() && tierSegmentUpload instanceof ThrottledSegmentUpload) {
            ThrottledSegmentUpload upload = (ThrottledSegmentUpload) tierSegmentUpload;
            Throttler throttler = upload.throttlerOpt().get();
            putFileWithThrottling(keyPath(upload.objectMetadata(), ObjectType.SEGMENT),
                    metadata,
                    upload.segment(),
                    E2EChecksumProtectedObjectType.SEGMENT,
                    throttler);
            currObjectType.set(ObjectType.OFFSET_INDEX);
            putFileWithThrottling(keyPath(upload.objectMetadata(), ObjectType.OFFSET_INDEX),
                    metadata,
                    upload.offsetIdx(),
                    E2EChecksumProtectedObjectType.OFFSET_INDEX,
                    throttler);
            currObjectType.set(ObjectType.TIMESTAMP_INDEX);
            putFileWithThrottling(keyPath(upload.objectMetadata(), ObjectType.TIMESTAMP_INDEX),
                    metadata,
                    upload.timestampIdx(),
                    E2EChecksumProtectedObjectType.TIMESTAMP_INDEX,
                    throttler);
            if (upload.producerStateSnapshotOpt().isPresent()) {
                currObjectType.set(ObjectType.PRODUCER_STATE);
                putFileWithThrottling(keyPath(upload.objectMetadata(), ObjectType.PRODUCER_STATE),
                        metadata,
                        upload.producerStateSnapshotOpt().get(),
                        E2EChecksumProtectedObjectType.PRODUCER_STATE,
                        throttler);
            }
        } else {
            putFile(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.SEGMENT),
                    metadata,
                    tierSegmentUpload.segment(),
                    E2EChecksumProtectedObjectType.SEGMENT);
            currObjectType.set(ObjectType.OFFSET_INDEX);
            putFile(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.OFFSET_INDEX),
                    metadata,
                    tierSegmentUpload.offsetIdx(),
                    E2EChecksumProtectedObjectType.OFFSET_INDEX);
            currObjectType.set(ObjectType.TIMESTAMP_INDEX);
            putFile(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.TIMESTAMP_INDEX),
                    metadata,
                    tierSegmentUpload.timestampIdx(),
                    E2EChecksumProtectedObjectType.TIMESTAMP_INDEX);
            if (tierSegmentUpload.producerStateSnapshotOpt().isPresent()) {
                currObjectType.set(ObjectType.PRODUCER_STATE);
                Object producerState = tierSegmentUpload.producerStateSnapshotOpt().get();
                // Producer state may be a File or a ByteBuffer; a value of any other type uploads
                // nothing.
                if (producerState instanceof File) {
                    putFile(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.PRODUCER_STATE),
                            metadata,
                            (File) producerState,
                            E2EChecksumProtectedObjectType.PRODUCER_STATE);
                } else if (producerState instanceof ByteBuffer) {
                    putBuf(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.PRODUCER_STATE),
                            metadata, (ByteBuffer) producerState);
                }
            }
        }
        // The transaction index and epoch state are buffers. They are uploaded without throttling
        // after either branch.
        if (tierSegmentUpload.txnIdxOpt().isPresent()) {
            currObjectType.set(ObjectType.TRANSACTION_INDEX);
            putBuf(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.TRANSACTION_INDEX),
                    metadata,
                    tierSegmentUpload.txnIdxOpt().get());
        }
        if (tierSegmentUpload.epochStateOpt().isPresent()) {
            currObjectType.set(ObjectType.EPOCH_STATE);
            putBuf(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.EPOCH_STATE),
                    metadata,
                    tierSegmentUpload.epochStateOpt().get());
        }
    }

    /**
     * Sends the whole segment and its metadata as one SEGMENT_WITH_METADATA object, with a CRC
     * only when protection is enabled for combined objects.
     */
    private void putSegmentAsCombinedObject(TierSegmentUpload<?> tierSegmentUpload) throws IOException {
        final Map<String, String> metadata = tierSegmentUpload.objectMetadata().objectMetadata(clusterIdOpt, brokerIdOpt);

        // The combined stream is opened with the same buffer size used when wrapping non-markable
        // streams, and is closed after the put returns.
        try (CombinedObjectStream combinedObjectStream = tierSegmentUpload.makeCombinedObjectStream(RequestClientOptions.DEFAULT_STREAM_BUFFER_SIZE)) {
            Optional<String> checksumOpt = getCrcForCombinedObject(tierSegmentUpload);
            final String combinedObjectKeyPath = keyPath(tierSegmentUpload.objectMetadata(),
                    ObjectType.SEGMENT_WITH_METADATA);
            putInputStream(combinedObjectKeyPath, metadata, combinedObjectStream, combinedObjectStream.length(),
                    checksumOpt);
        }
    }

    /**
     * Synchronous upload of a stream whose length is known in advance; contentLength is sent as
     * the request's content length, so it must equal the bytes the stream yields.
     */
    private void putInputStream(String key,
                                Map<String, String> metadata,
                                InputStream stream,
                                long contentLength,
                                Optional<String> checksumOpt) {
        final InputStream inputStream;
        // The v1 client may need to reset the stream to retry a request, which requires
        // mark/reset; the buffer size bounds how far back a reset can reach.
        if (!stream.markSupported()) {
            log.warn("InputStream does not support mark/reset, wrapping in BufferedInputStream");
            inputStream = new BufferedInputStream(stream, RequestClientOptions.DEFAULT_STREAM_BUFFER_SIZE);
        } else {
            inputStream = stream;
        }

        // The metadata carries the SSE algorithm and user metadata, and the explicit length lets
        // the SDK send the stream without measuring it first.
        com.amazonaws.services.s3.model.ObjectMetadata s3Metadata = objectMetadata(metadata);
        s3Metadata.setContentLength(contentLength);
        checksumOpt.ifPresent(checksum -> s3Metadata.setHeader(CRC32C_HEADER, checksum));

        PutObjectRequest request = new PutObjectRequest(bucket, key, inputStream, s3Metadata);
        if (isStorageClassDefined())
            request.setStorageClass(config.s3StorageClass.get());
        setKmsParams(request);
        client.putObject(request);
    }

    /**
     * Starts every part upload at once and returns their futures without waiting, so the parts
     * upload concurrently.
     */
    private List<CompletableFuture<PutObjectResponse>> putSegmentAsMultiObjectAsync(TierSegmentUpload<?> tierSegmentUpload,
                                                           AtomicReference<ObjectType> currObjectType) {
        List<CompletableFuture<PutObjectResponse>> pendingFutures = new ArrayList<>();
        final Map<String, String> metadata = tierSegmentUpload.objectMetadata().objectMetadata(clusterIdOpt, brokerIdOpt);

        // Put segment files
        currObjectType.set(ObjectType.SEGMENT);
        // File-backed parts go through putAsync, which throttles when the upload carries a
        // throttler.
        pendingFutures.add(putAsync(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.SEGMENT),
                metadata,
                tierSegmentUpload.segment(),
                E2EChecksumProtectedObjectType.SEGMENT,
                tierSegmentUpload.throttlerOpt()));

        currObjectType.set(ObjectType.OFFSET_INDEX);
        pendingFutures.add(putAsync(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.OFFSET_INDEX),
                metadata,
                tierSegmentUpload.offsetIdx(),
                E2EChecksumProtectedObjectType.OFFSET_INDEX,
                tierSegmentUpload.throttlerOpt()));

        currObjectType.set(ObjectType.TIMESTAMP_INDEX);
        pendingFutures.add(putAsync(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.TIMESTAMP_INDEX),
                metadata,
                tierSegmentUpload.timestampIdx(),
                E2EChecksumProtectedObjectType.TIMESTAMP_INDEX,
                tierSegmentUpload.throttlerOpt()));

        if (tierSegmentUpload.producerStateSnapshotOpt().isPresent()) {
            currObjectType.set(ObjectType.PRODUCER_STATE);
            pendingFutures.add(putAsync(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.PRODUCER_STATE),
                    metadata,
                    tierSegmentUpload.producerStateSnapshotOpt().get(),
                    E2EChecksumProtectedObjectType.PRODUCER_STATE,
                    tierSegmentUpload.throttlerOpt()));
        }
        // Buffer-backed parts always use putBufAsync and are never throttled.
        if (tierSegmentUpload.txnIdxOpt().isPresent()) {
            currObjectType.set(ObjectType.TRANSACTION_INDEX);
            pendingFutures.add(putBufAsync(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.TRANSACTION_INDEX),
                    metadata, tierSegmentUpload.txnIdxOpt().get()));
        }
        if (tierSegmentUpload.epochStateOpt().isPresent()) {
            currObjectType.set(ObjectType.EPOCH_STATE);
            pendingFutures.add(putBufAsync(keyPath(tierSegmentUpload.objectMetadata(), ObjectType.EPOCH_STATE),
                    metadata, tierSegmentUpload.epochStateOpt().get()));
        }

        return pendingFutures;
    }

    /**
     * Returns a one-element list so that putSegmentAsync can treat both put modes alike.
     */
    private List<CompletableFuture<PutObjectResponse>> putSegmentAsCombinedObjectAsync(
            TierSegmentUpload<?> tierSegmentUpload) throws IOException {
        List<CompletableFuture<PutObjectResponse>> pendingFutures = new ArrayList<>();
        final Map<String, String> metadata = tierSegmentUpload.objectMetadata().objectMetadata(clusterIdOpt, brokerIdOpt);

        // Closed when the upload completes: the body is read after putInputStreamAsync returns.
        CombinedObjectStream combinedObjectStream = tierSegmentUpload.makeCombinedObjectStream(RequestClientOptions.DEFAULT_STREAM_BUFFER_SIZE);
        Optional<String> checksumOpt = getCrcForCombinedObject(tierSegmentUpload);
        final String combinedObjectKeyPath = keyPath(tierSegmentUpload.objectMetadata(),
                ObjectType.SEGMENT_WITH_METADATA);
        pendingFutures.add(putInputStreamAsync(combinedObjectKeyPath, metadata, combinedObjectStream,
                combinedObjectStream.length(), checksumOpt)
                .whenComplete((response, e) -> Utils.closeQuietly(combinedObjectStream, "combined object stream")));

        return pendingFutures;
    }

    /**
     * Async upload of a stream whose length is known. The metadata map is copied, so the caller's
     * map is untouched. A present CRC goes both into user metadata and into checksumCRC32C; an
     * absent one leaves checksumCRC32C null.
     */
    protected CompletableFuture<PutObjectResponse> putInputStreamAsync(String key,
                                                                       Map<String, String> userMetadata,
                                                                       InputStream stream,
                                                                       long contentLength,
                                                                       Optional<String> checksumOpt) {
        checkAsyncClientPresent("putInputStream");

        CompletableFuture<PutObjectResponse> future = new CompletableFuture<>();

        Map<String, String> metadata = new HashMap<>(userMetadata);
        checksumOpt.ifPresent(checksum -> metadata.put(CRC32C_HEADER, checksum));

        software.amazon.awssdk.services.s3.model.PutObjectRequest.Builder putRequestBuilder =
                software.amazon.awssdk.services.s3.model.PutObjectRequest.builder()
                        .bucket(bucket)
                        .key(key)
                        .metadata(metadata)
                        .checksumCRC32C(metadata.get(CRC32C_HEADER));

        if (isStorageClassDefined()) {
            putRequestBuilder.storageClass(config.s3StorageClass.get());
        }

        final InputStream inputStream;
        // Wrapped the same way as on the v1 path when the stream cannot mark and reset.
        if (!stream.markSupported()) {
            log.warn("InputStream does not support mark/reset, wrapping in BufferedInputStream");
            inputStream = new BufferedInputStream(stream, RequestClientOptions.DEFAULT_STREAM_BUFFER_SIZE);
        } else {
            inputStream = stream;
        }

        setSseAlgorithmAndKmsParamsV2(putRequestBuilder);

        log.debug("Uploading InputStream to s3://{}/{}", bucket, key);

        // fromInputStream reads the body on the executor from getExecutor, one shared thread,
        // after this method returns. The stream must therefore stay open until the returned future
        // completes.
        asyncClientOpt.get().putObject(putRequestBuilder.build(),
                AsyncRequestBody.fromInputStream(inputStream, contentLength, getExecutor().get()))
                .handle((response, e) -> {
                    if (e != null) {
                        // The cause is taken so that callers see the SDK exception rather than its
                        // CompletionException wrapper.
                        future.completeExceptionally(e.getCause());
                    } else {
                        future.complete(response);
                    }
                    return null;
                });

        return future;
    }

    /**
     * Uploads a segment in the put mode the upload asks for. On success with a checksum store,
     * postPutSegmentCleanup runs. On an SDK error, the local file of the failing part is looked up
     * so that a BadDigest can be checked for on-disk corruption.
     */
    @Override
    public void putSegment(TierSegmentUpload<?> tierSegmentUpload) {
        // A holder the lambdas can update; it records which part was being uploaded when a put
        // throws.
        AtomicReference<ObjectType> currentPutObjectType = new AtomicReference<>();

        if (v2Enabled) {
            try {
                putSegmentAsync(tierSegmentUpload).get();
                return;
            } catch (ExecutionException e) {
                handleV2Exception(e);
            } catch (InterruptedException | CancellationException e) {
                throw new TierObjectStoreFatalException("Unknown exception while putting segment", e.getCause() != null ? e.getCause() : e);
            }
        }

        try {
            checkExpiredCredentialsExceptionAndTryRefresh(() -> {
                switch (tierSegmentUpload.putMode()) {
                    case LegacyMultiObject:
                        putSegmentAsMultiObject(tierSegmentUpload, currentPutObjectType);
                        break;
                    case CombinedObject:
                        // Set before the combined upload so that a failure is attributed to
                        // SEGMENT_WITH_METADATA.
                        currentPutObjectType.set(ObjectType.SEGMENT_WITH_METADATA);
                        putSegmentAsCombinedObject(tierSegmentUpload);
                        break;
                    default:
                        throw new UnsupportedOperationException("Unsupported segment PUT mode: " +
                                tierSegmentUpload.putMode());
                }
                return null;
            });

            checksumStoreOpt.ifPresent(tierSegmentUpload::postPutSegmentCleanup);
        } catch (AmazonClientException e) {
            // For on-disk corruption detection, find the file that is being uploaded.
            Optional<File> file = TierObjectStoreUtils.getCurrentPutObjectFile(tierSegmentUpload,
                    currentPutObjectType.get().toE2EChecksumProtectedObjectType());
            // Without a local file for the failing part, no checksum check is possible and the
            // error is plainly retriable. Otherwise handleAmazonClientException always throws.
            if (!file.isPresent()) {
                throw new TierObjectStoreRetriableException(
                        "Failed to upload segment: " + tierSegmentUpload.objectMetadata(), e);
            } else {
                handleAmazonClientException(e, tierSegmentUpload.objectMetadata(),
                        currentPutObjectType.get(), file.get());
            }
        } catch (Exception e) {
            // Non-SDK failures are fatal, such as an IOException while opening the combined stream
            // or an unsupported put mode.
            throw new TierObjectStoreFatalException(
                    "Unknown exception when uploading segment: " + tierSegmentUpload.objectMetadata(), e);
        }
    }

    /**
     * Async segment upload. All parts start together, and the future completes only after every
     * one succeeds; cleanup runs only in that case.
     */
    @Override
    public CompletableFuture<Void> putSegmentAsync(TierSegmentUpload<?> tierSegmentUpload) {
        checkAsyncClientPresent("putSegment");

        AtomicReference<ObjectType> currentPutObjectType = new AtomicReference<>();
        CompletableFuture<Void> future = new CompletableFuture<>();
        try {
            List<CompletableFuture<PutObjectResponse>> pendingFutures;
            switch (tierSegmentUpload.putMode()) {
                case LegacyMultiObject:
                    pendingFutures = putSegmentAsMultiObjectAsync(tierSegmentUpload, currentPutObjectType);
                    break;
                case CombinedObject:
                    currentPutObjectType.set(ObjectType.SEGMENT_WITH_METADATA);
                    pendingFutures = putSegmentAsCombinedObjectAsync(tierSegmentUpload);
                    break;
                default:
                    throw new UnsupportedOperationException("Unsupported segment PUT mode "
                            + tierSegmentUpload.putMode());
            }

            // allOf completes after all parts finish and fails if any failed, carrying one failure
            // wrapped in CompletionException. That is why its cause is the one classified below.
            CompletableFuture.allOf(pendingFutures.toArray(new CompletableFuture[0]))
                    .thenApply(res -> {
                        checksumStoreOpt.ifPresent(tierSegmentUpload::postPutSegmentCleanup);
                        future.complete(null);
                        return null;
                    })
                    .exceptionally(e1 -> {
                        Optional<File> file = TierObjectStoreUtils.getCurrentPutObjectFile(tierSegmentUpload,
                                currentPutObjectType.get().toE2EChecksumProtectedObjectType());
                        // Without a local file for the recorded part, the failure is retriable as
                        // it is. With one, convertOperationException can run the
                        // disk-versus-network check on BadDigest.
                        if (!file.isPresent()) {
                            future.completeExceptionally(
                                    new TierObjectStoreRetriableException(
                                            "Failed to upload segment: " + tierSegmentUpload.objectMetadata(), e1));
                        } else {
                            future.completeExceptionally(
                                    convertOperationException(e1.getCause(),
                                            TierObjectStoreAction.PUT_SEGMENT.action(),
                                            Optional.of(tierSegmentUpload.objectMetadata()),
                                            file, Optional.of(currentPutObjectType.get()), Optional.empty(), Optional.empty()));
                        }

                        return null;
                    });
        } catch (Exception e) {
            // Failures while starting the uploads, such as an unsupported put mode, complete the
            // future as fatal.
            future.completeExceptionally(new TierObjectStoreFatalException(
                    "Unknown exception when uploading segment: " + tierSegmentUpload.objectMetadata(), e));
        }

        return future;
    }

    /**
     * Routes one part. A present throttler takes the throttled file path, which requires data to
     * be a File; otherwise Files and ByteBuffers go to their own async puts.
     */
    private <T> CompletableFuture<PutObjectResponse> putAsync(String key,
                                                              Map<String, String> metadata,
                                                              T data,
                                                              E2EChecksumProtectedObjectType objectType,
                                                              Optional<Throttler> throttler) {
        if (throttler.isPresent())
            return putFileWithThrottlingAsync(key, metadata, (File) data, objectType, throttler.get());

        if (data instanceof File) {
            return putFileAsync(key, metadata, (File) data, objectType);
        } else {
            return putBufAsync(key, metadata, (ByteBuffer) data);
        }
    }

    /**
     * Runs a v1 call and tracks credential expiry. Success resets the shared counter. An
     * AmazonS3Exception with ExpiredToken may trigger a refresh, any other AmazonS3Exception
     * resets the counter, and in both cases the exception is rethrown for the caller to classify.
     * Other exception types pass through untouched.
     */
    private <T> T checkExpiredCredentialsExceptionAndTryRefresh(Callable<T> func) throws Exception {
        try {
            T result = func.call();
            credentialsRefreshRetries.set(0);
            return result;
        } catch (AmazonS3Exception ex) {
            // Try to get new credentials, but only if we have seen nothing but failures for awhile
            if (ERROR_CODE_EXPIRED_TOKEN.equals(ex.getErrorCode())) {
                tryRefreshCredentials(ex);
            } else {
                credentialsRefreshRetries.set(0);
            }

            // Rethrow the exception.
            throw ex;
        }
    }

    /**
     * getAndIncrement returns the count before this failure. Example: five ExpiredToken failures
     * in a row see 0 to 4 and each one refreshes; the sixth sees 5 and skips, and skipping
     * continues until a success or another error code resets the counter.
     */
    private void tryRefreshCredentials(AmazonS3Exception ex) {
        try {
            // Try to get new credentials, but only if we have seen nothing but failures for awhile
            final int numRetries = credentialsRefreshRetries.getAndIncrement();
            if (numRetries >= DEFAULT_S3_MAX_CREDENTIAL_REFRESH_RETRIES) {
                log.warn("Hit maximum number of consecutive credential refresh attempts without seeing a successful request, skipping refresh attempt.");
                return;
            }

            // With no provider nothing is refreshed, but the counter has still advanced.
            credentialsProvider.ifPresent(provider -> {
                log.info("S3 credentials expired; attempting a credentials provider refresh.", ex);
                provider.refresh();
            });
        } catch (Exception refreshException) {
            // Catch any exception from refresh / getCredentials so we
            // always present the original AmazonS3Exception. We don't
            // attempt to use the potential new credentials until our
            // next operation.
            log.error("Received exception while attempting to refresh S3 credentials.", refreshException);
        }
    }

    /**
     * Deletes every object of a segment in one DeleteObjects request, without version ids.
     * keysForSegment decides whether that means the single combined object or the separate parts.
     */
    @Override
    public void deleteSegment(ObjectMetadata objectMetadata) {
        if (v2Enabled) {
            try {
                deleteSegmentAsync(objectMetadata).get();
                return;
            } catch (ExecutionException e) {
                handleV2Exception(e);
            } catch (InterruptedException | CancellationException e) {
                throw new TierObjectStoreFatalException("Unknown exception while deleting segment", e.getCause() != null ? e.getCause() : e);
            }
        }

        final List<DeleteObjectsRequest.KeyVersion> keys = keysForSegment(objectMetadata);
        final DeleteObjectsRequest request = new DeleteObjectsRequest(bucket).withKeys(keys);

        try {
            // MultiObjectDeleteException extends AmazonS3Exception in the v1 SDK, so per-key
            // delete errors also land in the retriable branch.
            checkExpiredCredentialsExceptionAndTryRefresh(() -> client.deleteObjects(request));
        } catch (AmazonClientException e) {
            throw new TierObjectStoreRetriableException(
                    "Failed to delete segment: " + objectMetadata, e);
        } catch (Exception e) {
            throw new TierObjectStoreFatalException(
                    "Unknown exception when deleting segment: " + objectMetadata, e);
        }
    }

    /**
     * Async form. It builds the same key list with keysForSegmentV2 and completes when the
     * DeleteObjects call does; errors while building the request become a failed future with a
     * fatal exception.
     */
    @Override
    public CompletableFuture<Void> deleteSegmentAsync(ObjectMetadata objectMetadata) {
        checkAsyncClientPresent("deleteSegment");

        CompletableFuture<Void> future = new CompletableFuture<>();
        try {
            final List<ObjectIdentifier> keys = keysForSegmentV2(objectMetadata);
            final software.amazon.awssdk.services.s3.model.DeleteObjectsRequest request =
                    software.amazon.awssdk.services.s3.model.DeleteObjectsRequest.builder()
                            .bucket(bucket).delete(Delete.builder().objects(keys).build())
                            .build();

            asyncClientOpt.get().deleteObjects(request).handle((response, exception) -> {
                if (exception == null) {
                    future.complete(null);
                } else {
                    // The SDK wraps the failure, so the cause is what convertOperationException
                    // classifies.
                    Throwable e = exception.getCause();
                    future.completeExceptionally(
                        convertOperationException(e, TierObjectStoreAction.DELETE_SEGMENT.action(),
                                Optional.of(objectMetadata), Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty()));
                }
                return null;
            });
        } catch (Exception e) {
            future.completeExceptionally(new TierObjectStoreFatalException(
                    "Unknown exception when deleting segment: " + objectMetadata, e));
        }
        return future;
    }

    /**
     * Uses getObjectMetadata, a HEAD request, to learn whether the object exists and its size. A
     * 404 is a normal negative answer; other SDK errors are retriable and non-SDK failures are
     * fatal.
     */
    @Override
    public TierObjectAttribute objectExists(ObjectStoreMetadata objectMetadata, ObjectType objectType)
            throws TierObjectStoreRetriableException {
        if (v2Enabled) {
            try {
                return objectExistsAsync(objectMetadata, objectType).get();
            } catch (ExecutionException e) {
                handleV2Exception(e);
            } catch (InterruptedException | CancellationException e) {
                throw new TierObjectStoreFatalException("Unknown exception when checking objects", e.getCause() != null ? e.getCause() : e);
            }
        }

        // Starts as not existing; the lambda sets exist and size only after a successful HEAD.
        final TierObjectAttribute result = new TierObjectAttribute(false);
        try {
            checkExpiredCredentialsExceptionAndTryRefresh(() -> {
                final String key = keyPath(objectMetadata, objectType);
                final com.amazonaws.services.s3.model.ObjectMetadata metadata = client.getObjectMetadata(bucket, key);
                log.trace("objectExists at s3://{}/{} with metadata {}", bucket, key, metadata);
                result.exist = true;
                result.size = metadata.getContentLength();
                return null;
            });
        } catch (AmazonServiceException e) {
            // This catch must come before the AmazonClientException one, because
            // AmazonServiceException extends it and a 404 would otherwise be reported as
            // retriable.
            if (e.getStatusCode() == 404) {
                result.exist = false;
            } else {
                throw new TierObjectStoreRetriableException(
                        "Failed to check object existence: " + objectMetadata + " type: " + objectType, e);
            }
        } catch (AmazonClientException e) {
            throw new TierObjectStoreRetriableException(
                    "Failed to check object existence: " + objectMetadata + " type: " + objectType, e);
        } catch (Exception e) {
            throw new TierObjectStoreFatalException(
                    "Unknown exception when checking object existence: " + objectMetadata + " type: " + objectType, e);
        }
        return result;
    }

    /**
     * Asks only for OBJECT_SIZE via GetObjectAttributes. Without an async client it falls back to
     * the blocking objectExists and returns a future that is already complete.
     */
    @Override
    public CompletableFuture<TierObjectAttribute> objectExistsAsync(ObjectStoreMetadata objectMetadata, ObjectType objectType) {
        CompletableFuture<TierObjectAttribute> future = new CompletableFuture<>();
        try {
            if (asyncClientOpt.isPresent()) {
                final String key = keyPath(objectMetadata, objectType);
                GetObjectAttributesRequest.Builder requestBuilder =
                        GetObjectAttributesRequest.builder().bucket(bucket).key(key).objectAttributes(ObjectAttributes.OBJECT_SIZE);

                asyncClientOpt.get().getObjectAttributes(requestBuilder.build()).handle((attributes, exception) -> {
                    if (exception != null) {
                        Throwable e = exception.getCause() != null ? exception.getCause() : exception;
                        // NoSuchKeyException is itself an AwsServiceException, so it is tested
                        // first. Any other 404 service error also means the object is absent, and
                        // other status codes are retriable.
                        if (e instanceof NoSuchKeyException) {
                            future.complete(new TierObjectAttribute(false));
                        } else if(e instanceof AwsServiceException) {
                            if (((AwsServiceException) e).statusCode() == 404) {
                                future.complete(new TierObjectAttribute(false));
                            } else {
                                future.completeExceptionally(new TierObjectStoreRetriableException(
                                        "Failed to check object existence: " + objectMetadata + " type: " + objectType, e));
                            }
                        } else if (e instanceof RetryableException) {
                            future.completeExceptionally(new TierObjectStoreRetriableException(
                                    "Failed to check object existence: " + objectMetadata + " type: " + objectType, e));
                        } else {
                            future.completeExceptionally(new TierObjectStoreFatalException(
                                    "Unknown exception when checking object existence: " + objectMetadata + " type: " + objectType, e));
                        }
                    } else {
                        log.trace("objectExists (async) at s3://{}/{} with metadata {}", bucket, key, attributes);
                        future.complete(new TierObjectAttribute(true, attributes.objectSize()));
                    }

                    return null;
                });
            } else {
                log.warn("Fallback to objectExists because async S3 client isn't created, metadata: {}, type: {}", objectMetadata, objectType);
                future.complete(objectExists(objectMetadata, objectType));
            }
        } catch (Exception e) {
            log.error("Failed to send objectExistsAsync request, metadata: {}, type: {}", objectMetadata, objectType, e);
            future.completeExceptionally(e);
        }
        return future;
    }

    /**
     * Deletes explicit key versions in batches. A null version id deletes the key without a
     * version; in a versioned bucket that adds a delete marker instead of removing data. Batches
     * already sent stay deleted if a later one fails.
     */
    @Override
    public void deleteVersions(List<KeyAndVersion> keys) {
        if (v2Enabled) {
            try {
                deleteVersionsAsync(keys).get();
                return;
            } catch (ExecutionException e) {
                handleV2Exception(e);
            } catch (InterruptedException | CancellationException e) {
                throw new TierObjectStoreFatalException("Unknown exception when deleting versions", e.getCause() != null ? e.getCause() : e);
            }
        }

        final List<DeleteObjectsRequest.KeyVersion> s3Keys = new ArrayList<>();
        for (KeyAndVersion key : keys) {
            final DeleteObjectsRequest.KeyVersion keyVersion;
            if (key.versionId() == null)
                keyVersion = new DeleteObjectsRequest.KeyVersion(key.key());
            else
                keyVersion = new DeleteObjectsRequest.KeyVersion(key.key(), key.versionId());
            log.debug("Deleting object {} {}", keyVersion.getKey(), keyVersion.getVersion());
            s3Keys.add(keyVersion);

            // Flush at the batch limit and reuse the list. With 2500 keys this sends 1000 and 1000
            // here, and the last 500 after the loop.
            if (s3Keys.size() >= DEFAULT_S3_DELETE_BATCH_SIZE) {
                makeDeleteObjectsCall(s3Keys);
                s3Keys.clear();
            }
        }
        if (!s3Keys.isEmpty())
            makeDeleteObjectsCall(s3Keys);
    }

    /**
     * All batches are sent without waiting for one another. The future completes when all are done
     * and fails if any batch failed.
     */
    @Override
    public CompletableFuture<Void> deleteVersionsAsync(List<KeyAndVersion> keys) {
        checkAsyncClientPresent("deleteVersions");

        CompletableFuture<Void> future = new CompletableFuture<>();
        try {
            final List<ObjectIdentifier> s3Keys = new ArrayList<>();
            List<CompletableFuture<Void>> futures = new ArrayList<>();

            for (KeyAndVersion key : keys) {
                final ObjectIdentifier keyVersion;
                if (key.versionId() == null) {
                    keyVersion = ObjectIdentifier.builder().key(key.key()).build();
                } else {
                    keyVersion = ObjectIdentifier.builder().key(key.key()).versionId(key.versionId()).build();
                }
                log.debug("Deleting object {} {}", keyVersion.key(), keyVersion.versionId());
                s3Keys.add(keyVersion);

                if (s3Keys.size() >= DEFAULT_S3_DELETE_BATCH_SIZE) {
                    futures.add(makeDeleteObjectsCallAsync(s3Keys));
                    s3Keys.clear();
                }
            }
            if (!s3Keys.isEmpty())
                futures.add(makeDeleteObjectsCallAsync(s3Keys));

            // e is a CompletionException here. get() on the returned future unwraps it, so
            // handleV2Exception receives the exception built by makeDeleteObjectsCallAsync.
            CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).whenComplete((response, e) -> {
                if (e != null) {
                    future.completeExceptionally(e);
                } else {
                    future.complete(null);
                }
            });
        } catch (Exception e) {
            log.error("Failed to send async delete request, keys: {}", keys, e);
            future.completeExceptionally(e);
        }
        return future;
    }

    /**
     * Sends one v1 batch. MultiObjectDeleteException is caught first because it is also an
     * SdkClientException. Its per-key errors are logged one per line before the retriable
     * exception reports how many failed.
     */
    private void makeDeleteObjectsCall(List<DeleteObjectsRequest.KeyVersion> s3Keys) {
        final DeleteObjectsRequest request = new DeleteObjectsRequest(bucket).withKeys(s3Keys);
        try {
            checkExpiredCredentialsExceptionAndTryRefresh(() -> {
                log.debug("Sending a batch delete request");
                return client.deleteObjects(request);
            });
        } catch (MultiObjectDeleteException e) {
            log.error("S3 reported errors while deleting the following versioned objects:");
            e.getErrors().forEach(err -> log.error("Blob Key: " + err.getKey() +
                    " Blob VersionId: " + err.getVersionId() +
                    " Error Code: " + err.getCode() +
                    " Error Message: " + err.getMessage()));
            throw new TierObjectStoreRetriableException("Failed to delete " + e.getErrors().size() + " versioned objects", e);
        } catch (SdkClientException e) {
            log.error(Arrays.toString(e.getStackTrace()));
            throw new TierObjectStoreRetriableException("Failed to delete versioned objects", e);
        } catch (Exception e) {
            throw new TierObjectStoreFatalException("Unknown exception when deleting versioned objects", e);
        }
    }

    /**
     * Throwing inside handle fails the returned future with the converted exception wrapped in
     * CompletionException.
     */
    private CompletableFuture<Void> makeDeleteObjectsCallAsync(List<ObjectIdentifier> s3Keys) {
        final software.amazon.awssdk.services.s3.model.DeleteObjectsRequest request =
                software.amazon.awssdk.services.s3.model.DeleteObjectsRequest.builder().bucket(bucket)
                        .delete(Delete.builder().objects(s3Keys).build()).build();

        log.debug("Sending a batch delete request");
        return asyncClientOpt.get().deleteObjects(request).handle((response, e) -> {
            if (e != null) {
                throw convertOperationException(e.getCause(), TierObjectStoreAction.DELETE_VERSIONED_OBJECTS.action(),
                        Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty());
            }
            return null;
        });
    }


    /**
     * Closes the base store first, then the v1 client, the async client if one was built, and the
     * executor if getExecutor ever created it. shutdown lets stream reads already submitted
     * finish.
     */
    @Override
    public void close() {
        super.close();
        client.shutdown();
        asyncClientOpt.ifPresent(c -> c.close());
        executorOpt.ifPresent(e -> e.shutdown());
    }

    private String keyPath(ObjectStoreMetadata objectMetadata, ObjectType objectType) {
        return TierObjectStoreUtils.keyPath(prefix, objectMetadata, objectType);
    }

    private String fullKeyPath(String key) {
        return "s3://" + bucket + "/" + key;
    }

    /**
     * Builds v1 object metadata. A null userMetadata, as passed by restoreObjectByCopy, leaves
     * user metadata unset, and a null sseAlgorithm leaves encryption unset.
     */
    private com.amazonaws.services.s3.model.ObjectMetadata objectMetadata(Map<String, String> userMetadata) {
        com.amazonaws.services.s3.model.ObjectMetadata metadata = new com.amazonaws.services.s3.model.ObjectMetadata();
        if (sseAlgorithm != null)
            metadata.setSSEAlgorithm(sseAlgorithm);
        if (userMetadata != null)
            metadata.setUserMetadata(userMetadata);
        return metadata;
    }

    /**
     * With KMS, both the KMS algorithm and the key id are set. A present sseAlgorithm then
     * overrides the algorithm; under usesKms it is "aws:kms", the same value as AWS_KMS.
     */
    private void setSseAlgorithmAndKmsParamsV2(
            software.amazon.awssdk.services.s3.model.PutObjectRequest.Builder requestBuilder) {
        if (usesKms()) {
            requestBuilder.serverSideEncryption(ServerSideEncryption.AWS_KMS)
                    .ssekmsKeyId(sseCustomerEncryptionKey);
        }
        if (sseAlgorithm != null) {
            requestBuilder.serverSideEncryption(sseAlgorithm);
        }
    }

    /**
     * Throws rather than returning a failed future. Callers that call it inside their own try turn
     * it into a failed future themselves.
     */
    private void checkAsyncClientPresent(String requestType) {
        if (!asyncClientOpt.isPresent()) {
            throw new TierObjectStoreFatalException(
                    String.format("Failed to send async %s request because async S3 client isn't created", requestType));
        }
    }

    private void setKmsParams(PutObjectRequest request) {
        if (usesKms()) {
            request.setSSEAwsKeyManagementParams(new SSEAwsKeyManagementParams(sseCustomerEncryptionKey));
        }
    }

    /**
     * v1 file upload in which the SDK reads the file itself; the CRC header is added only when
     * getCrc yields one.
     */
    private void putFile(String key,
                        Map<String, String> metadata,
                        File file,
                        E2EChecksumProtectedObjectType objectType) {
        com.amazonaws.services.s3.model.ObjectMetadata s3ObjMetadata = objectMetadata(metadata);
        Optional<String> crc = getCrcAndSetHeader(objectType, file, metadata, s3ObjMetadata);

        PutObjectRequest request = new PutObjectRequest(bucket, key, file).withMetadata(s3ObjMetadata);
        if (isStorageClassDefined())
            request.setStorageClass(config.s3StorageClass.get());
        setKmsParams(request);

        if (crc.isPresent())
            log.debug("Uploading object to s3://{}/{} with crc {}", bucket, key, crc.get());
        else
            log.debug("Uploading object to s3://{}/{}", bucket, key);

        client.putObject(request);
    }

    /**
     * Async file upload. getCrcAndSetHeaderV2 writes or removes the CRC key in the caller's
     * metadata map before the request is built, and any exception fails the returned future.
     */
    private CompletableFuture<PutObjectResponse> putFileAsync(String key,
                                                              Map<String, String> metadata,
                                                              File file,
                                                              E2EChecksumProtectedObjectType objectType) {
        CompletableFuture<PutObjectResponse> future = new CompletableFuture<>();

        try {
            checkAsyncClientPresent("putFile");

            Optional<String> crc = getCrcAndSetHeaderV2(objectType, file, metadata);

            software.amazon.awssdk.services.s3.model.PutObjectRequest.Builder putRequestBuilder =
                    software.amazon.awssdk.services.s3.model.PutObjectRequest.builder()
                            .bucket(bucket)
                            .key(key)
                            .metadata(metadata)
                            .checksumCRC32C(metadata.get(CRC32C_HEADER));

            setSseAlgorithmAndKmsParamsV2(putRequestBuilder);
            if (isStorageClassDefined()) {
                putRequestBuilder.storageClass(config.s3StorageClass.get());
            }

            log.debug("Uploading object to s3://{}/{} with crc {}", bucket, key, crc.orElse(null));

            asyncClientOpt.get().putObject(putRequestBuilder.build(), AsyncRequestBody.fromFile(file))
                    .handle((response, e1) -> {
                        if (e1 != null) {
                            future.completeExceptionally(e1.getCause());
                        } else {
                            future.complete(response);
                        }
                        return null;
                    });
        } catch (Exception e) {
            log.error("Failed to send putFileAsync request, key: {}, metadata: {}, type: {}, file: {}",
                    key, metadata, objectType, file.getPath());
            future.completeExceptionally(e);
        }

        return future;
    }

    /**
     * Streams the file through the throttler so that upload bandwidth is limited. The content
     * length comes from file.length(), and try-with-resources closes the stream after putObject
     * returns.
     */
    private void putFileWithThrottling(String key,
                                      Map<String, String> metadata,
                                      File file,
                                      E2EChecksumProtectedObjectType objectType,
                                      Throttler throttler) throws IOException {
        com.amazonaws.services.s3.model.ObjectMetadata s3Metadata = objectMetadata(metadata);
        Optional<String> crc = getCrcAndSetHeader(objectType, file, metadata, s3Metadata);
        try (ThrottledFileInputStream fileInputStream = new ThrottledFileInputStream(file, throttler)) {
            s3Metadata.setContentLength(file.length());
            PutObjectRequest request = new PutObjectRequest(bucket, key, fileInputStream, s3Metadata);
            setKmsParams(request);
            if (crc.isPresent())
                log.debug("Uploading object to s3 with throttling://{}/{} with crc {}", bucket, key, crc.get());
            else
                log.debug("Uploading object to s3 with throttling://{}/{}", bucket, key);
            client.putObject(request);
        }
    }

    /**
     * Lazily creates one single-thread executor that every async stream upload shares; later calls
     * return the same instance.
     */
    private Optional<ExecutorService> getExecutor() {
        if (!executorOpt.isPresent()) {
            executorOpt = Optional.of(Executors.newSingleThreadExecutor());
        }
        return executorOpt;
    }

    /**
     * Async throttled upload in which the throttler paces the executor thread that reads the file.
     * The stream is closed in handle whether the upload succeeds or fails, and a failure while
     * opening it fails the future.
     */
    private CompletableFuture<PutObjectResponse> putFileWithThrottlingAsync(String key,
                                                       Map<String, String> metadata,
                                                       File file,
                                                       E2EChecksumProtectedObjectType objectType,
                                                       Throttler throttler) {
        checkAsyncClientPresent("putFileWithThrottling");

        CompletableFuture<PutObjectResponse> future = new CompletableFuture<>();

        Optional<String> crc = getCrcAndSetHeaderV2(objectType, file, metadata);

        software.amazon.awssdk.services.s3.model.PutObjectRequest.Builder putRequestBuilder =
                software.amazon.awssdk.services.s3.model.PutObjectRequest.builder()
                .bucket(bucket)
                .key(key)
                .metadata(metadata)
                .checksumCRC32C(metadata.get(CRC32C_HEADER));

        setSseAlgorithmAndKmsParamsV2(putRequestBuilder);

        try {
            // Closed when the upload completes: the body is read after putObject returns.
            ThrottledFileInputStream fileInputStream = new ThrottledFileInputStream(file, throttler);
            log.debug("Uploading object to s3 with throttling://{}/{} with crc {}", bucket, key, crc.orElse(null));
            asyncClientOpt.get().putObject(putRequestBuilder.build(),
                            AsyncRequestBody.fromInputStream(fileInputStream, file.length(), getExecutor().get()))
                    .handle((response, e) -> {
                        Utils.closeQuietly(fileInputStream, "throttled file input stream");
                        if (e != null) {
                            future.completeExceptionally(e.getCause());
                        } else {
                            future.complete(response);
                        }
                        return null;
                    });
        } catch (Exception e) {
            future.completeExceptionally(e);
        }

        return future;
    }

    /**
     * Empty when there is no checksum store or protection is off for SEGMENT_WITH_METADATA;
     * otherwise the upload supplies the combined object's checksum.
     */
    private Optional<String> getCrcForCombinedObject(TierSegmentUpload<?> tierSegmentUpload) {
        return checksumStoreOpt.flatMap(checksumStore -> {
            if (!checksumStore.checksumProtectionEnabled(E2EChecksumProtectedObjectType.SEGMENT_WITH_METADATA))
                return Optional.empty();
            return Optional.of(tierSegmentUpload.getChecksumForCombinedObject());
        });
    }

    /**
     * Returns empty without a checksum store or when protection is disabled for the type. Types
     * marked to calculate before upload get a fresh CRC32C of the file bytes; the others reuse the
     * CRC recorded in the checksum store for that file and metadata.
     */
    private Optional<String> getCrc(E2EChecksumProtectedObjectType objectType,
                                   File file,
                                   Map<String, String> metadata) {
        if (!checksumStoreOpt.isPresent())
            return Optional.empty();

        E2EChecksumStore checksumStore = checksumStoreOpt.get();
        Optional<String> crc = Optional.empty();
        if (checksumStore.checksumProtectionEnabled(objectType)) {
            if (objectType.shouldCalculateBeforeUpload()) {
                crc = E2EChecksumUtils.compute32BitBase64Crc32c(file);
            } else {
                crc = E2EChecksumUtils.getBase64CrcFromStore(checksumStore, file, metadata);
            }
        }
        return crc;
    }

    /**
     * v1 variant: the CRC goes into the request headers and the user metadata map is left as it
     * is.
     */
    private Optional<String> getCrcAndSetHeader(E2EChecksumProtectedObjectType objectType,
                                                File file,
                                                Map<String, String> metadata,
                                                com.amazonaws.services.s3.model.ObjectMetadata s3ObjMetadata) {
        Optional<String> crc = getCrc(objectType, file, metadata);
        crc.ifPresent(s -> s3ObjMetadata.setHeader(CRC32C_HEADER, s));
        return crc;
    }

    /**
     * v2 variant that writes into the caller's metadata map. Removing the key when there is no CRC
     * matters because putSegmentAsMultiObjectAsync passes one map to every part; otherwise a CRC
     * set for one file would be sent with the next.
     */
    private Optional<String> getCrcAndSetHeaderV2(E2EChecksumProtectedObjectType objectType, File file,
                                                  Map<String, String> metadata) {
        Optional<String> crc = getCrc(objectType, file, metadata);
        if (crc.isPresent()) {
            metadata.put(CRC32C_HEADER, crc.get());
        } else {
            metadata.remove(CRC32C_HEADER);
        }
        return crc;
    }

    /**
     * The length is the number of remaining bytes; for example, position 10 and limit 50 give 40.
     * The SDK reads a duplicate, so the upload does not advance the caller's buffer position.
     */
    public void putBuf(String key, Map<String, String> userMetadata, ByteBuffer buf) {
        com.amazonaws.services.s3.model.ObjectMetadata s3Metadata = objectMetadata(userMetadata);
        s3Metadata.setContentLength(buf.limit() - buf.position());
        s3Metadata.setHeader(CRC32C_HEADER, E2EChecksumUtils.compute32BitBase64Crc32c(buf));
        PutObjectRequest request = new PutObjectRequest(bucket, key, new ByteBufferInputStream(buf.duplicate()), s3Metadata);
        if (isStorageClassDefined())
            request.setStorageClass(config.s3StorageClass.get());
        setKmsParams(request);
        log.debug("Uploading buffer to s3://{}/{}", bucket, key);
        client.putObject(request);
    }

    /**
     * Copies the metadata map and always adds a CRC32C of the buffer. The body is a duplicate, so
     * the caller's position is unchanged. A missing async client throws before any future is
     * created.
     */
    public CompletableFuture<PutObjectResponse> putBufAsync(String key, Map<String, String> userMetadata, ByteBuffer buf) {
        checkAsyncClientPresent("putBuf");
        CompletableFuture<PutObjectResponse> future = new CompletableFuture<>();

        Map<String, String> metadata = new HashMap<>(userMetadata);
        metadata.put(CRC32C_HEADER, E2EChecksumUtils.compute32BitBase64Crc32c(buf));

        software.amazon.awssdk.services.s3.model.PutObjectRequest.Builder putRequestBuilder =
                software.amazon.awssdk.services.s3.model.PutObjectRequest.builder()
                        .bucket(bucket)
                        .key(key)
                        .metadata(metadata)
                        .checksumCRC32C(metadata.get(CRC32C_HEADER));

        if (isStorageClassDefined())
            putRequestBuilder.storageClass(config.s3StorageClass.get());

        setSseAlgorithmAndKmsParamsV2(putRequestBuilder);

        log.debug("Uploading buffer to s3://{}/{}", bucket, key);
        asyncClientOpt.get().putObject(putRequestBuilder.build(), AsyncRequestBody.fromByteBuffer(buf.duplicate()))
                .handle((response, e) -> {
                    if (e != null) {
                        future.completeExceptionally(e.getCause());
                    } else {
                        future.complete(response);
                    }
                    return null;
                });
        return future;
    }

    /**
     * KMS applies only with both a key and the "aws:kms" algorithm. The key is checked first, so
     * the algorithm is not dereferenced while the key is null.
     */
    private boolean usesKms() {
        return (sseCustomerEncryptionKey != null) && (sseAlgorithm.equals("aws:kms"));
    }

    /**
     * An empty storage class string counts as unset.
     */
    private boolean isStorageClassDefined() {
        return (config.s3StorageClass.isPresent() && !config.s3StorageClass.get().isEmpty());
    }

    /**
     * A combined-object segment has one key. Otherwise every per-segment type is listed, except
     * that the transaction index, epoch state and producer state are added only when the metadata
     * says they were written.
     */
    private List<DeleteObjectsRequest.KeyVersion> keysForSegment(ObjectMetadata objectMetadata) {
        if (objectMetadata.isCombinedObject(prefix)) {
            return Collections.singletonList(
                    new DeleteObjectsRequest.KeyVersion(keyPath(objectMetadata, ObjectType.SEGMENT_WITH_METADATA))
            );
        }

        List<DeleteObjectsRequest.KeyVersion> keys = new ArrayList<>();
        for (ObjectType objectType : TierObjectStore.getObjectTypesPerSegment()) {
            switch (objectType) {
                case TRANSACTION_INDEX:
                    if (objectMetadata.hasAbortedTxns())
                        keys.add(new DeleteObjectsRequest.KeyVersion(keyPath(objectMetadata, objectType)));
                    break;
                case EPOCH_STATE:
                    if (objectMetadata.hasEpochState())
                        keys.add(new DeleteObjectsRequest.KeyVersion(keyPath(objectMetadata, objectType)));
                    break;
                case PRODUCER_STATE:
                    if (objectMetadata.hasProducerState())
                        keys.add(new DeleteObjectsRequest.KeyVersion(keyPath(objectMetadata, objectType)));
                    break;
                default:
                    keys.add(new DeleteObjectsRequest.KeyVersion(keyPath(objectMetadata, objectType)));
            }
        }

        return keys;
    }

    /**
     * Same selection as keysForSegment, built as v2 ObjectIdentifier values.
     */
    private List<ObjectIdentifier> keysForSegmentV2(ObjectMetadata objectMetadata) {
        if (objectMetadata.isCombinedObject(prefix)) {
            return Collections.singletonList(
                    ObjectIdentifier.builder().key(keyPath(objectMetadata, ObjectType.SEGMENT_WITH_METADATA)).build()
            );
        }

        List<ObjectIdentifier> keys = new ArrayList<>();
        for (ObjectType objectType : TierObjectStore.getObjectTypesPerSegment()) {
            switch (objectType) {
                case TRANSACTION_INDEX:
                    if (objectMetadata.hasAbortedTxns())
                        keys.add(ObjectIdentifier.builder().key(keyPath(objectMetadata, objectType)).build());
                    break;
                case EPOCH_STATE:
                    if (objectMetadata.hasEpochState())
                        keys.add(ObjectIdentifier.builder().key(keyPath(objectMetadata, objectType)).build());
                    break;
                case PRODUCER_STATE:
                    if (objectMetadata.hasProducerState())
                        keys.add(ObjectIdentifier.builder().key(keyPath(objectMetadata, objectType)).build());
                    break;
                default:
                    keys.add(ObjectIdentifier.builder().key(keyPath(objectMetadata, objectType)).build());
            }
        }

        return keys;
    }

    @Override
    public BucketHealthResult checkBucketHealth() {
        // Writes, reads back and deletes a probe object, classifying any failure
        // as a BYOK, permission or unclassified problem instead of throwing.
        if (v2Enabled) {
            return checkBucketHealthV2();
        } else {
            try {
                // The v1 probe runs inside the credentials wrapper so that an expired token can
                // trigger a refresh. A failure in the put, the read or the delete falls into the
                // classification below.
                return checkExpiredCredentialsExceptionAndTryRefresh(() -> {
                    final ByteBuffer payload = TierObjectStoreUtils.timeHealthPayload();
                    final HealthMetadata metadata = new HealthMetadata(clusterIdOpt, brokerIdOpt);
                    final String key = metadata.toFragmentLocation(prefix, FragmentType.HEALTH_CHECK).get().objectPath();
                    putBuf(key, metadata.objectMetadata(clusterIdOpt, brokerIdOpt), payload);
                    try (InputStream inputStream = getObjectStoreFragment(metadata, FragmentType.HEALTH_CHECK)
                            .getInputStream()) {
                        // Drain the probe object
                        int read;
                        while ((read = inputStream.read()) > 0) {
                            log.trace("Bucket probe read {} bytes", read);
                        }
                    }

                    client.deleteObject(bucket, key);
                    return BucketHealthResult.HEALTHY;
                });
            } catch (AmazonServiceException e) {
                // A 400 status with an error code starting "KMS." is BYOK. A 403 AccessDenied is
                // BYOK when KMS is in use and PERMISSION otherwise. Anything else is UNCLASSIFIED,
                // so the method returns a result instead of throwing.
                if (e.getStatusCode() == 400 && e.getErrorCode() != null && e.getErrorCode().startsWith("KMS.")) {
                    log.error("Bucket health checker resulted in a BYOK related error with error code: {}, status code: {}",
                            e.getErrorCode(), e.getStatusCode(), e);
                    return BucketHealthResult.BYOK;
                } else if ((e.getStatusCode() == 403) && Objects.equals(e.getErrorCode(), "AccessDenied")) {
                    log.error("Bucket health checker resulted in a permission error for customer key: {}",
                            usesKms() ? "not enabled" : sseCustomerEncryptionKey, e);
                    return usesKms() ? BucketHealthResult.BYOK : BucketHealthResult.PERMISSION;
                } else {
                    log.error("Bucket health checker returned an unclassified error for status code: {} error code: {}",
                            e.getStatusCode(), e.getErrorCode(), e);
                    return BucketHealthResult.UNCLASSIFIED;
                }
            } catch (Exception e) {
                log.error("Bucket health checker returned unclassified error", e);
                return BucketHealthResult.UNCLASSIFIED;
            }
        }
    }

    /**
     * The v2 probe blocks on each step in turn: put the payload, read it back, then delete it. A
     * failure in any step is classified with the same status and error-code rules as the v1 probe.
     */
    public BucketHealthResult checkBucketHealthV2() {
        try {
            checkAsyncClientPresent("checkBucketHealth");

            final ByteBuffer payload = TierObjectStoreUtils.timeHealthPayload();
            final HealthMetadata metadata = new HealthMetadata(clusterIdOpt, brokerIdOpt);
            final String key = metadata.toFragmentLocation(prefix, FragmentType.HEALTH_CHECK).get().objectPath();

            putBufAsync(key, metadata.objectMetadata(clusterIdOpt, brokerIdOpt), payload).get();

            try (InputStream inputStream = getObjectStoreFragmentAsync(metadata, FragmentType.HEALTH_CHECK)
                    .get().getInputStream()) {
                // Drain the probe object
                int read;
                while ((read = inputStream.read()) > 0) {
                    log.trace("Bucket probe read {} bytes", read);
                }
            }

            ObjectIdentifier objectToDelete = ObjectIdentifier.builder().key(key).build();
            software.amazon.awssdk.services.s3.model.DeleteObjectsRequest request =
                    software.amazon.awssdk.services.s3.model.DeleteObjectsRequest.builder().bucket(bucket)
                    .delete(Delete.builder().objects(objectToDelete).build()).build();

            asyncClientOpt.get().deleteObjects(request).get();

            return BucketHealthResult.HEALTHY;
        } catch (Exception exception) {
            Throwable e = exception instanceof CompletionException ? exception.getCause() : exception;
            if(e instanceof AwsServiceException) {
                AwsServiceException awsEx = (AwsServiceException) e;
                if (awsEx.statusCode() == 400 && awsEx.
                        awsErrorDetails().errorCode() != null && awsEx.awsErrorDetails().errorCode().startsWith("KMS.")) {
                    log.error("Bucket health checker resulted in a BYOK related error with error code: {}, status code: {}",
                            awsEx.awsErrorDetails().errorCode(), awsEx.statusCode(), awsEx);
                    return BucketHealthResult.BYOK;
                } else if ((awsEx.statusCode() == 403)
                        && Objects.equals(awsEx.awsErrorDetails().errorCode(), "AccessDenied")) {
                    log.error("Bucket health checker resulted in a permission error for customer key: {}",
                            usesKms() ? "not enabled" : sseCustomerEncryptionKey, awsEx);
                    return usesKms() ? BucketHealthResult.BYOK : BucketHealthResult.PERMISSION;
                } else {
                    log.error("Bucket health checker returned an unclassified error for status code: {} error code: {}",
                            awsEx.statusCode(), awsEx.awsErrorDetails().errorCode(), awsEx);
                    return BucketHealthResult.UNCLASSIFIED;
                }
            } else {
                log.error("Bucket health checker returned unclassified error", e);
                return BucketHealthResult.UNCLASSIFIED;
            }
        }
    }

    /**
     * Looks the configured region name up in the v1 Regions enum and returns its canonical name.
     * An unknown name becomes an IllegalArgumentException that names the region config property.
     */
    public static String validateAndGetS3RegionName(String s3Region) {
        try {
            return Regions.fromName(s3Region).getName();
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Configured " + KafkaConfig.TierS3RegionProp() + " '" + s3Region + "' is not known");
        }
    }

    /**
     * Carries the clients and the v1 credentials provider from client(config) into the
     * constructor; the provider is kept so that expired tokens can be refreshed.
     */
    public static class AmazonS3ClientAndCredentialsProvider {
        private final AmazonS3 client;
        private final Optional<S3AsyncClient> asyncClientOpt;
        private final AWSCredentialsProvider credentialsProvider;

        public AmazonS3ClientAndCredentialsProvider(AmazonS3 client,
                                             Optional<S3AsyncClient> asyncClientOpt,
                                             AWSCredentialsProvider credentialsProvider) {
            this.client = client;
            this.asyncClientOpt = asyncClientOpt;
            this.credentialsProvider = credentialsProvider;
        }

        public AmazonS3 client() {
            return client;
        }

        public Optional<S3AsyncClient> asyncClientOpt() {
            return asyncClientOpt;
        }

        public AWSCredentialsProvider credentialsProvider() {
            return credentialsProvider;
        }
    }

    /**
     * Example: IPv6 on with no override gives true; IPv6 on with an override logs a warning and
     * gives false; IPv6 off gives false.
     */
    private static boolean shouldEnableDualStack(S3TierObjectStoreConfig config) {
        // Dual-stack is enabled only when IPv6 is enabled and no endpoint override is set.
        if (config.s3Ipv6Enabled) {
            if (!config.s3EndpointOverride.isPresent() || config.s3EndpointOverride.get().isEmpty()) {
                return true;
            } else {
                log.warn("S3 dual-stack endpoint will not be enabled when using an endpoint override. "
                        + "Please set an IPv6 compatible S3 endpoint override to ensure IPv6 connectivity. ");
            }
        }
        return false;
    }

    /**
     * Builds the v1 client from config: SSL socket factory, path-style access, signer override,
     * then endpoint or region, credentials and dual-stack. The async client is built from the same
     * config and may be absent.
     */
    public static AmazonS3ClientAndCredentialsProvider client(S3TierObjectStoreConfig config) throws TierObjectStoreFatalException {
        final ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setUserAgentPrefix(config.s3UserAgentPrefix);

        SSLConnectionSocketFactory sslConnectionSocketFactory = getSSLConnectionSocketFactory(config);

        if (sslConnectionSocketFactory != null) {
            // Change the client configuration to use the SSLConnectionSocketFactory
            clientConfiguration.getApacheHttpClientConfig().setSslSocketFactory(sslConnectionSocketFactory);
        }

        final AmazonS3ClientBuilder builder = AmazonS3ClientBuilder.standard();
        builder.setClientConfiguration(clientConfiguration);

        if (config.s3ForcePathStyleAccess) {
            builder.setPathStyleAccessEnabled(true);
        }

        if (config.s3SignerOverride.isPresent() && !config.s3SignerOverride.get().isEmpty()) {
            clientConfiguration.setSignerOverride(config.s3SignerOverride.get());
        }

        // An endpoint override needs a region name that Regions knows. Without an override the raw
        // region string is used; with neither set, no region is given to the builder.
        if (config.s3EndpointOverride.isPresent() && !config.s3EndpointOverride.get().isEmpty()) {
            String s3RegionName = validateAndGetS3RegionName(config.s3Region);
            final AwsClientBuilder.EndpointConfiguration endpointConfiguration =
                    new AwsClientBuilder.EndpointConfiguration(config.s3EndpointOverride.get(), s3RegionName);
            builder.setEndpointConfiguration(endpointConfiguration);
        } else if (config.s3Region != null && !config.s3Region.isEmpty()) {
            builder.setRegion(config.s3Region);
        }

        log.debug("AWS_METADATA_SERVICE_TIMEOUT is {} seconds", System.getenv("AWS_METADATA_SERVICE_TIMEOUT"));

        // A configured credentials file takes precedence over the default provider chain.
        AWSCredentialsProvider provider = config.s3CredFilePath
                .<AWSCredentialsProvider>map(PropertiesFileCredentialsProvider::new)
                .orElse(new DefaultAWSCredentialsProviderChain());

        // With a role to assume, the base provider only authenticates the STS client. The store
        // then uses role credentials obtained under the session name tiered-storage.
        if (config.assumeRoleArn.isPresent()) {
            AWSSecurityTokenServiceClientBuilder stsClientBuilder = AWSSecurityTokenServiceClient.builder();
            stsClientBuilder.setCredentials(provider);
            if (config.s3EndpointOverride.isPresent() && !config.s3EndpointOverride.get().isEmpty()) {
                String s3RegionName = validateAndGetS3RegionName(config.s3Region);
                stsClientBuilder.setRegion(s3RegionName);
            } else if (config.s3Region != null && !config.s3Region.isEmpty()) {
                stsClientBuilder.setRegion(config.s3Region);
            }
            AWSSecurityTokenService stsClient = stsClientBuilder.build();

            provider = new STSAssumeRoleSessionCredentialsProvider.Builder(
                    config.assumeRoleArn.get(), "tiered-storage")
                    .withStsClient(stsClient)
                    .build();
        }
        builder.setCredentials(provider);

        if (shouldEnableDualStack(config)) {
            builder.setDualstackEnabled(true);
        }

        return new AmazonS3ClientAndCredentialsProvider(builder.build(),
                buildAsyncClient(config, sslConnectionSocketFactory),
                provider);
    }

    /**
     * Returns empty when custom SSL, a signer override or a credentials file is configured, since
     * only the v1 builder applies those settings. Operations that require the async client then
     * throw. Otherwise credentials come from the default chain and may be exchanged for an assumed
     * role.
     */
    private static Optional<S3AsyncClient> buildAsyncClient(S3TierObjectStoreConfig config,
                                                            SSLConnectionSocketFactory sslConnectionSocketFactory) {
        if (sslConnectionSocketFactory != null) {
            log.error("Skip building S3 async client: sslConnectionSocketFactory is specified");
            return Optional.empty();
        } else if (config.s3SignerOverride.isPresent() && !config.s3SignerOverride.get().isEmpty()) {
            log.error("Skip building S3 async client: s3SignerOverride is specified");
            return Optional.empty();
        } else if (config.s3CredFilePath.isPresent() && !config.s3CredFilePath.get().isEmpty()) {
            log.error("Skip building S3 async client: s3CredFilePath is specified");
            return Optional.empty();
        }

        ClientOverrideConfiguration.Builder clientOverrideConfiguration = ClientOverrideConfiguration.builder();
        clientOverrideConfiguration.putAdvancedOption(SdkAdvancedClientOption.USER_AGENT_PREFIX, config.s3UserAgentPrefix);

        S3AsyncClientBuilder builder = S3AsyncClient.builder();
        builder.overrideConfiguration(clientOverrideConfiguration.build());
        builder.forcePathStyle(config.s3ForcePathStyleAccess);

        if (config.s3EndpointOverride.isPresent() && !config.s3EndpointOverride.get().isEmpty()) {
            String s3RegionName = validateAndGetS3RegionName(config.s3Region);
            builder.endpointOverride(URI.create(config.s3EndpointOverride.get()));
            builder.region(Region.of(s3RegionName));
        } else if (config.s3Region != null && !config.s3Region.isEmpty()) {
            builder.region(Region.of(config.s3Region));
        }

        log.debug("AWS_METADATA_SERVICE_TIMEOUT is {} seconds", System.getenv("AWS_METADATA_SERVICE_TIMEOUT"));

        AwsCredentialsProvider provider = DefaultCredentialsProvider.builder().build();

        if (config.assumeRoleArn.isPresent() && !config.assumeRoleArn.get().isEmpty()) {
            StsClient stsClient = StsClient.builder().credentialsProvider(provider).build();

            AssumeRoleRequest assumeRoleRequest = AssumeRoleRequest.builder().roleArn(config.assumeRoleArn.get())
                    .roleSessionName("tiered-storage").build();
            provider = StsAssumeRoleCredentialsProvider.builder().stsClient(stsClient)
                    .refreshRequest(assumeRoleRequest).build();
        }
        builder.credentialsProvider(provider);

        if (shouldEnableDualStack(config)) {
            builder.dualstackEnabled(true);
        }

        return Optional.of(builder.build());
    }

    /**
     * A failed GetBucketLocation only logs when an endpoint override is set. Without one, it
     * aborts construction with a fatal exception.
     */
    private void expectBucket(String bucket, String expectedRegion, Optional<String> endpointOverride)
            throws TierObjectStoreFatalException {
        // Warns if the bucket's region differs from the configured region.
        try {
            String actualRegion = client.getBucketLocation(bucket);

            // us-east-1 returns US as region instead of us-east-1.
            if (actualRegion.equals("US") && (expectedRegion.equals("us-east-1")))
                return;

            if (!expectedRegion.equals(actualRegion))
                log.warn("Bucket region {} does not match expected region {}", actualRegion, expectedRegion);
        } catch (AmazonClientException ex) {
            // This is expected for non-customized S3 API compatible store running on-prem,
            // where getBucketLocation feature is unimplemented.
            if (endpointOverride.isPresent() && !endpointOverride.get().isEmpty()) {
                log.warn("On-prem store does not implement S3 API's GetBucketLocation. Skipping check " +
                        "which ensures that actual bucket region matches expected region.");
            } else {
                throw new TierObjectStoreFatalException("Failed to validate that bucket location for " + bucket
                        + " matches location " + expectedRegion + "; unable to call GetBucketLocation", ex);
            }
        }
    }

    /**
     * Exposes a fetched stream wrapped in S3AutoAbortingInputStream, together with the auto-abort
     * threshold and the object size; closing the response closes that wrapper.
     */
    private static class S3TierObjectStoreResponse implements TierObjectStoreResponse {
        private final AutoAbortingGenericInputStream inputStream;

        S3TierObjectStoreResponse(InputStream inputStream, long autoAbortSize, long streamSize) {
            this.inputStream = new S3AutoAbortingInputStream(inputStream, autoAbortSize, streamSize);
        }

        @Override
        public void close() {
            inputStream.close();
        }

        @Override
        public InputStream getInputStream() {
            return inputStream;
        }
    }

    /**
     * Returns null unless a trust store or key store location is configured. Configured security
     * providers are registered first, so keystore types they supply can be loaded. Any failure is
     * wrapped as fatal, including a missing password for a configured store.
     */
    private static SSLConnectionSocketFactory getSSLConnectionSocketFactory(S3TierObjectStoreConfig config) throws TierObjectStoreFatalException {
        // Load security providers
        if (config.s3SecurityProviders.isPresent() && !config.s3SecurityProviders.get().trim().isEmpty()) {
            Map<String, String> securityProviders = new HashMap<>();
            securityProviders.put("security.providers", config.s3SecurityProviders.get());
            SecurityUtils.addConfiguredSecurityProviders(securityProviders);
        }

        SSLConnectionSocketFactory sslConnectionSocketFactory = null;

        boolean hasCustomTrustStore = config.s3SslTrustStoreLocation.isPresent() && !config.s3SslTrustStoreLocation.get().isEmpty();
        boolean hasCustomKeyStore = config.s3SslKeyStoreLocation.isPresent() && !config.s3SslKeyStoreLocation.get().isEmpty();

        if(hasCustomTrustStore || hasCustomKeyStore) {
            // Load the contents of the keystore to create a sslContextBuilder
            try {
                SSLContextBuilder sslContextBuilder = SSLContexts.custom();

                if (hasCustomTrustStore) {
                    KeyStore trustStore = KeyStore.getInstance(config.s3SslTrustStoreType.get());
                    FileInputStream trustKeyStoreFile = new FileInputStream(config.s3SslTrustStoreLocation.get());
                    trustStore.load(trustKeyStoreFile, config.s3SslTrustStorePassword.get().value().toCharArray());

                    // A null trust strategy leaves the decision about server certificates to the
                    // loaded trust store alone.
                    sslContextBuilder.loadTrustMaterial(trustStore, null);
                }

                if (hasCustomKeyStore) {
                    KeyStore keyStore = KeyStore.getInstance(config.s3SslKeyStoreType.get());
                    FileInputStream identityKeyStoreFile = new FileInputStream(config.s3SslKeyStoreLocation.get());
                    keyStore.load(identityKeyStoreFile, config.s3SslKeyStorePassword.get().value().toCharArray());

                    // Always select a fixed key alias.
                    sslContextBuilder.loadKeyMaterial(keyStore, config.s3SslKeyPassword.get().value().toCharArray(), (aliases, socket) -> "confluent.kafka");
                }

                // Set the custom SSL protocol and any supplied SSL provider
                sslContextBuilder.setProtocol(config.s3SslProtocol);
                if (config.s3SslProvider.isPresent() && !config.s3SslProvider.get().trim().isEmpty()) {
                    config.s3SslProvider.ifPresent(sslContextBuilder::setProvider);
                }

                SSLContext sslContext = sslContextBuilder.build();
                // Only the protocols in s3SslEnabledProtocols are enabled, the null argument keeps
                // the default cipher suites, and DefaultHostnameVerifier checks the server name.
                sslConnectionSocketFactory = new SSLConnectionSocketFactory(
                        sslContext,
                        config.s3SslEnabledProtocols.toArray(new String[0]),
                        null,
                        new DefaultHostnameVerifier());
            } catch (Exception e) {
                throw new TierObjectStoreFatalException("Failed to load keystore or trust store for tiered object store", e);
            }
        }
        return sslConnectionSocketFactory;
    }

    /**
     * Always throws. For a part other than the combined object that failed with BadDigest,
     * validateChecksumOnPutSegmentFailure may throw first; otherwise, including every
     * combined-object failure, the error is retriable.
     */
    private void handleAmazonClientException(AmazonClientException e,
                                             ObjectStoreMetadata objectMetadata,
                                             ObjectType objectType,
                                             File file) {
        if (objectType != ObjectType.SEGMENT_WITH_METADATA) {
            if (e instanceof AmazonS3Exception) {
                AmazonS3Exception ex = (AmazonS3Exception) e;
                if (ERROR_CODE_BAD_DIGEST.equals(ex.getErrorCode())) {
                    validateChecksumOnPutSegmentFailure(objectMetadata, objectType, file, e);
                }
            }
        }
        throw new TierObjectStoreRetriableException(
                "Failed to upload segment: " + objectMetadata + " due to file: " + file, e);
    }

    /**
     * v2 counterpart, reached only for BadDigest during segment uploads; it also always ends by
     * throwing.
     */
    private void handleS3ExceptionDuringSegmentUpload(S3Exception e,
                                                      ObjectStoreMetadata objectMetadata,
                                                      ObjectType objectType,
                                                      File file) {
        if (objectType != ObjectType.SEGMENT_WITH_METADATA) {
            validateChecksumOnPutSegmentFailure(objectMetadata, objectType, file, e);
        }
        throw new TierObjectStoreRetriableException(
                "Failed to upload segment: " + objectMetadata + " due to file: " + file, e);
    }

    /**
     * Tells corruption in transit apart from corruption on disk by comparing the CRC recorded in
     * the checksum store with a fresh CRC of the file. Equal values mean the file is unchanged, so
     * the upload is retriable. Different values mean the file changed on disk, and
     * E2EChecksumInvalidException is thrown. Without a recorded CRC it returns, and the caller
     * throws a retriable error.
     */
    private void validateChecksumOnPutSegmentFailure(ObjectStoreMetadata objectMetadata,
                                                     ObjectType objectType,
                                                     File file,
                                                     Throwable e) {
        Map<String, String> metadata = objectMetadata.objectMetadata(clusterIdOpt, brokerIdOpt);
        String filePath = file.getAbsolutePath();
        Optional<String> crc = Optional.empty();
        String remotePath = keyPath(objectMetadata, objectType);

        if (checksumStoreOpt.isPresent()
                && checksumStoreOpt.get().checksumProtectionEnabled(objectType.toE2EChecksumProtectedObjectType())) {
            crc = E2EChecksumUtils.getBase64CrcFromStore(checksumStoreOpt.get(), file, metadata);
        }

        if (crc.isPresent()) {
            Optional<String> recalculatedCrc = E2EChecksumUtils.compute32BitBase64Crc32c(file);
            if (crc.equals(recalculatedCrc)) {
                log.info("Network Error: On-network corruption of a file during upload: {} with expected CRC "
                                + "value: {} and recalculated CRC value: {}",
                        filePath, crc.get(), recalculatedCrc.get());
                throw new TierObjectStoreRetriableException(
                        String.format("Failed to upload object, due to on-network corruption, to %s with metadata %s, "
                                        + "file %s, type %s", remotePath, metadata, file, objectType), e);
            } else {
                throw new E2EChecksumInvalidException(
                        "Failed to upload object due to an on-disk corruption of file: " + filePath, e);
            }
        }
    }
}
