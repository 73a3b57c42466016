/*
 * Stand-in for JACOB's native library (jacob-1.14.3-x64.dll, which exists for Windows only), so that
 * the program's COM calls (Money S3 through Mon2kDBE.BFTable) run on a machine without COM: every
 * COM object creation fails with com.jacob.com.ComFailException, as on Windows when the component
 * is not registered; COM start/stop and release do nothing. Built by build.sh beside this file.
 */
#include <jni.h>
#include <stdio.h>

static void fail(JNIEnv *env, jstring progId) {
    const char *id = progId ? (*env)->GetStringUTFChars(env, progId, 0) : 0;
    char msg[300];
    snprintf(msg, sizeof msg, "Can't get object clsid from progid %s: COM is not available on this system", id ? id : "");
    if (id) (*env)->ReleaseStringUTFChars(env, progId, id);
    jclass ex = (*env)->FindClass(env, "com/jacob/com/ComFailException");
    if (ex) (*env)->ThrowNew(env, ex, msg);
}

JNIEXPORT void JNICALL Java_com_jacob_com_ComThread_doCoInitialize(JNIEnv *env, jclass c, jint mode) {}
JNIEXPORT void JNICALL Java_com_jacob_com_ComThread_doCoUninitialize(JNIEnv *env, jclass c) {}
JNIEXPORT void JNICALL Java_com_jacob_com_Dispatch_release(JNIEnv *env, jobject o) {}
JNIEXPORT void JNICALL Java_com_jacob_com_Dispatch_createInstanceNative(JNIEnv *env, jobject o, jstring id) { fail(env, id); }
JNIEXPORT void JNICALL Java_com_jacob_com_Dispatch_getActiveInstanceNative(JNIEnv *env, jobject o, jstring id) { fail(env, id); }
JNIEXPORT void JNICALL Java_com_jacob_com_Dispatch_coCreateInstanceNative(JNIEnv *env, jobject o, jstring id) { fail(env, id); }
