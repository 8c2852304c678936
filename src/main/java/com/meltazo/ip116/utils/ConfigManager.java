package com.meltazo.ip116.utils;

public class ConfigManager {

    /**
     * Extension text without a leading dot.
     */
    public static interface Suffix {
        public String MP4 = "mp4";
    }

}
