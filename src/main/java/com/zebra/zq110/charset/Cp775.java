package com.zebra.zq110.charset;

public final class Cp775 extends CodePageCharset {
	public Cp775() {
		super("IBM775");
	}
}
