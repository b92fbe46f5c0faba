/*
 * Gson type adapter factory that claims every type assignable to Map and returns a
 * FeedbackConfigStore built on the stored Gson; for any other type it returns null, so Gson keeps
 * looking through its other factories.
 */
package data.convert;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GsonMapAdapterFactory implements TypeAdapterFactory {
    public final Gson gson;

    public GsonMapAdapterFactory(Gson gson) {
        this.gson = gson;
    }

    public static TypeAdapterFactory create(Gson gson) {
        return new GsonMapAdapterFactory(gson);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        TypeAdapter<?> typeAdapter = null;
        if (Map.class.isAssignableFrom(rawType)) {
            // Uses the Gson given at construction, not the requesting one
            typeAdapter = new FeedbackConfigStore(this.gson);
        }
        return typeAdapter == null ? null : (TypeAdapter<T>) typeAdapter;
    }
}
