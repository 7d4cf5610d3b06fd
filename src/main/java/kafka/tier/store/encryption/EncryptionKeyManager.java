package kafka.tier.store.encryption;

import com.google.crypto.tink.Aead;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kafka.tier.exceptions.TierObjectStoreFatalException;

import org.apache.kafka.common.metrics.Metrics;
import org.apache.kafka.common.utils.Time;

/**
 * Keeps the data keys objects are encrypted with. Each data key is wrapped by the master key and
 * kept in the metadata of the objects it encrypts; the active key's metadata is also written to a
 * well-known path through the bound hook, so a new manager picks it up. The active key is replaced
 * by a new one once it is older than the rotation interval.
 */
public class EncryptionKeyManager {
    static final String KEY_SHA = "encryption-key-sha";
    static final String WRAPPED_KEY = "encryption-wrapped-data-key";
    private static final int DATA_KEY_SIZE = 32;

    /**
     * Persists and loads the active data key's metadata at one well-known path.
     */
    public interface WellKnownKeypathHook {
        void writeWellKnownPathMetadata(Map<String, String> metadata);

        Map<String, String> fetchWellKnownPathMetadata();
    }

    private final Time time;
    private final Aead masterKey;
    private final Duration rotationInterval;
    private final SecureRandom random = new SecureRandom();
    private final ConcurrentHashMap<KeySha, KeyContext> keys = new ConcurrentHashMap<>();
    private WellKnownKeypathHook hook;
    private KeySha activeKeySha;
    private long activeSinceMs;

    public EncryptionKeyManager(Time time, Metrics metrics, Aead masterKey, Duration rotationInterval) {
        this.time = time;
        this.masterKey = masterKey;
        this.rotationInterval = rotationInterval;
    }

    /**
     * Binds the well-known path and takes the key stored there, if any, as the active key.
     */
    public synchronized void bindHook(WellKnownKeypathHook hook) {
        this.hook = hook;
        Map<String, String> metadata = hook.fetchWellKnownPathMetadata();
        if (metadata != null) {
            activeKeySha = registerKeyFromObjectMetadata(metadata);
            activeSinceMs = time.milliseconds();
        }
    }

    public KeyContext keyContext(KeySha keySha) {
        return keys.get(keySha);
    }

    /**
     * Unwraps the data key that the object metadata carries and returns its sha.
     */
    public KeySha registerKeyFromObjectMetadata(Map<String, String> metadata) {
        String wrapped = metadata.get(WRAPPED_KEY);
        if (wrapped == null)
            throw new TierObjectStoreFatalException("object metadata holds no data key");
        try {
            byte[] cleartext = masterKey.decrypt(Base64.getDecoder().decode(wrapped), new byte[0]);
            KeySha keySha = sha(cleartext);
            if (!keySha.toString().equals(metadata.get(KEY_SHA)))
                throw new TierObjectStoreFatalException("data key does not match its sha " + metadata.get(KEY_SHA));
            keys.putIfAbsent(keySha, new KeyContext(new HashMap<>(metadata), new CleartextDataKey(cleartext)));
            return keySha;
        } catch (GeneralSecurityException e) {
            throw new TierObjectStoreFatalException("failed to unwrap data key", e);
        }
    }

    /**
     * The sha of the key new objects are encrypted with, rotating it when it is due; null when no
     * well-known path is bound to keep keys at.
     */
    public synchronized KeySha activeKeySha() {
        if (hook == null)
            return null;
        if (activeKeySha == null || time.milliseconds() - activeSinceMs >= rotationInterval.toMillis()) {
            byte[] cleartext = new byte[DATA_KEY_SIZE];
            random.nextBytes(cleartext);
            KeySha keySha = sha(cleartext);
            HashMap<String, String> metadata = new HashMap<>();
            try {
                metadata.put(WRAPPED_KEY, Base64.getEncoder().encodeToString(masterKey.encrypt(cleartext, new byte[0])));
            } catch (GeneralSecurityException e) {
                throw new TierObjectStoreFatalException("failed to wrap data key", e);
            }
            metadata.put(KEY_SHA, keySha.toString());
            keys.put(keySha, new KeyContext(metadata, new CleartextDataKey(cleartext)));
            hook.writeWellKnownPathMetadata(new HashMap<>(metadata));
            activeKeySha = keySha;
            activeSinceMs = time.milliseconds();
        }
        return activeKeySha;
    }

    private static KeySha sha(byte[] cleartext) {
        try {
            return KeySha.fromRawBytes(MessageDigest.getInstance("SHA-256").digest(cleartext));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
