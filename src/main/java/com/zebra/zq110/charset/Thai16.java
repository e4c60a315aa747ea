package com.zebra.zq110.charset;

public final class Thai16 extends CodePageCharset {
	public Thai16() {
		super("TIS-620");
	}
}
