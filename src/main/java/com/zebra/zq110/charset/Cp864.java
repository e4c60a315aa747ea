package com.zebra.zq110.charset;

public final class Cp864 extends CodePageCharset {
	public Cp864() {
		super("IBM864");
	}
}
