package com.privivik.ops;

/**
 * Hooks for a picture replayed in the background (EmfObject.draw, AsyncDrawer). A decoder that
 * draws each record as it reads it has no use for them.
 */
public interface DecodeSettings {

	default void drawFinished() {
	}

	default void drawUpdated() {
	}

	default boolean isCancelled() {
		return false;
	}
}
