/*
 * Abstracts the logging the PKI classes do, so they run whether a real backend or a no-op one is
 * plugged in. isDebugEnabled lets callers skip costly argument work, as KeyPair.log does before
 * calling native getters.
 */
package net.belrerix.pki;

/**
 * The library's logger, handed out by LoggerFactory. Messages take "{}" placeholders as slf4j does.
 */
public interface Logger
{
	boolean isDebugEnabled();

	void debug(String msg);

	void debug(String format, Object arg);

	void debug(String format, Object arg1, Object arg2);

	void debug(String format, Object... args);

	void debug(String msg, Throwable t);

	void warn(String msg);

	void warn(String format, Object arg);

	void warn(String msg, Throwable t);

	void error(String msg);

	void error(String format, Object arg);

	void error(String format, Object arg1, Object arg2);

	void error(String msg, Throwable t);
}
