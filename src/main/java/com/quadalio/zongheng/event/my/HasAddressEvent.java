/*
 * Carries the int has_address passed to its constructor, which can be read and replaced through
 * its getter and setter.
 */
package com.quadalio.zongheng.event.my;

public class HasAddressEvent {

    private int addressType;
    private int has_address;

    public int getHas_address() {
        return has_address;
    }

    public void setHas_address(int has_address) {
        this.has_address = has_address;
    }

    public HasAddressEvent(int has_address) {
        this.has_address = has_address;
    }


}
