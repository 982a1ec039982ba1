/*
 * Holds app-wide constants for server access: app and OS names, a reservation timeout in minutes,
 * a 5,000 ms network timeout, user-facing error text, a 86,400,000 ms day length, and the host and
 * port picked by the Debug flag.
 */
package Config;

public class Config_2 {

    public final static String APP = "Chedeer";
    public final static String OS = "Android";
    public final static int ReservationTimOut = 15;//分钟
    public static final int TIMEOUT = 5 * 1000;// 超时时间 毫秒
    public static final String NetworkErrMessage = "请检查网络连接!";
    public static final String NotDataMassage = "没有找到您找的东西\n重新加载试试！！！";
    public static final int QiuPingAnTime = 24 * 60 * 60 * 1000;//每天时间，用毫秒表示
    /**
     * Sign is the one non-final field here, so any code may reassign it and every reader sees the
     * last value written.
     */
    public static  String Sign = "";
    public final static Boolean Debug = false;

    /**
     * With Debug false, the ternary returns the second host name; PORT gives 30001 on both
     * branches, so only the host follows Debug.
     */
    public final static String HOST(){  return Debug ? "service1.carwash.example" : "android.service.carwash.example";}

    public final static int PORT(){
        if (Debug)
            return  30001;
        else
            return 30001; }

}
