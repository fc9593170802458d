/*
 * Wraps an integer GPS state. isOk holds only for STATE_OK, while isSupport holds for STATE_OK and
 * STATE_NOT_SIGNAL and is false for STATE_NOT_FOUND, STATE_NOT_SUPPORT or any other value.
 */
package com.rendara.sdk.cambase.model;

public class CamGspState {
    public static final int STATE_NOT_FOUND = 0;
    public static final int STATE_NOT_SIGNAL = 1;
    public static final int STATE_OK = 2;
    public static final int STATE_NOT_SUPPORT = 3;

    public int state;

    public CamGspState() {
    }

    public CamGspState(int state) {
        this.state = state;
    }

    public final boolean isOk() {
        return state == STATE_OK;
    }

    public final boolean isSupport() {
        switch (state) {
            case STATE_OK:
            case STATE_NOT_SIGNAL:
                return true;

            default:
                return false;
        }
    }
}
