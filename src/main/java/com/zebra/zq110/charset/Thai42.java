package com.zebra.zq110.charset;

public final class Thai42 extends CodePageCharset {
	public Thai42() {
		super("TIS-620");
	}
}
