package com.zebra.zq110.charset;

public final class Cp852 extends CodePageCharset {
	public Cp852() {
		super("IBM852");
	}
}
