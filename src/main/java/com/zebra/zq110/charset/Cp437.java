package com.zebra.zq110.charset;

public final class Cp437 extends CodePageCharset {
	public Cp437() {
		super("IBM437");
	}
}
