/*
 * Serializable holder of a string, an int and a boolean, each starting from a fixed default value.
 */
package com.quadalio.zongheng.nim.contact.helper;

import java.io.Serializable;

public class ABC implements Serializable {
    String abc = "av";
    int a1 = 1;
    boolean a2 = true;
}
