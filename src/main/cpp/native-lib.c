#include <jni.h>

/* The address of the server JSON, a build setting (Maven's backend.url). */
#ifndef JSON_URL
#define JSON_URL "http://localhost:18089/maldives.json"
#endif

JNIEXPORT jstring JNICALL
Java_com_renlenix_maldivesradioonlinefmam_MaldvsSwFmSplaceActivity_getJsonUrl(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, JSON_URL);
}
