/*
 * Writes a boxed double through the Moshi adapter, then ends a JSON object the caller must already
 * have begun.
 */
package norlevex;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonWriter;
import java.io.IOException;

public abstract class JsonWriters {

    public static void writeDoubleValue(double n, JsonAdapter total, JsonWriter multiplier) throws IOException {
        total.toJson(multiplier, Double.valueOf(n));
        multiplier.endObject();
    }
}
