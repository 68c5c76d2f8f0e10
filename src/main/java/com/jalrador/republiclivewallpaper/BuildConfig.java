package com.jalrador.republiclivewallpaper;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
