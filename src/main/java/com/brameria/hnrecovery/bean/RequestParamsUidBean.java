/*
 * Declares an empty class; an instance carries no fields or data.
 */
package com.brameria.hnrecovery.bean;

public class RequestParamsUidBean {
}
