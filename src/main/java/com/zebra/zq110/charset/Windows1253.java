package com.zebra.zq110.charset;

public final class Windows1253 extends CodePageCharset {
	public Windows1253() {
		super("windows-1253");
	}
}
