package com.lanrobex.office.task;

/**
 * Thrown by CancellableThread.checkCancelled once the task is cancelled.
 */
public class CancelledException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
