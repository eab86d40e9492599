/*
 * Stand-in for the native part of com.jalvatro.GetPicUsingJni (libGetPicUsingJni.so): the
 * device's framebuffer read. On the phone it reads the screen's pixels from the framebuffer
 * device; here it reads the same bytes from whatever file the system property "getpic.fb"
 * names (default /dev/graphics/fb0), so a run can hand it pixels.
 *
 * getPicFromFrameBuffer(w, h, bpp):
 *   - "getpic.out" (system property, set by SKUtility.GetandSaveCurrentImage) is the output path;
 *   - reads w*h*bpp/8 bytes from the device, rows top to bottom with no padding;
 *     bpp 16 = RGB565 (little-endian 16-bit words), bpp 32 = RGBA_8888 (bytes R,G,B,A, the
 *     order Android's framebuffer and PixelFormat.RGBA_8888 use);
 *   - writes a 24-bit BMP to the output path.
 * Returns 0 on success; -1 missing output property or bad w/h/bpp, -2 device unreadable,
 * -3 short read, -4 output unwritable, -5 out of memory.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define DEFAULT_FB "/dev/graphics/fb0"

/* System.getProperty(name) as a malloc'd C string, or NULL when unset. */
static char *get_property(JNIEnv *env, const char *name)
{
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jmethodID mid;
	jstring key;
	jstring value;
	const char *chars;
	char *copy;

	if (sys == NULL)
		return NULL;
	mid = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
	if (mid == NULL)
		return NULL;
	key = (*env)->NewStringUTF(env, name);
	value = (jstring)(*env)->CallStaticObjectMethod(env, sys, mid, key);
	(*env)->DeleteLocalRef(env, key);
	(*env)->DeleteLocalRef(env, sys);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionClear(env);
		return NULL;
	}
	if (value == NULL)
		return NULL;
	chars = (*env)->GetStringUTFChars(env, value, NULL);
	copy = chars != NULL ? strdup(chars) : NULL;
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, value, chars);
	(*env)->DeleteLocalRef(env, value);
	return copy;
}

static void put16(unsigned char *p, unsigned int v)
{
	p[0] = v & 0xff;
	p[1] = (v >> 8) & 0xff;
}

static void put32(unsigned char *p, unsigned int v)
{
	put16(p, v & 0xffff);
	put16(p + 2, (v >> 16) & 0xffff);
}

/* Writes the pixels as a bottom-up 24-bit BMP; 0 or -4. */
static int write_bmp(const char *path, const unsigned char *pix, int w, int h, int bpp)
{
	unsigned char header[54];
	unsigned int stride = ((unsigned int)w * 3 + 3) & ~3u;
	unsigned char *row;
	FILE *out;
	int x, y;

	out = fopen(path, "wb");
	if (out == NULL)
		return -4;
	row = calloc(stride, 1);
	if (row == NULL) {
		fclose(out);
		return -5;
	}

	memset(header, 0, sizeof(header));
	header[0] = 'B';
	header[1] = 'M';
	put32(header + 2, 54 + stride * (unsigned int)h);	/* file size */
	put32(header + 10, 54);					/* pixel data offset */
	put32(header + 14, 40);					/* BITMAPINFOHEADER */
	put32(header + 18, (unsigned int)w);
	put32(header + 22, (unsigned int)h);			/* positive: bottom-up */
	put16(header + 26, 1);					/* planes */
	put16(header + 28, 24);					/* bits per pixel */
	put32(header + 34, stride * (unsigned int)h);		/* image size */
	put32(header + 38, 2835);				/* 72 dpi */
	put32(header + 42, 2835);
	if (fwrite(header, 1, sizeof(header), out) != sizeof(header))
		goto fail;

	for (y = h - 1; y >= 0; y--) {
		for (x = 0; x < w; x++) {
			unsigned int r, g, b;
			if (bpp == 16) {
				const unsigned char *p = pix + ((size_t)y * w + x) * 2;
				unsigned int v = p[0] | (p[1] << 8);
				r = (v >> 11) & 0x1f;
				g = (v >> 5) & 0x3f;
				b = v & 0x1f;
				r = (r << 3) | (r >> 2);
				g = (g << 2) | (g >> 4);
				b = (b << 3) | (b >> 2);
			} else {
				const unsigned char *p = pix + ((size_t)y * w + x) * 4;
				r = p[0];
				g = p[1];
				b = p[2];
			}
			row[x * 3] = b;
			row[x * 3 + 1] = g;
			row[x * 3 + 2] = r;
		}
		if (fwrite(row, 1, stride, out) != stride)
			goto fail;
	}
	free(row);
	if (fclose(out) != 0)
		return -4;
	return 0;

fail:
	free(row);
	fclose(out);
	return -4;
}

JNIEXPORT jint JNICALL Java_com_jalvatro_GetPicUsingJni_getPicFromFrameBuffer(JNIEnv *env, jobject thiz,
		jint w, jint h, jint bpp)
{
	char *out_path;
	char *fb_path;
	unsigned char *pix;
	size_t size, got;
	FILE *fb;
	int ret;

	(void)thiz;
	if (w <= 0 || h <= 0 || (bpp != 16 && bpp != 32))
		return -1;
	out_path = get_property(env, "getpic.out");
	if (out_path == NULL)
		return -1;
	fb_path = get_property(env, "getpic.fb");

	fb = fopen(fb_path != NULL ? fb_path : DEFAULT_FB, "rb");
	free(fb_path);
	if (fb == NULL) {
		free(out_path);
		return -2;
	}
	size = (size_t)w * (size_t)h * (size_t)(bpp / 8);
	pix = malloc(size);
	if (pix == NULL) {
		fclose(fb);
		free(out_path);
		return -5;
	}
	got = fread(pix, 1, size, fb);
	fclose(fb);
	if (got != size) {
		free(pix);
		free(out_path);
		return -3;
	}

	ret = write_bmp(out_path, pix, w, h, bpp);
	free(pix);
	free(out_path);
	return ret;
}
