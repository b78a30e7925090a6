package com.evrelio.android.sdk.listener;

import android.os.Bundle;

/**
 * SDK流程结果回调: code为广播中的KEY_ACTION_CODE，bundle为广播的全部附加数据
 */
public interface OnProcessListener {
    void finishProcess(int code, Bundle bundle);
}
