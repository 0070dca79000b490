package com.valrirex.protocol.logging;

/**
 * Level-filtered logging facade that forwards messages to a {@link Logger}.
 */
final public class Log2 {

	/**
	 * A message passes when its level is >= Log2.level. With the default LEVEL_INFO (2), levels 2,
	 * 3 and 4 pass and levels 0 and 1 are dropped.
	 */
	public final static int LEVEL_DEBUG = 0;
	public final static int LEVEL_ERROR = 1;
	public final static int LEVEL_INFO = 2;
	public final static int LEVEL_WARN = 3;

	public final static int LEVEL_FATAL = 4;

	/**
	 * Whether this logger is enabled or not? if enabled, log messages will be
	 * output.
	 */
	public static boolean enabled = true;

	public static int level = LEVEL_INFO;

	private static Logger logger = new ConsoleLogger();

	/**
	 * Null is accepted here: the next log call replaces it with a new ConsoleLogger.
	 */
	public static void setLogger(final Logger l) {
		logger = l;
	}

	/**
	 * Enable to output events of all levels.
	 */
	protected static void enableAllLevels() {
		level = LEVEL_DEBUG;

	}

	/**
	 * Reset default logger to write output by system.out and set level to
	 * LEVEL_INFO.
	 */
	protected static void resetLogger() {
		level = LEVEL_INFO;
		logger = new ConsoleLogger();

	}

	/**
	 * Output a log message if its level is loggable.
	 * 
	 * @param o
	 *            log events, can be null
	 */
	public static void log(final Object o, final int level) {

		if (enabled) {
			// Lazily restores console output after setLogger(null), so logging never fails for
			// lack of a logger.
			if (logger == null) {
				logger = new ConsoleLogger();
			}
			if (level >= Log2.level) {

				switch (level) {

				case LEVEL_FATAL:
					logger.error(o);
					break;
				case LEVEL_ERROR:
					logger.error(o);
					break;
				case LEVEL_INFO:
					logger.debug(o);
					break;
				case LEVEL_DEBUG:
					logger.debug(o);
					break;
				case LEVEL_WARN:
					logger.info(o);
					break;
				default:
					logger.debug(o);
					break;
				}

			}
		}
	}

	/**
	 * Output a log message with a {@link Throwable} value if its level is
	 * loggable.
	 * 
	 * @param o
	 *            log events,can be null
	 * @param t
	 *            throwable whose stack trace is printed
	 */
	public static void log(final Object o, final int level, final Throwable t) {

		if (enabled) {
			if (logger == null) {
				logger = new ConsoleLogger();
			}
			if (level >= Log2.level) {

				switch (level) {

				case LEVEL_FATAL:
					logger.error(o, t);
					break;
				case LEVEL_ERROR:
					logger.error(o, t);
					break;
				case LEVEL_INFO:
					logger.debug(o, t);
					break;
				case LEVEL_DEBUG:
					logger.debug(o, t);
					break;
				case LEVEL_WARN:
					logger.info(o, t);
					break;

				default:
					logger.debug(o, t);
					break;
				}

			}
		}
	}

	/**
	 * check is target level loggable
	 */
	public static boolean isLoggable(final int level) {
		// Same test that log applies, so callers can skip building costly message strings when
		// this returns false.
		return enabled && level >= Log2.level;
	}

}
