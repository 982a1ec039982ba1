/*
 * Groups callback interfaces; the one here receives a finished transfer packet.
 */
package services;

import java.util.EventListener;

/**
 * 类池
 */
public class Listeners {

	/**
	 * 请求数据接收监听器
	 */
	public interface ResultDataListener extends EventListener {
		void EndSend(SocketTransferData data);
	}
	
}
