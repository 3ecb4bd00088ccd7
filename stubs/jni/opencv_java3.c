/* Stand-in for OpenCV's native library (libopencv_java3.so): the Mat stand-in in stubs/java keeps its pixels in Java, so this library only lets System.loadLibrary("opencv_java3") succeed. */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
