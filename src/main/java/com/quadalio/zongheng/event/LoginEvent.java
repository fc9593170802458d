/*
 * Carries a register flag and an int has_received. The one-argument constructor sets only the
 * flag, and both constructors leave has_received at 0 until setHas_received is called.
 */
package com.quadalio.zongheng.event;

public class LoginEvent {

    private boolean isRegister;

    private int has_received;

    public int getHas_received() {
        return has_received;
    }

    public void setHas_received(int has_received) {
        this.has_received = has_received;
    }

    public boolean isRegister() {
        return isRegister;
    }

    public void setRegister(boolean register) {
        isRegister = register;
    }

    public LoginEvent(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public LoginEvent() {
    }
}
