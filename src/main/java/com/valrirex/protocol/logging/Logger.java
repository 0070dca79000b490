/*
 * Logging sink with debug, info and error levels, each with and without a throwable.
 */
package com.valrirex.protocol.logging;

/**
 * Output target of {@link Log2}.
 */
public interface Logger {

	void debug(Object message);

	void info(Object message);

	void error(Object message);

	void debug(Object message, Throwable t);

	void info(Object message, Throwable t);

	void error(Object message, Throwable t);
}
