package com.lanrobex.office.word.chars;

/**
 * Hears the changes of a story's text and properties.
 */
public interface TextChangeListener {
	/** Text was added at the end, as a loader does. */
	default void onPrepare() {
		invalidateAll();
	}

	/** The properties of a range changed. */
	default void onRangeChanged(int position, int length) {
		modify(position, length);
	}

	/** A range was deleted. */
	default void onRangeUpdated(int position, int length) {
		delete(position, length);
	}

	/** A range was inserted. */
	default void onAttributeChanged(int position, int length) {
		insert(position, length);
	}

	default void onFinish() {
		invalidateAll();
	}

	default void onReset() {
		invalidateAll();
	}

	void beginBatch();

	void endBatch();

	void invalidateAll();

	void insert(int position, int length);

	void modify(int position, int length);

	void delete(int position, int length);
}
