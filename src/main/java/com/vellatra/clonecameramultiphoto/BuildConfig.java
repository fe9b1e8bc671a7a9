package com.vellatra.clonecameramultiphoto;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
