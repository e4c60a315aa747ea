package com.zebra.zq110.charset;

public final class Windows1254 extends CodePageCharset {
	public Windows1254() {
		super("windows-1254");
	}
}
