package com.lorsatia.thehobbitlwp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
