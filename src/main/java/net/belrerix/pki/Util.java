/*
 * Loads a native crypto library once, when the class is first initialized, and then offers static
 * wrappers over its native methods. The static initializer prints optional start-up diagnostics
 * and loads the library. It tries a configured path first, copying that file to a uniquely named
 * temporary file, and otherwise falls back to java.library.path. Only when loading succeeded does
 * it print the native version, set an encoding callback on Android and apply logging settings from
 * system properties. Most public methods encode strings as UTF-8 or fill in default offsets,
 * lengths or handles before calling a native overload, while hex conversion and the
 * yyyyMMddHHmmss[.fff]Z time text are done in plain Java.
 */
package net.belrerix.pki;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import net.belrerix.pki.encoding.Hex;

/**
 * 基本工具类
 * 
 */
final public class Util {

	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private Util() {}

	/**
	 * Set by loadJNI only after a load returns normally; later loadJNI calls return at once, and
	 * the static initializer reads it to decide whether the steps that need native code run.
	 */
	static private boolean isJNILoad;
	/**
	 * Set once printInfo has either printed or decided not to, so the start-up diagnostics appear
	 * at most once.
	 */
	static private boolean isPrintInfo;
	/**
	 * Lowercase digits indexed by nibble value 0 to 15; HexEncode uses this table when isUpper is
	 * false.
	 */
	static private final char hexTable[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * Uppercase counterpart of hexTable, used by HexEncode when isUpper is true.
	 */
	static private final char HEXTable[] = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * 操作成功
	 */
	static final public int SUCCESS = 1;

	/**
	 * 验签时存在部分数据验签失败
	 */
	static final public int VERIFY_SIGNEDDATA_PARTLY_FAIL = -32;

	// der解码时,内部存储值的类型
	static final private int EXTENSION_TYPE_OCTETSTRING = 1;
	/**
	 * These codes are what the native decodeDERStringEncode receives; getExtType maps the six
	 * public *_TYPE codes onto them, and decodeOctetString passes the octet-string code directly.
	 */
	static final private int EXTENSION_TYPE_OID = 2;
	static final private int EXTENSION_TYPE_UTF8STRING = 3;
	static final private int EXTENSION_TYPE_NUMERICSTRING = 4;
	static final private int EXTENSION_TYPE_PRINTABLESTRING = 5;
	static final private int EXTENSION_TYPE_TELETEXSTRING = 6;
	static final private int EXTENSION_TYPE_VIDEOTEXSTRING = 7;
	static final private int EXTENSION_TYPE_IA5STRING = 8;
	static final private int EXTENSION_TYPE_GRAPHICSTRING = 9;
	static final private int EXTENSION_TYPE_VISIBLESTRING = 10;
	static final private int EXTENSION_TYPE_GENERALSTRING = 11;
	static final private int EXTENSION_TYPE_UNIVERSALSTRING = 12;
	static final private int EXTENSION_TYPE_BMPSTRING = 13;

	// decodeDERString使用的字符串类型
	// bmp
	static final public int BMPSTRING_TYPE = 6;
	// ia5
	static final public int IA5STRING_TYPE = 4;
	// OID
	static final public int OID_TYPE = 1;
	// 可打印字符串
	static final public int PRINTABLESTRING_TYPE = 3;
	// UTF8字符串
	static final public int UTF8STRING_TYPE = 2;
	// Visible字符串
	static final public int VISIBLESTRING_TYPE = 5;

	// EncryptedData使用的加密方式
	// 3des-cbc
	static final public int ENCRYPTED_DATA_ALGORITHM_TDESCBC = 1;
	// aes128-cbc
	static final public int ENCRYPTED_DATA_ALGORITHM_AES128CBC = 2;
	// aes192-cbc
	static final public int ENCRYPTED_DATA_ALGORITHM_AES192CBC = 3;
	// aes256-cbc
	static final public int ENCRYPTED_DATA_ALGORITHM_AES256CBC = 4;
	// sm4-cbc
	static final public int ENCRYPTED_DATA_ALGORITHM_SM4CBC = 5;
	// sm1-cbc
	static final public int ENCRYPTED_DATA_ALGORITHM_SM1CBC = 6;
	// ssf33-cbc
	static final public int ENCRYPTED_DATA_ALGORITHM_SSF33CBC = 7;

	// EncryptedData使用的标志
	// 使用Q7方式填充
	static final public int ENCRYPTED_DATA_FLAG_USE_Q7 = 0x01;

	// 加密后,在EncryptedDataContent中不显示ContentInfo部分
	static final public int ENCRYPTED_DATA_FLAG__NO_CONTENT_INFO = 0x02;

	// openLog的日志级别
	// 调试信息
	static final public int LOG_LEVEL_DEBUG = 1;
	// 消息信息
	static final public int LOG_LEVEL_INFO = 2;
	// 警告信息
	static final public int LOG_LEVEL_WARN = 3;
	// 错误信息
	static final public int LOG_LEVEL_ERROR = 4;
	// 重大错误信息
	static final public int LOG_LEVEL_FATAL = 5;
	
	// setCACert/setRootCert参数
	//替换
	static final public int STORE_FLAG_REPLACE = 0;
	//添加临时证书
	static final public int STORE_FLAG_ADDTEMP = 0x01;
	//恢复默认证书
	static final public int STORE_FLAG_RESTORE = 0x02;
	
	// 日志打印方式
	static final private int LOG_MODE_FILE = 1;
	/**
	 * Passed as the type argument of setLogConfigParam: file mode sends the UTF-8 file name as
	 * content, console mode sends a single zero byte.
	 */
	static final private int LOG_MODE_CONSOLE = 2;

	/**
	 * 获取当前设置的可信证书类型
	 * 
	 * @return 可信证书类型字符串
	 */
	static public native String getAllowCertType();

	// 生成临时JNI库文件名
	static private String getTempJNIFileName(String extName) throws Exception {
		// The temporary directory is chosen in this order: the net.belrerix.pki.tmpdir property, then
		// java.io.tmpdir, then the BelrerixJCryptoTmpDir environment variable.
		String tmpDir = System.getProperty("net.belrerix.pki.tmpdir");
		if (tmpDir == null) {
			tmpDir = System.getProperty("java.io.tmpdir");
			if (tmpDir == null) {
				tmpDir = Util.getenv("BelrerixJCryptoTmpDir");
				if (tmpDir == null) {
					// Reached only when the property, java.io.tmpdir and the environment variable
					// are all null; loadJNIFromConfig catches this and reports false.
					throw new Exception("no temp dir");
				}
			}
		}
		// Sixteen fresh random bytes are hex-encoded into the name, so every load gets its own
		// file. The result looks like tmpDir/libBelrerixJCrypto_<hex>.so.
		byte random[] = new SecureRandom().generateSeed(16);
		String fileName = tmpDir + File.separator + "libBelrerixJCrypto_"
				+ Hex.encode(true, random);
		if (extName.length() == 0) {
			return fileName + ".dll";
		}
		return fileName + "." + extName;
	}

	// 复制文件到指定路径
	static private void CopyFile(String filename1, String filename2)
			throws Exception {
		// 8 KiB copy buffer; each loop writes exactly the count returned by read, so a short read
		// never writes stale bytes, and the loop ends when read returns -1.
		byte buffer[] = new byte[8 * 1024];
		int count = 0;
		FileInputStream fis = null;
		FileOutputStream fos = null;

		try {
			fis = new FileInputStream(filename1);
			fos = new FileOutputStream(filename2);
			while ((count = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}
		} finally {
			// A failure to close the input stream is swallowed, but an exception from closing the
			// output stream propagates, and loadJNIFromConfig then returns false.
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
			if (fos != null) {
				fos.close();
			}
		}
	}

	// 从配置的路径复制JNI库到临时文件并加载
	static private boolean loadJNIFromConfig() {
		// Everything runs inside a catch of Throwable, so a missing source file, a copy error or
		// an UnsatisfiedLinkError from System.load all become false and loadJNI falls back to
		// loadLibrary.
		try {
			String jniPath = null;

			// 优先尝试 net.belrerix.pki.jnipath
			jniPath = System.getProperty("net.belrerix.pki.jnipath");
			// The system property wins over the environment variable; with neither set, the method
			// returns false without touching the file system.
			if (jniPath == null) {
				jniPath = Util.getenv("BelrerixJCryptoJniPath");
				if (jniPath == null) {
					return false;
				}
			}

			// 取jni文件的扩展名
			int pos = jniPath.lastIndexOf(".");
			String extname;
			// Everything after the last '.' in the path becomes the extension. "BelrerixJCrypto.so"
			// gives "so". A path with no dot gives "", which getTempJNIFileName turns into ".dll".
			if (pos == -1) {
				extname = "";
			} else {
				extname = jniPath.substring(pos + 1);
			}
			// 生成临时文件名
			String tempjnipath = getTempJNIFileName(extname);
			// 将jni文件复制一份
			CopyFile(jniPath, tempjnipath);
			// 加载jni
			File jnifile = new File(tempjnipath);
			// The boolean results of these permission setters are ignored, so failing to change a
			// permission does not stop the load attempt.
			jnifile.setReadable(true);
			jnifile.setWritable(true);
			jnifile.setExecutable(true);

			// 退出时删除临时文件
			jnifile.deleteOnExit();

			// Loads the fresh copy by its absolute path rather than the configured file; because
			// each call makes a new random name, two JVMs never share one temporary copy.
			System.load(tempjnipath);
			return true;
		} catch (Throwable t) {
		}
		return false;
	}

	/**
	 * 加载jni文件 1.如果配置了系统属性net.belrerix.pki.jnipath为jni的全路径文件名 <br>
	 * 系统将试图从指定路径加载jni <br>
	 * 2.如果没有配置net.belrerix.pki.jnipath时,系统会尝试使用配置的java.library.path属性配置加载libBelrerixJCrypto
	 */
	static public void loadJNI() {
		// Makes loadJNI idempotent: once a load has succeeded, further calls do nothing.
		if (isJNILoad) {
			return;
		}
		// The configured path is tried first. If that fails, loadLibrary searches
		// java.library.path, and its UnsatisfiedLinkError is not caught here, so it escapes the
		// static initializer.
		if (loadJNIFromConfig()) {
			isJNILoad = true;
			return;
		}
		System.loadLibrary("BelrerixJCrypto");
		// Reached only when loadLibrary returned normally, so the flag is never set after a failed
		// load.
		isJNILoad = true;
	}

	/**
	 * Prints the property and environment values that steer library lookup, so a failed load can
	 * be diagnosed; it runs before loadJNI and needs no native code.
	 */
	static private void printInfo() {
		// 打印版本信息
		if (isPrintInfo) {
			return;
		}
		try {
			// When printing is disabled the flag is still set, so the check is not repeated on a
			// later call.
			if (!canPrintInfo()) {
				isPrintInfo = true;
				return;
			}
			System.out.println("Version:" + "5.10.0.4");
			// 输出参数
			System.out.println("java.library.path:"
					+ System.getProperty("java.library.path"));
			System.out.println("net.belrerix.pki.log.enabled:"
					+ System.getProperty("net.belrerix.pki.log.enabled"));
			System.out.println("net.belrerix.pki.jnipath:"
					+ System.getProperty("net.belrerix.pki.jnipath"));
			System.out.println("net.belrerix.pki.tmpdir:"
					+ System.getProperty("net.belrerix.pki.tmpdir"));
			System.out.println("java.io.tmpdir:"
					+ System.getProperty("java.io.tmpdir"));
			System.out.println("java.vm.vendor:"
					+ System.getProperty("java.vm.vendor"));
			System.out.println("PATH:" + Util.getenv("PATH"));
			System.out.println("LD_LIBRARY_PATH:"
					+ Util.getenv("LD_LIBRARY_PATH"));
			System.out.println("BelrerixJCryptoJniPath:"
					+ Util.getenv("BelrerixJCryptoJniPath"));
		} catch (Throwable t) {
			;
		}
		isPrintInfo = true;
	}

	/**
	 * The system property is checked before the environment variable; either one equal to "on" in
	 * any letter case enables printing, so "On" gives true while "yes" gives false.
	 */
	static private boolean canPrintInfo() {
		String value = System.getProperty("net.belrerix.pki.printstartinfo");
		if (value != null) {
			value = value.toLowerCase();
			if (value.equalsIgnoreCase("ON")) {
				return true;
			}
		}
		value = Util.getenv("BelrerixJCryptoPrintStartInfo");
		if (value != null) {
			value = value.toLowerCase();
			if (value.equalsIgnoreCase("ON")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Calls the native getVersion, so it is only invoked after a successful load; any Throwable is
	 * swallowed so a version lookup failure cannot break class initialization.
	 */
	static private void printBelrerixCryptoVersion() {
		String version = null;
		try {
			if (!canPrintInfo()) {
				return;
			}
			version = Util.getVersion();
			System.out.println("BelrerixCrypto Version:" + version);
		} catch (Throwable t) {
		}
	}

	/**
	 * 把时间编码为UTC时间格式(yyyyMMddHHmmss[.fff]Z)的字节数组
	 * 
	 * @param date
	 *            时间
	 * @return 编码后的字节数组
	 * @throws PkiException
	 *             年份超出范围
	 */
	static public byte[] EncodeUTCTime(Date date) throws PkiException {
		// The fields are read in UTC whatever the JVM default time zone is, so the same Date
		// always yields the same text.
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		// Years outside 0 to 9999 are rejected because the year is written as exactly four digits.
		if (year < 0) {
			throw new PkiException("year too small");
		}
		if (year > 9999) {
			throw new PkiException("year too big");
		}
		String timeStr = getTimeFormat(year, cal.get(Calendar.MONTH) + 1,
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY),
				cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND),
				cal.get(Calendar.MILLISECOND));
		// Every character produced is an ASCII digit, '.' or 'Z', so the narrowing cast to byte
		// keeps each value unchanged.
		int len = timeStr.length();
		byte result[] = new byte[len];
		char chrs[] = timeStr.toCharArray();
		for (int i = 0; i < len; i++) {
			result[i] = (byte) chrs[i];
		}
		return result;
	}

	// 把时间各部分格式化为yyyyMMddHHmmss[.fff]Z
	static private String getTimeFormat(int year, int month, int day,
			int hour, int minute, int second, int millis) {
		// The longest output is 19 characters (14 digits, '.', three digits, 'Z'), well inside
		// this 64-character buffer.
		char chrs[] = new char[64];
		writeInt(chrs, 0, year, 4);
		writeInt(chrs, 4, month, 2);
		writeInt(chrs, 6, day, 2);
		writeInt(chrs, 8, hour, 2);
		writeInt(chrs, 10, minute, 2);
		writeInt(chrs, 12, second, 2);
		// With zero milliseconds no fraction is written and the result is the 15-character
		// digits-plus-Z form.
		if (millis == 0) {
			chrs[14] = 'Z';
			return new String(chrs, 0, 15);
		}
		chrs[14] = '.';
		int pos = 15;
		// Emits the hundreds, tens and units digits in turn and stops as soon as the remainder is
		// zero, dropping trailing zeros: 120 gives '1' then '2' and ".12Z", and 5 gives '0', '0',
		// '5' and ".005Z". The loop ends by the units digit at the latest, since millis is 0 to
		// 999 and anything mod 1 is zero.
		int divisor = 100;
		// 毫秒部分去掉末尾的0
		while (true) {
			chrs[pos] = (char) (millis / divisor + '0');
			pos++;
			millis %= divisor;
			if (millis == 0) {
				chrs[pos] = 'Z';
				return new String(chrs, 0, pos + 1);
			}
			divisor /= 10;
		}
	}

	// 把整数按指定宽度写入,不足时前补0
	static private void writeInt(char[] chrs, int offset, int value, int width) {
		// Pre-fills the field with '0' and then right-aligns the digits, so 7 with width 2 becomes
		// "07". If the number has more digits than the width, only the first width digits are
		// written.
		char digits[] = Integer.toString(value).toCharArray();
		for (int i = 0; i < width; i++) {
			chrs[offset + i] = '0';
		}
		if (digits.length < width) {
			offset = offset + width - digits.length;
			width = digits.length;
		}
		for (int i = 0; i < width; i++) {
			chrs[offset + i] = digits[i];
		}
	}

	// 把十进制数字字符解析为整数
	static private int GetInteger(byte[] data, int offset, int len) {
		// Does no validation itself; UTCTimeDecode checks that the first 14 bytes are ASCII digits
		// before calling it. For example, bytes '0','9' give 0*10+9 = 9.
		int value = 0;
		for (int i = 0; i < len; i++) {
			value = value * 10 + (data[offset + i] - '0');
		}
		return value;
	}

	/**
	 * 解码UTC时间格式(yyyyMMddHHmmss[.fff]Z)的字节数组
	 * 
	 * @param data
	 *            编码后的字节数组
	 * @return 时间
	 * @throws PkiException
	 *             数据格式错误
	 */
	static public Date UTCTimeDecode(byte[] data) throws PkiException {
		int len = data.length;
		// The shortest valid input is 14 digits plus 'Z', which is 15 bytes.
		if (len < 15) {
			throw new PkiException("数据长度不对");
		}
		for (int i = 0; i < 14; i++) {
			if (data[i] > '9' || data[i] < '0') {
				throw new PkiException("数据格式不对");
			}
		}
		// The trailing 'Z' is required at the very end; any fraction must sit between index 14 and
		// this last byte.
		int last = len - 1;
		if (data[last] != 'Z') {
			throw new PkiException("数据格式不对");
		}
		int year = GetInteger(data, 0, 4);
		int month = GetInteger(data, 4, 2);
		int day = GetInteger(data, 6, 2);
		int hour = GetInteger(data, 8, 2);
		int minute = GetInteger(data, 10, 2);
		int second = GetInteger(data, 12, 2);
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Calendar months are zero-based, hence month - 1.
		cal.set(year, month - 1, day, hour, minute, second);
		int millis = 0;
		// Length 15 means no fraction; anything longer must have '.' at index 14 followed by
		// digits up to the 'Z'.
		if (len != 15) {
			if (data[14] != '.') {
				throw new PkiException("数据格式不对");
			}
			// Length 16 would be "." immediately followed by 'Z', an empty fraction, which is
			// rejected.
			if (len == 16) {
				throw new PkiException("数据格式不对");
			}
			for (int i = 15; i < last; i++) {
				if (data[i] < '0' || data[i] > '9') {
					throw new PkiException("数据格式不对");
				}
			}
			// 只取前三位作为毫秒
			int factor = 100;
			for (int i = 15; i < last; i++) {
				millis += (data[i] - '0') * factor;
				factor /= 10;
				if (factor == 0) {
					break;
				}
			}
		}
		// The set(year, ..., second) call leaves MILLISECOND at the value Calendar.getInstance
		// took from the current time, so it is always set explicitly here, to 0 when no fraction
		// was present.
		cal.set(Calendar.MILLISECOND, millis);
		return cal.getTime();
	}

	// 设置日志参数
	static native private void setLogConfigParam(int level, int type,
			byte[] content);

	// 设置日志配置文件
	static native private void setLogConfigFile(byte[] configFileName);

	// 把设备添加到软件提供者中
	static private native void addDeviceProvider(int type, byte[] name,
			byte[] data, int offset, int length, byte[] reserved,
			byte[] params);

	/**
	 * Native form reached by the public path-based overload after the path has been made absolute
	 * and UTF-8 encoded.
	 */
	static private native void addDeviceProvider(int type, byte[] path,
			byte[] data, byte[] params);

	// 删除一个软件提供者
	static public native void deleteDeviceProvider(int type) throws PkiException;

	/**
	 * 设置验证口令的界面对象
	 * 
	 * @param verifyPwd
	 *            验证口令的界面对象
	 */
	static public native void setVerifyPwdUIObject(IVerifyPwd verifyPwd) throws PkiException;

	/**
	 * 设置验证口令的界面类
	 * 
	 * @param verifyPwdClass
	 *            验证口令的界面类
	 */
	@Deprecated
	static public native void setVerifyPwdUIClass(Class verifyPwdClass) throws PkiException;

	/**
	 * 设置验证口令的界面类
	 * 
	 * @param className
	 *            验证口令的界面类名
	 */
	@Deprecated
	static public void setVerifyPwdUIClass(String className) throws PkiException {
		// Resolves the name with Class.forName, turns ClassNotFoundException into a PkiException
		// that keeps the cause, then hands the class to the native overload.
		Class verifyPwdClass;
		try {
			verifyPwdClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new PkiException("no such class:" + className, e);
		}
		setVerifyPwdUIClass(verifyPwdClass);
	}

	/**
	 * 把设备添加到软件提供者集中
	 * 
	 * @param type
	 *            设备类型
	 * @param path
	 *            文件路径
	 * @param data
	 *            数据
	 * @throws PkiException
	 *             PkiExecption
	 */
	static public void addDeviceProvider(int type, String path, byte[] data)
			throws PkiException {
		// The cast selects the String params overload; a bare null would be ambiguous with the
		// byte[] reserved overload of the same arity.
		addDeviceProvider(type, path, data, (String) null);
	}

	/**
	 * 把设备添加到软件提供者集中
	 * 
	 * @param type
	 *            设备类型
	 * @param path
	 *            文件路径,会被转换成绝对路径
	 * @param data
	 *            数据
	 * @param params
	 *            扩展参数,可为null
	 * @throws PkiException
	 *             PkiExecption
	 */
	static public void addDeviceProvider(int type, String path, byte[] data,
			String params) throws PkiException {
		// A relative path is resolved against the JVM working directory before it is UTF-8 encoded
		// for the native call.
		String absolutePath = new File(path).getAbsolutePath();
		byte[] utf8path;
		byte[] utf8params;
		try {
			utf8path = absolutePath.getBytes("UTF-8");
			// A null params is passed through to the native call as null rather than as empty
			// bytes.
			utf8params = params != null ? params.getBytes("UTF-8") : null;
		} catch (UnsupportedEncodingException uee) {
			throw new PkiException("utf-8 encode fail", uee);
		}
		addDeviceProvider(type, utf8path, data, utf8params);
	}

	/**
	 * 把设备添加到软件提供者集中
	 * 
	 * @param type
	 *            设备类型
	 * @param name
	 *            标识名称
	 * @param data
	 *            数据
	 * @param offset
	 *            数据起点
	 * @param length
	 *            数据长度
	 * @param reserved
	 *            扩展项
	 * @throws PkiException
	 *             PkiExecption
	 */
	static public void addDeviceProvider(int type, String name, byte[] data,
			int offset, int length, byte[] reserved) throws PkiException {
		// Same as the overload below with params left null.
		addDeviceProvider(type, name, data, offset, length, reserved, null);
	}

	/**
	 * 把设备添加到软件提供者集中
	 * 
	 * @param type
	 *            设备类型
	 * @param name
	 *            标识名称
	 * @param data
	 *            数据
	 * @param offset
	 *            数据起点
	 * @param length
	 *            数据长度
	 * @param reserved
	 *            扩展项
	 * @param params
	 *            扩展参数,可为null
	 * @throws PkiException
	 *             PkiExecption
	 */
	static public void addDeviceProvider(int type, String name, byte[] data,
			int offset, int length, byte[] reserved, String params)
			throws PkiException {
		byte[] utf8name;
		byte[] utf8params;
		try {
			// A null name throws NullPointerException here, before any native call is made.
			utf8name = name.getBytes("UTF-8");
			utf8params = params != null ? params.getBytes("UTF-8") : null;
		} catch (UnsupportedEncodingException uee) {
			throw new PkiException("utf-8 encode fail", uee);
		}
		addDeviceProvider(type, utf8name, data, offset, length, reserved,
				utf8params);
	}

	/**
	 * 把设备添加到软件提供者集中
	 * 
	 * @param type
	 *            设备类型
	 * @param name
	 *            标识名称
	 * @param data
	 *            数据
	 * @param reserved
	 *            扩展项
	 * @throws PkiException
	 *             PkiExecption
	 */
	static public void addDeviceProvider(int type, String name, byte[] data,
			byte[] reserved) throws PkiException {
		// Uses the whole array (offset 0, length data.length), so data must not be null.
		addDeviceProvider(type, name, data, 0, data.length, reserved, null);
	}

	/**
	 * 把设备添加到软件提供者集中
	 * 
	 * @param type
	 *            设备类型
	 * @param name
	 *            标识名称
	 * @param data
	 *            数据
	 * @param reserved
	 *            扩展项
	 * @param params
	 *            扩展参数,可为null
	 * @throws PkiException
	 *             PkiExecption
	 */
	static public void addDeviceProvider(int type, String name, byte[] data,
			byte[] reserved, String params) throws PkiException {
		// Whole-array form of the seven-argument overload with params forwarded.
		addDeviceProvider(type, name, data, 0, data.length, reserved, params);
	}

	// 转换扩展项的type
	// 返回值:负值表示出错
	static private int getExtType(int extType) {
		// Maps a public decodeDERString code to the native code, for example BMPSTRING_TYPE 6 to
		// 13. Any other value gives -1, which decodeDERString turns into "Bad Type" before calling
		// native code.
		switch (extType) {
		case OID_TYPE:
			return EXTENSION_TYPE_OID;
		case UTF8STRING_TYPE:
			return EXTENSION_TYPE_UTF8STRING;
		case PRINTABLESTRING_TYPE:
			return EXTENSION_TYPE_PRINTABLESTRING;
		case IA5STRING_TYPE:
			return EXTENSION_TYPE_IA5STRING;
		case BMPSTRING_TYPE:
			return EXTENSION_TYPE_BMPSTRING;
		case VISIBLESTRING_TYPE:
			return EXTENSION_TYPE_VISIBLESTRING;
		default:
			return -1;
		}
	}

	/**
	 * 获取经过DER编码处理的字符串内容
	 * 
	 * @param extType
	 *            字符串类型
	 * @param extValue
	 *            DER编码字节数组
	 * @return 原始字符串
	 */
	static public String decodeDERString(int extType, byte[] extValue)
			throws PkiException {
		// The hex dump is only built when debug logging is enabled, which avoids encoding large
		// inputs for nothing.
		Logger log = LoggerFactory.getLogger(Util.class);
		if (log.isDebugEnabled()) {
			log.debug("Enter decodeDERString(int type,byte[] data),type={},data={}",
					extType, HexEncode(true, extValue));
		}
		// 参数检查
		int extType2 = getExtType(extType);
		if (extType2 < 0) {
			log.debug("Leave decodeDERString(int type,byte[] data),bad type");
			throw new PkiException("Bad Type");
		}
		byte decodeValue[] = decodeDERStringEncode(extType2, extValue);

		String returnString = null;
		// These four types are single-byte text. A byte with its high bit set is negative, so the
		// char cast yields 0xFF80 or more; for example 0xC3 becomes 0xFFC3, fails the > 127 check
		// and is rejected.
		if (extType == Util.OID_TYPE || extType == Util.PRINTABLESTRING_TYPE
				|| extType == Util.IA5STRING_TYPE
				|| extType == Util.VISIBLESTRING_TYPE) {
			// 纯ascii,所以直接可以转换
			char chrs[] = new char[decodeValue.length];
			for (int i = 0; i < decodeValue.length; i++) {
				chrs[i] = (char) decodeValue[i];
				if (chrs[i] > 127) {
					log.debug("Leave decodeDERString(int type,byte[] data),bad data,not ascii");
					throw new PkiException("Bad String Value");
				}
			}
			returnString = new String(chrs);
		} else if (extType != Util.UTF8STRING_TYPE) {
			// bmp
			if (decodeValue.length % 2 != 0) {
				log.debug("Leave decodeDERString(int type,byte[] data),input length error");
				throw new PkiException("Bad String Value");
			}
			char chrs[] = new char[decodeValue.length / 2];
			for (int i = 0, charIndex = 0; i < decodeValue.length; i += 2, charIndex++) {
				chrs[charIndex] = (char) ((((decodeValue[i] & 0xFF) << 8) + (decodeValue[i + 1] & 0xFF)) & 0xFFFF);
			}
			returnString = new String(chrs);
		} else {
			try {
				// UTF8STRING_TYPE bytes are decoded as UTF-8.
				returnString = new String(decodeValue, "UTF-8");
			} catch (Exception e) {
				log.error(
						"decodeDERString(int type,byte[] data) throw exception",
						e);
				log.debug("Leave decodeDERString(int type,byte[] data),input length error");
				throw new PkiException("Bad String Value");
			}
		}
		log.debug("Leave decodeDERString(int type,byte[] data),return {}",
				returnString);
		return returnString;
	}

	/**
	 * 获取经过DER编码处理的OctetString内容
	 * 
	 * @param data
	 *            DER编码字节数组
	 * @return 原始字节数组
	 */
	static public byte[] decodeOctetString(byte[] data) throws PkiException {
		Logger log = LoggerFactory.getLogger(Util.class);
		if (log.isDebugEnabled()) {
			log.debug("Enter decodeOctetString(byte[] data),data={}",
					HexEncode(true, data));
		}
		// Goes through the same native decoder with the octet-string code and returns the raw
		// bytes without any character conversion.
		byte decodeValue[] = decodeDERStringEncode(EXTENSION_TYPE_OCTETSTRING, data);
		if (log.isDebugEnabled()) {
			log.debug("Leave decodeOctetString(byte[] data),return {}",
					HexEncode(true, decodeValue));
		}
		return decodeValue;
	}

	// der编码值数据转换
	static native private byte[] decodeDERStringEncode(int type, byte[] data);

	// SM2密文DER转平台格式
	static native private byte[] SM2CipherFromDER(int cipherType, byte[] data);

	// 平台格式SM2密文转DER
	static native private byte[] SM2CipherToDER(int cipherType, int model,
			byte[] data);

	/**
	 * 获取SM2加密密文的标准格式
	 * 
	 * @param encData
	 *            SM2加密密文
	 * @return 标准格式SM2加密密文
	 * @throws PkiException
	 *             PkiException
	 */
	static public byte[] encodeSM2Cipher(byte[] encData) throws PkiException {
		// The overloads without cipherType use the fixed type 7, and both encode overloads pass
		// the same fixed mode 0x7000 to the native converter.
		return SM2CipherToDER(7, 0x7000, encData);
	}

	/**
	 * 获取SM2加密密文的标准格式
	 * 
	 * @param cipherType
	 *            SM2加密密文的标准格式类型
	 * @param encData
	 *            SM2加密密文
	 * @return 标准格式SM2加密密文
	 * @throws PkiException
	 */
	static public byte[] encodeSM2Cipher(int cipherType, byte[] encData)
			throws PkiException {
		return SM2CipherToDER(cipherType, 0x7000, encData);
	}

	/**
	 * SM2加密密文的标准格式转换成平台格式
	 * 
	 * @param shortSM2cipher
	 *            标准格式的SM2加密密文
	 * @return 平台格式的SM2加密密文
	 * @throws PkiException
	 */
	static public byte[] decodeSM2Cipher(byte[] shortSM2cipher)
			throws PkiException {
		// Uses the same default type 7 as encodeSM2Cipher, so the default encode and decode forms
		// pair up.
		return SM2CipherFromDER(7, shortSM2cipher);
	}

	/**
	 * SM2加密密文的标准格式转换成平台格式
	 * 
	 * @param cipherType
	 *            SM2加密密文的标准格式类型
	 * @param shortSM2cipher
	 *            标准格式的SM2加密密文
	 * @return 平台格式的SM2加密密文
	 * @throws PkiException
	 */
	static public byte[] decodeSM2Cipher(int cipherType, byte[] shortSM2cipher)
			throws PkiException {
		return SM2CipherFromDER(cipherType, shortSM2cipher);
	}

	// Hex编码
	static public String HexEncode(boolean isUpper, byte inputBytes[]) {
		// Encodes the whole array.
		return HexEncode(isUpper, inputBytes, 0, inputBytes.length);
	}

	static public String HexEncode(boolean isUpper, byte inputBytes[],
			int offset, int len) {
		int i, h_v, l_v;
		// Two characters per byte, high nibble first. Masking with 0x0F after the shift drops
		// sign-extension bits, so byte 0xF0 (-16) shifted gives -1, masked gives 15 and is written
		// 'F' or 'f'.
		char chrArray[] = new char[len * 2];

		for (i = 0; i < len; i++) {
			h_v = (inputBytes[offset + i] >> 4) & 0x0F;
			l_v = inputBytes[offset + i] & 0x0F;
			if (isUpper) {
				chrArray[i * 2] = HEXTable[h_v];
				chrArray[i * 2 + 1] = HEXTable[l_v];
			} else {
				chrArray[i * 2] = hexTable[h_v];
				chrArray[i * 2 + 1] = hexTable[l_v];
			}
		}
		return new String(chrArray);
	}

	// Hex解码
	static public byte[] HexDecode(String hexString) throws PkiException {
		int i, charIndex;
		int len;

		// Odd lengths are rejected; an empty string yields an empty array.
		if (hexString.length() % 2 != 0) {
			throw new PkiException("HexString长度错误");
		}
		len = hexString.length() / 2;
		byte[] returnBytes = new byte[len];
		char chr[] = hexString.toCharArray();
		for (i = 0, charIndex = 0; i < len; i++, charIndex += 2) {
			// The first character of each pair becomes the high nibble: "a1" gives 0xA1, stored as
			// byte -95. Upper and lower case may be mixed.
			returnBytes[i] = (byte) (HexDecodeByte(chr[charIndex]) << 4 | HexDecodeByte(chr[charIndex + 1]));
		}

		return returnBytes;
	}

	/**
	 * Accepts only 0-9, a-f and A-F; any other character, such as whitespace or the x of a "0x"
	 * prefix, throws.
	 */
	static private int HexDecodeByte(char chr) throws PkiException {
		switch (chr) {
		case '0':
			return 0x00;
		case '1':
			return 0x01;
		case '2':
			return 0x02;
		case '3':
			return 0x03;
		case '4':
			return 0x04;
		case '5':
			return 0x05;
		case '6':
			return 0x06;
		case '7':
			return 0x07;
		case '8':
			return 0x08;
		case '9':
			return 0x09;
		case 'a':
			return 0x0a;
		case 'b':
			return 0x0b;
		case 'c':
			return 0x0c;
		case 'd':
			return 0x0d;
		case 'e':
			return 0x0e;
		case 'f':
			return 0x0f;
		case 'A':
			return 0x0a;
		case 'B':
			return 0x0b;
		case 'C':
			return 0x0c;
		case 'D':
			return 0x0d;
		case 'E':
			return 0x0e;
		case 'F':
			return 0x0f;
		default:
			throw new PkiException("非法的Hex字符");
		}
	}

	/**
	 * 从密钥库中获取密钥对
	 * 
	 * @param ks
	 *            密钥库
	 * @param cert
	 *            证书
	 * @param password
	 *            密钥库密码
	 * @return 密钥对
	 */
	static public KeyPair getKeyPairFromKeyStore(KeyStore ks,
			X509Certificate cert, String password) {
		// Finds the certificate's alias with KeyStore.getCertificateAlias and delegates to the
		// alias overload. A null cert, an unknown cert or any exception (logged at warn) gives
		// null.
		Logger log = LoggerFactory.getLogger(Util.class);
		log.debug("Enter getKeyPairFromKeyStore(java.security.KeyStore keystore,java.security.cert.X509Certificate cert,String password)");
		X509Certificate x509Cert = cert;
		if (x509Cert == null) {
			log.debug("Leave getKeyPairFromKeyStore(java.security.KeyStore keystore,java.security.cert.X509Certificate cert,String password),cert=null");
			return null;
		}
		String alias = null;
		try {
			if (log.isDebugEnabled()) {
				log.debug(HexEncode(true, x509Cert.getEncoded()));
			}
			alias = ks.getCertificateAlias(x509Cert);
			if (alias == null) {
				log.debug("Leave getKeyPairFromKeyStore(java.security.KeyStore keystore,java.security.cert.X509Certificate cert,String password),keystore.getCertificateAlias=null");
				return null;
			}
			KeyPair keyPair = getKeyPairFromKeyStore(ks, alias, password);
			log.debug("Leave getKeyPairFromKeyStore(java.security.KeyStore keystore,java.security.cert.X509Certificate cert,String password)");
			return keyPair;
		} catch (Exception e) {
			log.warn(
					"getKeyPairFromKeyStore(java.security.KeyStore keystore,java.security.cert.X509Certificate cert,String password) catch exception",
					e);
			log.debug("Leave getKeyPairFromKeyStore(java.security.KeyStore keystore,java.security.cert.X509Certificate cert,String password)");
		}
		return null;
	}

	/**
	 * Converts to an X509Certificate and then follows the same path as the overload above; a null
	 * cert gives null.
	 */
	static public KeyPair getKeyPairFromKeyStore(KeyStore ks,
			Certificate cert, String password) {
		if (cert == null) {
			return null;
		}
		return getKeyPairFromKeyStore(ks, cert.toX509Certificate(), password);
	}

	/**
	 * 从密钥库中获取密钥对
	 * 
	 * @param ks
	 *            密钥库
	 * @param alias
	 *            别名
	 * @param password
	 *            密钥库密码
	 * @return 密钥对
	 */
	static public KeyPair getKeyPairFromKeyStore(KeyStore ks, String alias,
			String password) {
		// A null password makes toCharArray throw; the catch below turns that, like any other
		// exception, into a null result.
		Logger log = LoggerFactory.getLogger(Util.class);
		log.debug("Enter getKeyPairFromKeyStore(java.security.KeyStore keystore,String alias,String password),alias={}",
				alias);
		if (ks == null) {
			log.debug("Leave getKeyPairFromKeyStore(java.security.KeyStore keystore,String alias,String password),keystore=null");
			return null;
		}
		try {
			Key key = ks.getKey(alias, password.toCharArray());
			if (key == null) {
				log.debug("Leave getKeyPairFromKeyStore(java.security.KeyStore keystore,String alias,String password),keystore.getKey=null");
				return null;
			}
			// Only CRT-form RSA keys are supported because all eight CRT components are needed by
			// encodeRSAPrivKey; any other key type gives null.
			if (!(key instanceof RSAPrivateCrtKey)) {
				log.debug("Leave getKeyPairFromKeyStore(java.security.KeyStore keystore,String alias,String password),unsupport key");
				return null;
			}
			RSAPrivateCrtKey rsaPrivateCrtKey = (RSAPrivateCrtKey) key;
			// 获取modulus等参数
			BigInteger modulus = rsaPrivateCrtKey.getModulus();
			BigInteger publicExponent = rsaPrivateCrtKey
					.getPublicExponent();
			BigInteger privateExponent = rsaPrivateCrtKey
					.getPrivateExponent();
			BigInteger primeP = rsaPrivateCrtKey.getPrimeP();
			BigInteger primeQ = rsaPrivateCrtKey.getPrimeQ();
			BigInteger primeExponentP = rsaPrivateCrtKey
					.getPrimeExponentP();
			BigInteger primeExponentQ = rsaPrivateCrtKey
					.getPrimeExponentQ();
			BigInteger crtCoefficient = rsaPrivateCrtKey
					.getCrtCoefficient();

			// 封装成私钥
			byte privKey[] = encodeRSAPrivKey(modulus.toByteArray(),
					publicExponent.toByteArray(),
					privateExponent.toByteArray(), primeP.toByteArray(),
					primeQ.toByteArray(), primeExponentP.toByteArray(),
					primeExponentQ.toByteArray(), crtCoefficient.toByteArray());
			// The components were passed as BigInteger.toByteArray output (big-endian two's
			// complement, possibly with a leading zero byte); null means the native encoder
			// produced no encoding.
			if (privKey == null) {
				log.debug("Leave getKeyPairFromKeyStore(java.security.KeyStore keystore,String alias,String password),encodeRSAPrivKey Fail");
				return null;
			}
			Device softDevice = null;
			Hash hash = null;
			KeyPair keyPair = null;
			try {
				// 用私钥编码的摘要生成名称
				softDevice = Device.getPseudoDevice();
				hash = softDevice.newHash(16384);
				hash.update(privKey);
				String keyName = HexEncode(true, hash.doFinal());

				// 查找或者导入
				keyPair = softDevice.findKeyPair(1, keyName);

				if (keyPair == null) {
					keyPair = softDevice.importKeyPair(1, keyName, privKey);
				}
				log.debug("Leave getKeyPairFromKeyStore(java.security.KeyStore keystore,String alias,String password)");
			} finally {
				// The hash and the pseudo device are freed even when lookup or import throws; the
				// returned keyPair is not freed here and stays with the caller.
				if (hash != null) {
					hash.free();
				}
				if (softDevice != null) {
					softDevice.free();
				}
			}

			return keyPair;
		} catch (Exception e) {
			log.warn(
					"getKeyPairFromKeyStore(java.security.KeyStore keystore,String alias,String password) catch exception",
					e);
			log.debug("Leave getKeyPairFromKeyStore(java.security.KeyStore keystore,String alias,String password),return null");
		}
		return null;
	}

	// 将RSA私钥的参数编码
	static private native byte[] encodeRSAPrivKey(byte[] modulus,
			byte[] publicExponent, byte[] privateExponent, byte[] primeP,
			byte[] primeQ, byte[] primeExponentP, byte[] primeExponentQ,
			byte[] crtCoefficient);

	/**
	 * 获取netca平台版本号
	 * 
	 * @return 平台版本号
	 */
	static native private String getVersion();

	/**
	 * Encodes name and value as UTF-8 and sets them through native code; a null name or value
	 * throws NullPointerException, which is not caught.
	 */
	static public void setenv(String name, String value) throws PkiException {
		try {
			byte utf8name[] = name.getBytes("UTF-8");
			byte utf8value[] = value.getBytes("UTF-8");
			setenv(utf8name,utf8value);
		} catch (UnsupportedEncodingException uee) {
			throw new PkiException("utf-8 encode fail", uee);
		}
	}
	
	static private native void setenv(byte[] name, byte[] value) throws PkiException;

	/**
	 * A SecurityException is treated like an unset variable, so callers cannot tell a denied
	 * lookup from a missing one.
	 */
	static public String getenv(String name) {
	   try {
		  return System.getenv(name);
	   } catch(SecurityException se) {
		   
	   }
	   return null;
	}

	// 设置CA证书/等待清理CA证书
	static private native void setCACert(int type, long hStore);
	
	// 设置CA证书以及根证书/等待清理CA证书以及根证书
	static private native void setRootCert(int type, long hStore);
	
	/**
	 * A null store is sent to native code as handle 0.
	 */
	static public void setCACert(int type, CertStore store) throws PkiException {
		setCACert(type, store == null ? 0 : store.hStore);
	}
	
	/**
	 * Same as setCACert: a null store is sent as handle 0.
	 */
	static public void setRootCert(int type, CertStore store) throws PkiException {
		setRootCert(type, store == null ? 0 : store.hStore);
	}

	// 创建buffer对象
	static native public long createBuffer(long hDevice, int encoding);

	// 复制buffer对象
	static native public long dupBuffer(long hBuffer);

	// 释放buffer
	static native public void freeBuffer(long hBuffer);

	// 获取buffer大小
	static native public int getAvailableLengthFromBuffer(long hBuffer)
			throws IOException;

	// 读取buffer
	static native public int readDataFromBuffer(long hBuffer,
			byte[] data, int offset, int length) throws IOException;

	// 获取平台错误码
	static native public int getLastError();

	// 设置平台错误码
	static native public void setLastError(int code) throws PkiException;

	// 创建空buffer
	static native public long newBuffer();

	// 跳过buffer部分数据
	static native public int skipLengthFromBuffer(long hBuffer, int length)
			throws IOException;

	// 把数据写入到buffer
	static native public void writeDataToBuffer(long hBuffer, byte[] data,
			int offset, int length) throws PkiException;

	// IKeyWrap
	static native public byte[] keyunwrap(int paddingMode, boolean isSM2c3,
			byte[] privateKeyInfo, byte[] blob) throws PkiException;

	static native public byte[] keywrap(int paddingMode, boolean isSM2c3,
			byte[] pubKeyInfo, byte[] key) throws PkiException;

	// 使用口令保护的原文加密
	static native public byte[] pkcs5EncryptedDataEncrypt(long hDevice,
			int dataType, int hashAlgOID, int iterations, int algorithmOID,
			int flags, byte[] password, byte[] content, int offset,
			int length) throws PkiException;
	    
	/**
	 * Device handle 0 and the whole content array.
	 */
	static public byte[] pkcs5EncryptedDataEncrypt(int dataType, int hashAlgOID,
			int iterations, int algorithmOID, int flags, byte[] password,
			byte[] content) throws PkiException{
		return pkcs5EncryptedDataEncrypt(0, dataType, hashAlgOID, iterations, algorithmOID, flags, password, content,0, content.length);
	}

	/**
	 * Device handle 0 with an explicit content range.
	 */
	static public byte[] pkcs5EncryptedDataEncrypt(int dataType, int hashAlgOID,
			int iterations, int algorithmOID, int flags, byte[] password,
			byte[] content, int offset, int length) throws PkiException{
		return pkcs5EncryptedDataEncrypt(0, dataType, hashAlgOID, iterations, algorithmOID, flags, password, content, offset, length);
	}

	// 使用密码解密EncryptedData,取出原文
	static native public byte[] encryptedDataDecryptByPwd(
			long hDevice, byte[] pwd, byte[] encryptedData,
			int offset, int length) throws PkiException;

	static public byte[] encryptedDataDecryptByPwd(byte[] pwd,
			byte[] encryptedData) throws PkiException {
		// Device handle 0 and the whole encryptedData array.
		return encryptedDataDecryptByPwd(0, pwd, encryptedData, 0,
				encryptedData.length);
	}

	static public byte[] encryptedDataDecryptByPwd(byte[] pwd,
			byte[] encryptedData, int offset, int length)
			throws PkiException {
		// Device handle 0 with an explicit range.
		return encryptedDataDecryptByPwd(0, pwd, encryptedData, offset, length);
	}

	static public native byte[] encodeSetOf(byte[] encoded) throws PkiException;
	    
    // 基于口令的密钥生成
    static private native byte[] pkcs12KDF(int idType, int hashAlgID,
			byte[] pwd, byte[] salt, int iter, int bits, int b);
    
    // 基于口令的密钥生成
    static public native byte[] pkcs5PBKDF2(int hashAlgID, byte[] pwd, byte[] salt, int iter, int bits) throws PkiException;
	
	static public byte[] pkcs12KDF(int idType, int hashAlgID,
			String pwd, byte[] salt, int iter, int bits)
			throws PkiException {
		// Same as the overload below with the last argument set to 0.
		return pkcs12KDF(idType, hashAlgID, pwd, salt, iter, bits, 0);
	}
	
	static public byte[] pkcs12KDF(int idType, int hashAlgID,
			String pwd, byte[] salt, int iter, int bits, int arg)
			throws PkiException {
		
			try {
				// A null password is passed to native code as null. The temporary UTF-8 copy is
				// zero-filled once the native call has returned.
				byte[] pwdbytes = pwd == null ? null : pwd.getBytes("UTF-8");
				byte[] r = pkcs12KDF(idType, hashAlgID, pwdbytes, salt, iter, bits, arg);
				if(pwdbytes != null) {
					Arrays.fill(pwdbytes, (byte)0); 
				}
				return r;
			} catch (UnsupportedEncodingException uee) {
				throw new PkiException("utf-8 encode fail", uee);
			}
	}

	static public String der2Json(byte[] der) throws PkiException {
		// Converts the whole array.
		return der2Json(der, 0, der.length);
	}
	
	static public String der2Json(byte[] der, int offset, int length) throws PkiException {
		// The native converter returns UTF-8 bytes, which are decoded into the returned string.
		byte result[] = der2JsonByteArray(der, offset, length);
		try {
			return new String(result, "UTF-8");
		} catch (UnsupportedEncodingException uee) {
			throw new PkiException("bad encode");
		}
	}	
	static private native byte[] der2JsonByteArray(byte[] der, int offset, int length);
	
	static public byte[] json2Der(String json) throws PkiException {
		try {
			// The JSON text is UTF-8 encoded before the native conversion.
			byte[] b = json.getBytes("UTF-8");
			return json2Der(b);
		} catch (UnsupportedEncodingException uee) {
			throw new PkiException("bad encode");
		}
	}
	static private native byte[] json2Der(byte[] json);
	
	public static native byte[] eccKDF(int ecType, int hashID, byte[] sharedInfo, byte[] key, int keyLen) throws PkiException;
	
	static private native void setAllowCertType(byte[] allowType) ;
	/**
	 * Any exception during encoding or the native call, including a NullPointerException for a
	 * null allowType, is wrapped as "bad allowCertType"; getAllowCertType reads the setting back.
	 */
	static public void setAllowCertType(String allowType) throws PkiException {
		try {
			byte[] utf8Name = allowType.getBytes("UTF-8");
			setAllowCertType(utf8Name);
		} catch (Exception e) {
			throw new PkiException("bad allowCertType", e);
		}
	}
	
	static public native byte[] newSubjectPublicKeyInfoEncode(int oid, byte[] pubkey) throws PkiException;
	
	// 打印启动信息,加载JNI库并完成初始化
	static {
		// printInfo runs before loadJNI, so the diagnostics appear even when loading then fails
		// and aborts class initialization. The three later steps call native code, so they run
		// only after a successful load.
		printInfo();
		loadJNI();
		if(isJNILoad) {
			printBelrerixCryptoVersion();
			initEncodeCallback();
			initLog();
		}
	}

	/**
	 * Configures native file logging at the given level; a null fileName throws inside the try and
	 * is reported as PkiException "Bad fileName".
	 */
	static public void openLog(int level,String fileName) throws PkiException {
		Logger log = LoggerFactory.getLogger(Util.class);
		log.debug("Enter openLog(int type,String fileName),type={},fileName={}",level,fileName);
		byte fileNameBuffer[] = null;
		try {
			fileNameBuffer = fileName.getBytes("UTF-8");
		} catch (Exception e) {
			log.error("openLog(int type,String fileName) throw exception",e);
			log.debug("Leave openLog(int type,String fileName)");
			throw new PkiException("Bad fileName");
		}
		setLogConfigParam(level,LOG_MODE_FILE,fileNameBuffer);
		log.debug("Leave openLog(int type,String fileName)");
		return ;
	}
	
	/**
	 * Hands the whole logging setup to the native layer as a UTF-8 configuration file name; a null
	 * name is reported as "Bad configFileName".
	 */
	static public void openLog(String configFileName) throws PkiException {
		Logger log = LoggerFactory.getLogger(Util.class);
		log.debug("Enter openLog(String configFileName),configFileName={}",configFileName);
		byte utf8configFileName[] = null;
		try {
			utf8configFileName = configFileName.getBytes("UTF-8");
		} catch (Exception e) {
			log.error("openLog(String configFileName) throw exception",e);
			log.debug("Level openLog(String configFileName)");
			throw new PkiException("Bad configFileName");
		}
		setLogConfigFile(utf8configFileName);
		log.debug("Level openLog(String configFileName)");
		return ;
	}
	
	static public void openLogInConsole(int level) throws PkiException {
		Logger log = LoggerFactory.getLogger(Util.class);
		log.debug("Enter openLogInConsole(int type),type={}",level);
		// Console mode has no file name, so a single zero byte is sent as the content.
		setLogConfigParam(level,LOG_MODE_CONSOLE,new byte[]{0});
		log.debug("Leave openLogInConsole(int type)");
	}
	
	static private void initEncodeCallback() {
		// 仅在Android环境下设置编码回调
		try {
			// The encoding callback is installed only when isAndroid matches, and any exception
			// from it is ignored, so class initialization continues.
			if(isAndroid()) {
				setEncodeCallback();
			}
		} catch (Exception e) { /* nop */ }
	}
	
	static public native void setEncodeCallback() throws PkiException;

	static public boolean pokerTest(byte[] bitStream, int pokerLen) throws PkiException {
		// Tests the whole array at the default level 0.01.
		return pokerTest(bitStream, 0, bitStream.length, pokerLen, 0.01);
	}

	/**
	 * Tests the whole array at the caller's level.
	 */
	static public boolean pokerTest(byte[] bitStream, int pokerLen, double componenceLevel) throws PkiException {
		return pokerTest(bitStream, 0, bitStream.length, pokerLen, componenceLevel);
	}
	
	static public native boolean pokerTest(byte[] bitStream,int offset,int totalByteLen,int pokerLen, double   componenceLevel )throws PkiException ;
	
	// 根据系统属性初始化日志
	static private void initLog(){
		// Needs net.belrerix.pki.type set to Console or File and net.belrerix.pki.level set to a
		// known level name, plus net.belrerix.pki.filename in file mode. For example, type=File,
		// level=warn and filename set call openLog(3, filename). A missing or unrecognised value
		// leaves logging unconfigured, and any Throwable is swallowed so log setup cannot break
		// class initialization.
		try{
			// 从系统属性读取日志输出方式
			String belrerixJCryptoLogEnabled = System.getProperty("net.belrerix.pki.type");
			if( belrerixJCryptoLogEnabled == null )
				return;
			
			final int type;
			if( belrerixJCryptoLogEnabled.equalsIgnoreCase("Console") ){
				type = LOG_MODE_CONSOLE;
			} else if( belrerixJCryptoLogEnabled.equalsIgnoreCase("File") ){
				type = LOG_MODE_FILE;
			} else
				return;
			
			String level = System.getProperty("net.belrerix.pki.level");
			
			final int logLevel ;
			if( level == null )
				return;
			else if( level.equalsIgnoreCase("DEBUG") )
				logLevel = LOG_LEVEL_DEBUG ;
			else if( level.equalsIgnoreCase("INFO") )
				logLevel = LOG_LEVEL_INFO ;
			else if( level.equalsIgnoreCase("WARN") )
				logLevel = LOG_LEVEL_WARN ;
			else if( level.equalsIgnoreCase("ERROR") )
				logLevel = LOG_LEVEL_ERROR ;
			else if( level.equalsIgnoreCase("FATAL") )
				logLevel = LOG_LEVEL_FATAL ;
			else
				return;
			
			if(type == LOG_MODE_CONSOLE){
				openLogInConsole(logLevel);
			} else if( type == LOG_MODE_FILE ){
				// 从系统属性取日志文件名
				String logFileName = System.getProperty("net.belrerix.pki.filename");
				if( logFileName == null )
					return ;
				
				openLog(logLevel, logFileName);
			}
		
		}catch(Throwable e){
			return;
		}
	}
	
	/**
	 * Matches "android" anywhere in java.vm.vendor, ignoring case; a missing vendor property means
	 * not Android.
	 */
	private static boolean isAndroid() { 
		String vendor = System.getProperty("java.vm.vendor");
		if(vendor == null) {
			return false;
		}
		vendor = vendor.toLowerCase();
		return vendor.indexOf("android") != -1;
	}
}
