/*
 * Plain record with an id, icon string, name, develope and avg fields.
 */
package com.drarevia.apps.bean;

public class SoftwareBean
{
    public int _id;
    public String icon;
    public String name;
    public String develope;
    public int avg;
}
