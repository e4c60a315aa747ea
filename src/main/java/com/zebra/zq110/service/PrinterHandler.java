package com.zebra.zq110.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zebra.zq110.ZQ110;
import com.zebra.zq110.property.MsrManager;
import com.zebra.zq110.utility.Command;
import com.zebra.zq110.utility.Utility;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 프린터와 통신하는 핸들러.
 * 
 */
public final class PrinterHandler extends Handler {
	private static final String TAG = "PrinterHandler";
	private static final boolean D = ZQ110.D;

	/** 서비스 매니저 */
	private ServiceManager mServiceManager;

	/** 프린터 사용자가 만들어 넣은 핸들러. */
	private Handler mApplicationHandler;

	/**
	 * 현재 프린터에서 처리중인 프로세스. 0은 none, 1은 Make and model, 5는 Printer ID
	 */
	private int mCurrentProcess;

	/** 상태 */
	private int mStatus;

	/** 정상 상태 */
	private final byte[] NORMAL_STATUS = { 0x10, 0, 0, 0x0f };

	/** 최근에 받은 Printer Auto Status Back */
	private byte[] mAutoStatusBack = new byte[4];

	/** MSR 관리자 */
	private MsrManager mMsrManager;

	/** 수신 버퍼 용량 */
	private static final int RECEIVE_BUFFER_CAPACITY = 1024;
	/** 수신 버퍼 */
	private ByteBuffer mReceiveBuffer;

	/**
	 * Constructor.
	 * 
	 * @param serviceManager
	 * @param context
	 * @param applicationHandler
	 */
	public PrinterHandler(ServiceManager serviceManager, Context context, Handler applicationHandler) {
		mServiceManager = serviceManager;
		mApplicationHandler = applicationHandler;
		mCurrentProcess = 0; // none
		mMsrManager = new MsrManager();

		for (int i = 0; i < mAutoStatusBack.length; i++) {
			mAutoStatusBack[i] = NORMAL_STATUS[i];
		}

		mReceiveBuffer = ByteBuffer.allocate(RECEIVE_BUFFER_CAPACITY);
	}

	/**
	 * Constructor.
	 * 
	 * @param serviceManager
	 * @param context
	 * @param applicationHandler
	 * @param looper
	 */
	public PrinterHandler(ServiceManager serviceManager, Context context, Handler applicationHandler, Looper looper) {
		super(looper);

		mServiceManager = serviceManager;
		mApplicationHandler = applicationHandler;
		mCurrentProcess = 0; // none
		mMsrManager = new MsrManager();

		for (int i = 0; i < mAutoStatusBack.length; i++) {
			mAutoStatusBack[i] = NORMAL_STATUS[i];
		}

		mReceiveBuffer = ByteBuffer.allocate(RECEIVE_BUFFER_CAPACITY);
	}

	/**
	 * 현재 프린터에서 처리중인 프로세스를 반환한다.
	 * 
	 * @return
	 */
	int getCurrentProcess() {
		return mCurrentProcess;
	}

	/**
	 * 현재 프린터에서 처리하는 프로세스를 설정한다.
	 * 
	 * @param process
	 */
	void setCurrentProcess(int process) {
		mCurrentProcess = process;
		// Changing process discards any partial reply left over from the previous one.
		mReceiveBuffer.clear();
	}

	/**
	 * 핸들러를 초기화한다.
	 */
	void initialize() {
		// Unlike the constructor, this does not clear the receive buffer.
		mCurrentProcess = 0; // none

		for (int i = 0; i < mAutoStatusBack.length; i++) {
			mAutoStatusBack[i] = NORMAL_STATUS[i];
		}
	}

	/**
	 * 저장된 MSR 데이터를 초기화한다.
	 */
	void clearMsrData() {
		mMsrManager.clearMsrData();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// 상태 변경
			if (D) {
				Log.d(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
			}
			switch (msg.arg1) {
			// State 2 is not forwarded here; the application learns of the connection only after
			// the model and sentinel steps finish. The 100 ms sleep blocks this handler's looper
			// thread.
			case 2:
				// 접속 직후 잠시 기다렸다가 명령을 보낸다.
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Printer model 프로세스 실행
				mServiceManager.executeCommand(13, Command.PRINTER_ID_PRINTER_MODEL);
				break;
			default:
				// 어플리케이션에 변경된 상태 전달
				mApplicationHandler.obtainMessage(msg.what, msg.arg1, msg.arg2, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
				break;
			}
			break;
		case 2:
			// 데이터 수신
			if (msg.arg1 > 0) {
				/** 읽은 데이터 */
				byte[] readBuf = (byte[]) msg.obj;

				if (D) {
					String readMessage = new String(readBuf, 0, msg.arg1);
					Log.d(TAG, "[" + msg.arg1 + "] MESSAGE_READ: " + Utility.toHexString(Utility.copyOfRange(readBuf, 0, msg.arg1)) + "\nreadMessage: "
							+ readMessage);
				}

				// Auto Status Back 처리
				boolean isAutoStatusBack = handleAutoStatusBack(readBuf, msg.arg1);

				// A 4-byte status chunk carries nothing else, so only chunks longer than 4 bytes
				// pass their remaining bytes on.
				if (isAutoStatusBack) {
					if (msg.arg1 > 4) {
						// Auto Status Back 뒤에 이어서 받은 데이터가 있음. 처리해주자.
						dispatchMessage(Utility.copyOfRange(readBuf, 4, msg.arg1));
					}
				} else {
					dispatchMessage(Utility.copyOfRange(readBuf, 0, msg.arg1));
				}
			}
			break;
		case 3:
			// 데이터 송신. 프로세스 12는 송신이 끝나면 완료를 전달한다.
			if (mCurrentProcess == 12) {
				mCurrentProcess = 0;
				mApplicationHandler.obtainMessage(3, 12, -1, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
			}
			break;
		case 4:
			// save the connected device's name
			Bundle bundle = msg.getData();
			String connectedDeviceName = bundle.getString("device_name");
			msg = obtainMessage(4, mServiceManager.getPrinterObjectHashCode());
			bundle = new Bundle();
			bundle.putString("device_name", connectedDeviceName);
			msg.setData(bundle);
			mApplicationHandler.sendMessage(msg);
			break;
		case 5:
			bundle = msg.getData();
			String toast = bundle.getString("toast");
			msg = obtainMessage(5, mServiceManager.getPrinterObjectHashCode());
			bundle = new Bundle();
			bundle.putString("toast", toast);
			msg.setData(bundle);
			mApplicationHandler.sendMessage(msg);
			break;
		case 6:
			if (D) {
				String str = (String) msg.obj;
				Log.d(TAG, str);
			}
			break;
		case 7:
		case 10:
		case 12:
			// 어플리케이션에 상태 변화 전달
			mApplicationHandler.obtainMessage(msg.what, msg.obj).sendToTarget();
			break;
		default:
			break;
		}
	}

	/**
	 * Auto Status Back 데이터를 처리한다.
	 * 
	 * @param readBuf 받은 데이터
	 * @param bufLength 받은 데이터 길이
	 * @return Auto Status Back 데이터이면 true
	 */
	private boolean handleAutoStatusBack(byte[] readBuf, int bufLength) {
		// Any chunk of at least 4 bytes whose second byte is 0 and fourth byte is 15 is treated as
		// an Auto Status Back. Its first 4 bytes are consumed here, and only the bytes after them
		// reach dispatchMessage.
		if (bufLength < 4 || readBuf[1] != 0 || readBuf[3] != 15) {
			return false;
		}

		/** 4바이트로 받은 데이터 */
		byte[] newStatus = Utility.copyOfRange(readBuf, 0, 4);

		// The application is told only when the 4 status bytes differ from the last ones seen.
		// Repeats are swallowed, but they still return true so their bytes are not parsed as data.
		if (!Arrays.equals(newStatus, mAutoStatusBack)) {
			// 이전에 받은 데이터와 비교해서 다를 때만 아래 동작 실행
			// 새로 받은 데이터를 저장한다.
			mAutoStatusBack = newStatus;

			/** Auto Status Back을 해석하고 누적한 상태값 */
			int status = 0;
			if ((mAutoStatusBack[0] & 0x08) == 0x08) {
				// Paper out
				status |= 0x08;
			}
			if ((mAutoStatusBack[0] & 0x20) == 0x20) {
				// Head up
				status |= 0x20;
			}
			if ((mAutoStatusBack[0] & 0x40) == 0x40) {
				// Head temperature malfunction
				status |= 0x40;
			}
			if ((mAutoStatusBack[1] & 0x20) == 0x20) {
				// Label sensor/paper out
				status |= 0x02;
			}
			if ((mAutoStatusBack[1] & 0x40) == 0x40) {
				// Paper Jam
				status |= 0x04;
			}
			// Both bits 0x0c must be set for this flag to count; a single bit is ignored.
			if ((mAutoStatusBack[2] & 0x0c) == 0x0c) {
				// display board malfunction
				status |= 0x0c;
			}

			// 어플리케이션에 상태 변화 전달
			mApplicationHandler.obtainMessage(2, 6, status, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
		}

		return true;
	}

	/**
	 * 데이터를 받을 때마다 호출된다.
	 * 
	 * @param message 프린터로부터 받은 데이터
	 */
	public void dispatchMessage(byte[] message) {
		// Processes 1, 3, 4, 7, 10 and 11 read each chunk on its own and skip the shared buffer.
		// All other processes, including 0 for MSR, accumulate chunks in mReceiveBuffer until a
		// full reply is seen. The buffer holds 1024 bytes, and put() throws
		// BufferOverflowException once a reply grows past that without being cleared.
		if (mCurrentProcess != 1
				&& mCurrentProcess != 3
				&& mCurrentProcess != 4
				&& mCurrentProcess != 7
				&& mCurrentProcess != 10
				&& mCurrentProcess != 11) {
			// 받은 데이터를 그대로 쓰는 프로세스가 아니면 받은 데이터를 임시 버퍼에 저장한다.
			mReceiveBuffer.put(message);
		}

		if (D) {
			Log.d(TAG, "dispatchMessage(" + Utility.toHexString(message) + ")");
			Log.d(TAG, "CurrentProcess: " + mCurrentProcess
					+ ", ReceiveBuffer: " + Utility.toHexString(Utility.copyOfRange(mReceiveBuffer.array(), 0, mReceiveBuffer.position())));
		}

		switch (mCurrentProcess) {
		case 0:
			// MSR : 3개 트랙의 데이터를 확인하여 올바르면 어플리케이션에 보낸다.
			boolean isMsrData = mMsrManager.handleMultiByteSentinelMode(Utility.copyOfRange(mReceiveBuffer.array(), 0, mReceiveBuffer.position()));

			if (D) {
				Log.i(TAG, "MSR data: " + isMsrData);
			}

			if (isMsrData) {
				// 3개 트랙의 데이터가 정상이면 메시지 처리를 진행한다.
				Message msg = obtainMessage(2, 14, -1, mServiceManager.getPrinterObjectHashCode());
				Bundle data = new Bundle();

				/** MSR 데이터 */
				byte[][] values = mMsrManager.getTrackDatas();

				data.putByteArray("msr_track1", values[0]);
				data.putByteArray("msr_track2", values[1]);
				data.putByteArray("msr_track3", values[2]);
				msg.setData(data);
				mApplicationHandler.sendMessage(msg);

				// 3개 트랙의 데이터가 정상이면 버퍼를 초기화한다.
				mReceiveBuffer.clear();
			}
			break;
		case 1:
			// Make and model 값이 한 번에 들어오기 때문에 message의 내용을 파싱할 수 있다.
			String str = new String(message).trim();
			// Only this exact trimmed text ends process 1. Anything else leaves process 1 waiting.
			if (str.equals("_Zebra Technologies")) {
				mCurrentProcess = 0;

				// 어플리케이션에 Make and model 값 전달
				mApplicationHandler.obtainMessage(8, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
			}
			break;
		case 3:
			// Processes 3 and 4 expect one-byte replies; longer chunks are ignored and the process
			// does not advance. mStatus collects bits from both replies and is reset to 0 only
			// after process 4 reports it.
			if (message.length == 1) {
				// bit 2, 3, 5, 6만 필요한 정보이다.
				if ((message[0] & 0x04) == 0x04) {
					// 초기값 0이기 때문에 bit가 1이 아닌 경우는 처리할 필요 없다.
					mStatus |= 0x04;
				}
				if ((message[0] & 0x08) == 0x08) {
					mStatus |= 0x08;
				}
				if ((message[0] & 0x20) == 0x20) {
					mStatus |= 0x20;
				}
				if ((message[0] & 0x40) == 0x40) {
					mStatus |= 0x40;
				}

				// 프로세스 바로 이어서 실행
				mCurrentProcess = 4;

				mServiceManager.executeCommand(mCurrentProcess, 0);
			}
			break;
		case 4:
			if (message.length == 1) {
				// 5-6 bit
				if ((message[0] & 0x60) == 0x60) {
					mStatus |= 0x60;
				}

				mCurrentProcess = 0;

				// 어플리케이션에 Printer Status Information 전달
				mApplicationHandler.obtainMessage(2, 2, mStatus, mServiceManager.getPrinterObjectHashCode()).sendToTarget();

				mStatus = 0;
			}
			break;
		case 5:
			// The Printer ID reply is taken as complete only when it starts with '_' and the last
			// buffered byte is 0x00. Until then each chunk is appended and this case waits for
			// more. An empty buffer makes get(position() - 1) read index -1 and throw.
			if (mReceiveBuffer.get(0) == '_' && mReceiveBuffer.get(mReceiveBuffer.position() - 1) == 0x00) {
				mCurrentProcess = 0;

				// Printer ID 파싱. 데이터가 0x00으로 끝난다
				byte[] data = new byte[mReceiveBuffer.position() - 1];
				// The loop stops at the first 0x00, so bytes after an embedded terminator are
				// dropped. Unfilled slots of data stay 0 and are removed by trim(). For example,
				// "_ABC\0" gives a 4-byte array holding "ABC\0", which becomes "ABC".
				for (int i = 1; mReceiveBuffer.get(i) != 0x00 && i < mReceiveBuffer.position(); i++) {
					data[i - 1] = mReceiveBuffer.get(i);
				}

				// 프린터에서 받은 문자를 String으로 변환
				String printerId = new String(data);

				// 불필요한 공백 제거
				printerId = printerId.trim();

				// 어플리케이션에 Printer ID 값 전달
				Message msg = mApplicationHandler.obtainMessage(2, 5, -1, mServiceManager.getPrinterObjectHashCode());
				Bundle bundle = new Bundle();
				bundle.putString("printer_id", printerId);
				msg.setData(bundle);
				mApplicationHandler.sendMessage(msg);

				// 버퍼 비우기
				mReceiveBuffer.clear();
			}
			break;
		case 7: {
			// Direct I/O : 받은 데이터를 그대로 어플리케이션에 전달
			mCurrentProcess = 0;

			Message msg = mApplicationHandler.obtainMessage(2, 7, -1, mServiceManager.getPrinterObjectHashCode());
			Bundle data = new Bundle();
			data.putByteArray("direct_io", message);
			msg.setData(data);
			mApplicationHandler.sendMessage(msg);
			break;
		}
		case 9:
			// NV 이미지 키 코드 응답이 모두 왔는지 확인
			if (mReceiveBuffer.position() >= 4 && mReceiveBuffer.get(0) == '7' && mReceiveBuffer.get(1) == 'r' && mReceiveBuffer.get(2) == '@'
					&& mReceiveBuffer.get(mReceiveBuffer.position() - 1) == 0x00) {
				mCurrentProcess = 0;

				// 프린터에 0x06 전송
				mServiceManager.executeCommand(new byte[] { 0x06 }, false);

				// 두 자리 숫자로 된 키 코드 파싱
				ArrayList<Integer> selectList = new ArrayList<Integer>();
				// Key codes are pairs of ASCII digits after the "7r@" header. Each pair becomes
				// one number, so "0512" gives 5 and 12. Non-digit bytes produce values outside
				// 0..99. The list is sorted before it is handed to the application.
				for (int i = 3; i < mReceiveBuffer.position() - 1 && mReceiveBuffer.get(i) != 0x00; i += 2) {
					selectList.add(((int) mReceiveBuffer.get(i) - 48) * 10 + ((int) mReceiveBuffer.get(i + 1) - 48));
				}

				// 키 코드가 있을 때만 데이터를 담는다.
				Message msg = mApplicationHandler.obtainMessage(2, 9, -1, mServiceManager.getPrinterObjectHashCode());

				if (selectList.size() > 0) {
					int[] selectIntArray = new int[selectList.size()];
					for (int i = 0; i < selectIntArray.length; i++) {
						selectIntArray[i] = selectList.get(i);
					}

					Arrays.sort(selectIntArray);
					
					Bundle data = new Bundle();
					data.putIntArray("nv_image_key_codes", selectIntArray);

					msg.setData(data);
				}

				mApplicationHandler.sendMessage(msg);

				mReceiveBuffer.clear();
			}
			break;
		case 10:
			mCurrentProcess = 0;

			// 어플리케이션에 완료 전달
			mApplicationHandler.obtainMessage(3, 10, -1, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
			break;
		case 11:
			mCurrentProcess = 0;

			// 어플리케이션에 완료 전달
			mApplicationHandler.obtainMessage(3, 11, -1, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
			break;
		case 13:
			// Printer model
			String printerModel = new String(mReceiveBuffer.array(), 0, mReceiveBuffer.position()).trim();
			if (mReceiveBuffer.get(0) == '_' && mReceiveBuffer.get(mReceiveBuffer.position() - 1) == 0x00) {
				// This runs the connect sequence 13 -> 17 -> 18 -> 19. Each step sends the next
				// sentinel query only after the previous reply is complete. Connected (what 1,
				// arg1 2) reaches the application only at the end of step 19. If the model is
				// rejected, the printer is disconnected instead.
				if (mServiceManager.setPrinterModel(printerModel)) {
					// 모델 설정에 성공하면 트랙1 sentinel 문자를 조회한다.
					mCurrentProcess = 17;

					mServiceManager.executeCommand(Command.SENTINEL_CHARACTER_TRACK1, false);
				} else {
					mCurrentProcess = 0;
					
					// 모델 설정에 실패하면 접속 해제
					mServiceManager.disconnect();
				}

				mReceiveBuffer.clear();
			}
			break;
		case 15:
			// '7', 'E', 결과 코드, 0x00 의 4바이트 응답을 받으면 결과 코드를 어플리케이션에 넘겨준다.
			if (mReceiveBuffer.position() == 4 && mReceiveBuffer.get(0) == '7' && mReceiveBuffer.get(1) == 'E' && mReceiveBuffer.get(3) == 0x00) {
				int arg2 = mReceiveBuffer.get(2);

				mCurrentProcess = 0;

				// 어플리케이션에 상태 변화 전달
				mApplicationHandler.obtainMessage(2, 15, arg2, mServiceManager.getPrinterObjectHashCode()).sendToTarget();

				mReceiveBuffer.clear();
			}
			break;
		case 16:
			// Byte 1 is masked with 0xff because Java bytes are signed; 0x80 reads back as -128.
			// The same holds for 0x81 in steps 17 to 19.
			if (mReceiveBuffer.get(0) == '7'
					&& (mReceiveBuffer.get(1) & 0x00ff) == 0x0080
					&& mReceiveBuffer.get(3) == 0x00) {
				mCurrentProcess = 0;

				// 어플리케이션에 상태 변화 전달
				mApplicationHandler.obtainMessage(2, 16, mReceiveBuffer.get(2), mServiceManager.getPrinterObjectHashCode()).sendToTarget();
				
				mReceiveBuffer.clear();
			}
			break;
		case 17:
			// 트랙1 sentinel 문자 응답이 모두 왔는지 확인
			if (mReceiveBuffer.get(0) == '7' && (mReceiveBuffer.get(1) & 0x00ff) == 0x0081
					&& mReceiveBuffer.get(2) == '1'
					&& mReceiveBuffer.get(mReceiveBuffer.position() - 1) == 0x00) {
				// 트랙1 데이터 설정
				mMsrManager.setSentinelCharacter(Utility.copyOfRange(mReceiveBuffer.array(), 0, mReceiveBuffer.position()), 1);

				mCurrentProcess = 18;
				mReceiveBuffer.clear();
				mServiceManager.executeCommand(Command.SENTINEL_CHARACTER_TRACK2, false);
			}
			break;
		case 18:
			// 트랙2 sentinel 문자 응답이 모두 왔는지 확인
			if (mReceiveBuffer.get(0) == '7' && (mReceiveBuffer.get(1) & 0x00ff) == 0x0081
					&& mReceiveBuffer.get(2) == '2'
					&& mReceiveBuffer.get(mReceiveBuffer.position() - 1) == 0x00) {
				// 트랙2 데이터 설정
				mMsrManager.setSentinelCharacter(Utility.copyOfRange(mReceiveBuffer.array(), 0, mReceiveBuffer.position()), 2);

				mCurrentProcess = 19;
				mReceiveBuffer.clear();
				mServiceManager.executeCommand(Command.SENTINEL_CHARACTER_TRACK3, false);
			}
			break;
		case 19:
			// 트랙3 sentinel 문자 응답이 모두 왔는지 확인
			if (mReceiveBuffer.get(0) == '7' && (mReceiveBuffer.get(1) & 0x00ff) == 0x0081
					&& mReceiveBuffer.get(2) == '3'
					&& mReceiveBuffer.get(mReceiveBuffer.position() - 1) == 0x00) {
				// 트랙3 데이터 설정
				mMsrManager.setSentinelCharacter(Utility.copyOfRange(mReceiveBuffer.array(), 0, mReceiveBuffer.position()), 3);

				// 프로세스는 없음으로 초기화한다.
				mCurrentProcess = 0;
				mReceiveBuffer.clear();

				// 어플리케이션에 Connected 상태 전달
				mApplicationHandler.obtainMessage(1, 2, -1, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
			}
			break;
		default:
			break;
		}
	}
}
