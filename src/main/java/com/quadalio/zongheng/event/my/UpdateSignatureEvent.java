/*
 * No fields or methods; an instance is meaningful only by its type.
 */
package com.quadalio.zongheng.event.my;

public class UpdateSignatureEvent {
}
