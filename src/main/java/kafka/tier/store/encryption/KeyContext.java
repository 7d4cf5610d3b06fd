package kafka.tier.store.encryption;

import java.util.HashMap;

/**
 * A data key: its cleartext, and the object metadata that carries it wrapped by the master key.
 */
public class KeyContext {
    public final HashMap<String, String> metadata;
    public final CleartextDataKey cleartextDataKey;

    KeyContext(HashMap<String, String> metadata, CleartextDataKey cleartextDataKey) {
        this.metadata = metadata;
        this.cleartextDataKey = cleartextDataKey;
    }
}
