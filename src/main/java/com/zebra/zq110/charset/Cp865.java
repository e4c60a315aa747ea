package com.zebra.zq110.charset;

public final class Cp865 extends CodePageCharset {
	public Cp865() {
		super("IBM865");
	}
}
