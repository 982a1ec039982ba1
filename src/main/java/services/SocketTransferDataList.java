/*
 * Keeps transfer packets in insertion order and finds one by transfer id with a linear scan.
 */
package services;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送数据包缓存
 */
public class SocketTransferDataList {
	
	List<SocketTransferData> list = new ArrayList<SocketTransferData>();

	public void Add(SocketTransferData data) {
		list.add(data);
	}
	
	public SocketTransferData get(int index){
		return list.get(index);
	}

	public void Remove(SocketTransferData data) {
		// Removes by equals, which SocketTransferData does not override, so only the same object
		// is removed.
		list.remove(data);
	}
	
	public void Remove(int index){
		list.remove(index);
	}
	
	public int size(){
		return list.size();
	}

	/**
	 * Returns the first packet with that id, or null if none; a later packet with a duplicate id
	 * is never found.
	 */
	public SocketTransferData GetTransferDataID(int transferDataID) {
		SocketTransferData data = null;
		for (int n = 0; n < list.size(); n++) {
			SocketTransferData temp = list.get(n);
			if (temp.TransferDataID == transferDataID) {
				data = temp;
				break;
			}
		}
		return data;
	}

}
