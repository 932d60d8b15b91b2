package com.google.android.partnersetup;

public final class R {
    public static final class attr {
    }
    public static final class string {
        public static final int appName=0x7f020000;
    }
}
