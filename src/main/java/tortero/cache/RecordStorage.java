package tortero.cache;

import java.util.Collection;
import java.util.Map;

/**
 * 日志存储层接口
 */
public interface RecordStorage {
	
	/**
	 * 将一条日志记录存放到缓存区中
	 *
	 * @param timestamp 日志时间
	 * @param priority 日志优先级
	 * @param record 待存储的数据
	 */
	void saveRecord(long timestamp, int priority, String record);

	/**
	 * 检测日志记录数，并对记录数大于某个阈值时，删除最旧一批记录
	 * 
	 * @param limit 日志总数阈值
	 * @return 删除的日志条数
	 */
	int trimToLimit(int limit);

	/**
	 * 将缓存的记录批量取出
	 *
	 * @param timestamp 日志时间
	 * @param priority 日志优先级
	 * @param limit 取出日志数量
	 *
	 * @return 格式化后的日志内容
	 */
	Map<Integer, String> loadRecords(long timestamp, int priority, int limit);

	/**
	 * 移除指定时间之前的日志
	 * 
	 * @param timestamp 截止时间
	 */
	int remove(long timestamp);

	/**
	 * 保存一批日志（一个批次下的优先级相同）
	 *
	 * @param timestamp 保存时间
	 * @param priority 批次优先级
	 * @param records 批量待存储的数据
	 */
	void saveBatch(long timestamp, int priority, Collection<String> records);

	/**
	 * 根据 id 删除已上传的日志记录
	 *
	 * @param ids 日志记录的 id
	 * @return 删除的条数
	 */
	int deleteByIds(Collection<Integer> ids);






}
