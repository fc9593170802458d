/*
 * Lists the ways the scanner can be launched, with NONE as the fallback.
 */
package com.quadalio.zongheng.widgets.scanner;

public enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE
}
