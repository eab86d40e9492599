/*
 * Declares one native int method taking w, h and bpp; its native library must be loaded before the
 * method is called.
 */
package com.jalvatro;

public class GetPicUsingJni {

	public native  int getPicFromFrameBuffer(int w, int h, int bpp);

}
