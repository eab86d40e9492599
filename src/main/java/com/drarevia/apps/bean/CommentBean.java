/*
 * Plain record of one comment, filled from the server's comment JSON objects.
 */
package com.drarevia.apps.bean;

public class CommentBean
{
    public String info;
    public String niceName;
    public int score;
    public String time;
}
