// Stand-in for Orhanobut Logger's adapter that writes to Logcat.
package com.orhanobut.logger;

public class AndroidLogAdapter {
}
