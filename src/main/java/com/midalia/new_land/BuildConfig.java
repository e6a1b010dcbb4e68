package com.midalia.new_land;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
