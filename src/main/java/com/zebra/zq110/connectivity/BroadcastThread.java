package com.zebra.zq110.connectivity;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.zebra.zq110.ZQ110;
import com.zebra.zq110.utility.Utility;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs one network printer search over two UDP protocols at once and reports every address found
 * to the handler as MESSAGE_NETWORK_DEVICE_SET; the payload is null, not an empty set, when nothing answered.
 */
public final class BroadcastThread extends Thread {
	private static final String TAG = BroadcastThread.class.getSimpleName();
	private static final boolean D = ZQ110.D;
	
	private static final int WLAN_LOCAL_PORT = 9000;
	private static final int WLAN_REMOTE_PORT = 3337;
	private static final String WLAN_SEARCH_REQUEST = "__[I_F]__[PRT_REG]";
	private static final String WLAN_SEARCH_RESPONSE = "__[I_F]__[REG_RSP]";

	private static final int LAN_LOCAL_PORT = 48780;
	private static final int LAN_REMOTE_PORT = 48781;
	private static final String LAN_SEARCH_REQUEST = "FIND";
	private static final String LAN_SEARCH_RESPONSE = "IMIN";
	
    private final Handler mHandler;
    private final int mTimeout;
    /**
     * Count is 2, one per search thread; each counts down once when its listen loop ends, so the
     * reporter wakes early only when both have finished.
     */
    private final CountDownLatch mCountDownLatch = new CountDownLatch(2);
    private final HashSet<String> mIpAddressSet;
    private WifiManager.MulticastLock mMulticastLock;
    
    private Context mContext;
    private volatile DatagramSocketThread mWlanDatagramSocketThread;
    private volatile DatagramSocketThread mLanDatagramSocketThread;
    
    public BroadcastThread(Context context, Handler handler, int timeout) {
		this.mContext = context;
    	mHandler = handler;
        mTimeout = timeout;
        mIpAddressSet = new HashSet<String>();
    }

    @Override
	public void run() { 
    	// Before Honeycomb a multicast lock is held for the whole search; the same
    	// version check guards the release below so the lock is released exactly when it was
    	// acquired.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
    		final WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    		mMulticastLock = wifi.createMulticastLock("MulticastLock");
    		mMulticastLock.acquire();
        }
    	
    	mWlanDatagramSocketThread = new DatagramSocketThread((WifiManager)mContext.getSystemService(Context.WIFI_SERVICE), true);
    	mWlanDatagramSocketThread.start();
    	
    	mLanDatagramSocketThread = new DatagramSocketThread((WifiManager)mContext.getSystemService(Context.WIFI_SERVICE), false);
    	mLanDatagramSocketThread.start();
    	
        new Thread(new Runnable() {
        	@Override
        	public void run() {
	        	try {
	        		// Waits at most mTimeout ms; after that the search stops even if a listener is
	        		// still blocked in receive.
	        		mCountDownLatch.await(mTimeout, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} 
				
				// Setting mStop before interrupting ends both the send loops and the listen loops
				// at their next check; the interrupt also closes the sockets, which ends a receive.
				mWlanDatagramSocketThread.mStop = true;
				mLanDatagramSocketThread.mStop = true;
        	
				mWlanDatagramSocketThread.interrupt();
				mWlanDatagramSocketThread = null;
				mLanDatagramSocketThread.interrupt();
				mLanDatagramSocketThread = null;
				
				// An empty result becomes null, so receivers of MESSAGE_NETWORK_DEVICE_SET must test for null
				// rather than for an empty set. The handler gets a copy, as a reply still in hand
				// may add to mIpAddressSet.
				HashSet<String> ipAddressSet = null;
				synchronized (mIpAddressSet) {
					if (mIpAddressSet.size() > 0) {
						ipAddressSet = new HashSet<String>(mIpAddressSet);
					}
				}
				
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					mMulticastLock.release();
		        }
		        
				mHandler.obtainMessage(ZQ110.MESSAGE_NETWORK_DEVICE_SET, ipAddressSet).sendToTarget();
			}
	    }).start();
    }

    /**
     * Stops the search at once; both search threads close their ports, so a new search can bind
     * them.
     */
    @Override
    public void interrupt() {
    	super.interrupt();
    	DatagramSocketThread wlan = mWlanDatagramSocketThread;
    	DatagramSocketThread lan = mLanDatagramSocketThread;
    	if (wlan != null) {
    		wlan.interrupt();
    	}
    	if (lan != null) {
    		lan.interrupt();
    	}
    }
    
    /**
     * One search protocol: opens its local port, repeatedly broadcasts the request, and collects
     * replies until stopped or until a receive times out.
     */
    private class DatagramSocketThread extends Thread {
    	volatile boolean mStop;
    	volatile DatagramSocket mSocket;
    	final WifiManager mWifi;
    	
    	final int mLocalPort;
    	final int mRemotePort;
    	final String mSearchRequest;
    	
    	DatagramSocketThread(WifiManager wifi, boolean wlan) {
    		if (wlan) {
    			mLocalPort = WLAN_LOCAL_PORT;
    			mRemotePort = WLAN_REMOTE_PORT;
		    	mSearchRequest = WLAN_SEARCH_REQUEST;
	    		setName("WLAN search thread");
    		} else {
    			mLocalPort = LAN_LOCAL_PORT;
    			mRemotePort = LAN_REMOTE_PORT;
		    	mSearchRequest = LAN_SEARCH_REQUEST;
	    		setName("LAN search thread");
    		}
    		
    		if (D) Log.i(TAG, getName() + " begins");
	    	
	    	mWifi = wifi;
    	}

    	/**
    	 * Ends both loops; closing the socket also ends a receive, which an interrupt alone leaves
    	 * blocked, and frees the port.
    	 */
    	@Override
    	public void interrupt() {
    		mStop = true;
    		super.interrupt();
    		DatagramSocket socket = mSocket;
    		if (socket != null) {
    			socket.close();
    		}
    	}
    	
    	public void run() {
	        DatagramSocket datagramSocket = null;
	        
	        try {
				// Binds a fixed local port, so a search that is still running must be interrupted
				// first; otherwise this fails and returns without counting down the latch, and
				// the reporter waits for the full timeout.
				mSocket = datagramSocket = new DatagramSocket(mLocalPort);
				datagramSocket.setBroadcast(true);
				// The same timeout governs each single receive, so a gap of mTimeout ms with no
				// reply ends listening.
				datagramSocket.setSoTimeout(mTimeout);
			} catch (SocketException e) {
				e.printStackTrace();
				if (D) Log.e(TAG, "Could not send discovery request", e);
				// Close the port!
				if (datagramSocket != null) {
	            	datagramSocket.close();
	        	}
				return;
			}
	        
	        try {
	        	
	            // Broadcast the discovery request for printers to answer
	        	sendDiscoveryRequest(datagramSocket); 
	
	            // Wait for a response
	        	listenForResponses(datagramSocket);

	        } catch (IOException e) {
	         	e.printStackTrace();
	        	if (D) Log.e(TAG, "Could not send discovery request", e);
	         } finally {
	             //Close the port!
	             if (datagramSocket != null) {
	            	 datagramSocket.close();
	        	}
	         }    
	    }
    	
    	/**
    	 * Sending runs on its own thread so it continues while this thread blocks in receive; it
    	 * stops only through mStop.
    	 */
    	private void sendDiscoveryRequest(final DatagramSocket socket) {
    	    new Thread(new Runnable(){
				@Override
				public void run() {
					while (!mStop) {
							// Send the broadcast package!
			                try{
			            	
			            		if (D) Log.d(TAG, "Sending data " + mSearchRequest);
			            	
			                	// Each round goes to both the subnet broadcast address and the
			                	// limited broadcast 255.255.255.255.
			                	DatagramPacket packet = new DatagramPacket(mSearchRequest.getBytes(), mSearchRequest.getBytes().length, getBroadcastAddress(),mRemotePort);
			                    socket.send(packet);    
			                    
			                    packet = new DatagramPacket(mSearchRequest.getBytes(), mSearchRequest.getBytes().length, InetAddress.getByName("255.255.255.255"),mRemotePort);
			                    socket.send(packet);

			                }catch (UnknownHostException e) {
			                    // Could not send packet
			                	e.printStackTrace();
			                } catch (IOException e) {
			                    // Could not send packet
			                	e.printStackTrace();
			                } 
			                
							try {
								// A 1 ms pause between rounds, so requests are sent almost
								// continuously until the search stops.
								Thread.sleep(1);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
				        }
				}
    	    }).start();
    	}

        private InetAddress getBroadcastAddress() throws IOException {
            DhcpInfo dhcp = mWifi.getDhcpInfo();
            if (dhcp == null) {
                if (D) Log.d(TAG, "Could not get dhcp info");
                return null;
            }
            // Subnet broadcast address from the DHCP address and netmask
            int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
            byte[] quads = new byte[4];
            for (int k = 0; k < 4; k++) {
            	// Takes the low byte first, matching the byte order DhcpInfo uses.
            	quads[k] = (byte) (broadcast >> k * 8 & 0xFF);
            }
            return InetAddress.getByAddress(quads);
        }
    	
    	private void listenForResponses(DatagramSocket socket) throws IOException {
    		long startTime = System.currentTimeMillis();
    		byte[] buf = new byte[1024];
    		
            try {
            	while (!mStop) {
            		DatagramPacket packet = new DatagramPacket(buf, buf.length);
            		// Wait for a response
            		socket.receive(packet);
            		
            		if (D) {
            			String str = new String(packet.getData(), 0, packet.getLength());
                		Log.d(TAG, "Packet received after " + (System.currentTimeMillis() - startTime) + " " + str);
                		Log.d(TAG, Utility.toHexString(packet.getData(), 0, packet.getLength()));
            		}
            		
            		parseResponse(Utility.copyOfRange(packet.getData(), 0, packet.getLength()), ((InetSocketAddress) packet.getSocketAddress()).getAddress());
            		
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	        	}
            } catch (SocketTimeoutException e) {
            	e.printStackTrace();
            	if (D) Log.d(TAG, "Receive timed out");
            } finally {
            	if (D) Log.i(TAG, "CountDownLatch.countDown()");
				// Counted down on every exit, including timeout and I/O errors, so the reporter is
				// not left waiting.
				mCountDownLatch.countDown();
			}
    	}
    	
        /**
         * Replies that match neither prefix are ignored; the set drops duplicates when a printer
         * answers several requests.
         */
        private void parseResponse(byte[] data, InetAddress source) throws IOException {
        	String response = new String(data);
        	if (D) Log.d(TAG, "Receive \"" + response + "\" from " + source);
            // Extract the printer's IP address from the response
        	if (response.startsWith(WLAN_SEARCH_RESPONSE)) {
        		// The printer address is taken from bytes 24 to 27 of the reply, not from the
        		// packet source; shorter replies are skipped.
        		if (data.length < 28) {
        			return;
        		}
        		StringBuffer buf = new StringBuffer();
        		for (int i = 24; i < 28; i++) {
        			buf.append(data[i] & 0xFF);
        			if (i < 27) {
        				buf.append('.');
        			}
        		}
        		
        		synchronized (mIpAddressSet) {
        			mIpAddressSet.add(buf.toString());
        		}
            } else if (response.startsWith(LAN_SEARCH_RESPONSE)) {
            	// For this protocol the address is in bytes 10 to 13; shorter replies are skipped.
            	if (data.length < 14) {
            		return;
            	}
            	StringBuffer buf = new StringBuffer();
        		for (int i = 10; i < 14; i++) {
        			buf.append(data[i] & 0xFF);
        			if (i < 13) {
        				buf.append('.');
        			}
        		}
        		
        		synchronized (mIpAddressSet) {
        			mIpAddressSet.add(buf.toString());
        		}
            }
        }
    }
}
