package com.zebra.zq110.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.zebra.zq110.ZQ110;

import java.nio.ByteBuffer;

/**
 * 프린터로 보낼 Print비트맵 데이타를 생성하는 클래스
 *
 */
public final class BitmapManager {
	private static final String TAG = "BitmapManager";
	
	private static final boolean D = ZQ110.D;

	public static final int MODE_GSV0 = 0; // GS v 0
	public static final int MODE_ESC_8DOT = 8;  // ESC *
	public static final int MODE_ESC_24DOT = 24; // ESC *
	
	/**
	 * Expands the 5-bit red field to 8 bits and adds half a step; 0xF800 gives 0xF8 + 4 = 252, so
	 * white maps to 252 rather than 255.
	 */
	private static int red(int w) 	{ return ((w & 0xf800) >> 8) + 4; }
	/**
	 * Six-bit green field shifted up by 2 plus 2; 0x07E0 gives 0xFC + 2 = 254.
	 */
	private static int green(int w) { return ((w & 0x07e0) >> 3) + 2; }
	private static int blue(int w) 	{ return ((w & 0x001f) << 3) + 4; }

	/**
	 * Builds a 16-bit value from two bytes, masking each to avoid sign extension; e.g. hi 0xF8, lo
	 * 0x00 gives 0xF800.
	 */
	private static int word(byte hi, byte lo) {
		int w = 0;
		w |= (hi & 0xff);
		w <<= 8;
		w |= (lo & 0xff);
		
		return w;
	}
	
	/**
	 * GetBitmapHeight
	 * 이미지를 주어진 너비로 출력할 경우의 출력길이를 Height로 반환한다.
	 * 
	 * @param bitmap
	 * @param width
	 * @return
	 */
	static public int getBitmapHeight(Bitmap bitmap, int width) {
		int widthOfImage = bitmap.getWidth();
		int heightOfImage = bitmap.getHeight();
		
		// If the bitmap width is zero this divides to infinity and the int cast yields
		// Integer.MAX_VALUE.
		double ratio = (double)width / widthOfImage;
		// Truncates; a 300x101 image at width 150 gives 50, not 51.
		return (int)(ratio * heightOfImage);
	}
	
	/**
	 * Bitmap을 프린터로 보낼 데이타로 컨버젼한다.
	 *
	 * @param bitmap 출력할 비트맵 데이타
	 * @param width 출력할 너비
	 * @param levelWithLeveling 출력 레벨(%). 10000 이상이면 10000을 뺀 값을 레벨로 쓰고
	 * 			자동 레벨링 후 흑백 디더링, 아니면 4단계 디더링
	 * @param mode MODE_ESC_8DOT, MODE_ESC_24DOT 또는 그 외(GS v 0 데이타)
	 * @return 프린터 데이타 바이트배열
	 */
	public static byte[] bitmap2printerData(Bitmap bitmap, int width, int levelWithLeveling, int mode) {
		boolean autoLevel;
		int diffusionLevel;
		int printLevel = levelWithLeveling;

		if (printLevel >= 10000) {
			autoLevel = true;
			diffusionLevel = 1;
			printLevel -= 10000;
		} else {
			autoLevel = false;
			diffusionLevel = 2;
		}

		// A level of 0 would make every pixel black in both converters, so it is raised to 1
		// percent.
		if (printLevel == 0) printLevel = 1;

		int hDest = getBitmapHeight(bitmap, width);
		byte[] prnData = bitmap2Bytes(bitmap, width, hDest);

		// GRAY SCALE
		convertToGray(prnData, width, hDest, autoLevel);

		// dithering
		makeDiffusionImageData(prnData, width, hDest, diffusionLevel);

		switch (mode) {
		case MODE_ESC_24DOT:
		case MODE_ESC_8DOT:
			prnData = makeMonoImageData(prnData, width, hDest, printLevel, mode);
			break;
		default:
			prnData = makeMonoGsvData(prnData, width, hDest, printLevel, false);
		}
		return prnData;
	}

	/**
	 * 비트맵을  byte[] 로 변환한다. Format: RGB565 => RGBA8888
	 * @param bitmap
	 * @param width
	 * @param height
	 * @return
	 */
	private static byte[] bitmap2Bytes(Bitmap bitmap, int width, int height) {
		byte[] prnData = null;
		// modify image size
		Bitmap copyBitmap = Bitmap.createScaledBitmap(bitmap, width, height,
				true);

		// 모든 것을 RGB565 format으로 변환 후에 처리하자!
		Bitmap scaledBitmap = Bitmap.createBitmap(copyBitmap.getWidth(), //
				copyBitmap.getHeight(), Bitmap.Config.RGB_565);

		Paint paint = new Paint();
		paint.setDither(false);

		// Draw whitePaper 
		Paint whitePaint = new Paint();
		whitePaint.setColor(Color.WHITE);
		Canvas canvas = new Canvas();
		canvas.setBitmap(scaledBitmap);
		// Fills white first so transparent source pixels end up white, not black, after drawing
		// onto the opaque RGB_565 target.
		canvas.drawRect(0F, 0F, width, height, whitePaint);

		canvas.drawBitmap(copyBitmap, 0F, 0F, paint);

		// Prevents recycling the caller's bitmap when the scale call returned it unchanged.
		if (copyBitmap.hashCode() != bitmap.hashCode()) {
			copyBitmap.recycle();
			copyBitmap = null;
		}

		if(D) Log.i("Support", "source image has alpha channel. ( converted to RGB565: 16bit )");

		//	convert to byte buffer
		ByteBuffer bb = ByteBuffer.allocate(width * height * 2); 
		scaledBitmap.copyPixelsToBuffer(bb);
		if(D) Log.i(TAG, "scaledImage "+scaledBitmap.getConfig());

		if (scaledBitmap.hashCode() != bitmap.hashCode()) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}

		bb.position(0);// reset buffer position 
		prnData = byteBuffer2Bytes(bb, bb.remaining(), width, height);    
		bb.clear(); // clear buffer 
		bb = null; // garbage collection

		if(D) Log.i(TAG, "prnDataSize " + prnData.length + "[" + prnData.length + "]");	

		return prnData;
	}

	
	/**
	 * RGB565(16bit) 을 => RGBA8888(32bit)로 변환
	 * 프로그래밍을 용이하게 하기 위해 RGBA 형식으로 변환 후에 처리한다.
	 * 
	 * @param buffer   메모리에 저장된 이미지데이타
	 * @param limit    버퍼 내 데이타의 끝
	 * @param widthOfImage  이미지의 폭
	 * @param heightOfImage  이미지의 높이
	 * @return   byte배열화한 이미지 데이타(2배 증가)
	 */
	public static byte[] byteBuffer2Bytes(
			ByteBuffer buffer, int limit, int widthOfImage, int heightOfImage) {
		// declare and initialize array
		int index = 0;
		// Four bytes per pixel output, twice the 565 input size; limit must not exceed
		// width*height*2.
		byte[] bytes = new byte[widthOfImage * heightOfImage * (3+1)]; 

		// put and get
		for (int i = 0; i < limit; i+=2) {
			// little endian: low byte first
			int word_a = word(buffer.get(i+1), buffer.get(i));
			int red = red(word_a);
			int green = green(word_a);
			int blue = blue(word_a);

			bytes[index++] = (byte) red;
			bytes[index++] = (byte) green;
			bytes[index++] = (byte) blue;

			// alpha: opaque
			bytes[index++] = (byte) 255;
		}	

		return bytes;
	}

	/**
	 * 이미지 그레이스케일 변환 RGBA8888형식 사용 컨버젼
	 * 
	 * @param bytes : 이미지 바이트 배열(입/출력)
	 * @param widthOfImage 이미지 너비
	 * @param heightOfImage 이미지 높이
	 * @param autoLeveling 자동 명암(Leveling) 조정 수행 여부
	 */
	public static void convertToGray(byte[] bytes, 
			int widthOfImage, int heightOfImage, boolean autoLeveling) {
		// gray level histogram
		int[] cnt = new int[256];

		if(D) Log.i(TAG, "start to make GRAY SCALE with Auto Leveling");
		for (int y = 0; y < heightOfImage; y++) {
			for (int x = 0; x < widthOfImage; x++) {
				int offset = 4 * (x + (widthOfImage * y));

				int r = byte2Int(bytes[offset+0]);    
				int g = byte2Int(bytes[offset+1]);
				int b = byte2Int(bytes[offset+2]);

				// Luma weights summing to 1.0, so the result stays in 0..255.
				int glevel = (int) (0.2125 * r + 0.7154 * g + 0.0721 * b);
				bytes[offset+0] = (byte) glevel;  
				bytes[offset+1] = bytes[offset+0];    
				bytes[offset+2] = bytes[offset+0]; 

				cnt[glevel & 255]++;
			}
		}

		// Auto Leveling (histogram equalization)
		if (autoLeveling) {
			// Maps the cumulative count (1..w*h) onto 0..255; width or height of zero would divide
			// by zero.
			float coe = (float) (255.0/ (widthOfImage * heightOfImage));
			for (int i = 1; i < 256; ++i)
				cnt[i] += cnt[i-1];
			for (int y = 0; y < heightOfImage; ++y) {
				for (int x = 0; x < widthOfImage; ++x) {
					int pos = 4 * (x + widthOfImage * y);
					int gray_level = bytes[pos] & 255;
					// The cast to byte wraps totals above 127 to negatives, so a cumulative count
					// near the top (e.g. round(200.0) -> -56) reaches the clamp below as a
					// negative and is stored as its low byte, not clamped to 255.
					int gray_auto = (byte) Math.round(cnt[gray_level]*coe);
					bytes[pos] = (gray_auto > 255) ? (byte) 255 : (byte) gray_auto;
					bytes[pos+1] = bytes[pos]; 
					bytes[pos+2] = bytes[pos];			
				}
			}
		} // end of if
	}

	/**
	 * 가장 가까운 값을 찾아준다
	 * MONO(1): 128 이상이면 255로. 128 미만이면 0.
	 * 2 : 64 단위 구간의 중간값 (32, 96, 160, 224)
	 * 3 : 32 단위 구간의 중간값
	 * 
	 * @return
	 */
	public static int getNearest(int val, int level) {
		switch(level){
		case 1:
			val = (val < 128) ? 0 : 255;
			break;
		case 2:
			// The byte cast only truncates toward zero here; val is at most 255, so val/64 is 0..3
			// and the result is always one of 32, 96, 160, 224.
			val = ((byte) (val/64))*64 + 32; 
			break;
		case 3:
			// Same pattern with 32-wide bins: val/32 is 0..7, giving 16, 48, ... 240.
			val = ((byte) (val/32))*32 + 16;
			break;
		default:
			val = (val < 128)? 0 : 255;
		}
		return val;
	}

	/**
	 * 오차 확산(error diffusion) 디더링
	 * 
	 * 입력 그레이레벨을 디더링 레벨에 따라 변환 
	 *  	1 흑백 이진화
	 *  	2 4단계 그레이 레벨
	 *  	3 8단계 그레이 레벨
	 *
	 * @param bytes 이미지 바이트 배열
	 * @param widthOfImage 이미지 가로크기(원본)
	 * @param heightOfImage 이미지 세로크기(원본)
	 * @param monochromeLevel dither level 
	 */
	public static void makeDiffusionImageData(byte[] bytes, 
			int widthOfImage, int heightOfImage, int monochromeLevel) {

		if (D) Log.i(TAG, "make_diffusion_image_data: " + monochromeLevel);

		int newTheGrayLevel = -100;
		int e = 0;
		int theColorR;

		for (int y = 0; y < heightOfImage; ++y) {

			for (int x = 0; x < widthOfImage; ++x) {
				final int offset = 4 * (x + (widthOfImage * y)) + 0;

				theColorR = byte2Int(bytes[offset]);    

				newTheGrayLevel = getNearest(theColorR, monochromeLevel);

				// Error is measured against the already-diffused value in this pixel, so earlier
				// pixels' error carries forward; e ranges about -255..255.
				e = theColorR - newTheGrayLevel; // quantization error
				bytes[offset] = (byte) newTheGrayLevel;

				// Error diffusion
				double tmp = 0.0;
				// right
				if ((x + 1) < widthOfImage) {
					// Weights 0.4375 + 0.1875 + 0.3125 + 0.0625 sum to 1, so all of the error is
					// pushed out.
					tmp = (0.4375 * e) + byte2Int(bytes[offset + ((1 + widthOfImage * 0) * 4)]);
					if (tmp < 0.0) {
						bytes[offset + ((1 + widthOfImage * 0) * 4)] = 0;
					} else if ( tmp >= 0.0 && tmp < 255.0){
						bytes[offset + ((1 + widthOfImage * 0) * 4)] = (byte)Math.round(tmp); // 반올림
					} else {
						bytes[offset + ((1 + widthOfImage * 0) * 4)] = (byte)255;
					}
				}
				// down left
				if (((y + 1) < heightOfImage) && (((x-1) >= 0))) {
					tmp = (0.1875 * e) + byte2Int(bytes[offset + ((-1 + widthOfImage * 1) * 4)]);
					if (tmp < 0.0) {
						bytes[offset + ((-1 + widthOfImage * 1) * 4)] = 0;
					} else if ( tmp >= 0.0 && tmp < 255.0){
						bytes[offset + ((-1 + widthOfImage * 1) * 4)] = (byte) Math.round(tmp); // 반올림
					} else {
						bytes[offset + ((-1 + widthOfImage * 1) * 4)] = (byte)255;
					}
				}
				// down
				if ((y + 1) < heightOfImage) {
					tmp = (0.3125 * e) + byte2Int(bytes[offset + ((0 + widthOfImage * 1) * 4)]);
					if (tmp < 0.0) {
						bytes[offset + ((0 + widthOfImage * 1) * 4)] = 0;
					} else if ( tmp >= 0.0 && tmp < 255.0){
						bytes[offset + ((0 + widthOfImage * 1) * 4)] = (byte) Math.round(tmp); // 반올림
					} else {
						bytes[offset + ((0 + widthOfImage * 1) * 4)] = (byte)255;
					}
				}

				// down right
				if (((y + 1) < heightOfImage) && ((x + 1) < widthOfImage)) {
					tmp = (0.0625 * e) + byte2Int(bytes[offset + ((1+ widthOfImage * 1) * 4)]);
					if (tmp < 0.0) {
						bytes[offset + ((1+ widthOfImage * 1) * 4)] = 0;
					} else if ( tmp >= 0.0 && tmp < 255.0){
						bytes[offset + ((1+ widthOfImage * 1) * 4)] = (byte) Math.round(tmp); // 반올림
					} else {
						bytes[offset + ((1 + widthOfImage * 1) * 4)] = (byte)255;
					}
				}	

				// Only channel 0 was diffused into neighbours; copying it to G and B keeps the
				// three channels equal, which both mono converters rely on.
				bytes[offset + ((widthOfImage * 0) * 4)] = (byte) newTheGrayLevel;
				bytes[offset + ((widthOfImage * 0) * 4)+1] = (byte) newTheGrayLevel;
				bytes[offset + ((widthOfImage * 0) * 4)+2] = (byte) newTheGrayLevel;				

			}// X

		}// Y

		return;
	}

	/**
	 * 색상레벨에 따라 dot 여부를 판단한다
	 * @param r R 값
	 * @param g G 값
	 * @param b B 값
	 * @param levelPercent 0~100%
	 * @return 1: dot, 0: 흰색
	 */
	private static byte getMonoDot(byte r, byte g, byte b, int levelPercent) {
		// Integer threshold; e.g. 50 percent gives 127, and a pixel must exceed it on all three
		// channels to stay blank.
		int thresh = 255 * levelPercent / 100;
		if (byte2Int(r) > thresh && byte2Int(g) > thresh && byte2Int(b) > thresh) { // White
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * ESC * 모드의 이미지 데이타를 제작한다.
	 * 
	 * @param bytes
	 * @param width
	 * @param height
	 * @param levelPercent
	 * @param mode
	 * @return
	 */
	public static byte[] makeMonoImageData(byte[] bytes, 
			int width, int height, int levelPercent, int mode) {
		// number of rows of mode dots
		int row = (height / mode) + ((height % mode != 0) ? 1 : 0); 
		// ESC * m nL nH (5) + data + ESC J n (3)
		final int size = ((5 + (width * (mode/8)) + 2+1) * row);
		byte[] data = new byte[size];
		byte[] cols = new byte[mode];

		int colorRGBsum = 0;
		int index = 0;

		for (int h = 0; h < height ; h += mode) {			
			data[index++] = (byte) 0x1b;
			data[index++] = (byte) 0x2a;
			if (mode == 24) {
				data[index++] = (byte) 0x21;
			} else if (mode == 8) {
				data[index++] = (byte) 0x01;
			}
			data[index++] = (byte) (width % 256);
			data[index++] = (byte) (width / 256);

			for (int w = 0; w < width; w++) {					
				for (int i = 0; i < mode; ++i) {
					// Dots below the image bottom in the last band are left blank.
					if ((h + i) < height) {
						cols[i] = getMonoDot(
								bytes[4*(w + width*(h+i)) + 0], bytes[4*(w+ width*(h+i)) + 1], 
								bytes[4*(w + width*(h+i)) + 2], levelPercent);
					} else {
						cols[i] = 0;
					}
				}

				// pack 8 dots into one byte, MSB first
				for (int i = 0; i < mode/8; ++i) {
					colorRGBsum = 0;
					if (cols[0 + i*8] == 1) colorRGBsum |= 128;
					if (cols[1 + i*8] == 1) colorRGBsum |= 64;
					if (cols[2 + i*8] == 1) colorRGBsum |= 32;
					if (cols[3 + i*8] == 1) colorRGBsum |= 16;
					if (cols[4 + i*8] == 1) colorRGBsum |= 8;
					if (cols[5 + i*8] == 1) colorRGBsum |= 4;
					if (cols[6 + i*8] == 1) colorRGBsum |= 2;
					if (cols[7 + i*8] == 1) colorRGBsum |= 1;
					data[index++] = (byte) colorRGBsum;
				}
			}
			// ------------------------------ line feed with ESC J n
			data[index++] = (byte) 0x1b;
			data[index++] = (byte) 0x4a;
			if (mode == 24) {
				data[index++] = (byte) 0x18;
			} else if (mode == 8) {
				data[index++] = (byte) 0x08;
			}
		} // end of height
		cols = null;
		return data;
	}


	/**
	 * 32비트 이진 문자열을 4비트씩 나누어 반환한다 (테스트용)
	 * @param n
	 * @return
	 */
	public static String log(int n) {
		String nb = "";
		String nbSplit = "";
		// Pads with leading zeros so the string is always 32 characters before splitting.
		for (int i = 0; i < Integer.numberOfLeadingZeros(n); ++i) {
			nb += "0";
		}
		nb += Integer.toBinaryString(n);
		for (int i = 0; i < 32; i += 4) {
			nbSplit += nb.substring(i, i+4) + " ";
		}
		return nbSplit;
	}

	///////////////////////////// BIT OPERATION //////////////////////////////////////

	/**
	 * Byte->Unsigned(Int)
	 * @param n
	 * @return
	 */
	static int byte2Int(byte n) {
		return n & 0xff;
	}

	/**
	 * dot 너비를 byte 단위 너비로 변환한다 (올림).
	 * @param width
	 * @return
	 */
	public static int bytesOfWidth(int width) {
		// E.g. width 100 gives 13 bytes, the last holding 4 used bits.
		return (width/8) + ((width % 8 != 0)? 1 : 0);
	}

	/**
	 * GS v 0 형식의 래스터 비트 이미지 데이타를 만든다.
	 * 1:Ink, 0: Nothing
	 * @param bytes 나열된 RGBA byte 데이타
	 * @param widthOfImage 이미지의 원본 가로 크기
	 * @param heightOfImage 이미지의 원본 세로 크기
	 * @param levelPercent 프린트 퍼센트
	 * @param useGsvMode GS v 0 명령 헤더 추가 여부
	 * @return
	 */
	public static byte[] makeMonoGsvData(byte[] bytes, 
			int widthOfImage, int heightOfImage, int levelPercent, boolean useGsvMode) {
		byte[] data = null;
		int offset = 0; // byte offset
		int bytesOfWidth = bytesOfWidth(widthOfImage);

		int GSV_PREFIX_SIZE = 8;
		int size;
		if (useGsvMode) {
			size = bytesOfWidth*heightOfImage + GSV_PREFIX_SIZE;
		} else {
			size = bytesOfWidth * heightOfImage;
		}
		if (D)  Log.i(TAG, "makeMonoGsvData[" + bytes.length + "]:" + size);
		data = new byte[size]; 

		int imageIndex = 0;
		if (useGsvMode) {
			data[0] = (byte) 0x1d; // GS
			data[1] = (byte) 0x76; // 'v'
			data[2] = (byte) 0x30; // '0'
			data[3] = (byte) 0x00; // m: normal
			data[4] = (byte) (bytesOfWidth % 256); // xL
			data[5] = (byte) (bytesOfWidth / 256); // xH
			data[6] = (byte) (heightOfImage % 256); // yL
			data[7] = (byte) (heightOfImage / 256); // yH
			imageIndex = GSV_PREFIX_SIZE;
		}

		int colorBit;
		int useThreshold;
		int bitCount;
		int r, g, b;

		int x, yoffset; // caching for speeding up
		for (int y = 0; y < heightOfImage; ++y) {
			bitCount = 0;
			yoffset = (widthOfImage * y); // caching for speeding up
			for (x = 0; x < widthOfImage; ++x) {
				offset = 4*(x + yoffset);

				r = byte2Int(bytes[offset]);
				g = byte2Int(bytes[offset+1]);
				b = byte2Int(bytes[offset+2]);

				// Uses >= here, unlike getMonoDot's >, so a pixel equal to the threshold stays
				// blank.
				useThreshold = (int) (levelPercent * 255.0 / 100.0);		// 0 ~ 255 변환

				if (levelPercent != 0 && r >= useThreshold && g >= useThreshold && b >= useThreshold) {
					colorBit = 0;
				} else {
					colorBit = 1;
				}

				// MSB first
				int bit = 7 - x % 8;
				// Addition acts as OR because each bit position is set at most once per fresh
				// zeroed byte.
				data[imageIndex] = (byte) (byte2Int(data[imageIndex]) + (colorBit << bit));
				if (bitCount == 7) {
					imageIndex++;
					bitCount = 0;
				} else {
					bitCount++;
				}
			}

			// finish the partially filled last byte of the line
			if (bitCount != 0) {
				imageIndex++;
			}
		} // end of 1 Row Data

		return data;
	}
	///////////////////////////// BIT OPERATION END //////////////////////////////////
}
