/*
 * Writes a boxed double through the Moshi adapter, then ends a JSON object the caller must already
 * have begun.
 */
package norlevex;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;

public abstract class JsonWriters {

    public static void writeDoubleValue(double value, JsonAdapter adapter, JsonWriter writer) throws IOException {
        adapter.toJson(writer, Double.valueOf(value));
        writer.endObject();
    }
}
