package com.draneren.android.ruenfreecrossword;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
