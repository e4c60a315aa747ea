package com.zebra.zq110.charset;

public final class Windows1256 extends CodePageCharset {
	public Windows1256() {
		super("windows-1256");
	}
}
