/*
 * Maps payment-combination codes 1 to 7, such as voucher plus cash, cash alone or points, to
 * constants with Chinese labels.
 */
package CustomEnum;

public enum PayType {
    Unselected(1,"等待选择支付方式"),        //等待选择支付方式
    TC(2,"代金券+现金"),        //代金券 + 现金
    CS(3,"现金"),        //现金
    TP(4,"代金券+积分"),        //代金券 + 积分
    GM(5,"会员卡"),        //会员卡
    OP(6,"其他方式"),        //其他方式
    PS(7,"积分");        //积分

    private final int val ;
    private String m_name="";
    public int getValue() {
        return val ;
    }

    private PayType(int value){
        this.val=value;
    }
    PayType(int value,String name){
        this.val=value;
        this.m_name=name;
    }

    public String getName(){
        return m_name;
    }

    /**
     * The null starting value is always overwritten, because the default branch catches every code
     * outside 1 to 7, such as 0 or 8, and maps it to Unselected. The result is therefore never
     * null, and there is no separate unknown constant.
     */
    public static PayType valueOf(final int value){
        PayType Type=null;
        switch (value){
            case 1:
                Type = PayType.Unselected;
                break;
            case 2:
                Type = PayType.TC;
                break;
            case 3:
                Type = PayType.CS;
                break;
            case 4:
                Type = PayType.TP;
                break;
            case 5:
                Type = PayType.GM;
                break;
            case 6:
                Type = PayType.OP;
                break;
            case 7:
                Type = PayType.PS;
                break;
            default:
                Type=PayType.Unselected;
                break;
        }
        return Type;
    }
}
