/*
 * Runs every InspectTieredObjectsTest case with the S3 backend against the server S3StandInServer
 * starts, on the v1 SDK path, with a fresh key prefix for each setUp.
 */
package kafka.tier.tools;

import java.util.Map;
import java.util.UUID;

import kafka.tier.store.S3StandInServer;
import kafka.tier.store.TierObjectStore;

import org.junit.jupiter.api.BeforeAll;

/** The InspectTieredObjects cases with backend S3, against the S3 stand-in. */
public class InspectTieredObjectsS3Test extends InspectTieredObjectsTest {
    @BeforeAll
    public static void startS3() throws Exception {
        S3StandInServer.start();
    }

    @Override
    protected TierObjectStore.Backend backend() {
        return TierObjectStore.Backend.S3;
    }

    @Override
    protected Map<String, String> backendSettings() {
        return S3StandInServer.settings(false, "inspect-" + UUID.randomUUID());
    }
}
