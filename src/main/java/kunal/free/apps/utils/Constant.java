/*
 * Shared string keys for connection-type labels, intent extra names and broadcast actions.
 * MainActivity registers its receiver for GOT_PERMISSION and TODAY_MOBLIE_DATA.
 */
package kunal.free.apps.utils;

public class Constant {


    public static final String NOT_CONNECT = "NOT_CONNECT";

    public static final String CONNECT_TO_WIFI = "WIFI";
    public static final String CONNECT_TO_MOBILE = "MOBILE";

    public static String INTENT_DT_SETTING = "intentdt";
    public static String INTENT_APP_DATA_TRACKER = "intent_adt";
    public static String NOTIFY_NO_PERM = "no_perm";
    public static String INTENT_FROM_NOTIF = "frmnoti";
    public static String NOTI_NTYPE = "noti_ntype";
    public static String INTENT_CHANGE_TAB = "change_tab";

    public static final String GOT_PERMISSION = "got_usage_access";
    public static final String GOT_DT_PERMISSION = "got_dt_permission";


    /**
     * Broadcasts with this action carry the "mobile_data" and "wifi" string extras that
     * MainActivity shows.
     */
    public static String TODAY_MOBLIE_DATA = "TODAY_MOBLIE_DATA";


}
