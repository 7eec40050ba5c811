package com.miberix.MRMusicPlayer;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
