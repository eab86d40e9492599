/*
 * Plain record with a mode string, an int id and a num string.
 */
package com.drarevia.apps.bean;

public class BlackWhiteBean
{
    public String mode;
    public int id;
    public String num;
}
