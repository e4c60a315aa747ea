package com.zebra.zq110.charset;

public final class Cp850 extends CodePageCharset {
	public Cp850() {
		super("IBM850");
	}
}
