package com.zebra.zq110.charset;

public final class Thai14 extends CodePageCharset {
	public Thai14() {
		super("TIS-620");
	}
}
