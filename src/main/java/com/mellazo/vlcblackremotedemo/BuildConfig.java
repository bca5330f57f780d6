package com.mellazo.vlcblackremotedemo;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
