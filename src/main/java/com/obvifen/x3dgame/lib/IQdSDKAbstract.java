/*
 * Declares the calls a channel's platform SDK provides to the game's scripts: init and exit, quit
 * handling, login and logout, user info, payment, statistics, dialogs and activity lifecycle
 * forwarding. The start, stop, restart, resume, pause and activity-result hooks have empty bodies,
 * so a subclass overrides only those it needs. Every other method is abstract, including
 * new-intent and destroy.
 */
package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * The platform SDK API that the game's scripts call; a channel's SDK overrides it.
 */
public abstract class IQdSDKAbstract {

    public abstract boolean _QdisSdkQuit();

    public abstract void _QddoSdkQuit(Runnable run);

    public abstract void _Qdinit(Activity context);

    public abstract void _Qdexit();

    /**
     * With the empty default, the lifecycle event is simply ignored unless a subclass overrides
     * it.
     */
    public void _QdonStart() {
    }

    public void _QdonStop() {
    }

    public void _QdonRestart() {
    }

    public abstract void _QdonNewIntent(Intent intent);

    public void _QdonResume() {
    }

    public void _QdonPause() {
    }

    public abstract void _QdonDestory();

    public void _QdonActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public abstract void _QdopenLogin();

    public abstract void _Qdlogout(String username);

    public abstract void _Qdlogin(String username, String passwd, String strparam, Object objparam);

    public abstract int _QdgetLoginState(String username);

    public abstract String _QdgetError(String key);

    public abstract String _QdgetChannelId();

    public abstract String _QdgetPlatformAppId();

    public abstract void _QdSendStatistic(int i, String msg);

    public abstract void _QdopenUserPanel();

    public abstract void _QdopenPay(int chargeId, int amount, int price, int pid, int sid, int rid,
                                    String platformUserId, String platformUserName, String serverName,
                                    String moneyName, float exchange, String roleName, String extra,
                                    String ext1, String ext2, String ext3);

    public abstract void _QdplayAnimation();

    public abstract void _QdsetUserInfo(int pId, int sId, int rId, String platformUserId, String platformUserName,
                                        String serverName, String roleName, int roleLevel, String extra);

    public abstract void _QdshowDialog(String pTitle, String pMessage);
}
