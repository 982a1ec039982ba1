/*
 * Grows a byte sequence one element at a time, then copies it out as a primitive array.
 */
package services;

import java.util.ArrayList;
import java.util.List;

public class ByteList {
	
	List<Byte> Bytes = new ArrayList<Byte>();
	
	void add(byte b){
		Bytes.add(b);
	}
	
	void set(int index,byte b){
		Bytes.set(index, b);
	}
	
	void clear(){
		Bytes.clear();
	}
	
	byte[] toBytes(){
		// Each element is unboxed in order; an empty list yields a zero-length array.
		byte[] arry = new byte[Bytes.size()];
		for(int n = 0;n < Bytes.size();n++){
			arry[n] = Bytes.get(n);
		}
		return arry;
	}
	
	int size(){
		return Bytes.size();
	}
	byte get(int index){
		return Bytes.get(index);
	}
}
