package com.lanrobex.office.undo;

import java.io.Serializable;

/**
 * One undoable editing step. The steps name their two jobs in three ways: redo, apply or
 * increment does the step, undo, revert or decrement takes it back. A step overrides one name of
 * each pair, and the other names of that pair hand on around the ring to it.
 */
public abstract class Command implements Serializable {
	private static final long serialVersionUID = 1L;

	public void redo() {
		apply();
	}

	public void apply() {
		increment();
	}

	public void increment() {
		redo();
	}

	public void undo() {
		revert();
	}

	public void revert() {
		decrement();
	}

	public void decrement() {
		undo();
	}

	/** Drops what the step holds; it is not used again afterwards. */
	public abstract void clear();
}
