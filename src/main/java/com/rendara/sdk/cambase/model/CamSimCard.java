/*
 * Cloneable camera SIM card type that declares no fields or methods.
 */
package com.rendara.sdk.cambase.model;

public class CamSimCard implements Cloneable {
}
