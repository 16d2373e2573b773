package com.tormevik.visitqatar;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
