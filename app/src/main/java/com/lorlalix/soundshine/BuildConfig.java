package com.lorlalix.soundshine;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
