/*
 * Lists garage service categories with codes and display names, and maps a code back to its
 * constant; All stands for both -1 and any unknown code.
 */
package CustomEnum;

public enum GarageTypeEnum {
   All(-1, "全部"),
   CarWash(7, "洗车"),
   Maintenance(8, "保养"),
   Cosmetology(9, "美容"),
   Repair(10, "维修");

    private final int val;
	private String m_name = "";

    private GarageTypeEnum(int value)
    {
        val = value;
    }

    public int getValue()
    {
        return val;
    }
    
    private GarageTypeEnum(int value, String name)
    {
        val = value;
        m_name = name;
    }
    
    public String getName()
    {
        return m_name;
    }

    /**
     * Example: valueOf(8) returns Maintenance, while valueOf(3) and valueOf(-1) both return All.
     */
    public static GarageTypeEnum valueOf(int value)
    {
        switch (value) 
        {
        	case -1:
        		return GarageTypeEnum.All;
            case 7:
            	return GarageTypeEnum.CarWash;
            case 8:
            	return GarageTypeEnum.Maintenance;
            case 9:
            	return GarageTypeEnum.Cosmetology;
            case 10:
            	return GarageTypeEnum.Repair;
            default:
            	return GarageTypeEnum.All;
        }
    }
}
