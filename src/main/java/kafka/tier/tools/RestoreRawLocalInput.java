/*
 * Runs the restore trigger once per raw input entry and records what it returns. The nested
 * injector opens the tier topic producer, the object store and the tier topic's partition count
 * once, and reuses them for every state file. The method stores each returned event's text in the
 * entry's restoreEvent. It writes the whole list as JSON only after the injector has been closed.
 */
package kafka.tier.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Properties;

import kafka.tier.domain.TierPartitionForceRestore;
import kafka.tier.store.TierObjectStore;
import kafka.tier.tools.common.RestoreRawInputInfoLocal;

import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.common.utils.Time;

/**
 * Restores each fenced partition from its local tier state file, and writes the raw input with
 * the restore event of each entry to the output file.
 */
public class RestoreRawLocalInput {

    /**
     * The tier topic producer and the object store that restore events are injected with.
     */
    static class Injector implements AutoCloseable {
        private final String tierTopicName;
        private final Producer<byte[], byte[]> producer;
        final TierObjectStore objectStore;
        private final int numTierTopicPartitions;

        /**
         * The producer is built first, so if fetching the object store or the partition count
         * throws an unchecked exception, the producer is closed before rethrowing. close() never
         * runs for an object whose constructor failed.
         */
        Injector(Time time, Properties props, String tierTopicName) {
            this.tierTopicName = tierTopicName;
            this.producer = RecoveryUtils.createTierTopicProducer(props, TierPartitionStateRestoreTrigger.class.getSimpleName());
            try {
                this.objectStore = TierPartitionStateRestoreTrigger.getObjectStore(time, props);
                this.numTierTopicPartitions = RecoveryUtils.getNumPartitions(producer, tierTopicName);
            } catch (RuntimeException e) {
                producer.close();
                throw e;
            }
        }

        TierPartitionForceRestore inject(File tierStateFile, Boolean freezeLogStartOffset) throws Exception {
            return TierPartitionStateRestoreTrigger.injectState(tierTopicName, numTierTopicPartitions, producer,
                    objectStore, tierStateFile, freezeLogStartOffset);
        }

        @Override
        public void close() {
            // The store is released through the factory by its backend, which removes and closes
            // whatever instance the factory holds for that backend.
            producer.close();
            TierObjectStoreFactory.closeBackendInstance(objectStore.getBackend());
        }
    }

    public void injectStateFromRestoreInput(Time time,
                                            Properties props,
                                            String tierTopicName,
                                            File outputFile,
                                            List<RestoreRawInputInfoLocal> inputs) throws Exception {
        // The first entry that throws ends the loop; the injector is still closed, but the output
        // file is never opened, so events already injected are not recorded anywhere.
        try (Injector injector = new Injector(time, props, tierTopicName)) {
            for (RestoreRawInputInfoLocal input : inputs) {
                input.restoreEvent = injector.inject(new File(input.tierStatePath),
                        input.fenceEvent.freezeMergedLogStartOffset).toString();
            }
        }
        // Creates or truncates the file only after every injection succeeded; an empty input list
        // injects nothing and writes an empty JSON array.
        try (FileOutputStream fos = new FileOutputStream(outputFile)) {
            RestoreRawInputInfoLocal.writeJsonToFile(inputs, fos);
        }
    }
}
