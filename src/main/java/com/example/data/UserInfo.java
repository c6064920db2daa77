/*
 * Shares one ID and one token across the process as static, non-final Strings that any code can
 * read or overwrite.
 */
package com.example.data;

/** 用户信息  */
public class UserInfo {
	
	public static String ID = "";
		
	/** 用户Token  */
	public static String TOKEN = "";

}
