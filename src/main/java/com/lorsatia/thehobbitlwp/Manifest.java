package com.lorsatia.thehobbitlwp;

/**
 * Holds permission names as plain string constants for use in code.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Allows an application to set the wallpaper.
         */
        public static final String SET_WALLPAPER="android.permission.SET_WALLPAPER";
    }
}
