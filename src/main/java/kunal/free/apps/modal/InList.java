/*
 * A mutable holder for one app row, with a field for each table column; strings default to empty.
 */
package kunal.free.apps.modal;

public class InList {
    public String smallImage = "";
    public String bigImage = "";
    public String title = "";
    public String message = "";
    public String pkgName = "";
    public String rating = "";
    /**
     * Kept as an int here but stored as text, so it is converted on both write and read.
     */
    public int price;
    public String installDate = "";
    public String uninstallDate = "";
    public String installNo = "";
    public int uid;
    public byte[] smallBlob;
    public byte[] bigBlob;
}
