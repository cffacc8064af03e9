/*
 * Asks for four runtime permissions through RxPermissions before starting MainActivity. onCreate
 * shows an empty horizontal layout and calls addPermisson at once. That method's callback counts
 * grants and starts MainActivity when all four are granted, or when a permission other than
 * storage is denied below Android 8.0. A denied storage permission, or any denial on 8.0 and
 * later, only shows a toast. startMainActivity finishes this activity after launching the game
 * screen.
 */
package com.drararix.x3dgame;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermissonActivity extends Activity {

    private final String TAG = "yinni";
    private LinearLayout linearLayout;
    /**
     * Counts granted results. Reaching 4, the number of permissions requested, starts
     * MainActivity.
     */
    private int permissionCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("yinni", "onCreate: PermissonActivity启动");
        linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        setContentView(linearLayout);

        addPermisson();
    }

    public void addPermisson() {

        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one Permission per requested name, so accept runs once for each of the
        // four.
        rxPermissions.requestEach(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.GET_ACCOUNTS
        ).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {
                    Log.d(TAG, permission.name);
                    permissionCount++;
                    Log.d(TAG, permissionCount+"");
                    // Example: storage, phone and contacts granted gives a count of 3, so nothing
                    // starts until accounts is also granted and the count reaches 4.
                    if (permissionCount == 4) {
                        startMainActivity();
                    }
                } else if (permission.name.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // runOnUiThread shows the toast on the main thread, whichever thread delivers
                    // the callback.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(PermissonActivity.this, "Anda harus mengizinkan hak baca konten kartu SD baru bisa masuk game", Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(PermissonActivity.this, "Untuk Android 8.0 harus berikan hak tersebut baru dapat masuk game", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    startMainActivity();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, requestCode + " - " + permissions[0] + " - " + grantResults[0]);
    }

    public void startMainActivity(){
        Intent intent = new Intent(this,MainActivity.class);
        Log.d("yinni", "onCreate: MainActivity启动");
        startActivity(intent);
        // finish takes this screen off the back stack, so leaving MainActivity does not return to
        // the permission prompt.
        finish();
    }

    /**
     * Returns the application label, or null if the package lookup throws.
     */
    private String getAppName() {
        String appName = null;
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }
}
