/*
 * Stand-in for the native library "galdalio" (not served anywhere): the YUV conversion of
 * com.galdalio.broadcaster.NativeUtils done here, and the AMR-NB encoder of
 * com.galdalio.broadcaster.AmrEncoder handed to Debian's opencore-amrnb.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>
#include <opencore-amrnb/interf_enc.h>

/*
 * YUV 4:2:2 semi-planar (Y plane, then one interleaved UV row per Y row) to 4:2:0
 * semi-planar (Y plane, then one UV row per two Y rows): the Y plane is copied and every
 * second UV row is kept.
 */
JNIEXPORT void JNICALL Java_com_galdalio_broadcaster_NativeUtils_convert422SPTo420SP(
		JNIEnv *env, jclass cls, jobject srcBuf, jint stride, jint alignedHeight, jobject dstBuf) {
	uint8_t *src = (uint8_t *) (*env)->GetDirectBufferAddress(env, srcBuf);
	uint8_t *dst = (uint8_t *) (*env)->GetDirectBufferAddress(env, dstBuf);
	jlong srcCap = (*env)->GetDirectBufferCapacity(env, srcBuf);
	jlong dstCap = (*env)->GetDirectBufferCapacity(env, dstBuf);
	jlong ySize = (jlong) stride * alignedHeight;
	if (src == NULL || dst == NULL || stride <= 0 || alignedHeight <= 0
			|| srcCap < ySize * 2 || dstCap < ySize + ySize / 2) {
		jclass ex = (*env)->FindClass(env, "java/lang/IllegalArgumentException");
		(*env)->ThrowNew(env, ex, "direct buffers too small for the frame");
		return;
	}
	memcpy(dst, src, (size_t) ySize);
	for (jint row = 0; row < alignedHeight / 2; row++) {
		memcpy(dst + ySize + (jlong) row * stride, src + ySize + (jlong) (2 * row) * stride, (size_t) stride);
	}
}

JNIEXPORT jlong JNICALL Java_com_galdalio_broadcaster_AmrEncoder_init(JNIEnv *env, jclass cls, jint dtx) {
	return (jlong) (intptr_t) Encoder_Interface_init(dtx);
}

/* Encodes whole 20 ms frames (320 bytes of 16-bit little-endian PCM) and returns the bytes written. */
JNIEXPORT jint JNICALL Java_com_galdalio_broadcaster_AmrEncoder_encode(JNIEnv *env, jclass cls, jlong state, jint mode,
		jbyteArray pcm, jint offset, jint length, jbyteArray out, jint outOffset) {
	jint frames = length / 320;
	jint outLen = (*env)->GetArrayLength(env, out);
	jbyte *in = (*env)->GetByteArrayElements(env, pcm, NULL);
	jint written = 0;
	for (jint f = 0; f < frames; f++) {
		short speech[160];
		unsigned char frame[64];
		const unsigned char *p = (const unsigned char *) in + offset + f * 320;
		for (int i = 0; i < 160; i++) {
			speech[i] = (short) (p[2 * i] | (p[2 * i + 1] << 8));
		}
		int n = Encoder_Interface_Encode((void *) (intptr_t) state, (enum Mode) mode, speech, frame, 0);
		if (n < 0 || outOffset + written + n > outLen) {
			break;
		}
		(*env)->SetByteArrayRegion(env, out, outOffset + written, n, (const jbyte *) frame);
		written += n;
	}
	(*env)->ReleaseByteArrayElements(env, pcm, in, JNI_ABORT);
	return written;
}

JNIEXPORT void JNICALL Java_com_galdalio_broadcaster_AmrEncoder_exit(JNIEnv *env, jclass cls, jlong state) {
	Encoder_Interface_exit((void *) (intptr_t) state);
}
