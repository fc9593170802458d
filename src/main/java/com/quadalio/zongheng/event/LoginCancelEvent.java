/*
 * Empty class with no fields, so an instance carries only its type.
 */
package com.quadalio.zongheng.event;

public class LoginCancelEvent {
}
