package com.zebra.zq110.charset;

public final class Thai11 extends CodePageCharset {
	public Thai11() {
		super("TIS-620");
	}
}
