/*
 * Builds a randomized byte sequence for a printer security command. Two random numbers, m and n,
 * go into the two headers and are folded into a selector y and a length k. y and k choose which
 * command block is sent and how many SECURITY_DATA bytes surround it. Each call builds and returns
 * a new array.
 */
package com.zebra.zq110.property;

import java.nio.ByteBuffer;
import java.util.Random;

public final class SecurityManager {

	private static final byte[] SECURITY_COMMAND1 = new byte[] {(byte) 0x1b, (byte) 0x1d};

	private static final byte[] SECURITY_COMMAND2 = new byte[] {(byte) 0x1c, (byte) 0x7a};
	
	private static byte[] PRINTMODE_COMMAND = new byte[]{};
	private static byte[] JUSTIFICATION_COMMAND = new byte[]{};
	private static byte[] CHARACTERSIZE_COMMAND = new byte[]{};
	private static byte[] CUTTING_COMMAND = new byte[]{};
	private static byte[] NVDOWNLOAD_COMMAND = new byte[]{};
	
	private static byte[] SECURITY_DATA = new byte[17];
	
	/**
	 * Result lies in start..end inclusive: nextInt(32767) gives 0..32766, which is reduced modulo
	 * (end-start+1) and shifted by start, so (0, 300) gives 0..300.
	 */
	private static int getRandom(int start,int end){  
	    Random rand=new Random();  
	    int result=rand.nextInt(32767);  
	    if(result<0)  
	    	result=-result;  
	    result=(result%(end-start+1))+start;  
	    return result;  
	}

	public static byte[] getSecurityCode() {
		int m = 0;
		
		// Redraws until m lies in 81..99, so m fits in one unsigned byte.
		do {
			m = getRandom(0, 300);
			m = m % 100;
		} while (m < 81 || m >= 100);
		
		int n = 0;
		
		// n ends in 1..29 and never divides m, so t below is at least 1 and less than n.
		do {
			 n = getRandom(0, 300);
			 n = n % 30;
		} while (n <= 0 || n >= 30 || m % n == 0);
		
		int t = m % n;
		
		int x = t / 5;
		int y = t % 5;
		
		int k = x + y;
		
		// t is at most 28, so x+y is at most 8 and this branch always runs, leaving k in 12..19.
		// For example, m=85 and n=7 give t=1, x=0, y=1 and k=19.
		if (k < 10) {
			k = 20 - k;
		}
		
		ByteBuffer buffer = ByteBuffer.allocate(128);

		buffer.put(SECURITY_COMMAND1);
		buffer.put((byte) (m & 0x00ff));

		buffer.put(SECURITY_COMMAND2);
		buffer.put((byte) (n & 0x00ff));

		// Copies the first y+2 bytes of SECURITY_DATA, which is 2 to 6 bytes since y is 0..4.
		buffer.put(SECURITY_DATA, 0, y + 2);
		
		switch (y) {
		case 0:
			buffer.put(PRINTMODE_COMMAND);
			break;
		case 1:
			buffer.put(JUSTIFICATION_COMMAND);
			break;
		case 2:
			buffer.put(CHARACTERSIZE_COMMAND);
			break;
		case 3:
			buffer.put(CUTTING_COMMAND);
			break;
		case 4:
			buffer.put(NVDOWNLOAD_COMMAND);
			break;
		default:
			buffer.put(PRINTMODE_COMMAND);
			break;
		}
		
		// Copies k-(y+5) bytes that follow the first block. In the example, that is 13 bytes
		// starting at index 3. The end index k-3 never exceeds 16, so the 17-byte array is not
		// overrun.
		buffer.put(SECURITY_DATA, y + 2, k - (y + 5));
		
		// position() after the puts equals the number of bytes written, so dst receives exactly
		// the used prefix of the 128-byte buffer.
		int byteCount = buffer.position();

		// Reset position of ByteBuffer
		buffer.position(0);

		byte[] dst = new byte[byteCount];
		buffer.get(dst, 0, byteCount);

		return dst;
	}
}
