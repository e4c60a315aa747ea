package com.zebra.zq110.charset;

public final class Windows1255 extends CodePageCharset {
	public Windows1255() {
		super("windows-1255");
	}
}
