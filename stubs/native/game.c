/*
 * Stand-in for the game's native library (libgame), which is not part of this project: every
 * native method that the Java side declares only writes its name and arguments to
 * android.util.Log under the tag "libgame". No game logic; it calls nothing back.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *fmt, ...)
{
	char msg[1024];
	va_list ap;
	va_start(ap, fmt);
	vsnprintf(msg, sizeof msg, fmt, ap);
	va_end(ap);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "libgame"), (*env)->NewStringUTF(env, msg));
}

#define APP(m) Java_com_daldavel_queenscrown2_normal_freefull_cmccgh_cn_android_common_MainActivity_##m
#define WRAPPER(c, m) Java_com_daldavel_wrapper_##c##_##m
#define MOPUB(c, m) Java_com_daldavel_ad_mopub_##c##_##m

JNIEXPORT void JNICALL APP(jcallbackEscense)(JNIEnv *env, jclass c, jint itemNum) { say(env, "jcallbackEscense(%d)", itemNum); }
JNIEXPORT void JNICALL APP(jexitGame)(JNIEnv *env, jclass c) { say(env, "jexitGame()"); }

JNIEXPORT void JNICALL WRAPPER(WrapperUserDefined, PlusDialogCB)(JNIEnv *env, jclass c) { say(env, "PlusDialogCB()"); }
JNIEXPORT void JNICALL WRAPPER(WrapperUserDefined, ReviewDialogCB)(JNIEnv *env, jclass c) { say(env, "ReviewDialogCB()"); }

JNIEXPORT void JNICALL WRAPPER(WrapperJinterface, nativeUserInput)(JNIEnv *env, jclass c, jint callback, jint index, jint event)
{
	say(env, "nativeUserInput(%d, %d, %d)", callback, index, event);
}

JNIEXPORT void JNICALL WRAPPER(WrapperJinterface, nativeDefaultUserInput)(JNIEnv *env, jclass c, jstring input)
{
	const char *s = input ? (*env)->GetStringUTFChars(env, input, NULL) : NULL;
	say(env, "nativeDefaultUserInput(%s)", s ? s : "null");
	if (s)
		(*env)->ReleaseStringUTFChars(env, input, s);
}

JNIEXPORT void JNICALL WRAPPER(WrapperJinterface, nativeDownloadProcess)(JNIEnv *env, jclass c) { say(env, "nativeDownloadProcess()"); }
JNIEXPORT void JNICALL WRAPPER(WrapperJinterface, nativeForceStopDownload)(JNIEnv *env, jclass c) { say(env, "nativeForceStopDownload()"); }

JNIEXPORT void JNICALL WRAPPER(WrapperDirtyRenderer, nativeSurfaceCreated)(JNIEnv *env, jclass c) { say(env, "nativeSurfaceCreated()"); }
JNIEXPORT void JNICALL WRAPPER(WrapperDirtyRenderer, nativeSurfaceChanged)(JNIEnv *env, jclass c, jint w, jint h) { say(env, "nativeSurfaceChanged(%d, %d)", w, h); }
JNIEXPORT void JNICALL WRAPPER(WrapperDirtyRenderer, nativeDrawFrame)(JNIEnv *env, jclass c) { say(env, "nativeDrawFrame()"); }

JNIEXPORT void JNICALL WRAPPER(WrapperEventHandler, nativeKeyDown)(JNIEnv *env, jclass c, jint key) { say(env, "nativeKeyDown(%d)", key); }
JNIEXPORT void JNICALL WRAPPER(WrapperEventHandler, nativeKeyUp)(JNIEnv *env, jclass c, jint key) { say(env, "nativeKeyUp(%d)", key); }
JNIEXPORT void JNICALL WRAPPER(WrapperEventHandler, nativeTouch)(JNIEnv *env, jclass c, jint action, jint id, jint x, jint y)
{
	say(env, "nativeTouch(%d, %d, %d, %d)", action, id, x, y);
}

JNIEXPORT void JNICALL WRAPPER(WrapperSoundManager, nativeStopAll)(JNIEnv *env, jclass c, jboolean release) { say(env, "nativeStopAll(%s)", release ? "true" : "false"); }

JNIEXPORT void JNICALL WRAPPER(GyroManager, nativeAccelerometer)(JNIEnv *env, jclass c, jfloat x, jfloat y, jfloat z)
{
	say(env, "nativeAccelerometer(%.2f, %.2f, %.2f)", x, y, z);
}

JNIEXPORT void JNICALL MOPUB(ADManager, mopubInitialize)(JNIEnv *env, jobject self) { say(env, "mopubInitialize()"); }
JNIEXPORT void JNICALL MOPUB(MopubManager, clickAdWidget)(JNIEnv *env, jobject self, jint type) { say(env, "clickAdWidget(%d)", type); }
