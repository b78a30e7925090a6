/*
 * Launcher activity that finds its layout, views and splash drawable by resource name at runtime.
 * It colours the background from the subclass, plays any splash it found through a splash
 * sequence, and calls onSplashStop when the sequence reports that it has finished.
 */
package com.welmerix.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Launcher splash: shows the app's splash image on the subclass's background colour, then calls onSplashStop.
 */
public abstract class WELMERIXSplashActivity extends Activity {

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getPackageName();
        // Every lookup is by name in the app's own package. The app has to ship a layout
        // "mysplash" with views "splash_layout" and "mysplash", or the view calls below get no
        // view to work on.
        setContentView(getResources().getIdentifier("mysplash", "layout", packageName));
        View layout = findViewById(getResources().getIdentifier("splash_layout", "id", packageName));
        layout.setBackgroundColor(getBackgroundColor());
        ImageView imageView = (ImageView) findViewById(getResources().getIdentifier("mysplash", "id", packageName));

        WELMERIXSplashSequence sequence = new WELMERIXSplashSequence();
        int splash = getResources().getIdentifier("splash_", "drawable", packageName);
        // getIdentifier returns 0 when no such drawable exists, so an app without a "splash_"
        // drawable plays an empty sequence.
        if (splash != 0) {
            sequence.addSplash(new WELMERIXResSplash(layout, imageView, splash));
        }
        sequence.play(this, new WELMERIXSplashListener() {
            @Override
            public void onFinish() {
                onSplashStop();
            }
        });
    }
}
