/*
 * The native library "keys": the cache's key, kept here out of the Java code.
 * Cache.getNativeKey1() returns it in the form AesCbcWithIntegrity.keys(String) reads:
 * base64(AES key):base64(HMAC key).
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_BussinessLogic_Cache_getNativeKey1(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, "q76uOtGB1IN1thQi5QTv+Q==:2DTfi/85ttUUdTAOg8BI4j3pGVGjM/WaNBAJ3Dly5dw=");
}
