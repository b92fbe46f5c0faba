/*
 * Builds and reads structured ASN.1 values addressed by dotted paths, in one of two modes. In
 * build mode, created from a type name alone, setValue(key, value) checks each value against the
 * sub-type looked up as typeName.key and stores it as an ASN1Item in list. encode and getValue
 * then call constructValue, which walks the type tree recursively and assembles the whole value,
 * caching it in value. In read mode, created from a type name and a value or by decode,
 * getValue(String) splits the path and walks the value with the private recursive getValue. Any
 * setValue(key, ...) clears the cache, so the next read rebuilds from list.
 */
package net.belrerix.pki.encoding.asn1;

import java.util.ArrayList;

/**
 * ASN.1结构化数据。
 * 
 * 可用于对ASN.1结构的按名赋值和编码（仅限有名类型），也可用于按名从ASN.1值中提取值对象。
 * <br/><br/>
 * 当以类型名构造一个ASN1Data对象，它被作为构造一个编码对象，可为其中的项赋值，最后编码；
 * <br/>
 * 当以类型名和值构造一个ASN1Data对象，它被作为是一个从值中提取数据的值对象。
 * 
 * **/
public final class ASN1Data
{
	/**
	 * 由此类维护的一次赋值项，用于构造值对象或编码。
	 * 
	 * **/
	public class ASN1Item
	{
		/**
		 * Path segments, for example [tbs, 0] for "tbs.0"; name keeps the full dotted text, which
		 * is what deleteItemList compares.
		 */
		public ArrayList<String> stringItem;
		public ASN1Object value;
		public String name;
		
		/**
		 * 以指定的字符串作为已命名类型内的id路径，并关联到一个值
		 * 
		 * @param stringItem id路径
		 * @param value	值
		 * 
		 * @throws ASN1Exception
		 * */
		public ASN1Item(String stringItem, ASN1Object value)
			throws ASN1Exception
		{
			// spliteString rejects a trailing dot and, through split, consecutive dots, so "a.b"
			// becomes [a, b].
			this.stringItem = spliteString(stringItem);			
			this.value = value;
			this.name = stringItem;
		}
		
		/**
		 * 以指定的字符串列表内的项作为已命名类型内的id路径，并关联到一个值
		 * 
		 * @param stringItem id路径
		 * @param value	值
		 * 
		 * @throws ASN1Exception
		 * */
		public ASN1Item(ArrayList<String> stringItem, ASN1Object value)
			throws ASN1Exception
		{
			this.stringItem = stringItem;
			this.value = value;
			
			// Rebuilds the dotted name by joining the segments, so [tbs, 0] gives "tbs.0"; an
			// empty path is refused.
			int size = stringItem.size();
			
			if (size == 0)
				throw new ASN1Exception("no item");
			
			name = "";
			
			for(int i = 0; i < size - 1; i++)
				name += (stringItem.get(i) + ".");
			
			name += stringItem.get(size - 1);
		}
		
		private ArrayList<String> spliteString(String name)
														throws ASN1Exception
		{
			int len = name.length();
			
			if (name.charAt(len - 1) == '.')
				throw new ASN1Exception("bad name");
			
			String[] subs = ASN1Data.split(name);
			
			if (subs == null || subs.length == 0)
				throw new ASN1Exception("bad name");
			
			ArrayList<String> list = new ArrayList<String>();
			
			for(int i = 0; i < subs.length; i++)
				list.add(subs[i]);
			
			return list;
		}
		
		/**
		 * 返回包含id路径的字符串数量
		 * @return 包含id路径的字符串数量
		 * 
		 * **/
		public int itemSize()
		{
			return stringItem.size();
		}
	}
	
	
	/**
	 * 增添项
	 * 
	 * @param key id路径
	 * @param value 值数据
	 * 
	 * */
	private void addItemList(String key, ASN1Object value)
												throws ASN1Exception
	{
		// setValue deletes any item with the same dotted name first, so each exact path is stored
		// at most once.
		list.add(new ASN1Item(key, value));
	}
	private ASN1TypeManager manager = ASN1TypeManager.getInstance();
	
	private ArrayList<ASN1Item> list = new ArrayList<ASN1Item>();
	/**
	 * Resolved from the type name at construction; never null after a constructor returns.
	 */
	private ASN1Type type;
	private String typeName;
	/**
	 * Cached built or wrapped value; null means it must be rebuilt from list.
	 */
	private ASN1Object value;
	
	/**
	 * 从列表中取出以指定id开头的项，去掉该id后组成新的列表
	 * 
	 * @param list 由若干ASN1Item项组成的列表
	 * @param key 一个id项串
	 * 
	 * @return 如果成功则返回新的列表；否则返回null
	 * */
	private ArrayList<ASN1Item> constructNewList(ArrayList<ASN1Item> list, String key)
	{
		// Keeps only items with two or more segments whose first segment equals key, minus that
		// segment. With items "a.b", "a" and "c.d" and key "a", the result holds just "b"; the
		// single-segment "a" is skipped. A constructor failure turns into null.
		ArrayList<ASN1Item> newList = new ArrayList<ASN1Item>();
		int size = list.size();
		
		for(int i = 0; i < size; i++)
		{
			ASN1Item item = list.get(i);
			
			int subSize = item.stringItem.size();
			
			if (subSize <= 1)
				continue;
			
			if (item.stringItem.get(0).equals(key) == false)
				continue;
			
			ArrayList<String> subList = new ArrayList<String>();
			
			for(int ii = 1; ii < item.stringItem.size(); ii++)
				subList.add(item.stringItem.get(ii));
			
			try	{
				ASN1Item newItem = new ASN1Item(subList, item.value);
				newList.add(newItem);
			}
			catch(ASN1Exception ce){
				return null;
			}
		}
		
		return newList;
	}
	
	/**
	 * 分析构造ASN1Data负载对象的值数据
	 * 
	 * @param type 对应的类型
	 * @param list 由若干ASN1Item项组成的数据列表
	 * 
	 * @return 如果成功创建，则返回一个对应的值对象；如果失败，则返回null
	 * */
	private ASN1Object constructValue(ASN1Type type, ArrayList<ASN1Item> list)
	{
		// A null list carries a failure up from constructNewList.
		if (list == null)
			return null;
		
		// For a CHOICE only the first item decides the alternative; a single-segment item supplies
		// the choice value directly.
		if (type instanceof ChoiceType)
		{
			if (list.size() == 0)
				return null;
			
			ChoiceType choiceType = (ChoiceType)type;
			ASN1Item item = list.get(0);
			
			if (item.itemSize() == 0)
				return null;
			
			if (item.itemSize() == 1)
				return item.value;
			
			ChoiceItem choiceItem = choiceType.get(item.stringItem.get(0));
			
			if (choiceItem == null)
				return null;
			
			ArrayList<ASN1Item> newList = constructNewList(list, item.stringItem.get(0));
			
			return constructValue(choiceItem.type, newList);
		}
		else if (type instanceof TaggedType)
		{
			// A single-segment item must be named "0" and is wrapped as is. A longer path builds
			// the inner type from every item under its first segment.
			if (list.size() == 0)
				return null;
			
			TaggedType taggedType = (TaggedType)type;
			ASN1Item item = list.get(0);
			
			if (item.itemSize() == 0)
				return null;
			
			if (item.itemSize() == 1)
			{
				if (item.stringItem.get(0).equals("0") == false)
					return null;
				
				try	{
					return new TaggedValue(taggedType, item.value);
				}
				catch (ASN1Exception ce) {
					return null;
				}
			}
			
			ArrayList<ASN1Item> newList = constructNewList(list, item.stringItem.get(0));
			
			ASN1Object value = constructValue(taggedType.getInnerType(), newList);
			
			if (value == null)
				return null;
			
			try	{
				return new TaggedValue(taggedType, value);
			}
			catch(ASN1Exception ce) {
				return null;
			}
		}
		else if (type instanceof SetOfType || type instanceof SequenceOfType)
		{
			// Counts distinct first segments, then expects them to be "0" to "n-1". Keys 0 and 1
			// give two elements; keys 0 and 2 give a count of 2, but "1" is missing, so the result
			// is null.
			boolean isSet = type instanceof SetOfType;
			ASN1Type _type = isSet ? ((SetOfType)type).getItemType() : ((SequenceOfType)type).getItemType();
			
			ArrayList<String> indexKeys = new ArrayList<String>();
			for (ASN1Item it : list)
				if (it.itemSize() > 0 && indexKeys.contains(it.stringItem.get(0)) == false)
					indexKeys.add(it.stringItem.get(0));
			int conCount = indexKeys.size();
			ArrayList<ASN1Object> objectList = new ArrayList<ASN1Object>();
			
			for (int count = 0; count < conCount; count ++)
			{
				java.lang.Integer counter = new java.lang.Integer(count);
				String key =counter.toString();
				ASN1Item item = getASN1Item(list, key);
				
				if (item == null)
					return null;
				
				// getASN1Item returns the first item with this key. If that item has one segment,
				// its value is the element and any deeper items under the same key are ignored.
				if (item.stringItem.size() == 1)
				{
					// 直接赋值的元素，无需再向下构造
					objectList.add(item.value);
					continue;
				}
				
				ArrayList<ASN1Item> newList = constructNewList(list, key);
				
				ASN1Object value = constructValue(_type, newList);
				
				if (value == null)
					return null;
				
				objectList.add(value);
			}
			
			if (isSet)
			{
				try {
					return new SetOf((SetOfType)type, objectList);
				}
				catch (ASN1Exception ce) {
					return null;
				}
			}
			else
			{
				try {
					return new SequenceOf((SequenceOfType)type, objectList);
				}
				catch (ASN1Exception ce) {
					return null;
				}
			}
		}
		else if (type instanceof SequenceType)
		{
			// Each multi-segment item rebuilds its whole component from all items sharing its
			// first segment. A component with several sub-paths is therefore built and set once
			// per such item, each time from the same inputs.
			SequenceType sequenceType = (SequenceType)type;
			Sequence sequence = new Sequence(sequenceType);
			int length = list.size();
			
			for (int i = 0; i < length; i ++)
			{
				ASN1Item item = list.get(i);
				if (item.itemSize() == 0 )	// 此类情况下不可能的
					return null;
				
				if (item.itemSize() == 1)
				{
					try	{
						sequence.set(item.stringItem.get(0), item.value);
					}
					catch (ASN1Exception ce) {
						return null;
					}
				}
				else
				{
					String key = item.stringItem.get(0);
					ArrayList<ASN1Item> newList = constructNewList(list, key);
					SequenceItem sequenceItem = sequenceType.get(key);
					
					if (sequenceItem == null)
						return null;
					
					ASN1Object value = constructValue(sequenceItem.type, newList);
					
					if (value == null)
						return null;
					
					try	{
						sequence.set(key, value);
					}
					catch (ASN1Exception ce) {
						return null;
					}
				}
			}
			
			// The type's match decides whether the assembled sequence is acceptable; if not, the
			// build fails with null.
			if (type.match(sequence) == false)
				return null;
			
			return sequence;
		}
		else
		{
			// A primitive type takes the first item's value, which must have a one-segment path.
			if (list.size() == 0)
				return null;
			
			if (list.get(0).itemSize() != 1)
				return null;
			
			return list.get(0).value;
		}
	}
	
	/**
	 * 对DER编码数据进行解码，并构造ASN1Data对象
	 * 
	 * @param data DER编码
	 * @param typeName ASN.1类型全限定名称
	 * 
	 * @return 得到的ASN1Data对象
	 * 
	 * @throws ASN1Exception
	 * 
	 * */
	public static ASN1Data decode(byte[] data, String typeName)
											throws ASN1Exception
	{
		// Looks up the type, decodes the DER data against it, and returns a read-mode object
		// holding the result.
		ASN1TypeManager manager = ASN1TypeManager.getInstance();
		ASN1Type type = manager.get(typeName);
		if (type == null)
			throw new ASN1Exception("no such type: " + typeName);
		
		ASN1Object value = ASN1Object.decode(data, type);
		if (value == null)
			throw new ASN1Exception("decode fail");
		
		return new ASN1Data(typeName, value);
	}
	
	/**
	 * 删除一个id项
	 * 
	 * @param key 已命名类型内id串
	 * */
	private void deleteItemList(String key)
	{
		// Scans from the end and removes only the last item whose full dotted name equals key.
		// Removing "a" leaves "a.b" in place.
		for(int i = list.size() - 1; i >= 0; i--)
		{
			if (list.get(i).name.equals(key))
			{
				list.remove(i);
				return;
			}
		}
	}
	
	/**
	 * Returns the first item whose first segment equals key, or null.
	 */
	private ASN1Item getASN1Item(ArrayList<ASN1Item> list, String key)
	{
		int size = list.size();
		
		for(int i = 0; i < size; i++)
		{
			ASN1Item item = list.get(i);
			int subSize = item.stringItem.size();
			
			if (subSize <= 0)
				continue;
			
			if (item.stringItem.get(0).equals(key))
				return item;
		}
		
		return null;
	}
	
	/**
	 * 按路径从指定的value对象中取出对应的子值
	 * 
	 * @param type 已命名类型描述
	 * @param value 指定的值对象
	 * @param itemPath 由列表数据组成的路径
	 * @param indexNum 当前处理的路径下标
	 * 
	 * @return 若成功则返回对应的值对象；如果不成功则返回null
	 * */
	private ASN1Object getValue(ASN1Type type, ASN1Object value, String []itemPath, int indexNum)
	{
		// Consumes one path segment per call. Running past the end without a match, including an
		// empty path, yields null.
		if (indexNum == itemPath.length)
			return null;
		
		String path = itemPath[indexNum];
		ASN1Type _type;
		
		// A CHOICE segment names the alternative. The value is checked against that alternative
		// but not unwrapped, so the next segment applies to the same value under the alternative's
		// type.
		if (type instanceof ChoiceType)
		{
			ChoiceType choiceType = (ChoiceType)type;
			ChoiceItem choiceItem = choiceType.get(path);
			
			if (choiceItem == null)
				return null;
			
			if (choiceItem.type.match(value) == false)
				return null;
			
			if (indexNum == itemPath.length - 1)
				return value;
			
			_type = choiceItem.type;
		}
		else if (type instanceof TaggedType)
		{
			// A tagged level accepts "value" or "0" as its segment and steps into the inner value.
			if (path.equals("value") == false && path.equals("0") == false)
				return null;
			
			TaggedType taggedType = (TaggedType)type;
			_type = taggedType.getInnerType();
			
			if (value instanceof TaggedValue == false)
				return null;
			
			value = ((TaggedValue)value).getInnerValue();
			if (indexNum == itemPath.length - 1)
				return value;
		}
		else if (type instanceof SetOfType || type instanceof SequenceOfType)
		{
			boolean isSet = type instanceof SetOfType;
			int i = 0;

			try	{
				// The segment must be a non-negative integer index. An index above getMaxItemCount
				// gives null, while an index equal to it passes on to get.
				i = java.lang.Integer.parseInt(path);
			}
			catch(java.lang.NumberFormatException fe) {
				return null;
			}
			
			if (i < 0)
				return null;
			
			if (isSet)
			{
				SetOfType setOfType = (SetOfType)type;
				// The upper index bound comes from the type's maximum item count; a missing element
				// still yields null from get.
				if (setOfType.getMaxItemCount() < i)
					return null;
				
				if (value instanceof SetOf == false)
					return null;
				
				SetOf setOf = (SetOf)value;
				value = setOf.get(i);
				if (value == null)
					return null;
				
				if (indexNum == itemPath.length - 1)
					return value;
				
				_type = setOfType.getItemType();
			}
			else
			{
				SequenceOfType sequenceOfType = (SequenceOfType)type;
				if (sequenceOfType.getMaxItemCount() < i)
					return null;
				
				if (value instanceof SequenceOf == false)
					return null;
				
				SequenceOf setOf = (SequenceOf)value;
				value = setOf.get(i);
				if (value == null)
					return null;
				
				if (indexNum == itemPath.length - 1)
					return value;
				
				_type = sequenceOfType.getItemType();
			}
		}
		else if (type instanceof SequenceType)
		{
			// The segment must name a component of the type that is present in the value.
			SequenceType sequenceType = (SequenceType)type;
			SequenceItem sequenceItem = sequenceType.get(path);
			
			if (sequenceItem == null)
				return null;
			
			if (value instanceof Sequence == false)
				return null;
			
			Sequence sequence = (Sequence)value;
			value = sequence.get(path);
			
			if (value == null)
				return null;
			
			if (indexNum == itemPath.length - 1)
				return value;
			
			_type = sequenceItem.type;
		}
		else
			return null;	// 不支持的路径定位
		
		return getValue(_type, value, itemPath, indexNum + 1);
	}
	
	/**
	 * 分割以点分隔的id路径
	 * 
	 * @param key 待分割的id路径
	 * 
	 * @return 如果成功则返回分离的id列表；出现连续的点时返回null
	 * */
	private static String[] split(String key)
	{
		// Records each dot position; a dot followed by another dot returns null. "a.b.c" has dots
		// at 1 and 3 and yields a, b, c. A trailing dot yields a final empty string, so callers
		// reject it beforehand.
		int i = 0;
		
		ArrayList<java.lang.Integer> indexPosition = new ArrayList<java.lang.Integer>();
		char[] chars = key.toCharArray();
		
		for(i = 0; i < chars.length; i++)
		{
			if (chars[i] == '.')
			{
				if (i != chars.length - 1 && chars[i + 1] == '.')
					return null;
				
				indexPosition.add(new java.lang.Integer(i));
			}
		}
		
		String subString[] = new String[indexPosition.size() + 1]; // 此处一定是大于等于1个

		if (indexPosition.size() == 0)
		{
			subString[0] = key;
			return subString;
		}
		
		int head = 0;
		for(i = 0; i < indexPosition.size(); i++)
		{
			int pos = indexPosition.get(i).intValue();
			String sub = new String(chars, head, pos - head);
			subString[i] = sub;
			head = pos + 1;
		}
		
		subString[indexPosition.size()] = new String(chars, head, chars.length - head);
		
		return subString;
	}
	
	/**
	 * 以DER对数据进行编码
	 * 
	 * @return DER编码
	 * @throws ASN1Exception
	 * */
	public byte[] encode()
				throws ASN1Exception
	{
		// Reuses the cached value when present; otherwise builds from list and caches the result
		// before encoding.
		if (value != null)
			return value.encode();
		
		value = constructValue(type, list);
		
		if (value == null)
			throw new ASN1Exception("no value to encode");
		
		return value.encode();
	}
	
	/**
	 * 取得此类的ASN.1类型全限定名称
	 * 
	 * @return ASN.1类型全限定名称
	 * */
	public String getType()
	{
		return typeName;
	}
	
	/**
	 * 取得这个数据对应的ASN.1数据
	 * @return 对应的ASN.1数据
	 * */
	public ASN1Object getValue()
	{
		// Unlike encode, returns null rather than throwing when the build fails.
		if (value != null)
			return value;
		
		value = constructValue(type, list);
		
		return value;
	}
	
	/**
	 * 取得这个数据中对应的ASN.1数据部分
	 * 
	 * @param item 定位对应ASN.1数据的路径，采用点方式来表示层级关系，数字表示序号
	 * 
	 * @return 对应的ASN.1数据
	 * */
	public ASN1Object getValue(String item)
	{
		// Builds the value if needed, then rejects an empty path, a trailing dot or consecutive
		// dots before walking, for example "tbs.0".
		if (value == null)
		{
			value = constructValue(type, list);
			if (value == null)
				return null;
		}
		
		if (item.length() == 0)
			return null;
		
		if (item.charAt(item.length() - 1) == '.')
			return null;
		
		String[] _item = split(item);
		
		if (_item == null)
			return null;
		
		if (_item.length == 0)
			return null;
		
		return getValue(type, value, _item, 0);
	}
	
	
	/**
	 * 以ASN.1类型全限定名称构造
	 * @param type ASN.1类型全限定名称
	 * 
	 * @throws ASN1Exception
	 * */
	public ASN1Data(String type)
				throws ASN1Exception
	{
		// Build mode: list starts empty and value stays null until the first encode or getValue.
		this.type = manager.get(type);

		if (this.type == null)
			throw new ASN1Exception("no such type: " + type);
		
		this.typeName = type;
	}
	
	/**
	 * 以ASN.1对象和这个对象的类型构造
	 * 
	 * @param type ASN.1类型全限定名称
	 * @param value 对象数据
	 * 
	 * @throws ASN1Exception
	 * */
	public ASN1Data(String type, ASN1Object value)
					throws ASN1Exception
	{
		this.type = manager.get(type);
		
		if (this.type == null)
			throw new ASN1Exception("no such type: " + type);
		
		// Read mode: the value must match the named type and becomes the cached value.
		if (this.type.match(value) == false)
			throw new ASN1Exception("value mismatch");
		
		this.value = value;
		this.typeName = type;
	}
	
	/**
	 * 设置各项根据点来组成字符串的指定项
	 * 
	 * @param key 已命名类型内id路径
	 * @param value 要为这项设置的值
	 * 
	 * @throws ASN1Exception
	 * */
	public void setValue(String key, ASN1Object value)
												throws ASN1Exception
	{
		// For typeName "X" and key "a.b", the item type is looked up as "X.a.b". A null value only
		// removes the item; either way the cache is cleared so the next read rebuilds.
		String sub = typeName + "." + key;
		ASN1Type subType = manager.get(sub);
		
		if (subType == null)
			throw new ASN1Exception("no such item " + key);
		
		if (value == null)
			deleteItemList(key);
		else
		{
			if (subType.match(value) == false)
				throw new ASN1Exception("value mismatch");
			
			deleteItemList(key);
			addItemList(key, value);
		}
		
		this.value = null;
	}
	
	/**
	 * 设置已命名类型的值
	 * 
	 * @param value 已命名类型的值
	 * 
	 * @throws ASN1Exception
	 * */
	public void setValue(ASN1Object value)
										throws ASN1Exception
	{
		// Replaces the cached value directly and leaves list untouched. That value is used until a
		// later setValue(key, ...) clears it.
		if (this.type.match(value) == false)
			throw new ASN1Exception("value mismatch");
		
		this.value = value;
	}
}
