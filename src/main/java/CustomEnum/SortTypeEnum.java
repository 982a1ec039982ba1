/*
 * Maps sort or filter codes -1 to 10 to constants with Chinese labels. -1 means all and 0 smart, 1
 * to 6 are ordering keys such as price, sales and distance, and 7 to 10 are service categories
 * such as washing and repair.
 */
package CustomEnum;

/**
 * Des: 排序类型
 */
public enum SortTypeEnum {
    All(-1,"全部"),
    Normal(0,"智能"),
    Price(1,"价格"),
    Sales(2,"销量"),
    Discount(3,"折扣度"),
    Package(4,"套餐"),
    Evaluation(5,"评价"),
    Distance(6,"距离"),
    CarWash(7,"洗车"),
    Maintenance(8,"保养"),
    Cosmetology(9,"美容"),
    Repair(10,"维修");

    private final int val ;
    private String m_name="";

    public int getValue() {
        return val ;
    }

    private SortTypeEnum(int value){
        this.val=value;
    }
    SortTypeEnum(int value,String name){
        this.val=value;
        this.m_name=name;
    }

    public String getName(){
        return m_name;
    }

    /**
     * Every declared code from -1 to 10 has its own case. Anything outside that range, such as 11,
     * falls back to Normal rather than All, so valueOf(11) and valueOf(0) both give Normal while
     * valueOf(-1) gives All.
     */
    public static SortTypeEnum valueOf(final int value){
        SortTypeEnum STE=SortTypeEnum.Normal;
        switch (value){
            case -1:
                STE=SortTypeEnum.All;
                break;
            case 0:
                STE=SortTypeEnum.Normal;
                break;
            case 1:
                STE=SortTypeEnum.Price;
                break;
            case 2:
                STE=SortTypeEnum.Sales;
                break;
            case 3:
                STE=SortTypeEnum.Discount;
                break;
            case 4:
                STE=SortTypeEnum.Package;
                break;
            case 5:
                STE=SortTypeEnum.Evaluation;
                break;
            case 6:
                STE=SortTypeEnum.Distance;
                break;
            case 7:
                STE=SortTypeEnum.CarWash;
                break;
            case 8:
                STE=SortTypeEnum.Maintenance;
                break;
            case 9:
                STE=SortTypeEnum.Cosmetology;
                break;
            case 10:
                STE=SortTypeEnum.Repair;
                break;
        }
        return STE;
    }
}
