/*
 * Holds the reply to a withdrawal request: a success flag kept as text, and a message.
 */
package com.example.data;

//车主提现申请结果
public class DriverWithdrawalApplyData {

	private String Success;
	private String Message;

	public String getSuccess() {
		return Success;
	}

	public String getMessage() {
		return Message;
	}

	public DriverWithdrawalApplyData(String success, String message) {
		super();
		Success = success;
		Message = message;
	}

}
