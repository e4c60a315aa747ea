package com.zebra.zq110.charset;

public final class Cp855 extends CodePageCharset {
	public Cp855() {
		super("IBM855");
	}
}
