/*
 * Reads the properties resource META-INF/QdPlatInfo as UTF-8 once, into a lazily created
 * singleton. Each setting is answered from it, with a default when the resource or key is absent.
 */
package com.obvifen.commonsdk;

import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * The platform settings the app ships in META-INF/QdPlatInfo: the channel (ditch) id, the game's name and whether
 * the SDK shows its logo.
 */
public class QdPlatInfo {

    private static QdPlatInfo instance;

    private final Properties properties = new Properties();

    private QdPlatInfo() {
        InputStream in = QdPlatInfo.class.getClassLoader().getResourceAsStream("META-INF/QdPlatInfo");
        // A missing resource leaves the properties empty, so every getter returns its default.
        if (in == null) {
            return;
        }
        try {
            properties.load(new java.io.InputStreamReader(in, "UTF-8"));
            in.close();
        } catch (Exception e) {
            Log.e("QdPlatInfo", "META-INF/QdPlatInfo can't be read", e);
        }
    }

    public static synchronized QdPlatInfo getInstance() {
        if (instance == null) {
            instance = new QdPlatInfo();
        }
        return instance;
    }

    public String getDitchId() {
        return properties.getProperty("ditch_id", "");
    }

    public String getGameName() {
        return properties.getProperty("game_name", "");
    }

    public boolean getLogoSign() {
        // A missing logo_sign counts as true; any value other than "true", in any case, counts as
        // false.
        return Boolean.parseBoolean(properties.getProperty("logo_sign", "true"));
    }
}
