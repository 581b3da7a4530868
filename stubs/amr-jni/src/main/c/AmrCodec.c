/*
 * Stand-in for the native library "AmrCodec" (not served anywhere) behind
 * com.velrarix.project.AmrCodec: AMR-NB and AMR-WB decoding handed to Debian's opencore-amrnb
 * and opencore-amrwb. The Java side keeps decoder states as int handles, so the states live in a
 * table here and the handle is the slot number plus one.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <opencore-amrnb/interf_dec.h>
#include <opencore-amrwb/dec_if.h>

#define SLOTS 64
static void *states[SLOTS];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* Payload bytes after the one-byte frame header, by frame type. */
static const int NB_SIZES[16] = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 6, 5, 5, 0, 0, 0, 0 };
static const int WB_SIZES[16] = { 17, 23, 32, 36, 40, 46, 50, 58, 60, 5, 0, 0, 0, 0, 0, 0 };

static jint put(void *state) {
	jint handle = 0;
	pthread_mutex_lock(&lock);
	for (int i = 0; i < SLOTS && state != NULL; i++) {
		if (states[i] == NULL) {
			states[i] = state;
			handle = i + 1;
			break;
		}
	}
	pthread_mutex_unlock(&lock);
	return handle;
}

static void *get(jint handle) {
	return (handle < 1 || handle > SLOTS) ? NULL : states[handle - 1];
}

static void *take(jint handle) {
	void *s = NULL;
	pthread_mutex_lock(&lock);
	if (handle >= 1 && handle <= SLOTS) {
		s = states[handle - 1];
		states[handle - 1] = NULL;
	}
	pthread_mutex_unlock(&lock);
	return s;
}

/*
 * Decodes nFrame frames from input[inputOffset...] into 16-bit little-endian PCM in output;
 * returns the number of PCM bytes written, or -1 for a bad handle.
 */
static jint decode(JNIEnv *env, void *state, int wb, jbyteArray input, jint inputOffset, jbyteArray output, jint nFrame) {
	if (state == NULL) {
		return -1;
	}
	const int *sizes = wb ? WB_SIZES : NB_SIZES;
	const int samples = wb ? 320 : 160;
	jint inLen = (*env)->GetArrayLength(env, input);
	jint outLen = (*env)->GetArrayLength(env, output);
	jbyte *in = (*env)->GetByteArrayElements(env, input, NULL);
	jint pos = inputOffset;
	jint written = 0;
	for (jint f = 0; f < nFrame && pos < inLen; f++) {
		unsigned char *frame = (unsigned char *) in + pos;
		int size = sizes[(frame[0] >> 3) & 0x0f] + 1;
		if (pos + size > inLen || written + samples * 2 > outLen) {
			break;
		}
		short pcm[320];
		if (wb) {
			D_IF_decode(state, frame, pcm, 0);
		} else {
			Decoder_Interface_Decode(state, frame, pcm, 0);
		}
		jbyte bytes[640];
		for (int i = 0; i < samples; i++) {
			bytes[2 * i] = (jbyte) (pcm[i] & 0xff);
			bytes[2 * i + 1] = (jbyte) ((pcm[i] >> 8) & 0xff);
		}
		(*env)->SetByteArrayRegion(env, output, written, samples * 2, bytes);
		written += samples * 2;
		pos += size;
	}
	(*env)->ReleaseByteArrayElements(env, input, in, JNI_ABORT);
	return written;
}

JNIEXPORT jint JNICALL Java_com_velrarix_project_AmrCodec_nbInit(JNIEnv *env, jclass cls) {
	return put(Decoder_Interface_init());
}

JNIEXPORT jint JNICALL Java_com_velrarix_project_AmrCodec_nbDecode(JNIEnv *env, jclass cls, jint state, jbyteArray input,
		jint inputOffset, jbyteArray output, jint nFrame) {
	return decode(env, get(state), 0, input, inputOffset, output, nFrame);
}

JNIEXPORT void JNICALL Java_com_velrarix_project_AmrCodec_nbDestroy(JNIEnv *env, jclass cls, jint state) {
	void *s = take(state);
	if (s != NULL) {
		Decoder_Interface_exit(s);
	}
}

JNIEXPORT jint JNICALL Java_com_velrarix_project_AmrCodec_wbInit(JNIEnv *env, jclass cls) {
	return put(D_IF_init());
}

JNIEXPORT jint JNICALL Java_com_velrarix_project_AmrCodec_wbDecode(JNIEnv *env, jclass cls, jint state, jbyteArray input,
		jint inputOffset, jbyteArray output, jint nFrame) {
	return decode(env, get(state), 1, input, inputOffset, output, nFrame);
}

JNIEXPORT void JNICALL Java_com_velrarix_project_AmrCodec_wbDestroy(JNIEnv *env, jclass cls, jint state) {
	void *s = take(state);
	if (s != NULL) {
		D_IF_exit(s);
	}
}
