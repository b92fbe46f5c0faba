/*
 * Adapter that implements Logger by forwarding each call, with the same arguments, to the wrapped
 * org.slf4j.Logger. Placeholder formatting and level checks therefore happen in slf4j. The wrapped
 * logger comes from the package-private constructor and never changes.
 */
package net.belrerix.pki;

/**
 * Logger that hands every call to an slf4j logger.
 */
final class Slf4JLogger implements Logger
{
	private final org.slf4j.Logger logger;

	Slf4JLogger(org.slf4j.Logger logger)
	{
		this.logger = logger;
	}

	public boolean isDebugEnabled()
	{
		return logger.isDebugEnabled();
	}

	public void debug(String msg)
	{
		logger.debug(msg);
	}

	public void debug(String format, Object arg)
	{
		logger.debug(format, arg);
	}

	public void debug(String format, Object arg1, Object arg2)
	{
		logger.debug(format, arg1, arg2);
	}

	public void debug(String format, Object... args)
	{
		// The varargs array is passed on as slf4j's Object... parameter, so each element fills one
		// placeholder in order.
		logger.debug(format, args);
	}

	public void debug(String msg, Throwable t)
	{
		logger.debug(msg, t);
	}

	public void warn(String msg)
	{
		logger.warn(msg);
	}

	public void warn(String format, Object arg)
	{
		logger.warn(format, arg);
	}

	public void warn(String msg, Throwable t)
	{
		logger.warn(msg, t);
	}

	public void error(String msg)
	{
		logger.error(msg);
	}

	public void error(String format, Object arg)
	{
		logger.error(format, arg);
	}

	public void error(String format, Object arg1, Object arg2)
	{
		logger.error(format, arg1, arg2);
	}

	public void error(String msg, Throwable t)
	{
		logger.error(msg, t);
	}
}
