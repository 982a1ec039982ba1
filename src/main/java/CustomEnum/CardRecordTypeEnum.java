/*
 * Lists card record kinds with codes and display names, and maps a code back to its constant,
 * falling back to None.
 */
package CustomEnum;

public enum CardRecordTypeEnum {
    None(0, "未知"),
    Recharge(1, "充值"),
    CarWash(2, "洗车");

    private final int val;
	private String m_name = "";

    private CardRecordTypeEnum(int value)
    {
        val = value;
    }

    public int getValue()
    {
        return val;
    }
    
    private CardRecordTypeEnum(int value, String name)
    {
        val = value;
        m_name = name;
    }
    
    public String getName()
    {
        return m_name;
    }


    /**
     * Codes other than 1 and 2, including 0, return None.
     */
    public static CardRecordTypeEnum valueOf(int value)
    {
        switch (value) 
        {
            case 1:
                return CardRecordTypeEnum.Recharge;
            case 2:
                return CardRecordTypeEnum.CarWash;
            default:
                return CardRecordTypeEnum.None;
        }
    }

}
