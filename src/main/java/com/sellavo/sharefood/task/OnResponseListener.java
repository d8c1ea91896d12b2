/*
 * Callback that receives a task's result as a string.
 */
package com.sellavo.sharefood.task;

public interface OnResponseListener {
	public void onResponse(String response);
}
