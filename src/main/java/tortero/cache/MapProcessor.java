/*
 * Contract for handing a whole field map to a processor with a callback.
 */
package tortero.cache;

import java.util.Map;

/**
 * 上传map内的所有值
 */
public interface MapProcessor {

    void process(Map<String, Object> stringObjectMap, UploadCallback callback);

}
