/*
 * Base for a log entry: a concurrent field map, a tag from getTag, a priority that defaults to 2
 * and an urgent flag. prepare runs the hooks in a fixed order: onBeforeCollect, then collect, then
 * onCollected. complete then hands the record to the dispatcher's writer on the calling thread,
 * while dispatch passes it to the dispatcher's submit for an asynchronous direct upload.
 */
package tortero.cache;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
  @brief 日志采集，然后写到数据库。
 */
public abstract class LogRecord {
    /**
     * 保留字段
     */
    public static final HashSet<String> RESERVED_KEYS = new HashSet<>(2);

    /**
     * 日志开放的数据，即为日志实体
     */
    public final Map<String, Object> params = new ConcurrentHashMap<>();

    /**
     * 待派发实现类
     */
    public LogDispatcher dispatcher;

    /**
     * When true, a failed direct upload is saved to storage instead of being sent back through the
     * writer.
     */
    public boolean urgent;

    public LogRecord(LogDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * 往日志中添加数据，不会覆盖保留字段
     *
     * @param key   字段key
     * @param value 字段value
     */
    public LogRecord addField(String key, Object value) {
        // Keys in RESERVED_KEYS are skipped and this is returned unchanged; putField has no such
        // check.
        if (isReservedKey(key)) {
            return this;
        }
        return putField(key, value);
    }



    /**
     * 提交日志类给合格的写入器
     */
    public final void submit() {
        LogDispatcher dispatcher = this.dispatcher;
        if (dispatcher != null) {
            RecordWriter writer = dispatcher.getWriter();
            if (null != writer) {
                writer.write(this);
            }
        }
    }

    /**
     * 直接存放自定义信息
     *
     * @param key 字段key
     * @param value 字段value
     */
    public LogRecord putField(String key, Object value) {
        // ConcurrentHashMap throws NullPointerException on null keys or values, so pairs with
        // either one null are silently dropped instead.
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    /**
     * 补全日志和派发
     */
    public void complete() {
        prepare();
        submit();
    }

    public void prepare() {
        onBeforeCollect();
        collect();
        onCollected();
    }

    public boolean isReservedKey(String key) {
        // HashSet.contains(null) returns false, so a null key gets past this check and is then
        // dropped by putField.
        return RESERVED_KEYS.contains(key);
    }

    /** 收集日志数据之前回调 */
    public void onBeforeCollect() {
    }

    /**
     * 收集日志数据
     */
    public abstract void collect();

    /**
     * 数据收集完成时回调
     */
    public void onCollected() {
    }

    /**
     * 日志标签，用于数据库存放
     *
     * @return null表示不入库
     */
    public abstract String getTag();

    /**
     * 日志优先级，可被覆写。
     *
     * @return 优先级
     */
    public int getPriority() {
        // BatchWriter groups tags by this value, and the urgent failure path stores it with the
        // record.
        return 2;
    }

    public boolean isUrgent() {
        return urgent;
    }

    /**
     * 立即发送日志
     */
    public void dispatch() {
        // Unlike complete, this skips the writer and asks the dispatcher for a direct upload.
        prepare();
        if (dispatcher != null) {
            dispatcher.submit(this);
        }
    }

}
