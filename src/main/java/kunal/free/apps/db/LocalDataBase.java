/*
 * Keeps a local SQLite table of apps, one row per unique package name, and tracks for each package
 * an install count plus install and uninstall timestamps. Rows are written either from separate
 * strings or from an InList item; only the InList path rewrites an existing row when its package
 * name is already stored. getAppList reads every row back into InList objects, countInstall raises
 * a package's counter and stamps the install time, and pkgUninstall resets the counter to 0 and
 * stamps the uninstall time. Every method opens the database through the inner LocalHelper, which
 * creates the table on first open and drops and recreates it when the version changes.
 */
package kunal.free.apps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import kunal.free.apps.DataApplication;
import kunal.free.apps.modal.InList;
import kunal.free.apps.utils.Utility;

public class LocalDataBase {
    /**
     * Opens the database; the insert methods create it again if it is missing, while the other
     * methods expect the constructor to have set it.
     */
    private LocalHelper helper;

    public LocalDataBase() {
        if (helper == null)
            helper = new LocalHelper(DataApplication.getInstance().getApplicationContext());
    }

    /**
     * Plain insert; because the package column is UNIQUE, a second call with a stored package name
     * inserts nothing and returns -1. Unlike the InList overload, it does not update the existing
     * row.
     */
    public long insertAppList(
            String smallImage,
            String bigImage,
            String title,
            String message,
            String pkgName,
            String rating,
            String price
    ) {
        if (helper == null) {
            helper = new LocalHelper(DataApplication.getInstance().getApplicationContext());
        }
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(LocalHelper.SMALL_IMAGE, smallImage);
        cv.put(LocalHelper.BIG_IMAGE, bigImage);
        cv.put(LocalHelper.TITLE, title);
        cv.put(LocalHelper.MESSAGE, message);
        cv.put(LocalHelper.PKGNAME, pkgName);
        cv.put(LocalHelper.RATING, rating);
        cv.put(LocalHelper.PRICE, price);

        // Returns the new row id, or -1 when the insert fails, for example on a repeated package
        // name.
        long result = sqLiteDatabase.insert(LocalHelper.TABLE_NAME, null, cv);
        Log.d("-------testing -----", "insertMost: " + result);
        return result;
    }

    /**
     * Insert-or-refresh: a new package gets a new row, and a known package has its seven content
     * columns overwritten. The install count and both dates are left as they were, because cv does
     * not carry them.
     */
    public long insertAppList(InList item) {

        if (helper == null) {
            helper = new LocalHelper(DataApplication.getInstance().getApplicationContext());
        }

        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(LocalHelper.SMALL_IMAGE, item.smallImage);
        cv.put(LocalHelper.BIG_IMAGE, item.bigImage);
        cv.put(LocalHelper.TITLE, item.title);
        cv.put(LocalHelper.MESSAGE, item.message);
        cv.put(LocalHelper.PKGNAME, item.pkgName);
        cv.put(LocalHelper.RATING, item.rating);
        // The price column is text, so the int is stored as its decimal string, e.g. 25 becomes
        // "25".
        cv.put(LocalHelper.PRICE, item.price + "");

        // With CONFLICT_IGNORE a repeated package name yields -1, and the stored row with that
        // package name is then updated.
        long result = sqLiteDatabase.insertWithOnConflict(LocalHelper.TABLE_NAME, null, cv, SQLiteDatabase
                .CONFLICT_IGNORE);
        Log.d("-------testing -----", "insertMost: " + result);
        // The method still returns -1 after a successful update, so callers cannot tell an update
        // from a failure by the result.
        if (result == -1) {
            sqLiteDatabase.update(LocalHelper.TABLE_NAME, cv, LocalHelper.PKGNAME + " = ?", new String[]{item.pkgName});
        }
        return result;
    }

    /**
     * Returns true when at least one row has the given column equal to fieldValue. Only the value
     * is bound as an argument; the table and column names are joined into the SQL text. A null
     * value returns false before any query is run.
     */
    private boolean checkIsDataAlreadyInDBorNot(String tableName,
                                                String dbfield, String fieldValue) {
        if (fieldValue == null) {
            return false;
        }
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        String query = "Select * from " + tableName + " where " + dbfield
                + " = ?";
        Cursor cursor = sqldb.rawQuery(query, new String[]{fieldValue});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Reads all rows with no filter or ordering and returns them as InList instances in an Object
     * list; an empty table gives an empty list.
     */
    public ArrayList<Object> getAppList() {
        ArrayList<Object> lists = new ArrayList<>();
        String[] columns = {
                LocalHelper.UID,
                LocalHelper.SMALL_IMAGE,
                LocalHelper.BIG_IMAGE,
                LocalHelper.TITLE,
                LocalHelper.MESSAGE,
                LocalHelper.PKGNAME,
                LocalHelper.RATING,
                LocalHelper.PRICE,
                LocalHelper.INSTALL_DATE,
                LocalHelper.UNINSTALL_DATE,
                LocalHelper.INSTALL_NO,
                LocalHelper.SMALL_BLOB,
                LocalHelper.BIG_BLOB
        };
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.query(LocalHelper.TABLE_NAME, columns, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            InList item = new InList();
            int index2 = cursor.getColumnIndex(LocalHelper.SMALL_IMAGE);
            item.smallImage = cursor.getString(index2);

            int index3 = cursor.getColumnIndex(LocalHelper.BIG_IMAGE);
            item.bigImage = cursor.getString(index3);

            int index4 = cursor.getColumnIndex(LocalHelper.TITLE);
            item.title = cursor.getString(index4);

            int index5 = cursor.getColumnIndex(LocalHelper.MESSAGE);
            item.message = cursor.getString(index5);

            int index6 = cursor.getColumnIndex(LocalHelper.PKGNAME);
            item.pkgName = cursor.getString(index6);

            int index7 = cursor.getColumnIndex(LocalHelper.RATING);
            item.rating = cursor.getString(index7);

            int index8 = cursor.getColumnIndex(LocalHelper.PRICE);
            // Price comes back as text and is turned into an int by Utility.toInteger.
            item.price = Utility.toInteger(cursor.getString(index8));

            int index9 = cursor.getColumnIndex(LocalHelper.INSTALL_DATE);
            item.installDate = cursor.getString(index9);

            int index10 = cursor.getColumnIndex(LocalHelper.UNINSTALL_DATE);
            item.uninstallDate = cursor.getString(index10);

            int index11 = cursor.getColumnIndex(LocalHelper.INSTALL_NO);
            item.installNo = cursor.getString(index11);

            int index12 = cursor.getColumnIndex(LocalHelper.SMALL_BLOB);
            // The insert methods in this class do not write the blob columns.
            item.smallBlob = cursor.getBlob(index12);

            int index13 = cursor.getColumnIndex(LocalHelper.BIG_BLOB);
            item.bigBlob = cursor.getBlob(index13);

            int index1 = cursor.getColumnIndex(LocalHelper.UID);
            item.uid = Utility.toInteger(cursor.getString(index1));

            lists.add(item);
        }
        cursor.close();

        return lists;
    }

    /**
     * Bumps the install counter for packageName and sets the install time to the current
     * milliseconds, so a NULL or empty count and "0" both become 1, and "3" becomes 4. A negative
     * count, or a package with no row, leaves the table unchanged. It returns true in every case.
     */
    public boolean countInstall(String packageName) {
        SQLiteDatabase sqldb = helper.getWritableDatabase();

        Cursor cursor = sqldb.query(
                LocalHelper.TABLE_NAME,
                new String[]{
                        LocalHelper.PKGNAME,
                        LocalHelper.INSTALL_NO
                },
                LocalHelper.PKGNAME + " = ? ",
                new String[]{packageName},
                null,
                null,
                null
        );

        // Only the first matching row is read; the UNIQUE package column allows at most one row
        // for a given name.
        if (cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(LocalHelper.INSTALL_NO);
            // A new row has no count yet, so it is treated the same as a count of 0.
            if (TextUtils.isEmpty(cursor.getString(index))) {
                ContentValues cv = new ContentValues();
                cv.put(LocalHelper.INSTALL_NO, 1);
                cv.put(LocalHelper.INSTALL_DATE, System.currentTimeMillis());
                sqldb.update(LocalHelper.TABLE_NAME, cv, LocalHelper.PKGNAME + " = ?", new String[]{packageName});
            } else {
                String noInstall = cursor.getString(index);
                int no = Utility.toInteger(noInstall);
                if (no == 0) {
                    ContentValues cv = new ContentValues();
                    cv.put(LocalHelper.INSTALL_NO, 1);
                    cv.put(LocalHelper.INSTALL_DATE, System.currentTimeMillis());
                    sqldb.update(LocalHelper.TABLE_NAME, cv, LocalHelper.PKGNAME + " = ?", new String[]{packageName});
                } else if (no > 0) {
                    ContentValues cv = new ContentValues();
                    cv.put(LocalHelper.INSTALL_NO, (no + 1));
                    cv.put(LocalHelper.INSTALL_DATE, System.currentTimeMillis());
                    sqldb.update(LocalHelper.TABLE_NAME, cv, LocalHelper.PKGNAME + " = ?", new String[]{packageName});
                }
            }
        }
        cursor.close();

        return true;
    }


    /**
     * Marks a package as uninstalled: its count drops to 0 and the uninstall time is set to the
     * current milliseconds, while the install date is kept. A later countInstall therefore
     * restarts the count at 1.
     */
    public void pkgUninstall(String packageName) {
        SQLiteDatabase sqldb = helper.getWritableDatabase();

        String s = "Select * from " + LocalHelper.TABLE_NAME + " where " + LocalHelper.PKGNAME + "=" + packageName;

        Cursor cursor = sqldb.query(
                LocalHelper.TABLE_NAME,
                new String[]{
                        LocalHelper.PKGNAME
                },
                LocalHelper.PKGNAME + " = ? ",
                new String[]{packageName},
                null,
                null,
                null
        );
        // An update is made only when a row for the package exists.
        if (cursor.getCount() > 0) {
            ContentValues cv = new ContentValues();
            cv.put(LocalHelper.INSTALL_NO, 0);
            cv.put(LocalHelper.UNINSTALL_DATE, System.currentTimeMillis());
            sqldb.update(LocalHelper.TABLE_NAME, cv, LocalHelper.PKGNAME + " = ?", new String[]{packageName});
        }
        cursor.close();
    }

    /**
     * Opens the database file with a fixed name and version and holds the table and column names
     * used by the outer class's SQL.
     */
    class LocalHelper extends SQLiteOpenHelper {
        /**
         * Raising this number makes onUpgrade run on the next open, which drops the table and
         * every stored row with it.
         */
        private final static int DATABASE_VERSION = 1;
        private final static String DATABASE_NAME = "csavavsa57sca";
        private final static String TABLE_NAME = "vbh980a8a67scf678a";

        private final static String UID = "_id";
        private final static String SMALL_IMAGE = "dsuvfsd0fvsd9fs";
        private final static String BIG_IMAGE = "bhredyg54yhaegywae3";
        private final static String TITLE = "tga4e4yh54eyh";
        private final static String MESSAGE = "ay3g4waestf";
        private final static String PKGNAME = "atg43thu6t";
        private final static String RATING = "ayyha5e4t63w";
        private final static String PRICE = "a46ty4yhrs";
        private final static String INSTALL_DATE = "onasiapsdca";
        private final static String UNINSTALL_DATE = "uj65iju75te";
        private final static String INSTALL_NO = "w4y654y3hu54e";
        private final static String SMALL_BLOB = "cfasvfa";
        private final static String BIG_BLOB = "bhredshbte5syh5yhu";

        /**
         * UID is the autoincrement key, and the UNIQUE package column is what makes repeated
         * inserts fail with -1. SQLite does not enforce the VARCHAR(255) lengths, and the
         * timestamps and counts written by countInstall and pkgUninstall are stored in these
         * text-typed columns.
         */
        private final static String CREATE_TABLE =
                "CREATE TABLE " + TABLE_NAME + " (" + UID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + SMALL_IMAGE +
                        " VARCHAR(255), " + BIG_IMAGE + " VARCHAR(255), " + TITLE + " VARCHAR(255), " + MESSAGE + " VARCHAR(255), " +
                        PKGNAME + " TEXT UNIQUE, " + RATING + " VARCHAR(255), " + PRICE + " VARCHAR(255), " + INSTALL_DATE +
                        " VARCHAR(255), " + UNINSTALL_DATE + " VARCHAR(255), " + INSTALL_NO + " VARCHAR(255), " + SMALL_BLOB
                        + " BLOB, " + BIG_BLOB + " BLOB);";
        private final static String DROP_TABLE = "DROP TABLE  IF EXISTS " + TABLE_NAME;

        private String TAG = LocalHelper.class.getSimpleName();

        public LocalHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            Log.d(TAG, "LocalDataBase: ");
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // An SQLException here is only printed, so the helper still returns an open database.
            try {
                Log.d(TAG, "onCreate: ");
                db.execSQL(CREATE_TABLE);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                Log.d(TAG, "onUpgrade: ");
                // The table is dropped before onCreate recreates it, so an upgrade keeps no data.
                db.execSQL(DROP_TABLE);
                onCreate(db);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
