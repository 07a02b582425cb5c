package com.tallelia.PocketMoney;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
