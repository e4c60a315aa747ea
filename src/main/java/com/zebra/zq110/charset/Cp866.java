package com.zebra.zq110.charset;

public final class Cp866 extends CodePageCharset {
	public Cp866() {
		super("IBM866");
	}
}
