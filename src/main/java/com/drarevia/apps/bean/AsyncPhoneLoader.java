/*
 * Only the save folder differs from AsyncImageLoader: files go under photo instead of icon, so
 * icons and screenshots never share a file.
 */
package com.drarevia.apps.bean;

/**
 * Loads a software's screenshots (photos) from their URLs as AsyncImageLoader does for icons; with
 * saveToFile they go to the SD card's photo/ folder.
 */
public class AsyncPhoneLoader extends AsyncImageLoader
{
    public AsyncPhoneLoader()
    {
        super("photo");
    }
}
