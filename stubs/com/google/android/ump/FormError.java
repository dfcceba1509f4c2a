package com.google.android.ump;

/**
 * Stand-in for the consent service's error (User Messaging Platform): a code and a message.
 */
public class FormError {

	private final int mErrorCode;
	private final String mMessage;

	public FormError(int errorCode, String message) {
		mErrorCode = errorCode;
		mMessage = message;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getMessage() {
		return mMessage;
	}
}
