/*
 * Declares one no-argument callback, onFinish, for implementers to receive.
 */
package com.syterix.tiesto.util;

public interface OnTaskListener {
	public void onFinish();
}
