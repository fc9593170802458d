/*
 * Contains no fields or methods, so an instance carries only its type.
 */
package com.quadalio.zongheng.event.home;

public class ShenShuEvent {
}
