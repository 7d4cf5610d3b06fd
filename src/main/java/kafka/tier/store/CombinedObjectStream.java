/*
 * Concatenates file and byte-buffer fragments into one readable stream. It opens every fragment up
 * front and records their total size in bytes. Reads drain one fragment stream at a time in the
 * collection's order and move on when the current one yields nothing, so the fragment order is the
 * byte order of the output.
 */
package kafka.tier.store;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.kafka.common.utils.ByteBufferInputStream;

/**
 * The fragments of a segment (files and buffers) read back to back as one combined object.
 */
public class CombinedObjectStream extends InputStream {
    private final List<InputStream> streams = new ArrayList<>();
    private final long length;
    private int current = 0;

    /**
     * Any fragment that is not a File is cast to ByteBuffer, so another type fails with
     * ClassCastException. If opening a file throws IOException, the streams opened so far are
     * closed before the exception is rethrown.
     */
    public CombinedObjectStream(Collection<Object> fragments, int bufferSize) throws IOException {
        long total = 0;
        try {
            for (Object fragment : fragments) {
                if (fragment instanceof File) {
                    File file = (File) fragment;
                    streams.add(new BufferedInputStream(new FileInputStream(file), bufferSize));
                    total += file.length();
                } else {
                    // Duplicating leaves the caller's position and limit untouched. The length
                    // counts only the bytes between position and limit, so a 100-byte buffer at
                    // position 40 adds 60.
                    ByteBuffer buffer = ((ByteBuffer) fragment).duplicate();
                    streams.add(new ByteBufferInputStream(buffer));
                    total += buffer.remaining();
                }
            }
        } catch (IOException e) {
            close();
            throw e;
        }
        this.length = total;
    }

    public long length() {
        return length;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0)
            return 0;
        // A stream that returns 0 or -1 is treated as exhausted. The index only moves forward, so
        // a fragment already passed is never read again.
        while (current < streams.size()) {
            int n = streams.get(current).read(b, off, len);
            if (n > 0)
                return n;
            current++;
        }
        return -1;
    }

    @Override
    public void close() throws IOException {
        for (InputStream stream : streams)
            stream.close();
    }
}
