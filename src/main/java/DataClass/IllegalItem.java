/*
 * Plain holder for one traffic violation. Location, act, points and fine are kept as strings
 * exactly as given, and the date is the object's creation time until it is set.
 */
package DataClass;

import java.util.Date;

/**
 * 违章记录：地点、行为、扣分、罚款、时间
 */
public class IllegalItem {
	String _Area = "";
	String _Act = "";
	String _Fen = "";
	String _Money = "";
	Date _Date = new Date();

	public String getArea() {
		return _Area;
	}

	public void setArea(String area) {
		_Area = area;
	}

	public String getAct() {
		return _Act;
	}

	public void setAct(String act) {
		_Act = act;
	}

	public String getFen() {
		return _Fen;
	}

	public void setFen(String fen) {
		_Fen = fen;
	}

	public String getMoney() {
		return _Money;
	}

	public void setMoney(String money) {
		_Money = money;
	}

	public Date getDate() {
		return _Date;
	}

	public void setDate(Date date) {
		_Date = date;
	}
}
