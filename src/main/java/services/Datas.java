/*
 * Holds one merchant object and two notice objects in plain fields, each read and replaced through
 * a getter and setter, with FindNewNoticeByType choosing a notice by its type.
 */
package services;

import CustomEnum.NewNoticeTypeEnum;

import DataClass.MerchantItem;
import DataClass.NewNoticeItem;

/**
 * 缓存数据对象包装
 */
public class Datas{
	MerchantItem _NetworkMerchant = null;
	NewNoticeItem m_WashOrder = null;
	NewNoticeItem _ChatItem = null;
	/**
	 * 用户自动登陆后网络返回的用户数据对象
	 */
	public MerchantItem get_NetworkMerchant() {
		return _NetworkMerchant;
	}
	public void set_NetworkMerchant(MerchantItem _NetworkMerchant) {
		this._NetworkMerchant = _NetworkMerchant;
	}
	/**
	 * 新的业务通知
	 */
	public NewNoticeItem get_WashOrder() {
		return m_WashOrder;
	}
	public void set_WashOrder(NewNoticeItem m_WashOrder) {
		this.m_WashOrder = m_WashOrder;
	}
	public NewNoticeItem get_ChatItem() {
		return _ChatItem;
	}
	public void set_ChatItem(NewNoticeItem _ChatItem) {
		this._ChatItem = _ChatItem;
	}
	
	/**
	 * Only WashOrder returns a stored notice; any other type, null included, returns null, so
	 * _ChatItem is reached only through get_ChatItem.
	 */
	public NewNoticeItem FindNewNoticeByType(NewNoticeTypeEnum type){
		if(type == NewNoticeTypeEnum.WashOrder){
			return m_WashOrder;
		}
		return null;
	}
	
}
