package com.obvezo.android.barfinder;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
