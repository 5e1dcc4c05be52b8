/*
 * Holds a day label with mobile and wifi counters, plus public slot fields that have no accessors.
 */
package kunal.free.apps.modal;

public class AppData {
    private String day;
    private long mobile;
    private long wifi;
    /**
     * Set through setTotal but never read; getTotal computes its own value.
     */
    private String total;

    public int simSlot;
    public long mobileSlot1;
    public long mobileSlot2;

    public void setTotal(String total) {
        this.total = total;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public void setWifi(long wifi) {
        this.wifi = wifi;
    }

    public String getDay() {
        return day;
    }

    public long getMobile() {
        return mobile;
    }

    public long getWifi() {
        return wifi;
    }

    /**
     * Ignores the stored total string and returns the sum, e.g. mobile 300 and wifi 200 give 500.
     */
    public long getTotal() {
        return mobile + wifi;
    }
}
