/*
 * Starts, monitors and stops on-demand durability audit jobs across a Kafka cluster from the
 * command line. The AdminClient finds brokers, and partition leaders and replicas; the start paths
 * turn that into a per-broker map of topic to partitions. Each broker gets a REST request on its
 * internal port 9080 through RestServerUtil.sendRequestTryHttps. Every JSON reply is read under
 * "data" then "attributes" and folded into a response object, which is printed to stdout as pretty
 * JSON. The shared admin and HTTP clients and the two start flags are set once in the constructor
 * and reused by every call, and each start call draws one job id that all brokers of that run
 * share.
 */
package kafka.durability.ondemand;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import kafka.durability.audit.DurabilityAuditConstants;
import kafka.durability.ondemand.GetAuditJobStatusDetail.PartitionStatusDetail;
import kafka.durability.ondemand.GetAuditJobStatusDetail.PartitionStatusDetailFailed;
import kafka.tier.common.RestServerUtil;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.AdminClientConfig;
import org.apache.kafka.clients.admin.DescribeClusterResult;
import org.apache.kafka.clients.admin.DescribeTopicsResult;
import org.apache.kafka.clients.admin.TopicDescription;
import org.apache.kafka.common.Node;
import org.apache.kafka.common.TopicPartitionInfo;
import org.apache.kafka.common.utils.Exit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static kafka.durability.audit.DurabilityAuditConstants.AUDIT_JOB_STATUS_ABORTED;
import static kafka.durability.audit.DurabilityAuditConstants.AUDIT_JOB_STATUS_COMPLETED;
import static kafka.durability.audit.DurabilityAuditConstants.AUDIT_JOB_STATUS_IN_PROGRESS;
import static kafka.durability.audit.DurabilityAuditConstants.JOB_ID;
import static kafka.durability.audit.DurabilityAuditConstants.TOPIC_PARTITIONS_REQUESTED;
import static kafka.durability.audit.DurabilityAuditConstants.TOPIC_PARTITIONS_SCANNED;
import static kafka.durability.audit.DurabilityAuditConstants.TOPIC_PARTITIONS_SCANNED_SUCCESS;
import static kafka.durability.audit.DurabilityAuditConstants.TOPIC_PARTITIONS_SKIPPED;
import static kafka.durability.audit.DurabilityAuditConstants.TOTAL_GAP_COUNT_ACROSS_PARTITIONS;
import static kafka.durability.audit.DurabilityAuditConstants.TOTAL_OFFSET_COUNT_ACROSS_PARTITIONS;
import static kafka.durability.audit.DurabilityAuditConstants.TOTAL_TIER_COMPACTED_PARTITIONS_REQUESTED;

/**
 * Has no state beyond what the constructor sets, so one instance can run several commands in a row
 * over the same clients.
 */
public class OnDemandAuditJobOrchestrator {

    private static final Logger LOGGER = LoggerFactory.getLogger(OnDemandAuditJobOrchestrator.class);
    private final Gson gson;
    /**
     * Passed unchanged into every StartAuditJobRequest; the broker's reply decides whether an
     * already running job was replaced.
     */
    private final Boolean forceStart;
    private final Boolean compactionCheckNeeded;
    private final AdminClient adminClient;
    private final CloseableHttpClient httpClient;
    /**
     * Every broker URL built by getBrokerUrl uses this fixed port, whatever port the broker's
     * Kafka listener uses.
     */
    private static final int KAFKA_INTERNAL_REST_SERVER_PORT = 9080;

    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    /**
     * getBrokerUrl prepends this, and the start paths strip exactly this many characters to
     * recover a short broker name.
     */
    private static final String HTTP_PREFIX = "http://";

    /**
     * Builds its own AdminClient with short idle and request timeouts from the bootstrap list, and
     * an HTTP client from RestServerUtil.
     */
    public OnDemandAuditJobOrchestrator(String bootstrapServers,
                                        Boolean forceStart,
                                        Boolean compactionCheckNeeded) {
        this(forceStart, compactionCheckNeeded, getAdminClient(bootstrapServers), RestServerUtil.buildHttpClient());
    }

    /**
     * Takes both clients as given, so the admin lookups and the REST calls can be supplied from
     * outside; gson is used only to read the topic-partition config file.
     */
    public OnDemandAuditJobOrchestrator(Boolean forceStart,
                                        Boolean compactionCheckNeeded,
                                        AdminClient adminClient,
                                        CloseableHttpClient httpClient) {
        this.forceStart = forceStart;
        this.compactionCheckNeeded = compactionCheckNeeded;
        this.adminClient = adminClient;
        this.gson = new Gson();
        this.httpClient = httpClient;
    }

    /**
     * Reads the config file into a topic-to-partitions map, then finds the brokers hosting a
     * leader or replica of each partition. It sends one start request per broker with a single
     * shared job id, gathers every reply into one StartAuditJobResponse and prints it.
     */
    public void startOnDemandAuditJobBasedOnConfig(String topicPartitionConfigFile) throws ExecutionException,
            InterruptedException, JsonProcessingException {
        int currentJobId = getRandomAuditJobId();
        LOGGER.debug("Parsing topicPartitionConfigFile at: {}", topicPartitionConfigFile);
        Map<String, Set<Integer>> topicPartitionConfigMap = parseTopicPartitionConfigFile(topicPartitionConfigFile);
        LOGGER.debug("Generating brokerTopicPartitionConfig");
        Map<String, Map<String, Set<Integer>>> brokerTopicPartitionConfig = generateBrokerPartitionMapping(topicPartitionConfigMap, Optional.empty());
        LOGGER.debug("Generated brokerTopicPartitionConfig. Will start audit jobs on {} brokers",
                brokerTopicPartitionConfig.size());
        StartAuditJobResponse startAuditJobResponse = new StartAuditJobResponse();
        for (String brokerUrl : brokerTopicPartitionConfig.keySet()) {
            String response = startOnDemandAuditJob(new StartAuditJobRequest(brokerUrl, brokerTopicPartitionConfig.get(brokerUrl),
                    currentJobId, forceStart, compactionCheckNeeded));
            parseStartAuditJobResponse(startAuditJobResponse, response,
                    brokerUrl.split("\\.")[0].substring(HTTP_PREFIX.length()));
        }
        // Printed only after every broker has been tried, so a failure on one broker appears in
        // the failed list rather than stopping the loop.
        System.out.println(OBJECT_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(startAuditJobResponse));
    }

    /**
     * Sends a start request with an empty topic-partition map to every node that describeCluster
     * returns. What an empty map covers is decided on the broker side. Here the broker name is the
     * raw host, unlike the dot-split name used in the config and topic paths.
     */
    public void startOnDemandAuditJobForCluster() throws ExecutionException, InterruptedException, JsonProcessingException {
        int currentJobId = getRandomAuditJobId();
        DescribeClusterResult describeClusterResult = adminClient.describeCluster();
        StartAuditJobResponse startAuditJobResponse = new StartAuditJobResponse();
        // nodes().get() blocks until the cluster description arrives and wraps a failure in
        // ExecutionException.
        for (Node node : describeClusterResult.nodes().get()) {
            String response = startOnDemandAuditJob(new StartAuditJobRequest(getBrokerUrl(node.host()),
                    Collections.emptyMap(), currentJobId, forceStart, compactionCheckNeeded));
            parseStartAuditJobResponse(startAuditJobResponse, response, node.host());
        }
        System.out.println(OBJECT_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(startAuditJobResponse));
    }

    /**
     * Starts the job only on the node whose id matches and stops scanning at the first match.
     * Output is printed inside the loop, so nothing is printed when no node matches.
     */
    public void startOnDemandAuditJobForBroker(int brokerId) throws ExecutionException, InterruptedException,
            JsonProcessingException {
        int currentJobId = getRandomAuditJobId();
        DescribeClusterResult describeClusterResult = adminClient.describeCluster();
        boolean brokerIdFound = false;
        StartAuditJobResponse startAuditJobResponse = new StartAuditJobResponse();
        for (Node node : describeClusterResult.nodes().get()) {
            if (brokerId == node.id()) {
                brokerIdFound = true;
                String response = startOnDemandAuditJob(new StartAuditJobRequest(getBrokerUrl(node.host()),
                        Collections.emptyMap(), currentJobId, forceStart, compactionCheckNeeded));
                parseStartAuditJobResponse(startAuditJobResponse, response, node.host());
                System.out.println(OBJECT_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(startAuditJobResponse));
                break;
            }
        }
        // An unknown broker id ends the process through Kafka's Exit with status 0, the same
        // status as a success.
        if (!brokerIdFound) {
            String message = String.format("Broker %d not found.", brokerId);
            System.out.println(message);
            Exit.exit(0);
        }
    }

    /**
     * An empty partition set reaches generateBrokerPartitionMapping, where it selects every
     * partition of the topic.
     */
    public void startOnDemandAuditJobForTopic(String topicName) throws ExecutionException, InterruptedException,
            JsonProcessingException {
        startOnDemandJobForTopicPartition(topicName, new HashSet<>());
    }

    /**
     * Same flow as the config-file path, but for one topic. A partition in partitionsToAudit that
     * the topic lacks is never matched, so it is quietly left out.
     */
    public void startOnDemandJobForTopicPartition(String topicName, Set<Integer> partitionsToAudit) throws
            ExecutionException, InterruptedException, JsonProcessingException {
        int currentJobId = getRandomAuditJobId();
        Map<String, Set<Integer>> topicPartitionMap = new HashMap<>();
        topicPartitionMap.put(topicName, partitionsToAudit);
        Map<String, Map<String, Set<Integer>>> brokerTopicPartitionConfig = generateBrokerPartitionMapping(topicPartitionMap, Optional.empty());
        StartAuditJobResponse startAuditJobResponse = new StartAuditJobResponse();
        for (String brokerUrl : brokerTopicPartitionConfig.keySet()) {
            String response = startOnDemandAuditJob(new StartAuditJobRequest(brokerUrl,
                    brokerTopicPartitionConfig.get(brokerUrl), currentJobId, forceStart,
                    compactionCheckNeeded));
            parseStartAuditJobResponse(startAuditJobResponse, response,
                    brokerUrl.split("\\.")[0].substring(HTTP_PREFIX.length()));
        }
        System.out.println(OBJECT_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(startAuditJobResponse));
    }

    /**
     * The broker id filter keeps only the partitions that this broker leads or replicates. An
     * empty mapping therefore means the broker holds none of the requested partitions, and the
     * process exits with status 0 after printing the message.
     */
    public void startOnDemandJobForTopicPartitionOnBroker(String topicName, Set<Integer> partitionsToAudit, int brokerId) throws
            ExecutionException, InterruptedException, JsonProcessingException {
        int currentJobId = getRandomAuditJobId();
        Map<String, Set<Integer>> topicPartitionMap = new HashMap<>();
        topicPartitionMap.put(topicName, partitionsToAudit);
        Map<String, Map<String, Set<Integer>>> brokerTopicPartitionConfig = generateBrokerPartitionMapping(topicPartitionMap, Optional.of(brokerId));
        if (brokerTopicPartitionConfig.isEmpty()) {
            String message =
                    String.format("Invalid combination for broker %d, topicName %s and partition %s", brokerId,
                            topicName, partitionsToAudit);
            System.out.println(message);
            Exit.exit(0);
        } else {
            StartAuditJobResponse startAuditJobResponse = new StartAuditJobResponse();
            for (String brokerUrl : brokerTopicPartitionConfig.keySet()) {
                String response = startOnDemandAuditJob(new StartAuditJobRequest(brokerUrl, brokerTopicPartitionConfig.get(brokerUrl),
                        currentJobId, forceStart, compactionCheckNeeded));
                parseStartAuditJobResponse(startAuditJobResponse, response,
                        brokerUrl.split("\\.")[0].substring(HTTP_PREFIX.length()));
            }
            System.out.println(OBJECT_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(startAuditJobResponse));
        }
    }

    /**
     * With a broker id, queries only that node and prints either its detailed partition list or
     * its own attributes. Without one, queries every node and prints either the merged detail or a
     * summary that sums counters and merges statuses across brokers. In both cases a reply whose
     * job id differs from auditJobId is not counted as this job.
     */
    public void getAuditJobStatus(Optional<Integer> brokerId, boolean detail, int auditJobId) throws
            ExecutionException, InterruptedException, IOException {
        DescribeClusterResult describeClusterResult = adminClient.describeCluster();
        if (brokerId.isPresent()) {
            boolean brokerFound = false;
            GetAuditJobStatusDetail getAuditJobStatusDetail = new GetAuditJobStatusDetail();
            for (Node node : describeClusterResult.nodes().get()) {
                if (node.id() == brokerId.get()) {
                    brokerFound = true;
                    // The request carries the detail flag, so each broker chooses between a
                    // per-partition list and summary attributes; the parsing branch below must
                    // match that choice.
                    String response = getAuditJobStatus(new GetAuditJobStatusRequest(getBrokerUrl(node.host()), detail, node.host()));
                    if (detail) {
                        parseGetAuditJobStatusDetail(getAuditJobStatusDetail, response, node.host(), auditJobId);
                        System.out.println(OBJECT_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(getAuditJobStatusDetail));
                    } else {
                        if (response != null) {
                            JsonNode rootNode = OBJECT_MAPPER.readTree(response).get("data").get("attributes");
                            // A broker reports only its current job, so a different id there means
                            // the requested job is not present on that broker.
                            if (rootNode.get(JOB_ID()).asInt() == auditJobId) {
                                System.out.println("Status: " + rootNode.toPrettyString());
                            } else {
                                System.out.printf("Audit job %d not found.%n", auditJobId);
                            }
                        } else {
                            System.out.printf("Unable to get audit job status for: %d. Please try after some time", brokerId.get());
                        }
                    }
                    break;
                }
            }
            if (!brokerFound) {
                // The Optional itself is logged, so the message shows it wrapped, for example
                // "Optional[5]".
                LOGGER.error("broker {} not found", brokerId);
                Exit.exit(0);
            }
        } else {
            GetAuditJobStatusResponseSummary summary =
                    new GetAuditJobStatusResponseSummary(auditJobId, AUDIT_JOB_STATUS_COMPLETED());
            GetAuditJobStatusDetail getAuditJobStatusDetail = new GetAuditJobStatusDetail();
            for (Node node : describeClusterResult.nodes().get()) {
                String response = getAuditJobStatus(new GetAuditJobStatusRequest(getBrokerUrl(node.host()), detail, node.host()));
                if (detail) {
                    parseGetAuditJobStatusDetail(getAuditJobStatusDetail, response, node.host(), auditJobId);
                } else {
                    // Brokers whose reply names another job are counted in neither the success nor
                    // the failed list of the summary.
                    updateAuditJobStatusSummary(node.host(), response, summary, auditJobId);
                }
            }
            if (!detail) {
                System.out.println(OBJECT_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(summary));
            } else {
                System.out.println(OBJECT_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(getAuditJobStatusDetail));
            }
        }
    }

    /**
     * Sends a stop request to every node. A reply with a positive status counts as success; a zero
     * or negative status, or no reply at all, counts as failed. The two host lists are printed
     * together.
     */
    public void stopAuditJobs() throws ExecutionException, InterruptedException, JsonProcessingException {
        DescribeClusterResult describeClusterResult = adminClient.describeCluster();
        List<String> success = new ArrayList<>();
        List<String> failed = new ArrayList<>();
        for (Node node : describeClusterResult.nodes().get()) {
            String response = stopAuditJob(new StopAuditJobRequest(getBrokerUrl(node.host())));
            if (response != null) {
                JsonNode rootNode = OBJECT_MAPPER.readTree(response).get("data").get("attributes");
                int status = rootNode.get(DurabilityAuditConstants.STATUS()).asInt();
                if (status > 0) {
                    success.add(node.host());
                } else {
                    failed.add(node.host());
                }
            } else {
                String message = String.format("%s : Unable to stop audit job. Please try after some time", node.host());
                LOGGER.debug(message);
                failed.add(node.host());
            }
        }
        StopAuditJobResponse stopAuditJobResponse = new StopAuditJobResponse(success, failed);
        System.out.println(OBJECT_MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(stopAuditJobResponse));
    }

    /**
     * The three senders share one shape: log, then delegate to RestServerUtil. Callers treat a
     * null return as "broker could not be reached" and record it as a failure.
     */
    private String getAuditJobStatus(GetAuditJobStatusRequest getAuditJobStatusRequest) {
        LOGGER.debug("{}: Getting audit job status", getAuditJobStatusRequest.brokerUrl());
        return RestServerUtil.sendRequestTryHttps(getAuditJobStatusRequest, httpClient);
    }

    private String stopAuditJob(StopAuditJobRequest stopAuditJobRequest) {
        LOGGER.debug("{}: Attempting to stop audit job for ", stopAuditJobRequest.brokerUrl());
        return RestServerUtil.sendRequestTryHttps(stopAuditJobRequest, httpClient);
    }

    private String startOnDemandAuditJob(StartAuditJobRequest startAuditJobRequest) {
        LOGGER.debug("{}: Starting audit job with id {}", startAuditJobRequest.brokerUrl(),
                startAuditJobRequest.jobId());
        return RestServerUtil.sendRequestTryHttps(startAuditJobRequest, httpClient);
    }

    /**
     * Expects a JSON array of TopicPartitionConfig entries. A topic that appears twice keeps only
     * its last entry's partitions, because HashMap.put replaces the earlier set. A missing file
     * ends the process with status 0; any other read error is rethrown as UncheckedIOException.
     */
    private Map<String, Set<Integer>> parseTopicPartitionConfigFile(String topicPartitionConfigFile) {
        Map<String, Set<Integer>> topicPartitionConfigMap = new HashMap<>();
        try (JsonReader reader = new JsonReader(new FileReader(topicPartitionConfigFile))) {
            TopicPartitionConfig[] topicPartitionConfigs = gson.fromJson(reader, TopicPartitionConfig[].class);
            for (TopicPartitionConfig topicPartitionConfig : topicPartitionConfigs) {
                topicPartitionConfigMap.put(topicPartitionConfig.getTopicName(),
                        new HashSet<>(topicPartitionConfig.getPartitions()));
            }
        } catch (FileNotFoundException fnfe) {
            LOGGER.error("File {} does not exist", topicPartitionConfigFile, fnfe);
            Exit.exit(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return topicPartitionConfigMap;
    }

    /**
     * Returns broker URL, then topic, then partitions, for every broker that leads or replicates a
     * selected partition. allTopicNames().get() throws ExecutionException if a requested topic
     * cannot be described. Example without a broker id: partition 0 with leader 1 and replicas
     * [1,2,3] is added under the URLs of brokers 1, 2 and 3; with broker id 2, the leader check
     * fails and only broker 2's URL gets partition 0.
     */
    private Map<String, Map<String, Set<Integer>>> generateBrokerPartitionMapping(Map<String, Set<Integer>> topicPartitionsConfig,
                                                                                  Optional<Integer> brokerId) throws ExecutionException, InterruptedException {
        Map<String, Map<String, Set<Integer>>> brokerPartitionConfig = new HashMap<>();
        DescribeTopicsResult describeTopicsResult = adminClient.describeTopics(topicPartitionsConfig.keySet());
        Map<String, TopicDescription> topicDescriptions = describeTopicsResult.allTopicNames().get();
        for (String topicName : topicDescriptions.keySet()) {
            Set<Integer> partitionsToAudit = topicPartitionsConfig.get(topicName);
            // Iterates the described partitions, not the requested ones, so only partitions that
            // exist in the cluster can be added.
            for (TopicPartitionInfo tpi : topicDescriptions.get(topicName).partitions()) {
                int partition = tpi.partition();
                // An empty partition set means every partition of the topic is audited
                boolean needsAudit = partitionsToAudit.isEmpty() || partitionsToAudit.contains(partition);
                if (needsAudit) {
                    // if a broker id is provided, only audit partitions for which the leader belongs to the brokerId;
                    // a partition without a leader is audited on its replicas alone
                    if (tpi.leader() != null && (!brokerId.isPresent() || tpi.leader().id() == brokerId.get())) {
                        // putIfAbsent creates the inner map and set only once per broker and
                        // topic, so later partitions add to the same set.
                        brokerPartitionConfig.putIfAbsent(getBrokerUrl(tpi.leader().host()), new HashMap<>());
                        brokerPartitionConfig.get(getBrokerUrl(tpi.leader().host())).putIfAbsent(topicName,
                                new HashSet<>());
                        // The leader is normally also in the replica list, so the loop below adds
                        // the same partition again; the set keeps one copy.
                        brokerPartitionConfig.get(getBrokerUrl(tpi.leader().host())).get(topicName).add(partition);
                    }
                    // Replicas are added whether or not they are in sync, so out-of-sync replicas
                    // receive the partition too.
                    for (Node replica : tpi.replicas()) {
                        // if a broker id is provided, only audit partitions for which the replicas belong to the brokerId
                        if (brokerId.isPresent() && replica.id() != brokerId.get()) {
                            continue;
                        }
                        brokerPartitionConfig.putIfAbsent(getBrokerUrl(replica.host()), new HashMap<>());
                        brokerPartitionConfig.get(getBrokerUrl(replica.host())).putIfAbsent(topicName,
                                new HashSet<>());
                        brokerPartitionConfig.get(getBrokerUrl(replica.host())).get(topicName).add(partition);
                    }
                }
            }
        }
        return brokerPartitionConfig;
    }

    /**
     * Always builds a plain-http URL; the short-name parsing in the start paths depends on this
     * exact prefix.
     */
    private String getBrokerUrl(String host) {
        return HTTP_PREFIX + host + ":" + KAFKA_INTERNAL_REST_SERVER_PORT;
    }

    /**
     * Idle connections close after 10 seconds and each admin request times out after 5 seconds, so
     * an unreachable cluster fails fast through the futures' get calls.
     */
    private static AdminClient getAdminClient(String bootstrapServers) {
        Properties properties = new Properties();
        properties.put(AdminClientConfig.BOOTSTRAP_SERVERS_CONFIG, bootstrapServers);
        properties.put(AdminClientConfig.CONNECTIONS_MAX_IDLE_MS_CONFIG, 10000);
        properties.put(AdminClientConfig.REQUEST_TIMEOUT_MS_CONFIG, 5000);
        return AdminClient.create(properties);
    }

    /**
     * nextInt(1000) gives 0 to 999, so ids run from 1000 to 1999; for example 0 gives 1000 and 999
     * gives 1999. Ids are not checked for uniqueness, so two runs can draw the same id.
     */
    private int getRandomAuditJobId() {
        int min = 1000;
        Random r = new Random();
        return r.nextInt(min) + min;
    }

    /**
     * A reply for the requested job adds each entry of "partitionStatusList" to success, tagged
     * with this broker's host. A reply for another job adds one failed entry saying the job was
     * not found, and a null reply adds a failed entry asking to retry later.
     */
    private void parseGetAuditJobStatusDetail(GetAuditJobStatusDetail getAuditJobStatusDetail,
                                              String response,
                                              String broker,
                                              int auditJobId) throws IOException {
        if (response != null) {
            JsonNode rootNode = OBJECT_MAPPER.readTree(response).get("data").get("attributes");
            if (rootNode.get(JOB_ID()).asInt() == auditJobId) {
                List<PartitionStatusDetail> partitionStatusDetails =
                        OBJECT_MAPPER.readerFor(new TypeReference<List<PartitionStatusDetail>>() {
                        }).readValue(rootNode.get("partitionStatusList"));
                for (PartitionStatusDetail partitionStatusDetail : partitionStatusDetails) {
                    partitionStatusDetail.setBroker(broker);
                    getAuditJobStatusDetail.getSuccess().add(partitionStatusDetail);
                }
            } else {
                String message = String.format("Audit job : %d not found on broker", auditJobId);
                PartitionStatusDetailFailed partitionStatusDetailFailed = new PartitionStatusDetailFailed(broker, message);
                getAuditJobStatusDetail.getFailed().add(partitionStatusDetailFailed);
            }
        } else {
            getAuditJobStatusDetail.getFailed().add(new PartitionStatusDetailFailed(broker,
                    "Unable to get audit job status. Please try after some time"));
        }
    }

    /**
     * A positive status with newJob true records success with the job id the broker returned.
     * newJob false means the broker kept an existing job, which is reported as failed with that
     * job's id and a hint to use --force. A non-positive status or a null reply is also recorded
     * as failed.
     */
    private void parseStartAuditJobResponse(StartAuditJobResponse startAuditJobResponse, String response, String broker) throws JsonProcessingException {
        if (response != null) {
            JsonNode rootNode = OBJECT_MAPPER.readTree(response).get("data").get("attributes");
            int status = rootNode.get(DurabilityAuditConstants.STATUS()).asInt();
            if (status > 0) {
                boolean newJobStarted = rootNode.get("newJob").asBoolean();
                // The id is read from the reply rather than the request, so a kept job's own id
                // appears in the message.
                int jobId = rootNode.get(JOB_ID()).asInt();
                if (newJobStarted) {
                    startAuditJobResponse.getSuccess().add(new StartAuditJobResponse.SuccessBrokerDetail(broker, jobId));
                } else {
                    String message =
                            String.format("Already existing job %d. Please wait for job to complete or use --force to start a new job",
                                    jobId);
                    startAuditJobResponse.getFailed().add(new StartAuditJobResponse.FailedBrokerDetail(broker, message));
                }
            } else {
                startAuditJobResponse.getFailed().add(new StartAuditJobResponse.FailedBrokerDetail(broker,
                        "Unable to start audit job. Please try after some time"));
            }
        } else {
            startAuditJobResponse.getFailed().add(new StartAuditJobResponse.FailedBrokerDetail(broker,
                    "Unable to start audit job. Please try after some time"));
        }
    }

    /**
     * Folds one broker's status into the running status. COMPLETED yields to whatever comes next,
     * ABORTED sticks once reached, and IN_PROGRESS changes only to ABORTED. Example: replies
     * IN_PROGRESS, COMPLETED, ABORTED starting from COMPLETED go COMPLETED to IN_PROGRESS, stay
     * IN_PROGRESS, then become ABORTED. An unknown newStatus is accepted only after COMPLETED, and
     * the next merge then throws IllegalArgumentException.
     */
    private String mergeAuditJobStatus(int auditJobId, String previousStatus, String newStatus) {
        if (previousStatus.equals(AUDIT_JOB_STATUS_COMPLETED())) {
            return newStatus;
        } else if (previousStatus.equals(AUDIT_JOB_STATUS_ABORTED())) {
            return AUDIT_JOB_STATUS_ABORTED();
        } else if (previousStatus.equals(AUDIT_JOB_STATUS_IN_PROGRESS())) {
            return newStatus.equals(AUDIT_JOB_STATUS_ABORTED())
                    ? AUDIT_JOB_STATUS_ABORTED()
                    : AUDIT_JOB_STATUS_IN_PROGRESS();
        }
        throw new IllegalArgumentException(
                String.format("[auditJobId:%d] Unrecognized audit job status '%s'", auditJobId, previousStatus));
    }

    /**
     * Adds one broker's counters into the running summary only when its job id matches the
     * request. The seven counters are summed field by field, so the totals cover only the brokers
     * listed in brokersSuccess. A null reply only adds the broker to brokersFailed.
     */
    private void updateAuditJobStatusSummary(String broker,
                                             String brokerSummaryString,
                                             GetAuditJobStatusResponseSummary summary,
                                             int requestedJobId) throws JsonProcessingException {
        if (brokerSummaryString != null) {
            JsonNode rootNode = OBJECT_MAPPER.readTree(brokerSummaryString).get("data").get("attributes");
            if (rootNode.get(JOB_ID()).asInt() == requestedJobId) {
                // Status is merged before the counters are added, so an unrecognized previous
                // status throws before this broker is counted.
                summary.setStatus(mergeAuditJobStatus(requestedJobId, summary.getStatus(),
                        rootNode.get(DurabilityAuditConstants.STATUS()).asText()));
                summary.getBrokersSuccess().add(broker);
                summary.setTopicPartitionScanned(summary.getTopicPartitionScanned() + rootNode.get(TOPIC_PARTITIONS_SCANNED()).asInt());
                summary.setTopicPartitionScannedSuccess(summary.getTopicPartitionScannedSuccess() + rootNode.get(TOPIC_PARTITIONS_SCANNED_SUCCESS()).asInt());
                summary.setTopicPartitionSkipped(summary.getTopicPartitionSkipped() + rootNode.get(TOPIC_PARTITIONS_SKIPPED()).asInt());
                summary.setTotalTierCompactedPartitionsRequested(summary.getTotalTierCompactedPartitionsRequested() + rootNode.get(TOTAL_TIER_COMPACTED_PARTITIONS_REQUESTED()).asInt());
                summary.setTopicPartitionsRequested(summary.getTopicPartitionsRequested() + rootNode.get(TOPIC_PARTITIONS_REQUESTED()).asInt());
                summary.setTotalGapCountAcrossPartitions(summary.getTotalGapCountAcrossPartitions() + rootNode.get(TOTAL_GAP_COUNT_ACROSS_PARTITIONS()).asInt());
                summary.setTotalOffsetCountAcrossPartitions(summary.getTotalOffsetCountAcrossPartitions() + rootNode.get(TOTAL_OFFSET_COUNT_ACROSS_PARTITIONS()).asInt());
            }
        } else {
            summary.getBrokersFailed().add(broker);
        }
    }

}
