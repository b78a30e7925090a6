package com.obvifen.commonsdk;

import android.os.Bundle;

/**
 * How the common SDK answers the game's platform layer: a result code, its state, an error text and the data.
 */
public interface ICommonCallback {
    /**
     * key is the answer's code, e.g. 100 after init or 110 after login. QdCommonSdk always gives
     * state 0.
     */
    void commonCallFunc(int key, int state, String errorMsg, Bundle bundle);
}
