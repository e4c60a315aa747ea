package com.zebra.zq110.charset;

public final class Thai18 extends CodePageCharset {
	public Thai18() {
		super("TIS-620");
	}
}
