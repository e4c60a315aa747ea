package com.zebra.zq110.utility;

import com.zebra.zq110.service.ServiceManager;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Triple DES decryption of encrypted MSR track data.
 */
public final class TripleDes {
	/**
	 * A key of this project's own making for the ZQ110 model, not the printer's own key, which is
	 * not known here. A printer that encrypts with another key needs that key set here.
	 */
	private static final String ZQ110_KEY = "0123456789ABCDEFFEDCBA98";

	/**
	 * Returns the key of the given ServiceManager model, or null for a model that has none.
	 */
	public static String getKey(int printerModel) {
		if (printerModel == ServiceManager.MODEL_ZQ110) {
			return ZQ110_KEY;
		}
		return null;
	}

	/**
	 * Decrypts with DESede in ECB mode without padding; null when the data can't be decrypted.
	 */
	public static byte[] decrypt(byte[] data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key.getBytes())));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}
}
