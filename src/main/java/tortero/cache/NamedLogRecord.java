/*
 * Log record whose tag is its field map serialized by the default request converter. collect does
 * nothing, so every field comes from addField or putField.
 */
package tortero.cache;

import data.convert.CompositeConverterFactory;
import data.convert.Converter;

public class NamedLogRecord extends LogRecord {

    /** 日志名称 */
    public final String name;

    public NamedLogRecord(LogDispatcher dispatcher, String name) {
        super(dispatcher);
        this.name = name;
    }

    public static NamedLogRecord create(LogDispatcher dispatcher,  String name) {
        return new NamedLogRecord(dispatcher, name);
    }

    @Override
    public String getTag() {
        return serializeParams();
    }

    @Override
    public void collect() {

    }

    public Object getParam(String key) {
        return params.get(key);
    }

    /**
     * Returns an empty string when there are no params, no converter, or conversion throws.
     * Callers that get an empty tag skip the record.
     */
    public String serializeParams() {
        String result = "";
        try {
            Converter<Object, String> requestBodyConverter = CompositeConverterFactory
                    .getDefault().createRequestConverter();
            if (params.size() > 0 && requestBodyConverter != null) {
                result = requestBodyConverter.convert(params);
            }
        } catch (Exception e) {
            // 序列化失败时返回空字符串
        }
        return result;
    }



}
