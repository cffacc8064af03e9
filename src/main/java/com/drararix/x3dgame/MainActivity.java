/*
 * Game activity that registers a new PlatformSdk with PlatformHelper as it is created and passes
 * each new intent to the RastarSDKPoxy singleton. The other lifecycle overrides only add logging
 * around the superclass calls.
 */
package com.drararix.x3dgame;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.solrotra.sdk.oversea.na.api.RastarSDKPoxy;
import com.drararix.platform.PlatformSdk;
import com.drararix.x3dgame.lib.PlatformHelper;

public class MainActivity extends X3DGameActivity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this activity is already set up when it is given both to
        // the SDK and to the helper.
        PlatformHelper.init(new PlatformSdk(this), this);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("yinni", "配置发生改变");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The SDK singleton receives every intent delivered to this running activity, after the
        // superclass has handled it.
        RastarSDKPoxy.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult:", "onActivityResult ==> requestCode -> " + requestCode + "\n" + "resultCode -> " + resultCode + "\n" + "data -> " + data);
        // super already hands the result to the SDK (PlatformHelper -> PlatformSdk), once.
    }

    @Override
    protected void onDestroy() {
        Log.d("yinni", "onDestroy: MainActivity" );
        // The message is logged before super.onDestroy.
        super.onDestroy();
    }
}
