/*
 * Plain record with public fields for an account entry: name, account, psw, extras, type and path.
 */
package com.drarevia.apps.bean;

public class SafeLockAccountBean
{
    public int id;
    public String name;
    public String account;
    public String psw;
    public String another;
    public String post;
    public String comments;
    public int type;
    public String path;
}
