package kafka.tier.tools;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.confluent.rest.GetTierRecoveryDataUploadJobResultRequest;
import io.confluent.rest.GetTierRecoveryDataUploadJobResultResponse;
import io.confluent.rest.InitiateTierRecoveryDataUploadRequest;
import io.confluent.rest.InitiateTierRecoveryDataUploadResponse;
import io.confluent.rest.ResponseContainer;
import io.confluent.rest.RewindTierTopicConsumerRequest;
import io.confluent.rest.RewindTierTopicConsumerResponse;
import io.confluent.rest.TierMetadataRecoveryHandler;
import io.confluent.rest.TierRecoveryDataUploadResult;
import io.confluent.rest.TierTopicHeadDataLossDetectionRequest;
import io.confluent.rest.TierTopicHeadDataLossDetectionResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import kafka.tier.common.RestServerUtil;
import kafka.tier.tools.commands.GetTierRecoveryDataUploadJobResultCommandRequest;
import kafka.tier.tools.commands.GetTierRecoveryDataUploadJobResultCommandResponse;
import kafka.tier.tools.commands.InitiateTierRecoveryDataUploadCommandRequest;
import kafka.tier.tools.commands.InitiateTierRecoveryDataUploadCommandResponse;
import kafka.tier.tools.commands.RewindTierTopicConsumerCommandRequest;
import kafka.tier.tools.commands.RewindTierTopicConsumerCommandResponse;
import kafka.tier.tools.commands.TierTopicHeadDataLossDetectionCommandRequest;
import kafka.tier.tools.commands.TierTopicHeadDataLossDetectionCommandResponse;
import kafka.tier.topic.TierTopicConsumerRewindPolicy;
import kafka.tier.topic.recovery.TierTopicHeadDataLossReport;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.DescribeClusterResult;
import org.apache.kafka.common.Node;
import org.apache.kafka.common.TopicIdPartition;
import org.apache.kafka.common.TopicPartition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Talks to the broker REST servers on behalf of the tier metadata recovery tools. It covers four
 * operations: rewinding the tier topic consumer, starting a recovery data upload, polling that
 * upload's job result, and running tier topic head data loss detection. Each operation has a
 * cluster-wide variant and a single-broker variant, and both build the same request body. A broker
 * whose call returns null goes into the failed list. A body that cannot be parsed as JSON throws
 * and ends the whole call.
 */
public class TierMetadataRecoveryOrchestrator {
    private static final Logger LOGGER = LoggerFactory.getLogger(TierMetadataRecoveryOrchestrator.class);
    private final AdminClient adminClient;
    private final CloseableHttpClient httpClient;
    private final Integer restServerPort;
    private static final String HTTP_PREFIX = "http://";
    /**
     * Converts the REST response's completion status into the report's status enum so the failure
     * detail can carry it. Only the three listed values are mapped, so any other value would
     * convert to null.
     */
    private static final Map<TierTopicHeadDataLossDetectionResponse.CompletionStatus, TierTopicHeadDataLossReport.CompletionStatus>
            COMPLETION_STATUS_CONVERSION_MAP = new HashMap<TierTopicHeadDataLossDetectionResponse.CompletionStatus, TierTopicHeadDataLossReport.CompletionStatus>() {{
                put(TierTopicHeadDataLossDetectionResponse.CompletionStatus.SUCCESS, TierTopicHeadDataLossReport.CompletionStatus.SUCCESS);
                put(TierTopicHeadDataLossDetectionResponse.CompletionStatus.PARTIAL_SUCCESS, TierTopicHeadDataLossReport.CompletionStatus.PARTIAL_SUCCESS);
                put(TierTopicHeadDataLossDetectionResponse.CompletionStatus.FAILURE, TierTopicHeadDataLossReport.CompletionStatus.FAILURE);
            }};

    /**
     * Uses the handler's own mapper so that bodies are read and written with the same settings the
     * REST endpoint uses.
     */
    static final ObjectMapper OBJECT_MAPPER = TierMetadataRecoveryHandler.OBJECT_MAPPER;

    public TierMetadataRecoveryOrchestrator(AdminClient adminClient,
                                            Integer restServerPort) {
        // Builds a default HTTP client through RestServerUtil. Use the other constructor to supply
        // a client of your own.
        this(adminClient, RestServerUtil.buildHttpClient(), restServerPort);
    }

    public TierMetadataRecoveryOrchestrator(AdminClient adminClient,
                                            CloseableHttpClient httpClient,
                                            Integer restServerPort) {
        this.adminClient = adminClient;
        this.httpClient = httpClient;
        this.restServerPort = restServerPort;
    }

    private String getBrokerUrl(String host) {
        return HTTP_PREFIX + host + ":" + restServerPort;
    }

    /**
     * Get a map of broker identifiers to uris for each broker in the cluster
     */
    private Map<Integer, String> getBrokerToUrlMap() throws ExecutionException, InterruptedException {
        // Asks the AdminClient for the current membership on each call, so a broker that joins or
        // leaves between two calls is reflected. The nodes().get() call blocks until
        // describeCluster completes and surfaces its failures as ExecutionException.
        LOGGER.info("Attempting to get list of brokers in the cluster...");
        DescribeClusterResult describeClusterResult = adminClient.describeCluster();
        Map<Integer,String> brokerToUrlMap = new HashMap<>();
        for (Node node: describeClusterResult.nodes().get()) {
            // If two nodes report the same id, the later one overwrites the earlier. An empty
            // cluster yields an empty map.
            brokerToUrlMap.put(node.id(), getBrokerUrl(node.host()));
        }
        LOGGER.info("Found {} brokers in the cluster.", brokerToUrlMap.size());
        return brokerToUrlMap;
    }

    /**
     * get the broker url of given broker if the broker exist
     * return illegalArgumentException if the provided brokerId does not exist
     */
    private String getBrokerUrlIfBrokerExists(Integer brokerId)  throws ExecutionException, InterruptedException  {
        // Fetches the whole cluster map just to look up one id, which costs one describeCluster
        // round trip.
        Map<Integer,String> brokerToUrlMap = getBrokerToUrlMap();
        if (!brokerToUrlMap.containsKey(brokerId))
            throw new IllegalArgumentException("Broker " + brokerId + " not found in the cluster");

        return brokerToUrlMap.get(brokerId);
    }

    /**
     * get the broker urls for the given brokerIds if they exist.
     * return illegalArgumentException if any of the provided brokerId does not exist.
     */
    public Map<Integer, String> getBrokerUrlsIfBrokerExists(Set<Integer> brokerId)  throws ExecutionException, InterruptedException  {
        // Checks every requested id against a single snapshot of the cluster. An empty set returns
        // an empty map.
        Map<Integer,String> brokerToUrlMap = getBrokerToUrlMap();
        Map<Integer, String> brokerToUrlMapFiltered = new HashMap<>();
        for (Integer id : brokerId) {
            // Fails fast on the first unknown id and returns no partial map, so callers get either
            // every requested URL or an exception.
            if (!brokerToUrlMap.containsKey(id))
                throw new IllegalArgumentException("Broker " + id + " not found in the cluster");

            brokerToUrlMapFiltered.put(id, brokerToUrlMap.get(id));
        }
        return brokerToUrlMapFiltered;
    }


    /**
     * pretty print Json
     */
    private <T> String prettyPrint(T reqOrRes) throws JsonProcessingException {
        return OBJECT_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(reqOrRes);
    }

    // ----------------------- Tier Topic Consumer Rewind  -----------------------

    /**
     * Rewind the tier topic consumer for all brokers in the cluster.
     *
     * @param partitionToPositionOpt Optional map of tier topic partitions to offsets to rewind to.
     * @param forceStop If true, the tier topic consumer will be stopped forcefully.
     * @param policy The policy to use when rewinding.
     * @throws ExecutionException
     * @throws InterruptedException
     * @throws JsonProcessingException
     */
    public RewindTierTopicConsumerCommandResponse rewindTierTopicConsumerForCluster(Optional<Map<Integer, Map<Long, Optional<Integer>>>> partitionToPositionOpt,
                                                                                    boolean forceStop, TierTopicConsumerRewindPolicy policy) throws ExecutionException,
            InterruptedException, JsonProcessingException {
        LOGGER.info("Rewinding tier topic consumer for all brokers in the cluster.");
        Map<Integer,String> brokerToUrlMap = getBrokerToUrlMap();
        RewindTierTopicConsumerCommandResponse rewindTierTopicConsumerCommandResponse = new RewindTierTopicConsumerCommandResponse();
        for (Map.Entry<Integer,String> brokerAndUrl: brokerToUrlMap.entrySet()) {
            // Builds a new request for each broker with the same arguments. An absent position map
            // is sent as null, which leaves it to the broker to decide what to rewind. A null
            // policy fails here with a NullPointerException before any request is sent.
            RewindTierTopicConsumerRequest request = new RewindTierTopicConsumerRequest(partitionToPositionOpt.orElse(null),
                    forceStop,
                    policy.id()
            );
            // Brokers are called one after another, in the HashMap's iteration order. A JSON parse
            // failure on one broker throws and stops the loop, so brokers not yet called are left
            // untouched and earlier rewinds are not undone.
            String response = rewindTierTopicConsumer(new RewindTierTopicConsumerCommandRequest(brokerAndUrl.getValue(), request));
            parseRewindTierTopicConsumerResponse(rewindTierTopicConsumerCommandResponse, response, brokerAndUrl.getKey(), policy);
        }
        LOGGER.debug(prettyPrint(rewindTierTopicConsumerCommandResponse));
        return rewindTierTopicConsumerCommandResponse;
    }

    /**
     * Rewind the tier topic consumer for a specific broker.
     * @param partitionToPositionOpt Optional map of tier topic partitions to offsets to rewind to.
     * @param forceStop If true, the tier topic consumer will be stopped forcefully.
     * @param policy The policy to use when rewinding.
     * @param brokerId The ID of the broker to rewind the tier topic consumer for.
     * @throws JsonProcessingException
     * @throws ExecutionException
     * @throws InterruptedException
     */
    public RewindTierTopicConsumerCommandResponse rewindTierTopicConsumerForBroker(Optional<Map<Integer, Map<Long, Optional<Integer>>>> partitionToPositionOpt,
                                                       boolean forceStop, TierTopicConsumerRewindPolicy policy, int brokerId) throws JsonProcessingException, ExecutionException, InterruptedException {
        // Throws IllegalArgumentException before any request is sent if the broker is not in the
        // cluster.
        String brokerUrl = getBrokerUrlIfBrokerExists(brokerId);
        RewindTierTopicConsumerCommandResponse rewindTierTopicConsumerCommandResponse = new RewindTierTopicConsumerCommandResponse();

        RewindTierTopicConsumerRequest request = new RewindTierTopicConsumerRequest(partitionToPositionOpt.orElse(null),
                forceStop,
                policy.id()
        );
        String response = rewindTierTopicConsumer(new RewindTierTopicConsumerCommandRequest(brokerUrl, request));
        parseRewindTierTopicConsumerResponse(rewindTierTopicConsumerCommandResponse, response, brokerId, policy);
        LOGGER.debug(prettyPrint(rewindTierTopicConsumerCommandResponse));
        return rewindTierTopicConsumerCommandResponse;
    }

    /**
     * Given a RewindTierTopicConsumerRequest, send a request to the rewind tier topic consumer endpoint and get a
     * RewindTierTopicConsumerResponse back
     */
    private String rewindTierTopicConsumer(RewindTierTopicConsumerCommandRequest request) throws JsonProcessingException {
        LOGGER.info("Rewinding tier topic consumer for broker {} with request: {}", request.brokerUrl(), prettyPrint(request.request()));
        // A null return means the broker could not be reached or did not answer usefully. The
        // parse step records that as a failure for this broker instead of throwing.
        return RestServerUtil.sendRequestTryHttps(request, httpClient);
    }

    /**
     * Get the RewindTierTopicConsumerResponse from the response String
     * @param rewindTierTopicConsumerCommandResponse
     * @param response
     * @param broker
     * @param policy
     */
    private void parseRewindTierTopicConsumerResponse(RewindTierTopicConsumerCommandResponse rewindTierTopicConsumerCommandResponse,
                                                      String response, Integer broker, TierTopicConsumerRewindPolicy policy) throws JsonProcessingException {
        // A null response becomes a failure entry whose skipped-partition list is null.
        if (response == null) {
            String message = "Unable to rewind tier topic consumer for broker " + broker;
            rewindTierTopicConsumerCommandResponse.getFailed().add(
                    new RewindTierTopicConsumerCommandResponse.FailedBrokerDetail(broker, message, null));
        } else {
            // The actual payload sits inside the ResponseContainer's data.attributes.
            RewindTierTopicConsumerResponse result =
                    ((ResponseContainer<RewindTierTopicConsumerResponse>) OBJECT_MAPPER.readValue(response,
                            new TypeReference<ResponseContainer<RewindTierTopicConsumerResponse>>() { })).data.attributes;
            // The broker reports any partitions it skipped during the rewind.
            boolean partialFail = !result.skippedPartitions().isEmpty();
            // Skipped partitions count as a failure only under SKIP_MISSING_PARTITIONS. Under any
            // other policy the broker is listed as a success even when it skipped partitions.
            if (partialFail && policy == TierTopicConsumerRewindPolicy.SKIP_MISSING_PARTITIONS) {
                String message = "Failed to fully rewind tier topic consumer for broker " + broker;
                rewindTierTopicConsumerCommandResponse.getFailed().add(
                        new RewindTierTopicConsumerCommandResponse.FailedBrokerDetail(broker, message, result.skippedPartitions()));
            } else {
                rewindTierTopicConsumerCommandResponse.getSuccess().add(broker);
            }
        }
    }

    // ----------------------- Initiate Tier Recovery Data Upload  -----------------------

    /**
     * Initiate data upload for tier recovery for all brokers in the cluster.
     * @param topicIdPartitions The set of topic partitions to upload data for.
     * @param identifier A unique identifier for the upload job.
     * @param numThreads The number of threads to use for the upload job.
     * @throws ExecutionException
     * @throws InterruptedException
     * @throws JsonProcessingException
     */
    public InitiateTierRecoveryDataUploadCommandResponse initiateTierRecoveryDataUploadForCluster(Set<TopicIdPartition> topicIdPartitions,
                                                                                                  String identifier,
                                                                                                  int numThreads) throws ExecutionException, InterruptedException, JsonProcessingException {
        LOGGER.info("Initiating tier recovery data upload for all brokers in the cluster.");
        Map<Integer,String> brokerToUrlMap = getBrokerToUrlMap();
        InitiateTierRecoveryDataUploadCommandResponse initiateTierRecoveryDataUploadCommandResponse = new InitiateTierRecoveryDataUploadCommandResponse();
        for (Map.Entry<Integer,String> brokerAndUrl: brokerToUrlMap.entrySet()) {
            // Every broker receives the same partitions, identifier and thread count. Each broker
            // returns its own job id, which is needed later to poll that broker's result.
            InitiateTierRecoveryDataUploadRequest request = new InitiateTierRecoveryDataUploadRequest(
                    topicIdPartitions,
                    identifier,
                    numThreads
            );
            // Brokers are called one after another. If one response fails to parse, the exception
            // stops the loop, while uploads already started on earlier brokers keep running.
            String response = initiateTierRecoveryDataUpload(new InitiateTierRecoveryDataUploadCommandRequest(brokerAndUrl.getValue(), request));
            parseInitiateTierRecoveryDataUploadResponse(initiateTierRecoveryDataUploadCommandResponse, response, brokerAndUrl.getKey());
        }
        LOGGER.debug(prettyPrint(initiateTierRecoveryDataUploadCommandResponse));
        return initiateTierRecoveryDataUploadCommandResponse;
    }

    /**
     * Initiate data upload for tier recovery for a specific broker.
     * @param topicIdPartitions The set of topic partitions to upload data for.
     * @param identifier A unique identifier for the upload job.
     * @param numThreads The number of threads to use for the upload job.
     * @param brokerId The ID of the broker to initiate data upload for.
     * @throws JsonProcessingException
     * @throws ExecutionException
     * @throws InterruptedException
     */
    public InitiateTierRecoveryDataUploadCommandResponse initiateTierRecoveryDataUploadForBroker(Set<TopicIdPartition> topicIdPartitions,
                                                              String identifier,
                                                              int numThreads,
                                                              int brokerId) throws JsonProcessingException, ExecutionException, InterruptedException {
        String brokerUrl = getBrokerUrlIfBrokerExists(brokerId);
        InitiateTierRecoveryDataUploadCommandResponse initiateTierRecoveryDataUploadCommandResponse = new InitiateTierRecoveryDataUploadCommandResponse();
        InitiateTierRecoveryDataUploadRequest request = new InitiateTierRecoveryDataUploadRequest(
                topicIdPartitions,
                identifier,
                numThreads
        );
        String response = initiateTierRecoveryDataUpload(new InitiateTierRecoveryDataUploadCommandRequest(brokerUrl, request));
        parseInitiateTierRecoveryDataUploadResponse(initiateTierRecoveryDataUploadCommandResponse, response, brokerId);
        LOGGER.debug(prettyPrint(initiateTierRecoveryDataUploadCommandResponse));
        return initiateTierRecoveryDataUploadCommandResponse;
    }

    /**
     * Given an InitiateTierRecoveryDataUploadRequest, send a request to the initiate tier recovery endpoint and get a
     * InitiateTierRecoveryDataUpload back
     * @param request
     * @throws JsonProcessingException
     */
    private String initiateTierRecoveryDataUpload(InitiateTierRecoveryDataUploadCommandRequest request) throws JsonProcessingException {
        LOGGER.info("Initiating upload of tier recovery data for broker {} with request: {}", request.brokerUrl(), prettyPrint(request.request()));
        return RestServerUtil.sendRequestTryHttps(request, httpClient);
    }

    /**
     * Get the InitiateTierRecoveryDataUploadResponse from the response String,
     * @param initiateTierRecoveryDataUploadCommandResponse
     * @param response
     * @param broker
     */
    private void parseInitiateTierRecoveryDataUploadResponse(InitiateTierRecoveryDataUploadCommandResponse initiateTierRecoveryDataUploadCommandResponse,
                                                             String response, Integer broker) throws JsonProcessingException {
        if (response == null) {
            String message = "Unable to initiate tier recovery data upload for broker " + broker;
            initiateTierRecoveryDataUploadCommandResponse.getFailed().add(
                    new InitiateTierRecoveryDataUploadCommandResponse.FailedBrokerDetail(broker, message));
        } else {
            InitiateTierRecoveryDataUploadResponse result =
                    ((ResponseContainer<InitiateTierRecoveryDataUploadResponse>) OBJECT_MAPPER.readValue(response,
                            new TypeReference<ResponseContainer<InitiateTierRecoveryDataUploadResponse>>() { })).data.attributes;
            // The job id is recorded against the broker that issued it, because a job id is only
            // meaningful on that broker.
            initiateTierRecoveryDataUploadCommandResponse.getSuccess().add(
                    new InitiateTierRecoveryDataUploadCommandResponse.SuccessBrokerDetail(broker, result.jobId()));
        }
    }

    // ----------------------- Get Tier Recovery Data Upload Job Result  -----------------------

    /**
     * Get the tier recovery data upload job result for the given brokers.
     * @param brokerToJobId
     * @param brokerToUrlMap
     * @throws JsonProcessingException
     */
    public GetTierRecoveryDataUploadJobResultCommandResponse getTierRecoveryDataUploadJobResultForBrokers(Map<Integer, UUID> brokerToJobId,
                                                                                                           Map<Integer,String> brokerToUrlMap) throws JsonProcessingException {
        LOGGER.info("Get tier recovery data upload result for provided brokers.");
        GetTierRecoveryDataUploadJobResultCommandResponse getTierRecoveryDataUploadJobResultCommandResponse = new GetTierRecoveryDataUploadJobResultCommandResponse();
        for (Map.Entry<Integer, UUID> brokerAndJobId: brokerToJobId.entrySet()) {
            GetTierRecoveryDataUploadJobResultRequest request = new GetTierRecoveryDataUploadJobResultRequest(brokerAndJobId.getValue());
            // The URL is looked up by broker id in the caller-supplied map. A broker present in
            // brokerToJobId but missing from brokerToUrlMap gets a null URL, and this method does
            // not check for that. getBrokerUrlsIfBrokerExists can be used to build a map that
            // covers every id.
            String response = getTierRecoveryDataUploadJobResult(new GetTierRecoveryDataUploadJobResultCommandRequest(brokerToUrlMap.get(brokerAndJobId.getKey()), request));
            parseGetTierRecoveryDataUploadJobResponse(getTierRecoveryDataUploadJobResultCommandResponse, response, brokerAndJobId.getKey(), brokerAndJobId.getValue());
        }
        LOGGER.debug(prettyPrint(getTierRecoveryDataUploadJobResultCommandResponse));
        return getTierRecoveryDataUploadJobResultCommandResponse;
    }

    /**
     * Get the tier recovery data upload job result for a specific broker.
     * @param brokerId
     * @param jobId
     * @throws JsonProcessingException
     * @throws ExecutionException
     * @throws InterruptedException
     */
    public GetTierRecoveryDataUploadJobResultCommandResponse getTierRecoveryDataUploadJobResultForBroker(int brokerId,
                                                               UUID jobId) throws JsonProcessingException, ExecutionException, InterruptedException {
        LOGGER.info("Get tier recovery data upload result for broker {}.", brokerId);
        // Unlike the multi-broker variant, this one checks cluster membership first and throws
        // IllegalArgumentException for an unknown id.
        String brokerUrl = getBrokerUrlIfBrokerExists(brokerId);
        GetTierRecoveryDataUploadJobResultCommandResponse getTierRecoveryDataUploadJobResultCommandResponse = new GetTierRecoveryDataUploadJobResultCommandResponse();
        GetTierRecoveryDataUploadJobResultRequest request = new GetTierRecoveryDataUploadJobResultRequest(jobId);
        String response = getTierRecoveryDataUploadJobResult(new GetTierRecoveryDataUploadJobResultCommandRequest(brokerUrl, request));
        parseGetTierRecoveryDataUploadJobResponse(getTierRecoveryDataUploadJobResultCommandResponse, response, brokerId, jobId);
        LOGGER.debug(prettyPrint(getTierRecoveryDataUploadJobResultCommandResponse));
        return getTierRecoveryDataUploadJobResultCommandResponse;
    }

    /**
     * Given an GetTierRecoveryDataUploadResultRequest, send a request to the get tier recovery data upload result endpoint
     * and get a GetTierRecoveryDataUploadResultResponse back
     * @param request
     * @throws JsonProcessingException
     */
    private String getTierRecoveryDataUploadJobResult(GetTierRecoveryDataUploadJobResultCommandRequest request) throws JsonProcessingException {
        LOGGER.info("Get upload tier recovery data result for broker {} with request: {}", request.brokerUrl(), prettyPrint(request.request()));
        return RestServerUtil.sendRequestTryHttps(request, httpClient);
    }

    /**
     * Get the GetTierRecoveryDataUploadJobResultResponse from the response String, and check if the job is completed
     * @param getTierRecoveryDataUploadJobResultCommandResponse
     * @param response
     * @param broker
     * @param jobId
     * @throws JsonProcessingException
     */
    private void parseGetTierRecoveryDataUploadJobResponse(GetTierRecoveryDataUploadJobResultCommandResponse getTierRecoveryDataUploadJobResultCommandResponse,
                                                           String response, Integer broker, UUID jobId) throws JsonProcessingException {
        // Every outcome records the job id alongside the broker. A null response is a failure that
        // carries no job result.
        if (response == null) {
            String message = "Unable to get tier recovery data upload job result for broker " + broker;
            getTierRecoveryDataUploadJobResultCommandResponse.getFailed().add(
                    new GetTierRecoveryDataUploadJobResultCommandResponse.BrokerDetail(broker, jobId, null, Optional.of(message)));
        } else {
            GetTierRecoveryDataUploadJobResultResponse result =
                    ((ResponseContainer<GetTierRecoveryDataUploadJobResultResponse>) OBJECT_MAPPER.readValue(response,
                            new TypeReference<ResponseContainer<GetTierRecoveryDataUploadJobResultResponse>>() { })).data.attributes;
            // The job result is sorted into three buckets. COMPLETED goes to completed, RUNNING
            // and DATA_UPLOAD_COMPLETED go to in progress, and everything else, including a null
            // result, goes to failed with the status included in the message.
            if (isCompletedUpload(result.result())) {
                getTierRecoveryDataUploadJobResultCommandResponse.getCompleted().add(
                        new GetTierRecoveryDataUploadJobResultCommandResponse.BrokerDetail(broker, jobId, result.result(), Optional.empty()));
            } else if (isInProgressUpload(result.result())) {
                getTierRecoveryDataUploadJobResultCommandResponse.getInProgress().add(
                        new GetTierRecoveryDataUploadJobResultCommandResponse.BrokerDetail(broker, jobId, result.result(), Optional.empty()));
            } else {
                // A null job result is reported with a null status.
                String message = String.format("Failed to parse the tier recovery data upload job result for broker %d " +
                        "due to unexpected job status: %s. Job Result: %s", broker,
                        result.result() == null ? null : result.result().status(), result);
                getTierRecoveryDataUploadJobResultCommandResponse.getFailed().add(
                        new GetTierRecoveryDataUploadJobResultCommandResponse.BrokerDetail(broker, jobId, result.result(), Optional.of(message)));
            }
        }
    }

    /**
     * check if the tier recovery data upload job result has completed
     */
    private boolean isCompletedUpload(TierRecoveryDataUploadResult result) {
        // A null result is never treated as completed.
        return result != null && result
                .status() == io.confluent.rest.TierRecoveryDataUploadResult.TierRecoveryDataUploadJobStatus.COMPLETED;
    }

    /**
     * check if the tier recovery data upload job result is in progress
     */
    private boolean isInProgressUpload(TierRecoveryDataUploadResult result) {
        // DATA_UPLOAD_COMPLETED counts as in progress, not completed, so only a final COMPLETED
        // status ends polling. A null result is never in progress.
        return result != null && new HashSet<>(Arrays.asList(
                TierRecoveryDataUploadResult.TierRecoveryDataUploadJobStatus.RUNNING,
                TierRecoveryDataUploadResult.TierRecoveryDataUploadJobStatus.DATA_UPLOAD_COMPLETED
        )).contains(result.status());
    }

    /**
     * Trigger the tier topic data loss detection validation for all brokers in the cluster.
     * @param identifier
     * @param tierTopicPartitionAllowList
     * @throws ExecutionException
     * @throws InterruptedException
     * @throws JsonProcessingException
     */
    public TierTopicHeadDataLossDetectionCommandResponse detectDataLossInTierTopicForCluster(String identifier,
                                                             Set<TopicPartition> tierTopicPartitionAllowList) throws ExecutionException, InterruptedException, JsonProcessingException {
        LOGGER.info("Starting on-demand data loss validation for all brokers in the cluster on tier topic partitions: {}.", tierTopicPartitionAllowList);
        Map<Integer,String> brokerToUrlMap = getBrokerToUrlMap();
        TierTopicHeadDataLossDetectionCommandResponse dataLossValidationResponse = new TierTopicHeadDataLossDetectionCommandResponse();
        for (Map.Entry<Integer,String> brokerAndUrl: brokerToUrlMap.entrySet()) {
            // Every broker gets the same identifier and allow list of tier topic partitions.
            TierTopicHeadDataLossDetectionRequest request = new TierTopicHeadDataLossDetectionRequest(
                    identifier,
                    tierTopicPartitionAllowList);
            String response = detectDataLossInTierTopic(new TierTopicHeadDataLossDetectionCommandRequest(brokerAndUrl.getValue(), request));
            parseDataLossValidationResponse(dataLossValidationResponse, response, brokerAndUrl.getKey());
        }
        // The cluster-wide detection prints its summary to standard output, while the
        // single-broker variant only logs it at debug level.
        System.out.println(prettyPrint(dataLossValidationResponse));
        return dataLossValidationResponse;
    }

    /**
     * Trigger the tier topic data loss detection validation for a specific broker.
     * @param brokerId
     * @param identifier
     * @param tierTopicPartitionAllowList
     * @throws JsonProcessingException
     * @throws ExecutionException
     * @throws InterruptedException
     */
    public TierTopicHeadDataLossDetectionCommandResponse detectDataLossInTierTopicForBroker(int brokerId,
                                                              String identifier,
                                                              Set<TopicPartition> tierTopicPartitionAllowList) throws JsonProcessingException, ExecutionException, InterruptedException {
        // Throws IllegalArgumentException for a broker that is not in the cluster, before any
        // request is sent.
        String brokerUrl = getBrokerUrlIfBrokerExists(brokerId);
        TierTopicHeadDataLossDetectionCommandResponse dataLossValidationResponse = new TierTopicHeadDataLossDetectionCommandResponse();
        TierTopicHeadDataLossDetectionRequest request = new TierTopicHeadDataLossDetectionRequest(
                identifier,
                tierTopicPartitionAllowList
        );
        String response = detectDataLossInTierTopic(new TierTopicHeadDataLossDetectionCommandRequest(brokerUrl, request));
        parseDataLossValidationResponse(dataLossValidationResponse, response, brokerId);
        LOGGER.debug(prettyPrint(dataLossValidationResponse));
        return dataLossValidationResponse;
    }

    /**
     * Given an TierTopicHeadDataLossDetectionRequest, send a request to the data loss validation endpoint
     * and get a TierTopicHeadDataLossDetectionResponse back
     * @param request
     * @throws JsonProcessingException
     */
    private String detectDataLossInTierTopic(TierTopicHeadDataLossDetectionCommandRequest request) throws JsonProcessingException {
        LOGGER.info("Detecting data loss for broker {} with request: {}", request.brokerUrl(), prettyPrint(request.request()));
        return RestServerUtil.sendRequestTryHttps(request, httpClient);
    }

    /**
     * Get the data loss validation response from the response.
     * @param dataLossDetectionCommandResponse
     * @param response
     * @param broker
     * @throws JsonProcessingException
     */
    private void parseDataLossValidationResponse(TierTopicHeadDataLossDetectionCommandResponse dataLossDetectionCommandResponse,
                                                 String response, Integer broker) throws JsonProcessingException {
        if (response == null) {
            String message = "Unable to start on-demand data loss detection for broker " + broker;
            // A broker that could not be reached is recorded as FAILURE with no report path.
            dataLossDetectionCommandResponse.getFailed().add(
                    new TierTopicHeadDataLossDetectionCommandResponse.FailedBrokerDetail(broker, TierTopicHeadDataLossReport.CompletionStatus.FAILURE, Collections.singletonList(message), null));
        } else {
            TierTopicHeadDataLossDetectionResponse result =
                    ((ResponseContainer<TierTopicHeadDataLossDetectionResponse>) OBJECT_MAPPER.readValue(response,
                            new TypeReference<ResponseContainer<TierTopicHeadDataLossDetectionResponse>>() { })).data.attributes;
            // Only SUCCESS counts as success, and its report path is kept. PARTIAL_SUCCESS and
            // FAILURE both go to the failed list, which also keeps any report path the broker
            // returned.
            if (result.completionStatus() == TierTopicHeadDataLossDetectionResponse.CompletionStatus.SUCCESS) {
                // data loss detection completed for all tier topic partitions
                dataLossDetectionCommandResponse.getSuccess().add(
                        new TierTopicHeadDataLossDetectionCommandResponse.SuccessBrokerDetail(broker, result.dataLossReportPath()));
            } else {
                // data loss detection did not complete for all tier topic partitions
                List<String> errorMessages = new ArrayList<>();
                // For PARTIAL_SUCCESS, a summary line is placed ahead of the broker's own error
                // messages so the partial case can be told apart from an outright failure.
                if (result.completionStatus() == TierTopicHeadDataLossDetectionResponse.CompletionStatus.PARTIAL_SUCCESS) {
                    errorMessages.add("Data loss detection did not complete for all tier topic partitions");
                }
                // Passing a null errorMessages list here throws NullPointerException, so the
                // broker is expected to send a list, possibly empty.
                errorMessages.addAll(result.errorMessages());
                dataLossDetectionCommandResponse.getFailed().add(
                        new TierTopicHeadDataLossDetectionCommandResponse.FailedBrokerDetail(broker, COMPLETION_STATUS_CONVERSION_MAP.get(result.completionStatus()), errorMessages, result.dataLossReportPath()));
            }
        }
    }
}
