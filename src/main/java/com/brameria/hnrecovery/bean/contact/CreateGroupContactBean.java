/*
 * Serializable class with only a serialVersionUID and no data fields.
 */
package com.brameria.hnrecovery.bean.contact;

import java.io.Serializable;

public class CreateGroupContactBean implements Serializable {
    private static final long serialVersionUID = -768643861836381561L;
}
