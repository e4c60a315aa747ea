package com.zebra.zq110.charset;

public final class Windows1258 extends CodePageCharset {
	public Windows1258() {
		super("windows-1258");
	}
}
