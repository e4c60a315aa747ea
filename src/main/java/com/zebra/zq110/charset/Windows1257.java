package com.zebra.zq110.charset;

public final class Windows1257 extends CodePageCharset {
	public Windows1257() {
		super("windows-1257");
	}
}
