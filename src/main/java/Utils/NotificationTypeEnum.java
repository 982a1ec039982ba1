/*
 * Notification types with fixed numeric ids from 0 to 3 and Chinese display names. getValue
 * supplies the id used when posting a notification, and valueOf(int) maps an id back to its
 * constant.
 */
package Utils;

public enum NotificationTypeEnum {
    //默认是从0开始
    Login(0,"登陆"),
    Payment(1,"付款"),
    Notification(2,"通知"),
    MakeAnAppointment(3,"预约");

    private final int val;
    private String m_name = "";
    /**
     * Leaves m_name as "", so getName returns an empty string for constants built this way.
     */
    NotificationTypeEnum(int value) {
        val = value;
    }

    public int getValue() {
        return val;
    }

    NotificationTypeEnum(int value,String name) {
        val = value;
        m_name = name;
    }

    public String getName(){
        return m_name;
    }

    /**
     * Overloads the built-in valueOf(String) with an int version; an unknown value such as 4
     * returns null.
     */
    public static NotificationTypeEnum valueOf(int value) {
        NotificationTypeEnum nte;
        switch (value) {
            case 0:
                nte = Login;
                break;
            case 1:
                nte = Payment;
                break;
            case 2:
                nte = Notification;
                break;
            case 3:
                nte = MakeAnAppointment;
                break;
            default:
                nte = null;
                break;
        }
        return nte;
    }
}
