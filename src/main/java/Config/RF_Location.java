/*
 * Names the two coordinate keys of a Location object, Lon and Lat.
 */
package Config;

public class RF_Location {

//    定位

    public final static String Class_Name = "Location";

    public final static String RequestField_Lon = "Lon";
    public final static String RequestField_Lat = "Lat";
}
