package com.zebra.zq110.charset;

public final class Windows1250 extends CodePageCharset {
	public Windows1250() {
		super("windows-1250");
	}
}
