// Stand-in for the video player SDK's initialisation result (initialising never fails here).
package com.google.android.a.a;

public enum b {
}
