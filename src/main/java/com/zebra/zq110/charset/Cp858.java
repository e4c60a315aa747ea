package com.zebra.zq110.charset;

public final class Cp858 extends CodePageCharset {
	public Cp858() {
		super("IBM00858");
	}
}
