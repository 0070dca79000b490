package com.lanrobex.office;

/**
 * Told when a long copy starts and when it has finished, whether it succeeded or not.
 */
public interface ProgressListener {
	void onStart();

	void onFinish();
}
