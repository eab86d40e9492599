/*
 * Plain record with an id, icon string, name and remark fields.
 */
package com.drarevia.apps.bean;

public class TypeBean
{
    public int _id;
    public String icon;
    public String name;
    public String remark;
}
