/*
 * Lists card kinds with codes and display names, and maps a code back to its constant.
 */
package CustomEnum;

public enum CardTypeEnum
{
    //卡类型,1为时间帧卡,2为次数卡
    TimeFrameCard(1, "年费卡"),
    CountCard(2, "次数卡");
    
    private final int val;
	private String m_name = "";

    private CardTypeEnum(int value)
    {
        val = value;
    }

    public int getValue()
    {
        return val;
    }
    
    private CardTypeEnum(int value, String name)
    {
        val = value;
        m_name = name;
    }
    
    public String getName()
    {
        return m_name;
    }

    /**
     * Unlike the other code lookups, an unknown code here returns null, so callers must check
     * before calling getValue or getName.
     */
    public static CardTypeEnum valueOf(int value)
    {
        switch (value)
        {
            case 1:
                return CardTypeEnum.TimeFrameCard;
            case 2:
                return CardTypeEnum.CountCard;
            default:
                return null;
        }
    }
}
