/*
 * Serializable result holding a key plus retCode, retMsg and sysDate, all as strings, with
 * toString printing all four.
 */
package com.brameria.hnrecovery.video.bean;

import java.io.Serializable;

/**
 * 点播key
 * 
 */
public class KeyBean implements Serializable {

	private static final long serialVersionUID = -2462790227392467261L;
	public String key;
	public String retCode;
	public String retMsg;
	public String sysDate;

	@Override
	public String toString() {
		return "KeyBean [key=" + key + ", retCode=" + retCode + ", retMsg="
				+ retMsg + ", sysDate=" + sysDate + "]";
	}

}
