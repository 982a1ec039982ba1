/*
 * Lists broadcast categories, each pairing an integer code with a display name, and maps a
 * received code back to its constant.
 */
package CustomEnum;

public enum BroadcastTypeEnum
{
    None(0, "未知"),
    LoginState(10000, "登陆状态"),
    ConnedState(10001, "连接状态"),
    NewNotice(10002, "新通知"),
    Broadcast(10003, "系统广播"),
    DataListener(10004, "请求监听"),
    WebServiceListener(10005, "请求监听"),
    LocationListener(10006, "位置监听"),
    ShareListener(10007, "分享监听");
	
	private String m_Name = "";
	private final int m_Value;

    /**
     * Leaves m_Name empty; every constant declared here uses the two-argument form.
     */
    private BroadcastTypeEnum(int value)
    {
        this.m_Value = value;
    }
    
    private BroadcastTypeEnum(int value, String name)
    {
        this.m_Value = value;
        this.m_Name = name;
    }

    public int getValue() { return m_Value; }
    
    public String getName() { return m_Name; }

    /**
     * Overload beside the enum's built-in valueOf(String); codes outside 10000–10007, including 0
     * and e.g. 10008, return None rather than null.
     */
    public static BroadcastTypeEnum valueOf(int value)
    {
        switch (value)
        {
            case 10000:
                return BroadcastTypeEnum.LoginState;
            case 10001:
                return BroadcastTypeEnum.ConnedState;
            case 10002:
                return BroadcastTypeEnum.NewNotice;
            case 10003:
                return BroadcastTypeEnum.Broadcast;
            case 10004:
                return BroadcastTypeEnum.DataListener;
            case 10005:
                return BroadcastTypeEnum.WebServiceListener;
            case 10006:
                return BroadcastTypeEnum.LocationListener;
            case 10007:
                return BroadcastTypeEnum.ShareListener;
            default:
                return BroadcastTypeEnum.None;
        }
    }
}
