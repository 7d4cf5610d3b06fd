/*
 * Builds the JSON input for restoring tier partition state from two sources: a JSON list of fence
 * events, and either a local directory of state files or a file that maps partitions to remote
 * state file paths. main parses the arguments, and run first prepares the output file, then takes
 * the local or the remote branch depending on which option is set. The local branch matches each
 * fenced partition to a sub-directory holding exactly one non-empty recognised state file, and
 * gathers every failure before it throws. The remote branch pairs each remote entry with its fence
 * event by topic and partition, and the result is written as JSON.
 */
package kafka.tier.tools;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.confluent.kafka.storage.checksum.Algorithm;
import io.confluent.kafka.storage.checksum.CheckedFileIO;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kafka.log.MergedLog;
import kafka.restore.ResetTierPartitionState;
import kafka.tier.TopicIdPartition;
import kafka.tier.tools.common.FenceEventInfo;
import kafka.tier.tools.common.RestoreRawInputInfoLocal;
import kafka.tier.tools.common.RestoreRawInputInfoRemoteURI;
import kafka.tier.topic.recovery.SelectRemoteFileTierPartitionStateOutput;

import net.sourceforge.argparse4j.ArgumentParsers;
import net.sourceforge.argparse4j.inf.ArgumentParser;
import net.sourceforge.argparse4j.inf.ArgumentParserException;
import net.sourceforge.argparse4j.inf.MutuallyExclusiveGroup;
import net.sourceforge.argparse4j.inf.Namespace;
import net.sourceforge.argparse4j.internal.HelpScreenException;

import org.apache.kafka.common.TopicPartition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TierPartitionStateRestoreRawInputGenerator {

    /**
     * The option name also serves as its argparse dest key, so the parser and getOutputFilePath
     * read the same Namespace entry through this constant.
     */
    public static final String GENERATOR_OUTPUT_JSON_FILE = "output.json";
    public static final String GENERATOR_OUTPUT_JSON_FILE_DOC =
            "The path to an output file where the raw input for tier state restoration will be emitted in JSON format.";

    private static final Logger LOGGER =  LoggerFactory.getLogger(TierPartitionStateRestoreRawInputGenerator.class);


    /**
     * Collects per-partition problems found by the local branch so that all of them are reported
     * together rather than only the first; it is thrown only as the cause of an
     * IllegalArgumentException, or directly by the remote branch with a message in place of the
     * directory.
     */
    public static class InvalidInputException extends RuntimeException {
        /**
         * Used in toString both as the directory named in the missing-directory sentence and as
         * the whole error text when both lists are empty.
         */
        private final String restoreTierStateRootDir;
        public final List<TopicPartition> partitionsWithMissingDirs = new ArrayList<>();

        public final List<TopicPartition> partitionsWithIncorrectTierStateFiles = new ArrayList<>();

        public InvalidInputException(final String restoreTierStateRootDir) {
            this.restoreTierStateRootDir = restoreTierStateRootDir;
        }

        /**
         * True when neither list has an entry; generateRestoreRawInput throws only when this is
         * false, so an empty instance means every fenced partition was accepted.
         */
        public boolean isEmpty() {
            return partitionsWithMissingDirs.isEmpty() &&
                    partitionsWithIncorrectTierStateFiles.isEmpty();
        }

        @Override
        public String toString() {
            final String newLine = System.lineSeparator();
            StringBuilder errorMsg = new StringBuilder("The following errors were encountered:");
            errorMsg.append(newLine).append(newLine);
            // A message given in place of the root dir, with no partitions listed, is the error.
            if (isEmpty()) {
                errorMsg.append(restoreTierStateRootDir);
            }

            // Example: one missing directory and one bad file yield the header, a blank line, the
            // missing-directory sentence, a blank line, then the bad-file sentence; with only bad
            // files, the separator below is skipped.
            if (!partitionsWithMissingDirs.isEmpty()) {
                final String partitionsWithMissingDirsStr = partitionsWithMissingDirs.stream()
                        .map(TopicPartition::toString)
                        .collect(Collectors.joining(", "));
                errorMsg.append(String.format(
                        "Sub-directories for the following topic partitions are missing under %s: %s",
                        restoreTierStateRootDir,
                        partitionsWithMissingDirsStr));
            }

            if (!partitionsWithIncorrectTierStateFiles.isEmpty()) {
                if (!partitionsWithMissingDirs.isEmpty()) {
                    errorMsg.append(newLine).append(newLine);
                }
                final String partitionsWithIncorrectTierStateFilesStr =
                        partitionsWithIncorrectTierStateFiles.stream()
                                .map(TopicPartition::toString)
                                .collect(Collectors.joining(", "));
                errorMsg.append(String.format(
                        "Restore tier state file for the following topic partitions are either missing or incorrect: %s",
                        partitionsWithIncorrectTierStateFilesStr));
            }

            return errorMsg.toString();
        }
    }


    /**
     * A help request makes argparse raise HelpScreenException, which handleError prints and which
     * is then swallowed so the tool ends normally; any other parse error is printed and rethrown.
     */
    public static void main(String[] args) throws Exception {
        final ArgumentParser parser = createArgParser();

        try {
            final Namespace res = parser.parseArgs(args);
            run(res);
        } catch (final ArgumentParserException e) {
            parser.handleError(e);
            if (!(e instanceof HelpScreenException)) {
                throw e;
            }
        }
    }

    private static ArgumentParser createArgParser() {
        ArgumentParser parser = ArgumentParsers
                .newArgumentParser(TierPartitionStateRestoreRawInputGenerator.class.getName())
                .defaultHelp(true)
                .description("Provides a command to generate the raw input for" +
                        " tier state restoration, using (1) the output of the" +
                        " fencing command and (2) a root directory containing the" +
                        " tier partition state files to be restored.");

        parser.addArgument(RecoveryUtils.makeArgument("fence.json"))
                .dest("fence.json")
                .type(String.class)
                .required(true)
                .help("The path to a JSON file containing the output of the successful fencing command.");

        parser.addArgument(RecoveryUtils.makeArgument(GENERATOR_OUTPUT_JSON_FILE))
                .dest(GENERATOR_OUTPUT_JSON_FILE)
                .type(String.class)
                .required(true)
                .help(GENERATOR_OUTPUT_JSON_FILE_DOC);

        // Marking the group required makes the parser reject a command that gives neither source
        // or both, so run sees exactly one of the two options set.
        MutuallyExclusiveGroup ftpsFileDestGroup = parser.addMutuallyExclusiveGroup().required(true);
        ftpsFileDestGroup.addArgument(RecoveryUtils.makeArgument("restore.tier.state.root.dir"))
                .dest("restore.tier.state.root.dir")
                .type(String.class)
                .help("The path to the local root directory containing the tier partition state files to be restored." +
                        " The files should be organized under the root directory as:" +
                        " /path/to/ftps_root_dir/<TOPIC>-<PARTITION>/<TIER-STATE-FILE>." +
                        " There should be exactly one <TIER-STATE-FILE> under each <TOPIC-PARTITION> sub directory.");
        ftpsFileDestGroup.addArgument(RecoveryUtils.makeArgument("restore.remote.tier.state.uris.file"))
                .dest("restore.remote.tier.state.uris.file")
                .type(String.class)
                .help("The path to the file containing a map of topic partitions to its respective" +
                        " tier partition state file path in the remote object store");

        return parser;
    }

    /**
     * The output file is deleted and recreated before any input is checked, so a run that fails
     * while validating still leaves an empty file at the output path.
     */
    private static void run(final Namespace args) throws Exception {
        final String generatorOutputJsonPath = getOutputFilePath(args);
        // The source option that is non-null decides the branch; each branch writes its own list
        // type with the matching writeJsonToFile.
        if (args.getString("restore.tier.state.root.dir") != null) {
            final List<RestoreRawInputInfoLocal> restoreInputs = generateRestoreRawInput(args);
            try (FileOutputStream fos = new FileOutputStream(generatorOutputJsonPath)) {
                RestoreRawInputInfoLocal.writeJsonToFile(restoreInputs, fos);
            }
        } else if (args.getString("restore.remote.tier.state.uris.file") != null) {
            final List<RestoreRawInputInfoRemoteURI> restoreInputs = generateRestoreRawInputRemoteURI(args);
            try (FileOutputStream fos = new FileOutputStream(generatorOutputJsonPath)) {
                RestoreRawInputInfoRemoteURI.writeJsonToFile(restoreInputs, fos);
            }
        } else {
            throw new IllegalArgumentException("Either restore.tier.state.root.dir" +
                    " or restore.remote.tier.state.uris.file should be specified");
        }

    }

    public static List<RestoreRawInputInfoLocal> generateRestoreRawInput(final Namespace args) throws IOException {
        final List<FenceEventInfo> fencingEvents = getFencingEvents(args);
        final Path restoreTierStateRootDir = getRestoreTierStateRootDir(args);

        return generateRestoreRawInput(fencingEvents, restoreTierStateRootDir);
    }

    public static List<RestoreRawInputInfoRemoteURI> generateRestoreRawInputRemoteURI(final Namespace args) throws IOException {
        final List<FenceEventInfo> fencingEvents = getFencingEvents(args);
        final Map<TopicIdPartition, String> remoteURIsInfo = getRemoteURIsInfo(args);
        return generateRestoreRawInputRemoteURI(fencingEvents, remoteURIsInfo);
    }

    /**
     * File.listFiles returns null when the path is not a directory or cannot be read; turning that
     * into an IOException keeps callers from iterating a null array.
     */
    private static File[] listOrThrow(final Path dir, final FileFilter filter) throws IOException {
        final File[] files = dir.toFile().listFiles(filter);
        if (files == null) {
            throw new IOException("Could not list items under the directory: " + dir);
        } else {
            return files;
        }
    }

    /**
     * Builds the set of acceptable absolute file names for one partition directory: for each
     * checksum Algorithm it adds the CheckedFileIO path and the ResetTierPartitionState output
     * path derived from it. These come from a base name given by MergedLog.tierStateFile with 0L
     * and an empty string, so the set holds at most two names per algorithm.
     */
    private static Set<String> getValidTierStateFiles(final Path topicPartitionDir) {
        final Set<String> validTierStateFiles = new HashSet<>();
        final Path validTierStateFileBase =
                MergedLog.tierStateFile(topicPartitionDir.toFile(), 0L, "").toPath();
        for (Algorithm algorithm : Algorithm.values()) {
            final String validTierStateFile = CheckedFileIO.validPath(algorithm, validTierStateFileBase).toString();
            validTierStateFiles.add(validTierStateFile);
            validTierStateFiles.add(ResetTierPartitionState.outputFilePath(validTierStateFile));
        }

        return validTierStateFiles;
    }


    /**
     * We go through each partition in the list of fencing commands, take the topic name
     * and partition number from the "fenceEvent", and look for a directory under
     * restoreTierStateRootDir with name determined by a call to `MergedLog.logDirName()`
     * method. If such a folder exists, we look for tier state file inside the folder. We
     * verify if the correct tier state file is present.
     */
    static List<RestoreRawInputInfoLocal> generateRestoreRawInput(
            final List<FenceEventInfo> fencingEvents,
                final Path restoreTierStateRootDir) throws IOException {

        final Set<String> restoreTopicPartitionDirs = new HashSet<>();
        {
            // Only sub-directory names are kept, so each fenced partition needs a single set
            // lookup instead of a filesystem check per event.
            File[] files = listOrThrow(restoreTierStateRootDir, File::isDirectory);

            for (File dir : files) {
                restoreTopicPartitionDirs.add(dir.getName());
            }
        }

        final InvalidInputException exception = new InvalidInputException(restoreTierStateRootDir.toString());
        final List<RestoreRawInputInfoLocal> restoreInputs = new ArrayList<>();
        // Each event is checked even after an earlier one fails, so the final exception lists
        // every bad partition at once; the returned list keeps the order of fencingEvents.
        for (FenceEventInfo event : fencingEvents) {
            final TopicPartition fencedTopicPartition = new TopicPartition(event.topic, event.partition);
            final Path fencedTopicPartitionDir = Paths.get(restoreTierStateRootDir.toString(),
                    MergedLog.logDirName(fencedTopicPartition));
            // The last path component is compared, because the set built above holds bare
            // directory names, not full paths.
            final String fencedTopicPartitionDirName = fencedTopicPartitionDir.toFile().getName();

            if (restoreTopicPartitionDirs.contains(fencedTopicPartitionDirName)) {
                final File[] tierStateFilesOnDisk = listOrThrow(fencedTopicPartitionDir, File::isFile);
                final Set<String> validTierStateFiles = getValidTierStateFiles(fencedTopicPartitionDir);
                int numValidFilesOnDisk = 0;
                File chosenTierStateFileOnDisk = null;
                // Entries are compared by absolute path; MergedLog.tierStateFile builds absolute
                // names, so a relative root matches too. Unrelated extra files are ignored.
                for (File fileOnDisk : tierStateFilesOnDisk) {
                    if (validTierStateFiles.contains(fileOnDisk.getAbsolutePath())) {
                        chosenTierStateFileOnDisk = fileOnDisk;
                        numValidFilesOnDisk++;
                    }
                }

                // Because || short-circuits, the length check runs only when exactly one file
                // matched; with zero matches chosenTierStateFileOnDisk is still null and is never
                // dereferenced. Example: two recognised files give a count of 2, so the partition
                // is rejected even if both are non-empty.
                if (numValidFilesOnDisk != 1
                        || chosenTierStateFileOnDisk.length() <= 0L) {
                    if (numValidFilesOnDisk == 0) {
                        System.err.println("ERROR! Found no valid tier state file under: " +
                                fencedTopicPartitionDir);
                    } else if (numValidFilesOnDisk > 1) {
                        System.err.println("ERROR! Found more than 1 valid tier state file under: " +
                                fencedTopicPartitionDir);
                    } else if (chosenTierStateFileOnDisk.length() <= 0L) {
                        System.err.println("ERROR! Found empty tier state file: " +
                                chosenTierStateFileOnDisk.getAbsolutePath());
                    }
                    exception.partitionsWithIncorrectTierStateFiles.add(fencedTopicPartition);
                } else {
                    restoreInputs.add(new RestoreRawInputInfoLocal(event, chosenTierStateFileOnDisk.toPath()));

                }
            } else {
                System.err.println("ERROR! Missing sub-directory: " + fencedTopicPartitionDir);
                exception.partitionsWithMissingDirs.add(fencedTopicPartition);
            }
        }

        // The collected problems travel as the cause, so a caller must call getCause to reach the
        // two partition lists.
        if (!exception.isEmpty()) {
            throw new IllegalArgumentException("Invalid input provided.", exception);
        }

        return restoreInputs;
    }

    /**
     * Assumes one remote entry per fenced partition. Example: three fence events and two remote
     * entries are logged as an error and give an empty list, which run then writes to the output
     * file instead of failing.
     */
    static List<RestoreRawInputInfoRemoteURI> generateRestoreRawInputRemoteURI(
            final List<FenceEventInfo> fencingEvents, final  Map<TopicIdPartition, String> remoteURIsInfo) {

        List<RestoreRawInputInfoRemoteURI> restoreInputs = new ArrayList<>();

        if (fencingEvents.size() != remoteURIsInfo.size()) {
            LOGGER.error("Sizes of fencing events and remote URIs is not matching");
            return restoreInputs;
        }
        // Keyed by TopicPartition because the remote map uses TopicIdPartition; if two fence
        // events share a topic and partition, the later one replaces the earlier.
        final Map<TopicPartition, FenceEventInfo> fencedTopicPartitionsMap = new HashMap<>();

        for (FenceEventInfo fenceEventInfo : fencingEvents) {
            final TopicPartition fencedTopicPartition = new TopicPartition(fenceEventInfo.topic, fenceEventInfo.partition);
            fencedTopicPartitionsMap.put(fencedTopicPartition, fenceEventInfo);
        }

        // The output follows the iteration order of remoteURIsInfo, not the order of the fence
        // events, and the first remote entry without a fence event stops the whole run.
        for (Map.Entry<TopicIdPartition, String> remoteURIInfo : remoteURIsInfo.entrySet()) {
            final TopicPartition remoteURITopicPartition = new TopicPartition(remoteURIInfo.getKey().topic(), remoteURIInfo.getKey().partition());
            final FenceEventInfo fenceEventInfo = fencedTopicPartitionsMap.get(remoteURITopicPartition);
            if (fenceEventInfo != null) {
                restoreInputs.add(new RestoreRawInputInfoRemoteURI(fenceEventInfo, remoteURIInfo));
            } else {
                // The InvalidInputException constructor takes a root-dir string, so this message
                // lands in that field and is printed by toString, not by getMessage.
                throw new InvalidInputException("Topic partition " + remoteURITopicPartition + " should be fenced before restoring");
            }
        }

        return restoreInputs;
    }

    /**
     * Only existence is checked here; a path that exists but is not a directory is caught later
     * when listOrThrow gets null from listFiles.
     */
    private static Path getRestoreTierStateRootDir(final Namespace args) {
        final String restoreTierStateRootDirPath =
                args.getString("restore.tier.state.root.dir");
        final Path restoreTierStateRootDir = Paths.get(restoreTierStateRootDirPath);

        if (!restoreTierStateRootDir.toFile().exists()) {
            throw new IllegalArgumentException("Restore tier state root dir does not exist: " +
                    restoreTierStateRootDirPath);
        }

        return restoreTierStateRootDir;
    }

    /**
     * Deleting first lets createNewFile succeed on a rerun; createNewFile returns false if a file
     * is present again at that path, and that case is reported as an IOException.
     */
    private static String getOutputFilePath(final Namespace args) throws IOException {
        final String outputFilePath = args.getString(GENERATOR_OUTPUT_JSON_FILE);
        final File outputFile = new File(outputFilePath);
        if (outputFile.exists()) {
            if (!outputFile.delete()) {
                throw new IOException("Cannot overwrite existing file at " + outputFilePath);
            }
        }

        if (!outputFile.createNewFile()) {
            throw new IOException("Could not create output file at path " + outputFilePath);
        }

        return outputFilePath;
    }

    /**
     * The path must exist and be a regular file, so a directory or a missing path fails with
     * IllegalArgumentException before any reading starts.
     */
    private static List<FenceEventInfo> getFencingEvents(final Namespace args) {
        final String fencingOutputJsonPathStr = args.getString("fence.json");
        final Path fencingOutputJsonPath = Paths.get(fencingOutputJsonPathStr);
        if (Files.notExists(fencingOutputJsonPath) ||
                !Files.isRegularFile(fencingOutputJsonPath)) {
            throw new IllegalArgumentException("Fencing output file does not exist: " +
                    fencingOutputJsonPath);
        }

        try {
            return FenceEventInfo.readJsonFromFile(fencingOutputJsonPath);
        } catch (JsonProcessingException e) {
            throw new IllegalStateException("Couldn't parse provided input JSON from: " +
                    fencingOutputJsonPath,
                    e);
        } catch (IOException e) {
            throw new IllegalArgumentException("Incorrect JSON file provided: " +
                    fencingOutputJsonPath,
                    e);
        }
    }

    /**
     * Applies the same existence and regular-file checks as the fence file, then returns only the
     * selectedFTPS map from the parsed file as the remote partition-to-path mapping.
     */
    private static Map<TopicIdPartition, String> getRemoteURIsInfo(final Namespace args) throws IOException {
        final String restoreRemoteURIInfoPathStr = args.getString("restore.remote.tier.state.uris.file");
        final Path restoreRemoteURIInfoPath = Paths.get(restoreRemoteURIInfoPathStr);
        if (Files.notExists(restoreRemoteURIInfoPath) ||
                !Files.isRegularFile(restoreRemoteURIInfoPath)) {
            throw new IllegalArgumentException("File containing remote URIs info does not exist: " +
                    restoreRemoteURIInfoPath);
        }
        return SelectRemoteFileTierPartitionStateOutput.readFromFile(restoreRemoteURIInfoPath).selectedFTPS();
    }
}
