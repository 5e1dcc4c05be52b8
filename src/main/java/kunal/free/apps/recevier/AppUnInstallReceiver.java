/*
 * Handles a package-removed broadcast by passing the removed package name to
 * LocalDataBase.pkgUninstall, skipping any broadcast that carries the replacing flag.
 */
package kunal.free.apps.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import kunal.free.apps.db.LocalDataBase;

public class AppUnInstallReceiver extends BroadcastReceiver {
    public static final String TAG = AppUnInstallReceiver.class.getSimpleName();
    String campId = "";

    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            // Passes only when the intent has no EXTRA_REPLACING extra at all, since an absent key
            // also reads as false; null extras throw and the catch below absorbs it.
            if (!extras.containsKey(Intent.EXTRA_REPLACING) && !extras.getBoolean(Intent.EXTRA_REPLACING)) {
                if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {

                    Uri uri = intent.getData();
                    // For a data URI such as package:com.example.app this yields com.example.app.
                    String mPackage = uri.getEncodedSchemeSpecificPart();
                    LocalDataBase db = new LocalDataBase();
                    db.pkgUninstall(mPackage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
