package com.zebra.zq110.charset;

public final class Windows1252 extends CodePageCharset {
	public Windows1252() {
		super("windows-1252");
	}
}
