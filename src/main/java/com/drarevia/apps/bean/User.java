/*
 * Plain record of a user: id, login name, email, nice name and login flag.
 */
package com.drarevia.apps.bean;

public class User
{
    public int _id;
    public String loginName;
    public String email;
    public String niceName;
    public boolean isLogin;
}
