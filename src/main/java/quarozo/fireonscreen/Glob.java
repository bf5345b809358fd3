/*
 * Holds app-wide static values: display name, store and policy links, a numeric app id, plus a
 * shared mutable image list and device id.
 */
package quarozo.fireonscreen;

import java.util.ArrayList;

public class Glob {
    static  public String app_name = "Fire On Screen";
    static public String app_link = "https://play.google.com/store/apps/details?id=quarozo.fireonscreen&hl=en";
    static public String acc_link = "https://play.google.com/store/apps/developer?id=Example+Developer";
    static public String privacy_link = "http://privacy.example/";
    public static int appID=256;
    public static ArrayList<String> IMAGEALLARY = new ArrayList<>();
    public static String DEVICE_ID ="";

}
