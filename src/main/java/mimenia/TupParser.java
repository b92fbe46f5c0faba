/*
 * Turns JSON from the native call module into StreamInfo objects through one shared Gson. That
 * Gson carries a TupBool adapter that reads each such field as an integer and maps it with
 * TupBool.getByIndex. All three parse methods use the same Gson and target type; they differ only
 * in which native result they are meant for.
 */
package mimenia;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import object.StreamInfo;
import telravia.common.TupBool;

/**
 * Reads the JSON the native call module returns for a call into a StreamInfo. TupBool fields come
 * as their numbers (1, 0), as TupBool writes them.
 */
public class TupParser {
    /**
     * Gson instances are thread-safe, so one static instance serves all callers; a non-numeric
     * TupBool value makes getAsInt throw during parsing.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(TupBool.class, (JsonDeserializer<TupBool>) (json, type, context) ->
                    TupBool.getByIndex(json.getAsInt()))
            .create();

    private TupParser() {
    }

    /**
     * The call information of tupGetCallInfo.
     */
    public static StreamInfo parseCallInfo(String json) {
        return GSON.fromJson(json, StreamInfo.class);
    }

    /**
     * The channel statistics of tupGetCallStatics.
     */
    public static StreamInfo parseChannelInfo(String json) {
        return GSON.fromJson(json, StreamInfo.class);
    }

    /**
     * The stream statistics of tupGetCallStatics, with the codecs in use.
     */
    public static StreamInfo paserStreamInfo(String json) {
        return GSON.fromJson(json, StreamInfo.class);
    }
}
