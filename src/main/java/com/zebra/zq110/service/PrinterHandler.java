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
	 * 현재 프린터에서 처리중인 프로세스. ZQ110.PROCESS_ 상수 중 하나
	 */
	private int mCurrentProcess;

	/** 상태 */
	private int mStatus;

	/** 정상 상태 */
	private final byte[] NORMAL_STATUS = { 0x10, 0, 0, Command.ASB_FIXED };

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
		mCurrentProcess = ZQ110.PROCESS_NONE;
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
		mCurrentProcess = ZQ110.PROCESS_NONE;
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
		mCurrentProcess = ZQ110.PROCESS_NONE;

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
		case ZQ110.MESSAGE_STATE_CHANGE:
			// 상태 변경
			if (D) {
				Log.d(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
			}
			switch (msg.arg1) {
			// STATE_CONNECTED is not forwarded here; the application learns of the connection only
			// after the model and sentinel steps finish. The 100 ms sleep blocks this handler's
			// looper thread.
			case ZQ110.STATE_CONNECTED:
				// 접속 직후 잠시 기다렸다가 명령을 보낸다.
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Printer model 프로세스 실행
				mServiceManager.executeCommand(ZQ110.PROCESS_CONNECTED, Command.PRINTER_ID_PRINTER_MODEL);
				break;
			default:
				// 어플리케이션에 변경된 상태 전달
				mApplicationHandler.obtainMessage(msg.what, msg.arg1, msg.arg2, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
				break;
			}
			break;
		case ZQ110.MESSAGE_READ:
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
		case ZQ110.MESSAGE_WRITE:
			// 데이터 송신. PROCESS_UPDATE_FIRMWARE는 송신이 끝나면 완료를 전달한다.
			if (mCurrentProcess == ZQ110.PROCESS_UPDATE_FIRMWARE) {
				mCurrentProcess = ZQ110.PROCESS_NONE;
				mApplicationHandler.obtainMessage(ZQ110.MESSAGE_WRITE, ZQ110.PROCESS_UPDATE_FIRMWARE, -1, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
			}
			break;
		case ZQ110.MESSAGE_DEVICE_NAME:
			// save the connected device's name
			Bundle bundle = msg.getData();
			String connectedDeviceName = bundle.getString(ZQ110.KEY_STRING_DEVICE_NAME);
			msg = obtainMessage(ZQ110.MESSAGE_DEVICE_NAME, mServiceManager.getPrinterObjectHashCode());
			bundle = new Bundle();
			bundle.putString(ZQ110.KEY_STRING_DEVICE_NAME, connectedDeviceName);
			msg.setData(bundle);
			mApplicationHandler.sendMessage(msg);
			break;
		case ZQ110.MESSAGE_TOAST:
			bundle = msg.getData();
			String toast = bundle.getString(ZQ110.KEY_STRING_TOAST);
			msg = obtainMessage(ZQ110.MESSAGE_TOAST, mServiceManager.getPrinterObjectHashCode());
			bundle = new Bundle();
			bundle.putString(ZQ110.KEY_STRING_TOAST, toast);
			msg.setData(bundle);
			mApplicationHandler.sendMessage(msg);
			break;
		case ZQ110.MESSAGE_LOG:
			if (D) {
				String str = (String) msg.obj;
				Log.d(TAG, str);
			}
			break;
		case ZQ110.MESSAGE_BLUETOOTH_DEVICE_SET:
		case ZQ110.MESSAGE_USB_DEVICE_SET:
		case ZQ110.MESSAGE_NETWORK_DEVICE_SET:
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
		// Any chunk of at least 4 bytes whose second byte is 0 and fourth byte is ASB_FIXED is
		// treated as an Auto Status Back. Its first 4 bytes are consumed here, and only the bytes
		// after them reach dispatchMessage.
		if (bufLength < 4 || readBuf[1] != 0 || readBuf[3] != Command.ASB_FIXED) {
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
			if ((mAutoStatusBack[0] & Command.ASB_OFF_LINE) == Command.ASB_OFF_LINE) {
				status |= ZQ110.AUTO_STATUS_OFF_LINE;
			}
			if ((mAutoStatusBack[0] & Command.ASB_COVER_OPEN) == Command.ASB_COVER_OPEN) {
				status |= ZQ110.AUTO_STATUS_COVER_OPEN;
			}
			if ((mAutoStatusBack[0] & Command.ASB_PAPER_FED) == Command.ASB_PAPER_FED) {
				status |= ZQ110.AUTO_STATUS_PAPER_FED;
			}
			if ((mAutoStatusBack[1] & Command.ASB_UNRECOVERABLE_ERROR) == Command.ASB_UNRECOVERABLE_ERROR) {
				status |= ZQ110.AUTO_STATUS_UNRECOVERABLE_ERROR;
			}
			if ((mAutoStatusBack[1] & Command.ASB_AUTOMATICALLY_RECOVERABLE_ERROR) == Command.ASB_AUTOMATICALLY_RECOVERABLE_ERROR) {
				status |= ZQ110.AUTO_STATUS_AUTO_RECOVERABLE_ERROR;
			}
			// Both bits of ASB_NO_PAPER must be set for this flag to count; a single bit is ignored.
			if ((mAutoStatusBack[2] & Command.ASB_NO_PAPER) == Command.ASB_NO_PAPER) {
				status |= ZQ110.AUTO_STATUS_NO_PAPER;
			}

			// 어플리케이션에 상태 변화 전달
			mApplicationHandler.obtainMessage(ZQ110.MESSAGE_READ, ZQ110.PROCESS_AUTO_STATUS_BACK, status, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
		}

		return true;
	}

	/**
	 * 데이터를 받을 때마다 호출된다.
	 * 
	 * @param message 프린터로부터 받은 데이터
	 */
	public void dispatchMessage(byte[] message) {
		// These six processes read each chunk on its own and skip the shared buffer. All other
		// processes, including PROCESS_NONE for MSR, accumulate chunks in mReceiveBuffer until a
		// full reply is seen. The buffer holds 1024 bytes, and put() throws
		// BufferOverflowException once a reply grows past that without being cleared.
		if (mCurrentProcess != ZQ110.PROCESS_RESPONSE
				&& mCurrentProcess != ZQ110.PROCESS_GET_STATUS1
				&& mCurrentProcess != ZQ110.PROCESS_GET_STATUS2
				&& mCurrentProcess != ZQ110.PROCESS_EXECUTE_DIRECT_IO
				&& mCurrentProcess != ZQ110.PROCESS_DEFINE_NV_IMAGE
				&& mCurrentProcess != ZQ110.PROCESS_REMOVE_NV_IMAGE) {
			// 받은 데이터를 그대로 쓰는 프로세스가 아니면 받은 데이터를 임시 버퍼에 저장한다.
			mReceiveBuffer.put(message);
		}

		if (D) {
			Log.d(TAG, "dispatchMessage(" + Utility.toHexString(message) + ")");
			Log.d(TAG, "CurrentProcess: " + mCurrentProcess
					+ ", ReceiveBuffer: " + Utility.toHexString(Utility.copyOfRange(mReceiveBuffer.array(), 0, mReceiveBuffer.position())));
		}

		switch (mCurrentProcess) {
		case ZQ110.PROCESS_NONE:
			// MSR : 3개 트랙의 데이터를 확인하여 올바르면 어플리케이션에 보낸다.
			boolean isMsrData = mMsrManager.handleMultiByteSentinelMode(Utility.copyOfRange(mReceiveBuffer.array(), 0, mReceiveBuffer.position()));

			if (D) {
				Log.i(TAG, "MSR data: " + isMsrData);
			}

			if (isMsrData) {
				// 3개 트랙의 데이터가 정상이면 메시지 처리를 진행한다.
				Message msg = obtainMessage(ZQ110.MESSAGE_READ, ZQ110.PROCESS_MSR_TRACK, -1, mServiceManager.getPrinterObjectHashCode());
				Bundle data = new Bundle();

				/** MSR 데이터 */
				byte[][] values = mMsrManager.getTrackDatas();

				data.putByteArray(ZQ110.KEY_STRING_MSR_TRACK1, values[0]);
				data.putByteArray(ZQ110.KEY_STRING_MSR_TRACK2, values[1]);
				data.putByteArray(ZQ110.KEY_STRING_MSR_TRACK3, values[2]);
				msg.setData(data);
				mApplicationHandler.sendMessage(msg);

				// 3개 트랙의 데이터가 정상이면 버퍼를 초기화한다.
				mReceiveBuffer.clear();
			}
			break;
		case ZQ110.PROCESS_RESPONSE:
			// Make and model 값이 한 번에 들어오기 때문에 message의 내용을 파싱할 수 있다.
			String str = new String(message).trim();
			// Only this exact trimmed text ends PROCESS_RESPONSE. Anything else leaves it waiting.
			if (str.equals("_Zebra Technologies")) {
				mCurrentProcess = ZQ110.PROCESS_NONE;

				// 어플리케이션에 Make and model 값 전달
				mApplicationHandler.obtainMessage(ZQ110.MESSAGE_PRINT_COMPLETE, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
			}
			break;
		case ZQ110.PROCESS_GET_STATUS1:
			// PROCESS_GET_STATUS1 and PROCESS_GET_STATUS2 expect one-byte replies; longer chunks are
			// ignored and the process does not advance. mStatus collects bits from both replies and
			// is reset to 0 only after PROCESS_GET_STATUS2 reports it.
			if (message.length == 1) {
				// bit 2, 3, 5, 6만 필요한 정보이다.
				if ((message[0] & Command.COVER_OPEN) == Command.COVER_OPEN) {
					// 초기값 0이기 때문에 bit가 1이 아닌 경우는 처리할 필요 없다.
					mStatus |= ZQ110.STATUS_COVER_OPEN;
				}
				if ((message[0] & Command.PAPER_FED) == Command.PAPER_FED) {
					mStatus |= ZQ110.STATUS_PAPER_FED;
				}
				if ((message[0] & Command.PRINTING_STOPPED) == Command.PRINTING_STOPPED) {
					mStatus |= ZQ110.STATUS_PRINTING_STOPPED;
				}
				if ((message[0] & Command.ERROR_OCCURRED) == Command.ERROR_OCCURRED) {
					mStatus |= ZQ110.STATUS_ERROR_OCCURRED;
				}

				// 프로세스 바로 이어서 실행
				mCurrentProcess = ZQ110.PROCESS_GET_STATUS2;

				mServiceManager.executeCommand(mCurrentProcess, 0);
			}
			break;
		case ZQ110.PROCESS_GET_STATUS2:
			if (message.length == 1) {
				// 5-6 bit
				if ((message[0] & Command.PAPER_NOT_PRESENT) == Command.PAPER_NOT_PRESENT) {
					mStatus |= ZQ110.STATUS_PAPER_NOT_PRESENT;
				}

				mCurrentProcess = ZQ110.PROCESS_NONE;

				// 어플리케이션에 Printer Status Information 전달
				mApplicationHandler.obtainMessage(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_STATUS, mStatus, mServiceManager.getPrinterObjectHashCode()).sendToTarget();

				mStatus = 0;
			}
			break;
		case ZQ110.PROCESS_GET_PRINTER_ID:
			// The Printer ID reply is taken as complete only when it starts with '_' and the last
			// buffered byte is 0x00. Until then each chunk is appended and this case waits for
			// more. An empty buffer makes get(position() - 1) read index -1 and throw.
			if (mReceiveBuffer.get(0) == '_' && mReceiveBuffer.get(mReceiveBuffer.position() - 1) == 0x00) {
				mCurrentProcess = ZQ110.PROCESS_NONE;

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
				Message msg = mApplicationHandler.obtainMessage(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_PRINTER_ID, -1, mServiceManager.getPrinterObjectHashCode());
				Bundle bundle = new Bundle();
				bundle.putString(ZQ110.KEY_STRING_PRINTER_ID, printerId);
				msg.setData(bundle);
				mApplicationHandler.sendMessage(msg);

				// 버퍼 비우기
				mReceiveBuffer.clear();
			}
			break;
		case ZQ110.PROCESS_EXECUTE_DIRECT_IO: {
			// Direct I/O : 받은 데이터를 그대로 어플리케이션에 전달
			mCurrentProcess = ZQ110.PROCESS_NONE;

			Message msg = mApplicationHandler.obtainMessage(ZQ110.MESSAGE_READ, ZQ110.PROCESS_EXECUTE_DIRECT_IO, -1, mServiceManager.getPrinterObjectHashCode());
			Bundle data = new Bundle();
			data.putByteArray(ZQ110.KEY_STRING_DIRECT_IO, message);
			msg.setData(data);
			mApplicationHandler.sendMessage(msg);
			break;
		}
		case ZQ110.PROCESS_GET_NV_IMAGE_KEY_CODES:
			// NV 이미지 키 코드 응답이 모두 왔는지 확인
			if (mReceiveBuffer.position() >= 4 && mReceiveBuffer.get(0) == '7' && mReceiveBuffer.get(1) == 'r' && mReceiveBuffer.get(2) == '@'
					&& mReceiveBuffer.get(mReceiveBuffer.position() - 1) == 0x00) {
				mCurrentProcess = ZQ110.PROCESS_NONE;

				// 프린터에 ACK 전송
				mServiceManager.executeCommand(new byte[] { Command.NV_IMAGE_KEY_CODE_LIST_ACK }, false);

				// 두 자리 숫자로 된 키 코드 파싱
				ArrayList<Integer> keyCodeList = new ArrayList<Integer>();
				// Key codes are pairs of ASCII digits after the "7r@" header. Each pair becomes
				// one number, so "0512" gives 5 and 12. Non-digit bytes produce values outside
				// 0..99. The list is sorted before it is handed to the application.
				for (int i = 3; i < mReceiveBuffer.position() - 1 && mReceiveBuffer.get(i) != 0x00; i += 2) {
					keyCodeList.add((mReceiveBuffer.get(i) - '0') * 10 + (mReceiveBuffer.get(i + 1) - '0'));
				}

				// 키 코드가 있을 때만 데이터를 담는다.
				Message msg = mApplicationHandler.obtainMessage(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_NV_IMAGE_KEY_CODES, -1, mServiceManager.getPrinterObjectHashCode());

				if (keyCodeList.size() > 0) {
					int[] keyCodes = new int[keyCodeList.size()];
					for (int i = 0; i < keyCodes.length; i++) {
						keyCodes[i] = keyCodeList.get(i);
					}

					Arrays.sort(keyCodes);
					
					Bundle data = new Bundle();
					data.putIntArray(ZQ110.NV_IMAGE_KEY_CODES, keyCodes);

					msg.setData(data);
				}

				mApplicationHandler.sendMessage(msg);

				mReceiveBuffer.clear();
			}
			break;
		case ZQ110.PROCESS_DEFINE_NV_IMAGE:
			mCurrentProcess = ZQ110.PROCESS_NONE;

			// 어플리케이션에 완료 전달
			mApplicationHandler.obtainMessage(ZQ110.MESSAGE_WRITE, ZQ110.PROCESS_DEFINE_NV_IMAGE, -1, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
			break;
		case ZQ110.PROCESS_REMOVE_NV_IMAGE:
			mCurrentProcess = ZQ110.PROCESS_NONE;

			// 어플리케이션에 완료 전달
			mApplicationHandler.obtainMessage(ZQ110.MESSAGE_WRITE, ZQ110.PROCESS_REMOVE_NV_IMAGE, -1, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
			break;
		case ZQ110.PROCESS_CONNECTED:
			// Printer model
			String printerModel = new String(mReceiveBuffer.array(), 0, mReceiveBuffer.position()).trim();
			if (mReceiveBuffer.get(0) == '_' && mReceiveBuffer.get(mReceiveBuffer.position() - 1) == 0x00) {
				// This runs the connect sequence PROCESS_CONNECTED, then the three sentinel
				// processes. Each sends the next sentinel query only after the previous reply is
				// complete. STATE_CONNECTED reaches the application only at the end of the third.
				// If the model is rejected, the printer is disconnected instead.
				if (mServiceManager.setPrinterModel(printerModel)) {
					// 모델 설정에 성공하면 트랙1 sentinel 문자를 조회한다.
					mCurrentProcess = ZQ110.PROCESS_GET_SENTINEL_CHARACTER1;

					mServiceManager.executeCommand(Command.SENTINEL_CHARACTER_TRACK1, false);
				} else {
					mCurrentProcess = ZQ110.PROCESS_NONE;
					
					// 모델 설정에 실패하면 접속 해제
					mServiceManager.disconnect();
				}

				mReceiveBuffer.clear();
			}
			break;
		case ZQ110.PROCESS_GET_BATTERY_STATUS:
			// '7', 'E', 결과 코드, 0x00 의 4바이트 응답을 받으면 결과 코드를 어플리케이션에 넘겨준다.
			if (mReceiveBuffer.position() == 4 && mReceiveBuffer.get(0) == '7' && mReceiveBuffer.get(1) == 'E' && mReceiveBuffer.get(3) == 0x00) {
				int arg2 = mReceiveBuffer.get(2);

				mCurrentProcess = ZQ110.PROCESS_NONE;

				// 어플리케이션에 상태 변화 전달
				mApplicationHandler.obtainMessage(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_BATTERY_STATUS, arg2, mServiceManager.getPrinterObjectHashCode()).sendToTarget();

				mReceiveBuffer.clear();
			}
			break;
		case ZQ110.PROCESS_GET_MSR_MODE:
			// Byte 1 is masked with 0xff because Java bytes are signed; 0x80 reads back as -128.
			// The same holds for 0x81 in the three sentinel processes.
			if (mReceiveBuffer.get(0) == '7'
					&& (mReceiveBuffer.get(1) & 0x00ff) == 0x0080
					&& mReceiveBuffer.get(3) == 0x00) {
				mCurrentProcess = ZQ110.PROCESS_NONE;

				// 어플리케이션에 상태 변화 전달
				mApplicationHandler.obtainMessage(ZQ110.MESSAGE_READ, ZQ110.PROCESS_GET_MSR_MODE, mReceiveBuffer.get(2), mServiceManager.getPrinterObjectHashCode()).sendToTarget();
				
				mReceiveBuffer.clear();
			}
			break;
		case ZQ110.PROCESS_GET_SENTINEL_CHARACTER1:
			// 트랙1 sentinel 문자 응답이 모두 왔는지 확인
			if (mReceiveBuffer.get(0) == '7' && (mReceiveBuffer.get(1) & 0x00ff) == 0x0081
					&& mReceiveBuffer.get(2) == '1'
					&& mReceiveBuffer.get(mReceiveBuffer.position() - 1) == 0x00) {
				// 트랙1 데이터 설정
				mMsrManager.setSentinelCharacter(Utility.copyOfRange(mReceiveBuffer.array(), 0, mReceiveBuffer.position()), 1);

				mCurrentProcess = ZQ110.PROCESS_GET_SENTINEL_CHARACTER2;
				mReceiveBuffer.clear();
				mServiceManager.executeCommand(Command.SENTINEL_CHARACTER_TRACK2, false);
			}
			break;
		case ZQ110.PROCESS_GET_SENTINEL_CHARACTER2:
			// 트랙2 sentinel 문자 응답이 모두 왔는지 확인
			if (mReceiveBuffer.get(0) == '7' && (mReceiveBuffer.get(1) & 0x00ff) == 0x0081
					&& mReceiveBuffer.get(2) == '2'
					&& mReceiveBuffer.get(mReceiveBuffer.position() - 1) == 0x00) {
				// 트랙2 데이터 설정
				mMsrManager.setSentinelCharacter(Utility.copyOfRange(mReceiveBuffer.array(), 0, mReceiveBuffer.position()), 2);

				mCurrentProcess = ZQ110.PROCESS_GET_SENTINEL_CHARACTER3;
				mReceiveBuffer.clear();
				mServiceManager.executeCommand(Command.SENTINEL_CHARACTER_TRACK3, false);
			}
			break;
		case ZQ110.PROCESS_GET_SENTINEL_CHARACTER3:
			// 트랙3 sentinel 문자 응답이 모두 왔는지 확인
			if (mReceiveBuffer.get(0) == '7' && (mReceiveBuffer.get(1) & 0x00ff) == 0x0081
					&& mReceiveBuffer.get(2) == '3'
					&& mReceiveBuffer.get(mReceiveBuffer.position() - 1) == 0x00) {
				// 트랙3 데이터 설정
				mMsrManager.setSentinelCharacter(Utility.copyOfRange(mReceiveBuffer.array(), 0, mReceiveBuffer.position()), 3);

				// 프로세스는 없음으로 초기화한다.
				mCurrentProcess = ZQ110.PROCESS_NONE;
				mReceiveBuffer.clear();

				// 어플리케이션에 Connected 상태 전달
				mApplicationHandler.obtainMessage(ZQ110.MESSAGE_STATE_CHANGE, ZQ110.STATE_CONNECTED, -1, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
			}
			break;
		default:
			break;
		}
	}
}
