package com.zebra.zq110.charset;

public final class Cp737 extends CodePageCharset {
	public Cp737() {
		super("x-IBM737");
	}
}
