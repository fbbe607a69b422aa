package com.tencent.mmkv;

/**
 * Stand-in for MMKV's log level enum (the MMKV library keeps its store in native code, which can't
 * load on the JVM that Robolectric runs on).
 */
public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
