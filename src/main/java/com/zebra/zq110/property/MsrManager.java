package com.zebra.zq110.property;

import android.util.Log;

import com.zebra.zq110.ZQ110;
import com.zebra.zq110.utility.Utility;

import java.nio.ByteBuffer;

/**
* The Class MsrManager is used to parse and store the magnetic stripe reader's 
* track data.
*/
public final class MsrManager {
	
	/** Debug */
	public static final String TAG = MsrManager.class.getSimpleName();
	public static boolean D = ZQ110.D;
	
	private byte[][] mTrackDatas = new byte[3][];
	private String mStartSentinelCharacters[] = new String[3];
	private String mEndSentinelCharacters[] = new String[3];
	
	/** Maximum data length for track1, track2 and track3. */
	private static final int TRACK1_MAX_DATA_LENGTH = 76;
	private static final int TRACK2_MAX_DATA_LENGTH = 37;
	private static final int TRACK3_MAX_DATA_LENGTH = 104;
	
	/**
	 * Method to set sentinel character. 
	 * @param data data buffer.
	 * @param track track number.
	 */
	public void setSentinelCharacter(byte[] data, int track) {
		if (D)
			Log.d(TAG, "setSentinelCharacter(" + Utility.toHexString(data) + ", " + track + ")");
		
		int offset = linearSearch(data, 0, data.length, (byte) 0x1f);
		
		if (D)
			Log.d(TAG, "[" + offset + "] linearSearch()");
		
		if (track < 1 || track > mStartSentinelCharacters.length
				|| offset < 3 || offset + 1 > data.length - 1) {
			return;
		}
		
		// Start sentinel character
		mStartSentinelCharacters[track - 1] = new String(data, 3, offset - 3);
		
		// End sentinel character
		offset++;
		mEndSentinelCharacters[track - 1] = new String(data, offset, data.length - 1 - offset);
	}
	
	/**
    * Method to search a byte in data.
    * @param array input data.
    * @param startIndex start index.
    * @param endIndex end index.
    * @param value value to find.
    * @return index of the value, or -1 if not found.
	 */
	private int linearSearch(byte[] array, int startIndex, int endIndex, byte value) {
		for (int i = startIndex; i < endIndex; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
    * Method to search a byte sequence in data.
    * @param array input data.
    * @param startIndex start index.
    * @param endIndex end index.
    * @param values values to find.
    * @return index of the sequence, or -1 if not found.
	 */
	private int linearSearch(byte[] array, int startIndex, int endIndex, byte[] values) {
		for (int i = startIndex; i < endIndex; i++) {
			int equalValues = 0;
			
			for (int j = 0; j < values.length && i + j < endIndex && values[j] == array[i + j]; j++) {
				equalValues++;
			}
			
			if (equalValues == values.length) {
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Method to handle mag reader support multi-byte sentinel mode.
	 * @param data data buffer.
	 * @return true/false
	 * returns true if data is processed successful.
	 */
	public boolean handleMultiByteSentinelMode(byte[] data) {
		if (D)
			Log.d(TAG, "handleMultiByteSentinelMode(" + Utility.toHexString(data) + ")");
		
		byte[][] trackDatas = new byte[3][];
		int startIndex = 0;
		boolean isHandled = false;
		
		for (int i = 0; i < 3; i++) {
			if (mStartSentinelCharacters[i] == null
					|| mEndSentinelCharacters[i] == null)
				continue;
			
			byte[] startSentinel = mStartSentinelCharacters[i].getBytes();
			byte[] endSentinel = mEndSentinelCharacters[i].getBytes();
						
			ByteBuffer buffer = ByteBuffer.allocate(endSentinel.length + 2);
			buffer.put(endSentinel);
			buffer.put(new byte[]{});
			
			int start = linearSearch(data, startIndex, data.length, startSentinel);

			if (start >= startIndex) {
				int end = linearSearch(data, startIndex, 
						data.length, buffer.array());
				
				if (end > 0 && end >= start + startSentinel.length) {
					trackDatas[i] = Utility.copyOfRange(data, start + startSentinel.length, end);
					mTrackDatas[i] = trackDatas[i];
					
					startIndex = end + buffer.capacity();
					
					isHandled = true;
				} else {
					isHandled = false;
				}
			}			
		}
		
		return isHandled;
	}
	
	/**
	 * Method to clear MSR data.
	 */
	public void clearMsrData() {
		for (int i = 0; i < mTrackDatas.length; i++) {
			mTrackDatas[i] = null;
		}
	}
	
	/**
	 * Method to get mag reader's information.
	 * @return mag reader's information.
	 */
	public byte[][] getTrackDatas() {
		return mTrackDatas;
	}
	
	/**
	 * Method to copy track data.
	 * @param destination destination buffer.
	 * @param source source buffer.
	 * @param startIndex start index in source buffer.
	 * @param hasMoreData whether another track follows after an FS.
	 * @return index in source buffer after the copied track.
	 */
	private int copyTrackData(byte[] destination,
			byte[] source, int startIndex, boolean hasMoreData) {
		// With more data the track ends at FS, otherwise at ETX CR LF
		int index = startIndex;
		
		if (hasMoreData) {
			while (index - startIndex < destination.length && index < source.length
					&& source[index] != 0x1c) {
				destination[index - startIndex] = source[index];
				index++;
			}
			
			// Skip FS
			index++;
		} else {
			while (index - startIndex < destination.length 
					&& index + 2 < source.length
					&& !(source[index] == 0x03 && source[index + 1] == 0x0d && source[index + 2] == 0x0a)) {
				destination[index - startIndex] = source[index];
				index++;
			}
		}
					
		return index;
	}
	
	/**
	 * Method to handle MSR' data.
	 * @param data MSR data
	 * @return true/false
	 * returns true: data is processed successful.
	 */
	public boolean handleMsrData(byte[] data) {
		// STX A-F 1 1 FS data ... ETX CR LF
		if ((data.length > 8 
				&& (data[0] == 0x02 && (data[1] >= 'A' && data[1] <= 'F')
				&& data[2] == '1' && data[3] == '1' && data[4] == 0x1c
				&& data[data.length - 3] == 0x03
				&& data[data.length - 2] == 0x0d
				&& data[data.length - 1] == 0x0a)) || Utility.linearSearch(data, new byte[] {}) > 0) {
			int nextIndex;
			
			switch (data[1]) {
			case 'A':
				// Track 1 only
				mTrackDatas[0] = new byte[TRACK1_MAX_DATA_LENGTH];
				mTrackDatas[1] = null;
				mTrackDatas[2] = null;
				
				copyTrackData(mTrackDatas[0], data, 5, false);
				break;
				
			case 'B':
				// Track 2 only
				mTrackDatas[0] = null;
				mTrackDatas[1] = new byte[TRACK2_MAX_DATA_LENGTH];
				mTrackDatas[2] = null;
				
				copyTrackData(mTrackDatas[1], data, 5, false);
				break;
				
			case 'D':
				// Track 3 only
				mTrackDatas[0] = null;
				mTrackDatas[1] = null;
				mTrackDatas[2] = new byte[TRACK3_MAX_DATA_LENGTH];
				
				copyTrackData(mTrackDatas[2], data, 5, false);
				break;
				
			case 'C':
				// Track 1 and 2
				mTrackDatas[0] = new byte[TRACK1_MAX_DATA_LENGTH];
				mTrackDatas[1] = new byte[TRACK2_MAX_DATA_LENGTH];
				mTrackDatas[2] = null;
				
				nextIndex = copyTrackData(mTrackDatas[0], data, 6, true);
				
				copyTrackData(mTrackDatas[1], data, nextIndex, false);
				break;

			case 'E':
				// Track 2 and 3
				mTrackDatas[0] = null;
				mTrackDatas[1] = new byte[TRACK2_MAX_DATA_LENGTH];				
				mTrackDatas[2] = new byte[TRACK3_MAX_DATA_LENGTH];
				
				nextIndex = copyTrackData(mTrackDatas[1], data, 6, true);
				
				copyTrackData(mTrackDatas[2], data, nextIndex, false);
				break;
				
			case 'F':
				// Track 1, 2 and 3
				mTrackDatas[0] = new byte[TRACK1_MAX_DATA_LENGTH];
				mTrackDatas[1] = new byte[TRACK2_MAX_DATA_LENGTH];
				mTrackDatas[2] = new byte[TRACK3_MAX_DATA_LENGTH];
				
				nextIndex = copyTrackData(mTrackDatas[0], data, 6, true);
				nextIndex = copyTrackData(mTrackDatas[1], data, nextIndex, true);
				
				copyTrackData(mTrackDatas[2], data, nextIndex, false);	
				break;
				
			default:
				break;
			}
			
			return true;
		}
		
		return false;
	}
}
