/*
 * Carries a success flag set at construction. setSuccess can change it, and isSuccess reads it
 * back.
 */
package com.quadalio.zongheng.event.my;

public class UploadIDCardEvent {

    private boolean isSuccess;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public UploadIDCardEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
