/*
 * Holds one sighData string, null until setSighData is called.
 */
package com.quadalio.zongheng.event.webview;

public class SignSuccessEvent {
	
	private String sighData;

	public String getSighData() {
		return sighData;
	}

	public void setSighData(String sighData) {
		this.sighData = sighData;
	}

}
