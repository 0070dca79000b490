package com.valrirex.protocol.logging;

/**
 * A simple system out or framework/sdk wide logger
 */
public final class ConsoleLogger implements Logger {

	/**
	 * @see Logger#debug
	 */
	@Override
	public final void debug(final Object message) {
		System.out.println(message);
	}

	/**
	 * @see Logger#info
	 */
	@Override
	public final void info(final Object message) {
		System.out.println(message);
	}

	/**
	 * @see Logger#error
	 */
	@Override
	public final void error(final Object message) {
		System.err.println(message);
	}

	/**
	 * @see Logger#debug
	 */
	@Override
	public final void debug(final Object message, final Throwable t) {
		System.out.println(message);
		// t must not be null, or printStackTrace throws. The trace goes to System.err while the
		// message above went to System.out, so the two can interleave.
		t.printStackTrace();
	}

	/**
	 * @see Logger#info
	 */
	@Override
	public final void info(final Object message, final Throwable t) {
		System.out.println(message);
		t.printStackTrace();
	}

	/**
	 * @see Logger#error
	 */
	@Override
	public final void error(final Object message, final Throwable t) {
		System.err.println(message);
		t.printStackTrace();
	}

}
