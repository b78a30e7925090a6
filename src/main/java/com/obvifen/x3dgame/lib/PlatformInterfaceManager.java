package com.obvifen.x3dgame.lib;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Joins the game's scripts and the platform SDK: holds the SDK that the game's activity creates, so that the
 * scripts reach it, and sends results to the scripts.
 */
public class PlatformInterfaceManager {

    private static final String TAG = "x3dgame";
    private static PlatformInterfaceManager instance;

    private IQdSDKAbstract sdk;

    public static synchronized PlatformInterfaceManager Instance() {
        if (instance == null) {
            instance = new PlatformInterfaceManager();
        }
        return instance;
    }

    public IQdSDKAbstract getSdk() {
        return sdk;
    }

    public void setSdk(IQdSDKAbstract sdk) {
        this.sdk = sdk;
    }

    /** Calls the script function func with data, through GameMain.CallScriptFunc. */
    public void CallScriptFunc(String func, String data) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("callback", func);
            jsonObject.put("data", data);
            UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc", jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, "CallScriptFunc " + func, e);
        }
    }
}
