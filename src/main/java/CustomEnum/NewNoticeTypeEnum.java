/*
 * Maps the integer kind of an incoming notice to a constant with a Chinese label; the known codes
 * are 100000 to 100002, and None stands for anything else.
 */
package CustomEnum;

/**
 * Des: 获取新通知的类型
 */
public enum NewNoticeTypeEnum {
    None(0,"未知"),
    WashOrder(100000,"洗车订单"),
    PayOrder(100001,"支付订单"),
    ChatOrder(100002,"聊天消息");

    private String m_Name="";
    private final int m_Value;

    NewNoticeTypeEnum(final int value){
        this.m_Value=value;
    }
    NewNoticeTypeEnum(final int value,final String name){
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
     * Unmatched codes, such as 0 or 100003, keep the None set before the switch.
     */
    public static NewNoticeTypeEnum valueOf(final int value){
        NewNoticeTypeEnum NNTE=NewNoticeTypeEnum.None;
        switch (value){
            case 100000:
                NNTE=NewNoticeTypeEnum.WashOrder;
                break;
            case 100001:
                NNTE=NewNoticeTypeEnum.PayOrder;
                break;
            case 100002:
                NNTE=NewNoticeTypeEnum.ChatOrder;
                break;
        }
        return NNTE;
    }
}
