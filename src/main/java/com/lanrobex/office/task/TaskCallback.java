package com.lanrobex.office.task;

/**
 * Receives the one outcome of a CancellableThread.
 */
public interface TaskCallback {
	void onSuccess();

	void onCancel();

	void onError(Throwable error);
}
