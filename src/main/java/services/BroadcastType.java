/*
 * Holds the one intent action that MainService broadcasts and ServiceManage registers for.
 */
package services;

public class BroadcastType {
	/**
	 * 自定义广播类型
	 */
	public final static String networdStateString = "com.memecultures.amazing.broadcast.networdstate";
	
}
