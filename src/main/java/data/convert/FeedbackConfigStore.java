/*
 * Converts between JSON and plain Java values with no target type. read walks the token stream
 * recursively: arrays become ArrayList, objects become LinkedTreeMap, strings stay String, numbers
 * become Long or Double, and booleans and nulls map directly. write gives each non-null value back
 * to the injected Gson by its runtime class.
 */
package data.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Map adapter of {@link GsonMapAdapterFactory}: reads JSON objects into maps keeping whole numbers
 * as Long (Gson's default turns every number into Double); writes with the given Gson.
 */
public class FeedbackConfigStore extends TypeAdapter<Object> {

    private final Gson gson;

    public FeedbackConfigStore(Gson gson) {
        this.gson = gson;
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        // Using the runtime class rather than Object makes Gson choose the adapter for the value's
        // real type and fields.
        gson.toJson(value, value.getClass(), out);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        // peek only looks at the next token; each case below consumes exactly one whole value, so
        // a recursive call leaves the reader at the next sibling.
        JsonToken token = in.peek();
        switch (token) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    // Each element is read by the same method, so nested arrays and objects come
                    // back as nested lists and maps.
                    list.add(read(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                // LinkedTreeMap keeps keys in the order they appear in the JSON; a repeated key
                // keeps its last value, because put overwrites.
                Map<String, Object> map = new LinkedTreeMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                // nextString on a NUMBER token returns the literal text, so the choice between
                // Long and Double can be made from it.
                String number = in.nextString();
                // For example, "4.0" gives Double 4.0 and "1e3" gives Double 1000.0, while "42"
                // and "-7" go on to Long.
                if (number.contains(".") || number.contains("e") || number.contains("E")) {
                    return Double.parseDouble(number);
                }
                try {
                    // A whole number beyond the long range, such as 9223372036854775808, throws
                    // NumberFormatException and falls back to Double.
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    return Double.parseDouble(number);
                }
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                // Only end or name tokens reach here, which means read was called where no value
                // starts.
                throw new IllegalStateException("unexpected JSON token " + token);
        }
    }
}
