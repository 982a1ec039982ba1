/*
 * Lists purchase-order states, each with an integer code and a display name, and converts a stored
 * code back to its constant; None covers codes that match no state.
 */
package CustomEnum;

public enum BuyOrderStateEnum
{
    /**
     * -1 is not a switch case in valueOf; it still maps back to None through the default branch.
     */
    None(-1, "未设置"),
    Create(0x101, "创建订单"),
    Cancel(0x103, "已取消"),
    Paying(0x104, "等待付款"),
    PayFinish(0x105, "支付确认中"),
    PaySucceed(0x106, "支付成功"),
    HandOutSucceed(0x107, "已发货"),
    /**
     * Refund states use codes 0x201–0x204, separate from the 0x101–0x108 range of the other
     * states.
     */
    ApplicationRefund(0x201, "申请退款"),
    RefundProcess(0x202 , "退款中"),
    RefundFailure(0x203 , "退款失败"),
    RefundSucceed(0x204 , "退款成功"),
    TimeOut(0x108, "订单超时");
	
	private String m_Name = "";
	private final int m_Value;

    private BuyOrderStateEnum(int value)
    {
        this.m_Value = value;
    }
    
    private BuyOrderStateEnum(int value, String name)
    {
        this.m_Value = value;
        this.m_Name = name;
    }

    public int getValue() { return m_Value; }
    
    public String getName() { return m_Name; }

    /**
     * Example: 0x102 has no constant, so valueOf(0x102) returns None, as does any other unmatched
     * code.
     */
    public static BuyOrderStateEnum valueOf(int value)
    {
        switch (value)
        {
            case 0x101:
                return BuyOrderStateEnum.Create;
            case 0x103:
                return BuyOrderStateEnum.Cancel;
            case 0x104:
                return BuyOrderStateEnum.Paying;
            case 0x105:
                return BuyOrderStateEnum.PayFinish;
            case 0x106:
                return BuyOrderStateEnum.PaySucceed;
            case 0x107:
                return BuyOrderStateEnum.HandOutSucceed;
            case 0x108:
                return BuyOrderStateEnum.TimeOut;
            case 0x201:
                return BuyOrderStateEnum.ApplicationRefund;
            case 0x202:
                return BuyOrderStateEnum.RefundProcess;
            case 0x203:
                return BuyOrderStateEnum.RefundFailure;
            case 0x204:
                return BuyOrderStateEnum.RefundSucceed;
            default:
                return BuyOrderStateEnum.None;
        }
    }
}
