package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obvifen.platform.PlatformSdk;

/**
 * The game's activity, where the Unity player activity stands: it creates the platform SDK that the game's
 * scripts reach through PlatformInterfaceManager, and forwards its lifecycle to it.
 */
public class UnityPlayerActivity extends Activity {

    private IQdSDKAbstract sdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        sdk = new PlatformSdk(this);
        PlatformInterfaceManager.Instance().setSdk(sdk);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk._QdonStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk._QdonRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk._QdonResume();
    }

    @Override
    protected void onPause() {
        sdk._QdonPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        sdk._QdonStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        sdk._QdonDestory();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk._QdonNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk._QdonActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (sdk._QdisSdkQuit()) {
            sdk._QddoSdkQuit(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            super.onBackPressed();
        }
    }
}
