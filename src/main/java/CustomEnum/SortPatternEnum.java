/*
 * Encodes the sort direction as 0 for smart (the default), 1 for ascending and 2 for descending,
 * each with a Chinese label.
 */
package CustomEnum;

/**
 * Des: 排序模式
 */
public enum SortPatternEnum {
    Normal(0,"智能"),
    Asc(1,"升序"),
    Desc(2,"降序");

    private final int val ;
    private String m_name="";

    public int getValue() {
        return val ;
    }

    private SortPatternEnum(int value){
        this.val=value;
    }
    SortPatternEnum(int value,String name){
        this.val=value;
        this.m_name=name;
    }

    public String getName(){
        return m_name;
    }

    /**
     * Case 0 repeats the default, so 0 and any unknown code, such as 3 or -1, both return Normal.
     */
    public static SortPatternEnum valueOf(final int value){
        SortPatternEnum SPE=SortPatternEnum.Normal;
        switch (value){
            case 0:
                SPE=SortPatternEnum.Normal;
                break;
            case 1:
                SPE=SortPatternEnum.Asc;
                break;
            case 2:
                SPE=SortPatternEnum.Desc;
                break;
        }
        return SPE;
    }
}
