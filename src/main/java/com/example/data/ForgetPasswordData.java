/*
 * Holds the reply to a password reset: a boolean outcome and the message to show the user.
 */
package com.example.data;

//忘记密码结果
public class ForgetPasswordData {

	private String Message;
	private boolean State;

	public String getMessage() {
		return Message;
	}

	public boolean isState() {
		return State;
	}

	public ForgetPasswordData(String message, boolean state) {
		super();
		Message = message;
		State = state;
	}

}
