/*
 * Encodes whether a notice has no target, a direct jump or an indirect jump as the integers 0, 1
 * and 2, each with a Chinese label.
 */
package CustomEnum;

public enum NoticeTypeEnum {
    None(0,"无通知"),
    Direct(1,"直接跳转"),
    Indirect(2,"间接跳转");

    private String m_Name="";
    private final int m_Value;

    NoticeTypeEnum(final int value){
        this.m_Value=value;
    }
    NoticeTypeEnum(final int value,final String name){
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
     * Returns None for 0 and for any code other than 1 or 2, such as -1 or 3.
     */
    public static NoticeTypeEnum valueOf(final int value){
        NoticeTypeEnum NTE=NoticeTypeEnum.None;
        switch (value){
            case 1:
                NTE=NoticeTypeEnum.Direct;
                break;
            case 2:
                NTE=NoticeTypeEnum.Indirect;
                break;
        }
        return NTE;
    }

}
