package com.zebra.zq110.charset;

public final class Windows1251 extends CodePageCharset {
	public Windows1251() {
		super("windows-1251");
	}
}
