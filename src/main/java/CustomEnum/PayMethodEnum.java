/*
 * Maps payment-method codes 0 to 3 to constants with Chinese labels, and can also resolve a method
 * from its constant name; None (-1) marks an unset or unrecognised method.
 */
package CustomEnum;

/**
 * Des: 支付方式
 */
public enum PayMethodEnum {
    None(-1,"未设置"),
    Alipay(0,"支付宝支付"),
    WeiXinPay(1,"微信支付"),
    UPMPPay(2,"银联支付"),
    PointPay(3,"积分支付");

    private String m_Name="";
    private final int m_Value;

    PayMethodEnum(final int value){
        this.m_Value=value;
    }
    PayMethodEnum(final int value,final String name){
        this.m_Value=value;
        this.m_Name=name;
    }

    public int getValue(){
        return m_Value;
    }

    public String getName(){
        return m_Name;
    }

    /**
     * Codes outside 0 to 3 give None; 0 is Alipay, not None.
     */
    public static PayMethodEnum valueOf(final int value){
        PayMethodEnum PME=PayMethodEnum.None;
        switch (value){
            case 0:
                PME=PayMethodEnum.Alipay;
                break;
            case 1:
                PME=PayMethodEnum.WeiXinPay;
                break;
            case 2:
                PME=PayMethodEnum.UPMPPay;
                break;
            case 3:
                PME=PayMethodEnum.PointPay;
                break;
        }
        return PME;
    }

    /**
     * Compares against the exact, case-sensitive constant names, so "alipay" and "None" both give
     * None; a null argument throws NullPointerException because equals is called on it.
     */
    public static PayMethodEnum valueOfString(final String value){
        return value.equals("Alipay")?PayMethodEnum.Alipay:
                value.equals("WeiXinPay")?PayMethodEnum.WeiXinPay:
                        value.equals("UPMPPay")?PayMethodEnum.UPMPPay:
                                value.equals("PointPay")?PayMethodEnum.PointPay:PayMethodEnum.None;
    }
}
