package com.valrafen.secretphonenr;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
