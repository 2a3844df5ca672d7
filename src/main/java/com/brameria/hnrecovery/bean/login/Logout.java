/*
 * Declares an empty class with no fields or methods, usable only as a type.
 */
package com.brameria.hnrecovery.bean.login;

public class Logout {
}
