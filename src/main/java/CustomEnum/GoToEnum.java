/*
 * Lists navigation targets, each with an integer code and a display name. Targets can be looked up
 * from a numeric code with valueOf or from a constant's identifier with NameOf. Both lookups fall
 * back to None instead of returning null.
 */
package CustomEnum;

public enum GoToEnum
{
	None(-1, "未知信息"),
	WebSite(100000, "跳转到网页"),
	Garage(100001, "跳转到商户信息"),
	Wares(100002, "跳转到代金券"),
	WashOrder(100003, "跳转到洗车订单"),
	PayOrder(100004, "跳转到支付订单"),
	Mall(100005, "跳转到商城"),
	MemberCard(100006, "跳转到会员卡"),
	Personal(100007, "个人中心"),
	Share(100008, "分享"),
	SaoMao(100009, "二维码"),
	PayOrderInfo(100010, "跳转到支付订单详情"),
	WashOrderInfo(100011, "跳转到洗车订单详情"),
	Login(100012, "跳转到登录"),
	GarageMall(100013, "跳转到独立商城"),
	/**
	 * The second group starts at 200003, so codes 200000–200002 have no constant and valueOf maps
	 * them to None.
	 */
	Intent(200003, "特殊跳转"),
	Logout(200004, "注销"),
	UpDate(200005, "更新"),
	CloseThis(200006, "关闭当前页面");
	
	private String m_Name = "";
	private final int m_Value;

	private GoToEnum(int value)
	{
		this.m_Value = value;
	}
	
	private GoToEnum(int value, String name)
	{
		this.m_Value = value;
		this.m_Name = name;
	}

	public int getValue() { return m_Value; }
	
	public String getName() { return m_Name; }

	/**
	 * Example: valueOf(100010) returns PayOrderInfo, while 100014 or 200000 fall to the default
	 * and return None.
	 */
	public static GoToEnum valueOf(int value)
	{
		switch (value)
		{
			case 100000:
				return GoToEnum.WebSite;
			case 100001:
				return GoToEnum.Garage;
			case 100002:
				return GoToEnum.Wares;
			case 100003:
				return GoToEnum.WashOrder;
			case 100004:
				return GoToEnum.PayOrder;
			case 100005:
				return GoToEnum.Mall;
			case 100006:
				return GoToEnum.MemberCard;
			case 100007:
				return GoToEnum.Personal;
			case 100008:
				return GoToEnum.Share;
			case 100009:
				return GoToEnum.SaoMao;
			case 100010:
				return GoToEnum.PayOrderInfo;
			case 100011:
				return GoToEnum.WashOrderInfo;
			case 100012:
				return GoToEnum.Login;
			case 100013:
				return GoToEnum.GarageMall;
			case 200003:
				return GoToEnum.Intent;
			case 200004:
				return GoToEnum.Logout;
			case 200005:
				return GoToEnum.UpDate;
			case 200006:
				return GoToEnum.CloseThis;
			default:
				return GoToEnum.None;
		}
	}
	
	/**
	 * Matches the constant's identifier, not m_Name, ignoring case; example: "payorderinfo"
	 * returns PayOrderInfo, and "none" or any unmatched text returns None through the final else.
	 */
	public static GoToEnum NameOf(String name)
	{
		// toString here gives the constant's declared name, and since each branch tests exact
		// equality the order of the branches does not change the result; a null name throws
		// NullPointerException at the first toLowerCase.
		if(name.toLowerCase().equals(GoToEnum.WebSite.toString().toLowerCase()))
			return GoToEnum.WebSite;
		else if(name.toLowerCase().equals(GoToEnum.Garage.toString().toLowerCase()))
			return GoToEnum.Garage;
		else if(name.toLowerCase().equals(GoToEnum.Wares.toString().toLowerCase()))
			return GoToEnum.Wares;
		else if(name.toLowerCase().equals(GoToEnum.GarageMall.toString().toLowerCase()))
			return GoToEnum.GarageMall;
		else if(name.toLowerCase().equals(GoToEnum.WashOrder.toString().toLowerCase()))
			return GoToEnum.WashOrder;
		else if(name.toLowerCase().equals(GoToEnum.PayOrder.toString().toLowerCase()))
			return GoToEnum.PayOrder;
		else if(name.toLowerCase().equals(GoToEnum.Mall.toString().toLowerCase()))
			return GoToEnum.Mall;
		else if(name.toLowerCase().equals(GoToEnum.MemberCard.toString().toLowerCase()))
			return GoToEnum.MemberCard;
		else if(name.toLowerCase().equals(GoToEnum.Personal.toString().toLowerCase()))
			return GoToEnum.Personal;
		else if(name.toLowerCase().equals(GoToEnum.Share.toString().toLowerCase()))
			return GoToEnum.Share;
		else if(name.toLowerCase().equals(GoToEnum.SaoMao.toString().toLowerCase()))
			return GoToEnum.SaoMao;
		else if(name.toLowerCase().equals(GoToEnum.PayOrderInfo.toString().toLowerCase()))
			return GoToEnum.PayOrderInfo;
		else if(name.toLowerCase().equals(GoToEnum.WashOrderInfo.toString().toLowerCase()))
			return GoToEnum.WashOrderInfo;
		else if(name.toLowerCase().equals(GoToEnum.Login.toString().toLowerCase()))
			return GoToEnum.Login;
		else if(name.toLowerCase().equals(GoToEnum.Intent.toString().toLowerCase()))
			return GoToEnum.Intent;
		else if(name.toLowerCase().equals(GoToEnum.Logout.toString().toLowerCase()))
			return GoToEnum.Logout;
		else if(name.toLowerCase().equals(GoToEnum.UpDate.toString().toLowerCase()))
			return GoToEnum.UpDate;
		else if(name.toLowerCase().equals(GoToEnum.CloseThis.toString().toLowerCase()))
			return GoToEnum.CloseThis;
		else
			return GoToEnum.None;
	}
}
