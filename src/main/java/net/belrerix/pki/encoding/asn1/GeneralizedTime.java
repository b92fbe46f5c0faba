/*
 * Converts between java.util.Date and the ASN.1 GeneralizedTime text form (universal class, tag
 * 24), keeping the ASCII bytes and the Date side by side. The Date constructors format the instant
 * in UTC through init, getTimeFormat and writeInt, ending in 'Z'. The byte constructor validates
 * and parses the text with GetInteger. It accepts no suffix (local time), a 'Z', an optional
 * fraction, or a +hhmm or -hhmm offset.
 */
package net.belrerix.pki.encoding.asn1;

/**
 * ASN.1 定义的<code>GeneralizedTime</code>类型。
 */
public final class GeneralizedTime extends ASN1Object {
	private ASN1Type type;
	private byte[] encode;
	private java.util.Date time;

	/**
	 * 构造函数
	 * @param time 日期对象
	 * @throws ASN1Exception 时间不符合ASN.1的规范时
	 */
	public GeneralizedTime(java.util.Date time) throws ASN1Exception {
		init(time, false, GeneralizedTimeType.getInstance());
	}

	/**
	 * 构造函数
	 * @param time 日期对象
	 * @param fraction 时间格式如yyyyMMddhhmmss.mmm，为true
	 * @throws ASN1Exception 时间不符合ASN.1的规范时
	 */
	public GeneralizedTime(java.util.Date time, boolean fraction) throws ASN1Exception {
		init(time, fraction, GeneralizedTimeType.getInstance());
	}

	/**
	 * 构造函数
	 * @param encode GeneralizedTime数据的编码
	 * @throws ASN1Exception 编码的格式不符合ASN.1的规范时
	 */
	public GeneralizedTime(byte[] encode) throws ASN1Exception {
		this.encode = encode;
		this.type = GeneralizedTimeType.getInstance();

		// 若长度小于14，则不符合GeneralizedTime格式
		if (encode.length < 14) {
			throw new ASN1Exception("bad GeneralizedTime encode length");
		}

		// Only the fixed YYYYMMDDhhmmss prefix must be digits; the suffix handling below checks
		// the rest.
		for (int i = 0; i < 14; i++) {
			if ((encode[i] < '0') || (encode[i] > '9')) {
				throw new ASN1Exception("bad GeneralizedTime encode format");
			}
		}

		// 获取年的值
		int year = GetInteger(encode, 0, 4);
		// 获取月的值
		int month = GetInteger(encode, 4, 2);
		// 获取日的值
		int day = GetInteger(encode, 6, 2);
		// 获取小时值
		int hour = GetInteger(encode, 8, 2);
		// 获取分钟值
		int minute = GetInteger(encode, 10, 2);
		// 获取秒的值
		int second = GetInteger(encode, 12, 2);

		// Range checks are loose: day 31 passes for any month, as do hour 24, minute 60 and second
		// 61, and the Calendar set below takes them as given.
		if (month <= 0 || month > 12) {
			throw new ASN1Exception("bad GeneralizedTime month value");
		}

		if (day <= 0 || day > 31) {
			throw new ASN1Exception("bad GeneralizedTime day value");
		}

		// 判断小时的合法性
		if (hour > 24) {
			throw new ASN1Exception("bad GeneralizedTime hour value");
		}
		// 判断分钟的合法性
		if (minute > 60) {
			throw new ASN1Exception("bad GeneralizedTime minute value");
		}
		// 判断秒的合法性
		if (second > 61) {
			throw new ASN1Exception("bad GeneralizedTime second value");
		}

		java.util.Calendar c = null;

		// Exactly 14 bytes, e.g. "20240102030405", has no zone suffix and is read in the JVM's
		// default time zone.
		if (encode.length == 14) {
			// 无后缀，按本地时间处理
			c = java.util.Calendar.getInstance();

			// 给日期赋值
			c.set(year, month - 1, day, hour, minute, second);
			c.set(java.util.Calendar.MILLISECOND, 0);
		} else if (encode.length != 15) {
			// 16 or more bytes: an optional fraction after '.', then a trailing 'Z', an offset, or
			// nothing.
			int length = encode.length;

			// 是否有后缀z
			boolean hasZAtLast = (encode[length - 1] == 'Z' ? true : false);

			int index = 14;
			// 获取毫秒数
			int mileseconds = 0;

			// The fraction digits start at byte 15 and the scan stops at the first non-digit; at
			// most three digits are used, e.g. ".5" gives 500 ms, ".12" gives 120 ms and ".1234"
			// gives 123 ms.
			if (encode[index] == '.') {
				// 后面必须有一个字节
				if (++index == length) {
					throw new ASN1Exception("bad GeneralizedTime encode format");
				}

				// 找毫秒的结束位置
				for (; index < length; ++index) {
					if (!(encode[index] >= '0' && encode[index] <= '9')) {
						break;
					}
				}

				// 根据数值获取毫秒数
				// 第一个数代表100毫秒
				mileseconds = (encode[15] - '0') * 100;

				// 毫秒数的个数
				int sub = index - 15;

				// 是否大于1个毫秒数
				if (sub > 1) {
					// 第2个数代表10毫秒
					mileseconds += (encode[16] - '0') * 10;
				}

				// 是否大于2个毫秒数
				if (sub > 2) {
					// 第3个数代表1毫秒
					mileseconds += (encode[17] - '0');
				}
			}

			// 后面是否还有后缀z或时区信息
			if (!(index == length && hasZAtLast == false)) {
				// Skipped only when the fraction runs to the end with no 'Z'; after the increment,
				// index is one past the suffix's first byte, so index == length means that byte
				// was the final 'Z'.
				index++;

				// 是否在尾部且有尾后缀z
				if (index == length && hasZAtLast) {
					// E.g. "20240102030405.123Z": the digits end at index 18 (the 'Z'), the
					// increment reaches 19 == length, and the fields are set in UTC with 123 ms.
					c = java.util.Calendar.getInstance();
					if (hasZAtLast) {
						c.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
					}

					// 给日期赋值
					c.set(year, month - 1, day, hour, minute, second);
					c.set(java.util.Calendar.MILLISECOND, mileseconds);
				} else {
					int flag = 0;

					// 时区是否为正
					if (encode[index - 1] == '+') {
						// The sign is inverted because the offset is removed to reach UTC: +hhmm
						// moves the clock back and -hhmm moves it forward.
						flag = -1;
					} else if (encode[index - 1] == '-') {
						flag = 1;
					} else {
						throw new ASN1Exception("bad GeneralizedTime encode format");
					}

					// 后面需要有4个字节表示时区信息
					if ((encode.length - index) != 4) {
						// Exactly four digits hhmm must follow the sign; a shorter or longer tail
						// is rejected.
						throw new ASN1Exception("bad GeneralizedTime encode format");
					}

					// 小时差
					int off1 = GetInteger(encode, index, 2);
					// 分钟差
					int off2 = GetInteger(encode, index + 2, 2);

					// 判断小时的合法性
					if (off1 > 24) {
						throw new ASN1Exception("bad GeneralizedTime hour2 value");
					}
					// 判断分钟的合法性
					if (off2 > 60) {
						throw new ASN1Exception("bad GeneralizedTime minute2 value");
					}

					// 生成c1
					java.util.Calendar c1 = java.util.Calendar.getInstance();
					// The local fields are first set as if they were UTC and then shifted, e.g.
					// 03:04:05 on 2 January with +0800 becomes 19:04:05 UTC on 1 January.
					c1.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));

					// 给日期赋值
					c1.set(year, month - 1, day, hour, minute, second);
					c1.set(java.util.Calendar.MILLISECOND, mileseconds);

					// 按时区偏移换算成UTC时间
					c1.add(java.util.Calendar.HOUR_OF_DAY, off1 * flag);
					c1.add(java.util.Calendar.MINUTE, off2 * flag);
					c = c1;
				}
			} else {
				// A fraction with no suffix, e.g. "20240102030405.5", is read as local time, like
				// the 14-byte form.
				c = java.util.Calendar.getInstance();
				// 给日期赋值
				c.set(year, month - 1, day, hour, minute, second);
				c.set(java.util.Calendar.MILLISECOND, mileseconds);
			}
		} else {
			// 必须带有尾后缀
			if (encode[14] != 'Z') {
				// With exactly 15 bytes, only the 14 digits plus 'Z' are allowed, read as UTC with
				// zero milliseconds.
				throw new ASN1Exception("bad GeneralizedTime encode format");
			}

			c = java.util.Calendar.getInstance();
			c.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));

			// 给日期赋值
			c.set(year, month - 1, day, hour, minute, second);
			c.set(java.util.Calendar.MILLISECOND, 0);
		}

		this.time = c.getTime();
	}

	/**
	 * Reads length ASCII digits from index as a decimal number, e.g. the bytes "0824" from index 0
	 * with length 2 give 8.
	 */
	private int GetInteger(byte[] buffer, int index, int length) {
		int tmp1 = 0;

		for (int i = 0; i < length; i++) {
			tmp1 = tmp1 * 10 + (buffer[i + index] - '0');
		}

		return tmp1;
	}

	/**
	 * Lays out YYYYMMDDhhmmss in 14 chars, then either '.' plus three zero-padded fraction digits
	 * (18 chars) or a closing 'Z' (15 chars).
	 */
	private static String getTimeFormat(int year, int month, int day, int hour, int minute, int second,
			boolean fraction, int fractionValue) {
		char[] buf = new char[fraction ? 15 + 3 : 15];

		// 格式化年
		writeInt(buf, 0, year, 4);
		// 格式化月
		writeInt(buf, 4, month, 2);
		// 格式化日
		writeInt(buf, 6, day, 2);
		// 格式化时
		writeInt(buf, 8, hour, 2);
		// 格式化分
		writeInt(buf, 10, minute, 2);
		// 格式化秒
		writeInt(buf, 12, second, 2);

		if (fraction) {
			buf[14] = '.';

			writeInt(buf, 15, fractionValue, 3);
		} else {
			buf[14] = 'Z';
		}

		return new String(buf);
	}

	private void init(java.util.Date time, boolean fraction, ASN1Type type) throws ASN1Exception {
		// Fields are taken in UTC, which is why both encodings below end in 'Z'.
		java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));

		c.setTime(time);

		// 获取年的值
		int year = c.get(java.util.Calendar.YEAR);
		// 判断年的取值范围
		if (year > 9999 || year < 0) {
			throw new ASN1Exception("bad year " + year);
		}
		// 获取月的值
		int month = c.get(java.util.Calendar.MONTH) + 1;
		// 获取日的值
		int day = c.get(java.util.Calendar.DATE);
		// 获取小时值
		int hour = c.get(java.util.Calendar.HOUR_OF_DAY);
		// 获取分钟值
		int minute = c.get(java.util.Calendar.MINUTE);
		// 获取秒的值
		int second = c.get(java.util.Calendar.SECOND);
		// 获取毫秒值
		int mileseconds = c.get(java.util.Calendar.MILLISECOND);

		// Without a fraction request, or with zero milliseconds, the plain 15-char form is used
		// and the milliseconds are dropped.
		if (fraction && (mileseconds != 0)) {
			String temp = getTimeFormat(year, month, day, hour, minute, second, true, mileseconds);
			char[] chars = temp.toCharArray();

			// 去掉后面的0
			int newLength = chars.length;
			// Trailing fraction zeros are trimmed, e.g. 120 ms gives ".12" and 100 ms gives ".1".
			if (chars[newLength - 1] == '0') {
				newLength--;

				if (chars[newLength - 1] == '0') {
					newLength--;

					if (chars[newLength - 1] == '0') {
						newLength -= 2;
					}
				}
			}

			// One extra byte holds the 'Z' appended after the trimmed text, e.g.
			// "20240102030405.5Z".
			encode = new byte[newLength + 1];

			// copy to byte
			for (int i = 0; i < encode.length - 1; i++) {
				encode[i] = (byte) chars[i];
			}

			encode[encode.length - 1] = 'Z';
		} else {
			String temp = getTimeFormat(year, month, day, hour, minute, second, false, 0);
			encode = new byte[temp.length()];
			char[] chrs = temp.toCharArray();

			// 将时间格式化成字符型
			for (int i = 0; i < encode.length; i++) {
				encode[i] = (byte) chrs[i];
			}
		}

		this.time = time;
		this.type = type;
	}

	private static void writeInt(char[] buffer, int index, int value, int length) {
		// Fills the field with '0' and right-aligns the decimal digits, e.g. value 7 in a 2-char
		// field gives "07"; a value with more digits than length keeps only its leading length
		// digits.
		char[] temp = new java.lang.Integer(value).toString().toCharArray();

		for (int i = 0; i < length; i++) {
			buffer[i + index] = '0';
		}

		if (temp.length < length) {
			index = index + length - temp.length;
			length = temp.length;
		}

		for (int i = 0; i < length; i++) {
			buffer[i + index] = temp[i];
		}
	}

	/**
	 * 判断两对象是否相等
	 * @param o 比较的对象
	 * @return 如果相等，返回true
	 */
	public boolean equals(Object o) {
		if (!(o instanceof GeneralizedTime)) {
			return false;
		}

		// check length
		GeneralizedTime another = (GeneralizedTime) o;
		// Comparison is on the encoded bytes, so the same instant written with 'Z' and with an
		// offset compares unequal.
		int length1 = encode.length;
		byte[] values1 = another.getEncode();
		if (length1 != values1.length) {
			return false;
		}

		// check octets
		for (int i = 0; i < length1; i++) {
			// if not equals return false directly
			if (values1[i] != encode[i]) {
				return false;
			}
		}

		return true;
	}

	public ASN1Type getASN1Type() {
		return type;
	}

	public long getContentLength() {
		return encode.length;
	}

	/**
	 * 获取GeneralizedTime日期的编码
	 * @return GeneralizedTime日期的编码
	 */
	public byte[] getEncode() {
		return encode;
	}

	public int getTagClass() {
		return 0;
	}

	public int getTagNumber() {
		return 24;
	}

	/**
	 * 获取日期值
	 * @return 日期对象
	 * @throws ASN1Exception 日期值非法时抛出
	 */
	public java.util.Date getTime() throws ASN1Exception {
		if (time == null) {
			throw new ASN1Exception("bad GeneralizedTime");
		}

		return time;
	}

	public boolean isConstructed() {
		return false;
	}

	public boolean isIndefiniteFormLength() {
		return false;
	}
}
