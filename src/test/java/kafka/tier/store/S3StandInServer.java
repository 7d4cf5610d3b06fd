/*
 * Runs stubs/s3/S3StandIn.java in one child JVM per test JVM and gives the store properties that
 * reach it. start picks the port and waits for the child to report it is listening; settings reads
 * that port, so start must run first.
 */
package kafka.tier.store;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Starts stubs/s3/S3StandIn.java in a child JVM, with a bucket, and gives the store settings to reach it. */
public class S3StandInServer {
    private static Process process;
    private static int port;

    public static synchronized void start() throws Exception {
        // Other test classes call start in the same JVM; repeat calls return here, so only one
        // child runs.
        if (process != null)
            return;
        // Binding port 0 lets the OS pick a free port; the socket is closed again before the child
        // binds that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        process = new ProcessBuilder("java", "stubs/s3/S3StandIn.java", String.valueOf(port), "tier-bucket")
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // Blocks until the child prints; with stderr merged in, this first line tells a ready
        // child from a failed start.
        String line = out.readLine();
        if (line == null || !line.contains("listening"))
            throw new IllegalStateException("S3 stand-in did not start: " + line);
        // Draining the rest keeps the child from blocking on a full pipe; the thread is a daemon
        // so it never holds the JVM open.
        Thread drain = new Thread(() -> out.lines().forEach(System.out::println));
        drain.setDaemon(true);
        drain.start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        System.setProperty("aws.accessKeyId", "stand-in");
        // Both secret key names are set because the two AWS SDK generations read different system
        // properties.
        System.setProperty("aws.secretKey", "stand-in");
        System.setProperty("aws.secretAccessKey", "stand-in");
    }

    public static Map<String, String> settings(boolean v2Enabled, String prefix) {
        Map<String, String> settings = new HashMap<>();
        settings.put("tier.s3.bucket", "tier-bucket");
        settings.put("tier.s3.region", "us-east-1");
        settings.put("tier.s3.endpoint.override", "http://127.0.0.1:" + port);
        settings.put("tier.s3.force.path.style.access", "true");
        settings.put("tier.s3.v2.enabled", String.valueOf(v2Enabled));
        settings.put("tier.s3.prefix", prefix);
        return settings;
    }
}
