package com.zalmevex.chedeer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
