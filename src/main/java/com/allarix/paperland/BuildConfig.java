package com.allarix.paperland;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
