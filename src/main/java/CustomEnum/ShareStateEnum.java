/*
 * Maps a sharing outcome code to a constant: -1 default, 0 success, 1 cancelled by the user, 2
 * refused.
 */
package CustomEnum;

/**
 * Des: 分享状态
 */
public enum ShareStateEnum {
    Normal(-1,"默认"),
    OK(0,"成功"),
    UserCancel(1,"用户取消"),
    AuthDenied(2,"分享被拒绝");

    private final int val ;
    private String m_name="";

    public int getValue() {
        return val ;
    }

    private ShareStateEnum(int value){
        this.val=value;
    }
    ShareStateEnum(int value,String name){
        this.val=value;
        this.m_name=name;
    }

    public String getName(){
        return m_name;
    }

    /**
     * Codes other than 0, 1 and 2 map to Normal, which is also what -1 gives.
     */
    public static ShareStateEnum valueOf(final int value){
        ShareStateEnum SSE=ShareStateEnum.Normal;
        switch (value){
            case 0:
                SSE=ShareStateEnum.OK;
                break;
            case 1:
                SSE=ShareStateEnum.UserCancel;
                break;
            case 2:
                SSE=ShareStateEnum.AuthDenied;
                break;
        }
        return SSE;
    }
}
