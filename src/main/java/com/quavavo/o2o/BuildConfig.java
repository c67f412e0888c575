package com.quavavo.o2o;

public final class BuildConfig {
	public static final String[] JIA_HOSTS = {
			"deco.m.sample.example",
			"m.sample.example",
			"h5.m.sample.example",
			"test.m.sample.example",
			"qa.m.sample.example"
	};
}
