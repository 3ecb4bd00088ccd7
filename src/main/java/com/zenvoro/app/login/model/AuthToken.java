/*
 * Serializable holder for the token fields: token string, expiry, uid, numeric user id, type and
 * nickname.
 */
package com.zenvoro.app.login.model;

import java.io.Serializable;

public class AuthToken implements Serializable{
    public long expire;
    public String extra;
    public String nickname;
    public String token;
    public String uid;
    public int userId;
    public int userType;
}
