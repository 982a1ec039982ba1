/*
 * Maps order-kind codes 1 to 3 to constants with Chinese labels, with None at -1 for unset or
 * unknown orders.
 */
package CustomEnum;

/**
 * Des: 订单类型
 */
public enum OrderTypeEnum {
    None(-1,"未设置"),
    WashOrder(1,"洗车订单"),
    RepairOrder(2,"修车订单"),
    DiscussionOrder(3,"讨论订单");

    private final int val ;
    private String m_name="";
    public int getValue() {
        return val ;
    }

    private OrderTypeEnum(int value){
        this.val=value;
    }
    OrderTypeEnum(int value,String name){
        this.val=value;
        this.m_name=name;
    }

    public String getName(){
        return m_name;
    }

    /**
     * Only 1, 2 and 3 are matched; every other input, including -1 and 0, yields None, so None
     * round-trips through getValue and valueOf.
     */
    public static OrderTypeEnum valueOf(final int value){
        OrderTypeEnum OTE=OrderTypeEnum.None;
        switch (value){
            case 1:
                OTE=OrderTypeEnum.WashOrder;
                break;
            case 2:
                OTE=OrderTypeEnum.RepairOrder;
                break;
            case 3:
                OTE=OrderTypeEnum.DiscussionOrder;
                break;
        }
        return OTE;
    }

}
