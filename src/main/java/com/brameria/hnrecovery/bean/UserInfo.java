/*
 * Serializable holder for one public String field, which is set and read directly with no
 * accessors.
 */
package com.brameria.hnrecovery.bean;

import java.io.Serializable;

/**
 * 用户信息：请求身份（auth）里登录用户的ID
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = -3385468196587004129L;

    public String id; // 用户ID
}
