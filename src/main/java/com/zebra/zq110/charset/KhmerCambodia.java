package com.zebra.zq110.charset;

/**
 * No charset that the platform serves holds the printer's Khmer table: this one encodes what
 * ASCII holds, which the table shares, and replaces every other character.
 */
public final class KhmerCambodia extends CodePageCharset {
	public KhmerCambodia() {
		super("US-ASCII");
	}
}
