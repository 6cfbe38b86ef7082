/*
 * Callback contract that receives a CallResult on failure or on success.
 */
package app.callback;

import result.CallResult;

public interface Callback{

	/**
	 * 失败回调
	 */
	void onFailure(CallResult e);

	/**
	 * 成功回调
	 */
	void onSuccess(CallResult r);
}
