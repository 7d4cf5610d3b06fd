/*
 * Lets callers read and write a file's logical content. For Adler-named files, a 4-byte Adler-32
 * trailer after that content is checked once when the file opens and written again on flush. open
 * picks the algorithm from the file name, and the constructor works out the logical size and
 * checks the trailer. write grows size and marks the file dirty, and flush or close then writes a
 * new trailer and truncates the file to size plus four. The size field bounds read, adler32 and
 * the trailer position, so read stops before the trailer.
 */
package io.confluent.kafka.storage.checksum;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.Adler32;

/**
 * Positional IO on a file whose checksum scheme is named by its file name. With {@link Algorithm#ADLER}
 * the file holds its logical content followed by a 4-byte Adler-32 of that content, checked on open
 * and rewritten on flush; {@link #size()} and {@link #read} see only the logical content.
 */
public class CheckedFileIO implements AutoCloseable {
    private static final int ADLER_TRAILER_SIZE = 4;

    private final Path path;
    private final FileChannel channel;
    private final Algorithm algorithm;
    private long size;
    private boolean dirty = false;

    private CheckedFileIO(Path path, FileChannel channel, Algorithm algorithm) throws IOException {
        this.path = path;
        this.channel = channel;
        this.algorithm = algorithm;
        long fileSize = channel.size();
        // An empty Adler file has no trailer yet and opens as empty content; a non-empty one must
        // hold at least the 4 trailer bytes.
        if (algorithm == Algorithm.ADLER && fileSize > 0) {
            if (fileSize < ADLER_TRAILER_SIZE)
                throw new IOException("Checked file " + path + " is too short to hold its checksum");
            // size must be set before the checksum runs because adler32 loops up to it; e.g. a
            // 104-byte file gives 100 bytes of content and a trailer read at position 100.
            this.size = fileSize - ADLER_TRAILER_SIZE;
            ByteBuffer trailer = ByteBuffer.allocate(ADLER_TRAILER_SIZE);
            readFully(trailer, size);
            trailer.flip();
            // The trailer is read as a big-endian int, so the 32-bit Adler value is narrowed to
            // int before the two are compared.
            if (trailer.getInt() != (int) adler32())
                throw new IOException("Checksum mismatch in " + path);
        } else {
            this.size = fileSize;
        }
    }

    public static CheckedFileIO open(Path path, OpenOption... options) throws IOException {
        Algorithm algorithm = Algorithm.fromFileName(path.getFileName().toString());
        return new CheckedFileIO(path, FileChannel.open(path, options), algorithm);
    }

    /**
     * The name of the checked file for the given algorithm, from the plain file name.
     */
    public static Path validPath(Algorithm algorithm, Path path) {
        return Paths.get(path.toString() + algorithm.suffix);
    }

    public long size() {
        return size;
    }

    /**
     * Reads from the logical content at the position until dst is full or the content ends.
     */
    public int read(ByteBuffer dst, long position) throws IOException {
        // At or past the end of the logical content the read reports -1, like a channel at end of
        // stream.
        if (position >= size)
            return -1;
        int limit = dst.limit();
        // dst is clipped so the read stops at size and never reaches the trailer; e.g. size 100,
        // position 96 and 10 bytes remaining give room for only 4 bytes. The caller's limit is put
        // back in finally, so a short return count is the only sign of clipping.
        if (dst.remaining() > size - position)
            dst.limit(dst.position() + (int) (size - position));
        try {
            return readFully(dst, position);
        } finally {
            dst.limit(limit);
        }
    }

    public int write(ByteBuffer src, long position) throws IOException {
        int written = 0;
        // A positional write may take only part of the buffer, so it repeats until src is drained,
        // each time at the next offset.
        while (src.hasRemaining())
            written += channel.write(src, position + written);
        // Writing past the end grows the logical content even if it covers old trailer bytes,
        // since flush writes a new trailer at the new size.
        size = Math.max(size, position + written);
        dirty = true;
        return written;
    }

    public void flush() throws IOException {
        // The trailer is recomputed over all size bytes and placed right after them, and truncate
        // drops anything beyond; with NO_CHECKSUM only the dirty reset and force run.
        if (dirty && algorithm == Algorithm.ADLER) {
            ByteBuffer trailer = ByteBuffer.allocate(ADLER_TRAILER_SIZE).putInt((int) adler32());
            trailer.flip();
            channel.write(trailer, size);
            channel.truncate(size + ADLER_TRAILER_SIZE);
        }
        dirty = false;
        // force(true) also syncs file metadata, so the truncated length is on disk when flush
        // returns.
        channel.force(true);
    }

    @Override
    public void close() throws IOException {
        try {
            // Pending writes are flushed before closing; the channel is closed in finally even
            // when flush throws.
            if (dirty)
                flush();
        } finally {
            channel.close();
        }
    }

    private int readFully(ByteBuffer dst, long position) throws IOException {
        int read = 0;
        while (dst.hasRemaining()) {
            // A negative count means the channel ended, so the loop returns however many bytes it
            // got, which callers compare against what they asked for.
            int n = channel.read(dst, position + read);
            if (n < 0)
                break;
            read += n;
        }
        return read;
    }

    private long adler32() throws IOException {
        Adler32 adler = new Adler32();
        ByteBuffer buffer = ByteBuffer.allocate(8192);
        // Reads in 8192-byte chunks, each clipped to the content still left, so the trailer never
        // enters the sum; a chunk that reads nothing before size is reached raises an IOException.
        for (long position = 0; position < size; ) {
            buffer.clear();
            if (buffer.remaining() > size - position)
                buffer.limit((int) (size - position));
            int n = readFully(buffer, position);
            if (n <= 0)
                throw new IOException("Unexpected end of " + path);
            buffer.flip();
            adler.update(buffer);
            position += n;
        }
        return adler.getValue();
    }
}
