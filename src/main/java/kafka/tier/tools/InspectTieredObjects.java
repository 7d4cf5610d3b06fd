/*
 * A command-line tool that inspects tiered-storage objects for one partition, with two
 * subcommands. "topic" reads the tier state file in a partition's log directory and keeps the
 * entries whose base offset falls in a range. It builds an object store client from a properties
 * file, lists every stored version of each fragment of those segments, and can download the
 * fragments of up to five segments into a directory under /tmp. "ftps" lists the snapshot objects
 * stored for a topic id and partition. Two static fields carry state between steps: loading
 * metadata records topicId for the download step, and building the store records backend so run
 * can close it afterwards.
 */
package kafka.tier.tools;

import io.confluent.kafka.storage.checksum.CheckedFileIO;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import kafka.log.MergedLog;
import kafka.server.KafkaConfig;
import kafka.tier.TopicIdPartition;
import kafka.tier.domain.TierObjectMetadata;
import kafka.tier.exceptions.TierObjectStoreFatalException;
import kafka.tier.exceptions.TierObjectStoreRetriableException;
import kafka.tier.state.FileTierPartitionIterator;
import kafka.tier.state.FileTierPartitionState;
import kafka.tier.state.Header;
import kafka.tier.store.OpaqueData;
import kafka.tier.store.TierObjectStore;
import kafka.tier.store.TierObjectStoreConfig;
import kafka.tier.store.TierObjectStoreResponse;
import kafka.tier.store.TierObjectStoreUtils;
import kafka.tier.store.VersionInformation;
import kafka.tier.store.objects.FragmentLocation;
import kafka.tier.store.objects.FragmentType;
import kafka.tier.store.objects.ObjectType;
import kafka.tier.store.objects.metadata.DurabilityAuditsOffsetMapMetadata;
import kafka.tier.store.objects.metadata.ObjectMetadata;
import kafka.tier.store.objects.metadata.ObjectStoreMetadata;
import kafka.tier.store.objects.metadata.TierPartitionStateSnapshotMetadata;
import kafka.utils.CoreUtils;

import net.sourceforge.argparse4j.ArgumentParsers;
import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.ArgumentParserException;
import net.sourceforge.argparse4j.inf.Namespace;
import net.sourceforge.argparse4j.inf.Subparser;
import net.sourceforge.argparse4j.inf.Subparsers;
import net.sourceforge.argparse4j.internal.HelpScreenException;

import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.utils.Time;
import org.apache.kafka.common.utils.Utils;

public class InspectTieredObjects {
    private static final String LOG_DIR = "log.dir";
    private static final String LOG_DIR_DOC = "Fully qualified path for log directory where tier state file is located";
    private static final String START_OFFSET = "start.offset";
    private static final String START_OFFSET_DOC = "Starting base offset for the range of tiered objects to be inspected";
    private static final String END_OFFSET = "end.offset";
    private static final String END_OFFSET_DOC = "End offset for the range of tiered objects to be inspected";
    private static final String LOGGING_LEVEL = "logging.level";
    private static final String LOGGING_LEVEL_DOC = "Logging level for the tool. Valid values: SEVERE, WARNING, INFO, CONFIG, FINE, FINER, FINEST, ALL";
    private static final String GET_OBJECT = "get";
    private static final String GET_OBJECT_DOC = "Indicates whether the said range of objects need to be downloaded (max 5)";
    /**
     * Caps the download step: getObjects takes this many entries from the sorted map, so the
     * segments with the lowest base offsets in the range are fetched.
     */
    private static final Integer MAX_OBJECTS_TO_GET = 5;
    /**
     * Taken from the tier state file header in loadObjectMetadata and used by getObjects to name
     * the output directory. run only reaches getObjects after a non-empty map, which needs a
     * header, so the field is set by then.
     */
    private static UUID topicId;
    /**
     * getObjects writes into a subdirectory of this path named after the base64 form of topicId.
     */
    private static final String OUTPUT_ROOT_DIR = "/tmp";
    private static final String DEFAULT_KAFKA_PROPS_FILE = "/mnt/config/kafka.properties";
    /**
     * Set by getObjectStore and read by run's finally blocks to close the backend instance. It
     * stays null until an object store has been built.
     */
    private static TierObjectStore.Backend backend = null;

    private static final String PARTITION = "partition";
    private static final String PARTITION_DOC = "partition id within given topic for which we want to retrieve ftps file";
    private static final String TOPIC_ID = "topic.id";
    private static final String TOPIC_ID_DOC = "Topic id for which we want to retrieve ftps file";

    /**
     * Named logger that setupLogger configures with its own console handler and level before any
     * subcommand work logs.
     */
    private static final Logger LOGGER = Logger.getLogger("InspectTieredObjects");

    /**
     * Builds a parser with two subparsers, "topic" and "ftps". The chosen subcommand name lands
     * under the "option" key that run switches on. Both share a tier.config default path and an
     * INFO logging level default. Offsets and the partition are read as strings and parsed in run,
     * so malformed numbers fail there as NumberFormatException, not as parse errors.
     */
    private static ArgumentParser createArgParser() {
        ArgumentParser parser = ArgumentParsers
                .newArgumentParser(InspectTieredObjects.class.getName())
                .defaultHelp(true)
                .description("Provides facilities to \n" +
                        "1. check the existence and / or to download tiered objects based on topic-partition \n" +
                        "2. Retrieve FTPS snapshot related files");

        Subparsers subParsers = parser.addSubparsers().dest("option").help("valid options: topic, ftps");


        Subparser topicParser = subParsers.addParser("topic").help("Retrieve topic related files like log segment and other index files");
        topicParser.addArgument(RecoveryUtils.makeArgument("tier.config")).dest("tier.config").type(String.class).required(false).setDefault(DEFAULT_KAFKA_PROPS_FILE).help("The path to a configuration file containing the required properties");
        topicParser.addArgument(RecoveryUtils.makeArgument(LOG_DIR)).dest(LOG_DIR).type(String.class).required(true).help(LOG_DIR_DOC);
        topicParser.addArgument(RecoveryUtils.makeArgument(START_OFFSET)).dest(START_OFFSET).type(String.class).required(true).help(START_OFFSET_DOC);
        topicParser.addArgument(RecoveryUtils.makeArgument(END_OFFSET)).dest(END_OFFSET).type(String.class).required(false).help(END_OFFSET_DOC);
        // Parsed as a Boolean with default false, so downloads happen only when the flag is given
        // a true value.
        topicParser.addArgument(RecoveryUtils.makeArgument(GET_OBJECT)).dest(GET_OBJECT).type(Boolean.class).required(false).setDefault(false).help(GET_OBJECT_DOC);
        topicParser.addArgument(RecoveryUtils.makeArgument(LOGGING_LEVEL)).dest(LOGGING_LEVEL).type(String.class).required(false).setDefault("INFO").help(LOGGING_LEVEL_DOC);

        Subparser ftpsParser = subParsers.addParser("ftps").help("Retrieve FTPS snapshot related files");
        ftpsParser.addArgument(RecoveryUtils.makeArgument("tier.config")).dest("tier.config").type(String.class).required(false).setDefault(DEFAULT_KAFKA_PROPS_FILE).help("The path to a configuration file containing the required properties");
        // The value is the base64 text of the topic id, decoded in run with
        // CoreUtils.uuidFromBase64.
        ftpsParser.addArgument(RecoveryUtils.makeArgument(TOPIC_ID)).dest(TOPIC_ID).type(String.class).required(true).setDefault(false).help(TOPIC_ID_DOC);
        ftpsParser.addArgument(RecoveryUtils.makeArgument(PARTITION)).dest(PARTITION).type(String.class).required(true).setDefault(false).help(PARTITION_DOC);
        ftpsParser.addArgument(RecoveryUtils.makeArgument(LOGGING_LEVEL)).dest(LOGGING_LEVEL).type(String.class).required(false).setDefault("INFO").help(LOGGING_LEVEL_DOC);

        return parser;
    }

    /**
     * The backend name from the tier backend property must exactly match a TierObjectStore.Backend
     * constant. Enum.valueOf throws IllegalArgumentException for an unknown name and
     * NullPointerException when the property is absent. The backend is also stored in the static
     * field so it can be closed later.
     */
    private static TierObjectStore getObjectStore(Time time, Properties props) {
        backend = TierObjectStore.Backend.valueOf(props.getProperty(KafkaConfig.TierBackendProp()));
        TierObjectStoreConfig config = TierObjectStoreUtils.generateBackendConfig(backend, props);
        return TierObjectStoreFactory.getObjectStoreInstance(time, backend, config);
    }

    /**
     * Returns a new mutable list that starts with segment, offset index and timestamp index, then
     * adds optional fragments by flag. For example, metadata with aborted transactions and epoch
     * state but no producer state yields SEGMENT, OFFSET_INDEX, TIMESTAMP_INDEX,
     * TRANSACTION_INDEX, EPOCH_STATE. Callers append DA_OFFSET_MAP to the returned list.
     */
    private static List<FragmentType> segmentFragmentTypes(ObjectMetadata metadata) {
        List<FragmentType> fragmentTypes = new ArrayList<>();
        fragmentTypes.add(FragmentType.SEGMENT);
        fragmentTypes.add(FragmentType.OFFSET_INDEX);
        fragmentTypes.add(FragmentType.TIMESTAMP_INDEX);
        if (metadata.hasAbortedTxns())
            fragmentTypes.add(FragmentType.TRANSACTION_INDEX);
        if (metadata.hasProducerState())
            fragmentTypes.add(FragmentType.PRODUCER_STATE);
        if (metadata.hasEpochState())
            fragmentTypes.add(FragmentType.EPOCH_STATE);
        return fragmentTypes;
    }

    /**
     * Reads the header and then each entry of the tier state file. It keeps entries whose base
     * offset lies in the inclusive range [startOffset, endOffset], keyed by base offset in a
     * TreeMap so iteration is ascending. For example, with range 100..300 and entries at 0, 100,
     * 200 and 350: 0 is skipped, 100 and 200 are kept, and the loop stops at 350. An entry
     * repeating a base offset replaces the earlier one in the map.
     */
    private static Map<Long, ObjectMetadata> loadObjectMetadata(TopicPartition topicPartition,
                                                                File tierStateFile,
                                                                Long startOffset,
                                                                Long endOffset) throws IOException {
        Map<Long, ObjectMetadata> offsetToObjectMetadata = new TreeMap<>();
        // try-with-resources closes the checked file on the early returns, the normal exit and the
        // rethrown IOException alike.
        try (CheckedFileIO fileChannel = CheckedFileIO.open(tierStateFile.toPath(), StandardOpenOption.READ)) {
            Optional<Header> headerOpt = FileTierPartitionState.readHeader(fileChannel);
            if (!headerOpt.isPresent()) {
                LOGGER.severe("Empty header at the tier state file");
                return offsetToObjectMetadata;
            }
            // Must be recorded before any entries are read, because getObjects builds its output
            // path from this field.
            topicId = headerOpt.get().topicId();
            LOGGER.fine("====== Printing header ======\n" + headerOpt.get());
            Optional<FileTierPartitionIterator> iteratorOpt = FileTierPartitionState.iterator(topicPartition, fileChannel);
            if (!iteratorOpt.isPresent()) {
                LOGGER.warning("Empty tier state file");
                return offsetToObjectMetadata;
            }
            while (iteratorOpt.get().hasNext()) {
                TierObjectMetadata metadata = iteratorOpt.get().next();
                if (metadata.baseOffset() < startOffset) {
                    // This can happen because tier state file can contain segments earlier than the targeted start offset
                    continue;
                }
                // Stopping here rather than skipping assumes the iterator yields base offsets in
                // ascending order. An entry past the end after a larger one would otherwise have
                // been missed anyway.
                if (metadata.baseOffset() > endOffset)
                    break;
                // Each tier state entry is converted into an ObjectMetadata, the type whose
                // toFragmentLocation gives object paths. The opaque data field is given
                // OpaqueData.ZEROED.
                offsetToObjectMetadata.put(metadata.baseOffset(),
                        new ObjectMetadata(metadata.topicIdPartition(),
                                metadata.objectId(),
                                metadata.tierEpoch(),
                                metadata.baseOffset(),
                                metadata.hasAbortedTxns(),
                                metadata.hasProducerState(),
                                metadata.hasEpochState(),
                                OpaqueData.ZEROED,
                                metadata.segmentAndMetadataLayout()));
            }
        } catch (IOException e) {
            // Logged and rethrown, so objectMetadata logs it a second time and the exception
            // reaches main.
            LOGGER.severe("IO Exception while reading tier state file");
            throw e;
        }
        return offsetToObjectMetadata;
    }

    /**
     * The topic partition comes from the log directory's name via
     * MergedLog.parseTopicPartitionName. The tier state file is the first regular file in the
     * directory that MergedLog.isTierStateFile accepts. If none matches, the call fails with
     * IllegalArgumentException before anything is read.
     */
    private static Map<Long, ObjectMetadata> objectMetadata(String logDir,
                                                            Long startOffset,
                                                            Long endOffset) throws IOException {
        File dir = new File(logDir);
        TopicPartition topicPartition = MergedLog.parseTopicPartitionName(dir);
        LOGGER.info("====== TopicPartition " + topicPartition + " ======");
        Optional<File> tierStateFile = Arrays.stream(dir.listFiles())
                .filter(f -> f.isFile() && MergedLog.isTierStateFile(f))
                .findFirst();
        if (!tierStateFile.isPresent())
            throw new IllegalArgumentException("No Tier state file found at the log directory");

        try {
            Map<Long, ObjectMetadata> offsetToObjectMetadata = loadObjectMetadata(topicPartition, tierStateFile.get(), startOffset, endOffset);
            LOGGER.fine("====== Base Offset -> Key for the segment file ======");
            // At FINE level, each base offset is printed with its segment path built with an empty
            // key prefix. The printed path therefore lacks any prefix the object store itself
            // uses.
            offsetToObjectMetadata.forEach((key, value) -> LOGGER.fine(key.toString() + " -> " + value.toFragmentLocation("", FragmentType.SEGMENT).get().objectPath()));
            return offsetToObjectMetadata;
        } catch (IOException e) {
            LOGGER.severe("IO Exception while reading tier state file");
            throw e;
        }
    }

    /**
     * Loads the properties file, passing the object store's required property names to loadProps,
     * and builds a store with the system clock. A load failure is logged with the file name and
     * rethrown.
     */
    private static TierObjectStore objectStore(String objectStoreConfigFile) throws IOException {
        Time time = Time.SYSTEM;
        Properties props;
        try {
            List<String> allProps = new ArrayList<>(TierObjectStoreUtils.OBJECT_STORE_REQUIRED_PROPERTIES);
            props = Utils.loadProps(objectStoreConfigFile, allProps);
        } catch (IOException e) {
            LOGGER.severe("Can not load object store properties from file: " + objectStoreConfigFile);
            throw e;
        }
        // Any GCS prefix loaded from the file is overwritten with an empty string before the
        // backend config is generated from these properties.
        props.put(KafkaConfig.TierGcsPrefixProp(), "");

        LOGGER.fine("====== Loaded the following properties to access object store ======");
        props.forEach((k, v) -> LOGGER.fine(k + " -> " + v));

        // Besides creating the store, this call sets the static backend field that run later
        // closes.
        TierObjectStore objectStore = getObjectStore(time, props);

        LOGGER.info("Successfully created an instance to object store. Backend: " + objectStore.getBackend().getName());
        return objectStore;
    }

    /**
     * Handles segments in ascending base-offset order, listing every version of each fragment's
     * object path. A combined object gets only its SEGMENT path checked, because one object holds
     * the other fragments. Other segments get the full list from segmentFragmentTypes. Every
     * segment also gets a DA_OFFSET_MAP lookup. For example, two non-combined segments with no
     * optional flags make 4 list calls each, 8 in total, with at least 0.8 s of sleeps.
     */
    private static void listSegments(TierObjectStore objectStore, Map<Long, ObjectMetadata> offsetToObjectMetadata) {
        LOGGER.info("====== Printing blobs contained in each of the objects from the input range ======");
        offsetToObjectMetadata.forEach((offset, objectMetadata) -> {
            List<FragmentType> fragmentTypes = new ArrayList<>();
            if (objectMetadata.isCombinedObject(objectStore.keyPrefix())) {
                // for combined files, start by checking that the segment file exists
                fragmentTypes.add(FragmentType.SEGMENT);
            } else {
                fragmentTypes.addAll(segmentFragmentTypes(objectMetadata));
            }

            // attempt to fetch the DA_OFFSET_MAP fragment for this segment
            fragmentTypes.add(FragmentType.DA_OFFSET_MAP);

            fragmentTypes.forEach(fragmentType -> {
                // Starts from the segment's own metadata. Only DA_OFFSET_MAP swaps in a
                // DurabilityAuditsOffsetMapMetadata built from the same topic id partition and
                // object id, because that fragment's path comes from a different metadata type.
                ObjectStoreMetadata metadata = objectMetadata;
                if (fragmentType.equals(FragmentType.DA_OFFSET_MAP)) {
                    metadata = new DurabilityAuditsOffsetMapMetadata(objectMetadata.topicIdPartition(), objectMetadata.objectId());
                }
                Optional<FragmentLocation> locationOpt = metadata.toFragmentLocation(objectStore.keyPrefix(), fragmentType);
                if (!locationOpt.isPresent()) {
                    LOGGER.severe("could not get FragmentLocation for FragmentType " + fragmentType + " for " + metadata);
                    // This return leaves only the lambda for this fragment type: the remaining
                    // fragments and segments are still listed, and the pause below is skipped.
                    return;
                }
                // The result maps each object key found to its version list, and each key is
                // printed with its versions indented beneath it.
                Map<String, List<VersionInformation>> allVersions = objectStore.listObject(locationOpt.get().objectPath(), true);
                allVersions.forEach((key, versions) -> {
                            LOGGER.info(key);
                            versions.forEach((v) -> LOGGER.info("\t\t" + v.toString()));
                        }
                );
                try {
                    // A 100 ms pause after each list call spaces out requests to the store. An
                    // interrupt becomes a RuntimeException that ends the whole listing, though
                    // run's finally block still closes the backend.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new RuntimeException("Thread interrupted during sleep. Will exit",e);
                }
            });
        });
    }

    /**
     * Downloads every fragment of the first MAX_OBJECTS_TO_GET segments into /tmp/<base64 topic
     * id>. Files.createDirectory throws if that directory already exists or its parent is missing.
     * In that case nothing is downloaded and the method just logs and returns.
     */
    private static void getObjects(TierObjectStore objectStore, Map<Long, ObjectMetadata> offsetToObjectMetadata) {
        LOGGER.info("====== Get blobs from the first " + MAX_OBJECTS_TO_GET + " objects in the input range ======");

        Path outDir = Paths.get(OUTPUT_ROOT_DIR, CoreUtils.uuidToBase64(topicId));
        try {
            Files.createDirectory(outDir);
        } catch (IOException e) {
            LOGGER.severe("Could not create directory " + outDir + " " + e);
            return;
        }

        // Unlike listSegments, combined objects are not special-cased here: each fragment type
        // from segmentFragmentTypes is fetched separately, plus DA_OFFSET_MAP.
        offsetToObjectMetadata.entrySet().stream().limit(MAX_OBJECTS_TO_GET).forEach(entry -> {
            List<FragmentType> fragmentTypes = segmentFragmentTypes(entry.getValue());
            // attempt to fetch the DA_OFFSET_MAP fragment for this segment
            fragmentTypes.add(FragmentType.DA_OFFSET_MAP);
            fragmentTypes.forEach(fragmentType -> {

                ObjectStoreMetadata metadata = entry.getValue();
                if (fragmentType.equals(FragmentType.DA_OFFSET_MAP)) {
                    metadata = new DurabilityAuditsOffsetMapMetadata(entry.getValue().topicIdPartition(), entry.getValue().objectId());
                }

                Optional<FragmentLocation> locationOpt =
                        metadata.toFragmentLocation(objectStore.keyPrefix(), fragmentType);
                // The fragment type's default object type supplies the file suffix used when
                // renaming fragments of combined objects. A fragment type without one is skipped.
                Optional<ObjectType> defaultObjectTypeOpt =
                        ObjectType.getDefaultObjectTypeForFragmentType(fragmentType);
                if (!locationOpt.isPresent()) {
                    LOGGER.severe("could not get FragmentLocation for FragmentType " + fragmentType + " for " + metadata);
                    return;
                } else if (!defaultObjectTypeOpt.isPresent()) {
                    LOGGER.severe("could not get default ObjectType for FragmentType " + fragmentType);
                    return;
                }

                FragmentLocation location = locationOpt.get();
                LOGGER.fine("Get blob: " + location.objectPath()
                        + ", startByteOffset=" + location.startByteOffset()
                        + ", endByteOffsetExclusive=" + location.endByteOffsetExclusive());

                // The response is closed by try-with-resources once its stream has been copied or
                // the copy has failed.
                try (TierObjectStoreResponse response = objectStore.getObjectStoreFragment(metadata, fragmentType)) {
                    InputStream stream = response.getInputStream();
                    String filename = Paths.get(location.objectPath()).getFileName().toString();
                    // Fragments of a segment-with-metadata object all share that object's path and
                    // file name. The first occurrence of its suffix is replaced with the
                    // fragment's default-type suffix so each fragment gets its own file. The dot
                    // is escaped because replaceFirst takes a regular expression.
                    if (location.objectType() == ObjectType.SEGMENT_WITH_METADATA) {
                        LOGGER.info("detected segment-with-metadata object in ObjectStore; " +
                                "renaming suffix to the FragmentType's extension");
                        String suffix = "." + defaultObjectTypeOpt.get().suffix();
                        filename = filename.replaceFirst("\\." + ObjectType.SEGMENT_WITH_METADATA.suffix(), suffix);
                    }

                    Path outFile = Paths.get(outDir.toString(), filename);
                    LOGGER.fine("Write out to: " + outFile);
                    // REPLACE_EXISTING means a later fragment that maps to the same file name
                    // overwrites an earlier one without error.
                    Files.copy(stream, outFile, StandardCopyOption.REPLACE_EXISTING);
                    LOGGER.info("Successfully copied the blob fragment to " + outFile);
                } catch (TierObjectStoreRetriableException e) {
                    LOGGER.warning(String.format("Retriable exception while fetching %s. Exception: %s",
                            location.objectPath(), e));
                } catch (TierObjectStoreFatalException e) {
                    // skip the error log for DA_OFFSET_MAP since that blob is optional
                    if (fragmentType != FragmentType.DA_OFFSET_MAP) {
                        LOGGER.severe(String.format("Fatal exception while fetching %s. Exception: %s",
                                location.objectPath(), e));
                    }
                } catch (IOException e) {
                    LOGGER.warning(String.format("IOException while fetching %s. Exception: %s",
                            location.objectPath(), e));
                }
                try {
                    // The pause runs after every attempt, including failed ones. An interrupt
                    // aborts the remaining downloads via RuntimeException.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw new RuntimeException("Thread interrupted during sleep. Will exit",e);
                }
            });
        });
    }

    /**
     * Level.parse accepts level names or integer values and throws IllegalArgumentException
     * otherwise. Both the handler and the logger get the level: a ConsoleHandler defaults to INFO,
     * so FINE records would otherwise be dropped by the handler. Turning off parent handlers keeps
     * the root logger's console handler from printing each record a second time. Each call adds
     * another handler, so calling it more than once would duplicate output.
     */
    private static void setupLogger(String level) {
        ConsoleHandler handler = new ConsoleHandler();
        handler.setFormatter(new SimpleFormatter() {
            // Pads the level name left-justified to 7 characters, the length of WARNING, so
            // messages line up, e.g. "[INFO   ] text".
            private static final String format = "[%1$-7s] %2$s %n";
            @Override
            public synchronized String format(LogRecord lr) {
                return String.format(format,
                        lr.getLevel().getLocalizedName(),
                        lr.getMessage());
            }
        });
        handler.setLevel(Level.parse(level));
        LOGGER.addHandler(handler);
        LOGGER.setUseParentHandlers(false);
        LOGGER.setLevel(Level.parse(level));
    }

    private static void run(Namespace args) throws IOException {
        // Dispatches on the subcommand name that createArgParser stored under "option".
        switch (args.getString("option")) {
            case "topic": {
                String objectStoreConfigFile = args.getString("tier.config").trim();
                String logDir = args.getString(LOG_DIR).trim();
                Long startOffset = Long.parseLong(args.getString(START_OFFSET));
                String endOffsetStr = args.getString(END_OFFSET);
                // With no end offset, the range collapses to the start offset alone. Because
                // entries are matched by base offset, start.offset=550 with no end selects nothing
                // when the segment holding offset 550 has base offset 500.
                if (endOffsetStr == null || endOffsetStr.isEmpty())
                    endOffsetStr = args.getString(START_OFFSET);
                Long endOffset = Long.parseLong(endOffsetStr);
                boolean getObjects = args.getBoolean(GET_OBJECT);
                String loggingLevel = args.getString(LOGGING_LEVEL);

                // Configured first so the metadata loading below logs through the new handler at
                // the chosen level.
                setupLogger(loggingLevel);

                Map<Long, ObjectMetadata> offsetToObjectMetadata =
                        objectMetadata(logDir, startOffset, endOffset);

                // Breaking here happens before any object store is created, so there is no backend
                // to close.
                if (offsetToObjectMetadata.isEmpty()) {
                    LOGGER.warning("No tier metadata for the offset range");
                    break;
                }
                // Built outside the try, so a failure while creating the store skips the finally
                // block.
                TierObjectStore objectStore = objectStore(objectStoreConfigFile);
                try {
                    listSegments(objectStore, offsetToObjectMetadata);
                    if (getObjects)
                        getObjects(objectStore, offsetToObjectMetadata);
                } finally {
                    // The backend is closed also when listing or downloading fails.
                    TierObjectStoreFactory.closeBackendInstance(backend);
                }
                break;
            }
            case "ftps": {
                String objectStoreConfigFile = args.getString("tier.config").trim();
                String base64TopicId = args.getString(TOPIC_ID);
                String partition = args.getString(PARTITION);
                String loggingLevel = args.getString(LOGGING_LEVEL);

                setupLogger(loggingLevel);
                TierObjectStore objectStore = objectStore(objectStoreConfigFile);
                try {
                    // uuidFromBase64 and parseInt run inside the try, so a malformed id or
                    // partition still lets the finally block close the backend.
                    UUID topicId = CoreUtils.uuidFromBase64(base64TopicId);
                    int partitionId = Integer.parseInt(partition);

                    // The topic name is left empty; only the id and partition come from the
                    // arguments.
                    TopicIdPartition topicIdPartition = new TopicIdPartition("", topicId, partitionId);

                    String snapshotPrefix = TierPartitionStateSnapshotMetadata.pathPrefix(objectStore.keyPrefix(), topicIdPartition);

                    // Lists the objects under the snapshot prefix, passing false as the second
                    // argument where listSegments passes true.
                    Map<String, List<VersionInformation>> allSnapshotPaths =  objectStore.listObject( snapshotPrefix, false);

                    LOGGER.info("====== Printing all snapshot files for given TopicPartition ======");
                    allSnapshotPaths.forEach((key, versions) -> {
                                LOGGER.info(key);
                                versions.forEach((v) -> LOGGER.info("\t\t" + v.toString()));
                            }
                    );
                } finally {
                    TierObjectStoreFactory.closeBackendInstance(backend);
                }
                break;
            }
        }

    }

    /**
     * Parse errors are reported by handleError. A help request surfaces as HelpScreenException and
     * ends quietly, while other parse errors are rethrown so the process fails. Exceptions from
     * run propagate out of main unchanged.
     */
    public static void main(String[] args) throws Exception {
        ArgumentParser parser = createArgParser();
        try {
            run(parser.parseArgs(args));
        } catch (ArgumentParserException e) {
            parser.handleError(e);
            if (!(e instanceof HelpScreenException))
                throw e;
        }
    }
}
