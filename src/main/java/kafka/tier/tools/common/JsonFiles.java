/*
 * Shares one Jackson mapper that indents its output among the recovery data classes. readList
 * binds a whole file to a list of the given element type. write serializes any value to the
 * stream.
 */
package kafka.tier.tools.common;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.List;

/**
 * Reads and writes the JSON files of the tier recovery commands.
 */
public final class JsonFiles {
    static final ObjectMapper MAPPER = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

    private JsonFiles() {
    }

    static <T> List<T> readList(Path path, Class<T> elementType) throws IOException {
        return MAPPER.readValue(path.toFile(), MAPPER.getTypeFactory().constructCollectionType(List.class, elementType));
    }

    static void write(Object value, OutputStream out) throws IOException {
        MAPPER.writeValue(out, value);
    }
}
