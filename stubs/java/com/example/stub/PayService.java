// Stand-in for the payment service behind TopUp: it answers unpaid; only a test's own setPaid(true) makes it answer paid.
package com.example.stub;

public class PayService {
	private static boolean paid = false;

	// test hook
	public static void setPaid(boolean b) {
		paid = b;
	}

	public static boolean pay(String money) {
		return paid;
	}
}
