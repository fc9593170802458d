/*
 * Fieldless class whose instances carry nothing beyond their own type.
 */
package com.quadalio.zongheng.event.chat;

public class ClearMessageEvent {
}
