/*
 * Builds the data-access objects over two SQLite files: the constructor sets up "AppDB" for car
 * models, and Init(UserID) sets up a per-user file for notifications and merchants, e.g. UserID
 * "42" gives "UserDB42".
 */
package DataBase;

import android.app.Service;

public class DBManage {
	Service m_Service=null;
	public NotificationDao  NotificationManage=null;
	public MerchantDao       MerchantManage=null;
	public CarModelDao         CarModelManage=null;
	private MyDBOpenHelper dbOpenHelper;
	
	public DBManage(Service _service){
		m_Service=_service;
		Init();
	}
	public void Init(String UserID){
		dbOpenHelper =new MyDBOpenHelper(m_Service,"UserDB"+UserID);

		NotificationManage=new NotificationDao(m_Service,dbOpenHelper);
		NotificationManage.CreateTable();

		MerchantManage=new MerchantDao(m_Service,dbOpenHelper);
		MerchantManage.CreateTable();
	}
	
	public void Init(){
		dbOpenHelper =new MyDBOpenHelper(m_Service,"AppDB");

		CarModelManage=new CarModelDao(m_Service,dbOpenHelper);
		CarModelManage.CreateTable();
	}
}
