/*
 * No-op Logger: isDebugEnabled always answers false and every debug, warn and error overload
 * returns without doing anything. Its single instance is created eagerly and reached through
 * getInstance, and the private constructor keeps any other instance from being made.
 */
package net.belrerix.pki;

/**
 * Logger that drops everything; LoggerFactory hands out the one instance when logging is off.
 */
final class NullLogger implements Logger
{
	private static final NullLogger instance = new NullLogger();

	private NullLogger()
	{
	}

	static NullLogger getInstance()
	{
		return instance;
	}

	public boolean isDebugEnabled()
	{
		// Answering false lets callers guarded by isDebugEnabled skip building log arguments
		// entirely.
		return false;
	}

	public void debug(String msg)
	{
	}

	public void debug(String format, Object arg)
	{
	}

	public void debug(String format, Object arg1, Object arg2)
	{
	}

	public void debug(String format, Object... args)
	{
	}

	public void debug(String msg, Throwable t)
	{
	}

	public void warn(String msg)
	{
	}

	public void warn(String format, Object arg)
	{
	}

	public void warn(String msg, Throwable t)
	{
	}

	public void error(String msg)
	{
	}

	public void error(String format, Object arg)
	{
	}

	public void error(String format, Object arg1, Object arg2)
	{
	}

	public void error(String msg, Throwable t)
	{
	}
}
