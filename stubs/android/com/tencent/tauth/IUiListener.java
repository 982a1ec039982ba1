package com.tencent.tauth;

/**
 * Stand-in for the QQ Connect SDK's callback interface (com.tencent.tauth.IUiListener).
 */
public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
