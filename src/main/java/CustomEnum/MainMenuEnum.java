/*
 * Maps the integer codes of main-menu entries to enum constants, each with a Chinese display
 * label. The codes are multiples of 256, from 256 for None up to 3584. getValue and getName read a
 * constant's fields, and valueOf(int) turns a stored code back into its constant.
 */
package CustomEnum;

public enum MainMenuEnum {
    None(256,"未设置"),
    CarWash(512,"去洗车"),
    CarBarn(768,"车库"),
    Scan(1024,"扫一扫"),
    UserCenter(1280,"个人中心"),
    MerchantFavorites(1536,"店铺收藏"),
    MemberCard(1792,"会员卡"),
    SeekPeace(2048,"求平安"),
    WashOrder(2304,"洗车订单"),
    Ticket(2560,"洗车券"),
    Exchange(2816,"兑换"),
    Login(3072,"登陆"),
    Mall(3328,"商城"),
    HelpImage(3584,"帮助");

    private final int m_Value;
    /**
     * Defaults to empty so that a constant built with the one-argument constructor still returns a
     * non-null name; every listed constant uses the two-argument form.
     */
    private String m_Name="";

    MainMenuEnum(final int value){
        this.m_Value=value;
    }

    MainMenuEnum(final int value,final String name){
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
     * Matches the code case by case; any code not listed, including 256 and 0, stays None, so
     * valueOf(768) gives CarBarn and valueOf(100) gives None. This overloads the built-in
     * valueOf(String) rather than replacing it.
     */
    public static MainMenuEnum valueOf(final int value){
        MainMenuEnum mme=MainMenuEnum.None;
        switch (value){
            case 512:
                mme=MainMenuEnum.CarWash;
                break;
            case 768:
                mme=MainMenuEnum.CarBarn;
                break;
            case 1024:
                mme=MainMenuEnum.Scan;
                break;
            case 1280:
                mme=MainMenuEnum.UserCenter;
                break;
            case 1536:
                mme=MainMenuEnum.MerchantFavorites;
                break;
            case 1792:
                mme=MainMenuEnum.MemberCard;
                break;
            case 2048:
                mme=MainMenuEnum.SeekPeace;
                break;
            case 2304:
                mme=MainMenuEnum.WashOrder;
                break;
            case 2560:
                mme=MainMenuEnum.Ticket;
                break;
            case 2816:
                mme=MainMenuEnum.Exchange;
                break;
            case 3072:
                mme=MainMenuEnum.Login;
                break;
            case 3328:
                mme=MainMenuEnum.Mall;
                break;
            case 3584:
                mme=MainMenuEnum.HelpImage;
                break;
        }
        return mme;
    }
}
