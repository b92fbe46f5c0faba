/*
 * Holds a time-stamp token's encoded bytes together with its time.
 */
package net.belrerix.pki.impl.jce;

import java.util.Date;

public class TimeStampRespInfo {
	// 时间戳令牌
	public byte[] token;
	// 时间戳时间
	public Date time;
}
