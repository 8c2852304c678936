/*
 * Keeps a TCP connection to a device's LAN address on port 20003 and exchanges framed text with
 * it. initSocket runs on its own thread: it connects, starts a ReadThread that splits incoming
 * bytes into frames posted as OnLANMsg with the gid, and schedules the heartbeat on the main
 * looper. A failed send, or a minute without a send, tears the connection down and reconnects.
 * socketStop clears isStartSocket, which ends both the heartbeat and the read loop.
 */
package com.selnevik.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.selnevik.event.OnLANMsg;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

public class LANSocket {

	private static final Log LOG = Log.getLog();

	/**
	 * Time of the last successful send, checked by the heartbeat.
	 */
	private long sendTime = 0L;
	// 60秒的心跳频率
	private static final long HEART_BEAT_RATE = 60 * 1000;
	private int PORT = 20003;
	private String IP = "";
	private String Gid = "";

	private Socket mSocket;
	private Handler mHandler;
	private ReadThread mReadThread;
	/**
	 * Shared by the heartbeat and ReadThread; while it is false, neither keeps running.
	 */
	private boolean isStartSocket = false;

	public LANSocket(String Ip, String gid, Context mContext) {
		mHandler = new Handler(mContext.getMainLooper());
		isStartSocket = true;
		this.IP = Ip;
		Gid = gid;
		LOG.i("pt180 ip --->" + IP + "/gid:" + Gid);
		if (IP != null && IP.length() > 0) {
			new InitSocketThread().start();
		}
	}

	/**
	 * 心跳检测：超时未发送消息则重新连接
	 */
	private Runnable heartBeatRunnable = new Runnable() {

		public void run() {
			if (isStartSocket) {
				// Only sends update sendTime, so a connection with no outgoing traffic for sixty
				// seconds is rebuilt even if reads still arrive.
				if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {

					mHandler.removeCallbacks(heartBeatRunnable);
					mReadThread.release();
					releaseLastSocket(mSocket);
					new InitSocketThread().start();
				}
				mHandler.postDelayed(this, HEART_BEAT_RATE);

			}
		}
	};

	/**
	 * 发送消息
	 *
	 * @param sendMsg
	 */
	public void sendLANMsg(final String sendMsg) {
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// On any negative result the connection is rebuilt and the message is sent once
				// more; the second result is not checked.
				int isSuccess = sendMsg(sendMsg);
				if (isSuccess < 0) {
					isStartSocket = true;
					mHandler.removeCallbacks(heartBeatRunnable);
					if (mReadThread != null) {
						mReadThread.release();
					}
					releaseLastSocket(mSocket);
					new InitSocketThread().start();
					sendMsg(sendMsg);
				}
			}
		});
		thread.start();
	}

	/**
	 * Waits up to ten times 300 ms for mSocket, then writes one frame: bytes 01 03 02, a two-byte
	 * length from MyUtil.toHH, and the UTF-8 text. Returns 0 on success, -1 with no socket, -2
	 * when the socket is closed or its output is shut down, and -3 on IOException.
	 */
	public int sendMsg(String sendMsg)
	{
		int i = 0;
		for (i = 0; i < 10; i++) {
			if (mSocket != null) {
				i++;
				break;
			}
			SystemClock.sleep(300);
		}
		if (mSocket == null) {
			i = -1;
			return i;
		}
		try {
			if (!mSocket.isClosed() && !mSocket.isOutputShutdown()) {
				OutputStream os = mSocket.getOutputStream();
				byte[] mBytes = sendMsg.getBytes("utf-8");
				short data_len = (short) mBytes.length;
				byte[] head = new byte[]{0x01, 0x03, 0x02};
				byte[] len = MyUtil.toHH(data_len);
				byte[] data3 = new byte[head.length + len.length];
				System.arraycopy(head, 0, data3, 0, head.length);
				System.arraycopy(len, 0, data3, head.length, len.length);
				byte[] data4 = new byte[data3.length + mBytes.length];
				System.arraycopy(data3, 0, data4, 0, data3.length);
				System.arraycopy(mBytes, 0, data4, data3.length, mBytes.length);
				os.write(data4);
				os.flush();
				sendTime = System.currentTimeMillis();
				i = 0;
			} else {
				// 当设备网络不稳定或者网络断开连接时，Socket会处于一个not connected或者是closed状态
				i = -2;
			}
		} catch (IOException e) {
			e.printStackTrace();
			i = -3;
		}
		return i;
	}

	class InitSocketThread extends Thread {

		@Override
		public void run() {
			super.run();
			initSocket();
		}

	}

	private void initSocket() {
		mSocket = new Socket();
		try {
			// A failed connect is only logged. The read thread still starts and the heartbeat is
			// still scheduled.
			mSocket.connect(new InetSocketAddress(IP, PORT));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 实例化一个读的异步线程，也意味着客户端接收消息是一个长连接的状态
		mReadThread = new ReadThread(mSocket);
		mReadThread.start();
		mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
	}

	/**
	 * 释放上次的连接
	 */
	private void releaseLastSocket(Socket sk) {
		if (sk != null) {
			try {
				if (!sk.isClosed()) {
					sk.close();
				}
				// Clears mSocket whenever any non-null socket is passed, even one other than
				// mSocket, so senders then wait for a new connection.
				mSocket = null;
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	public void socketStop() {
		LOG.e("socketStop");
		isStartSocket = false;
		if(mHandler != null) {
			mHandler.removeCallbacks(heartBeatRunnable);
		}
		if (mReadThread != null) {
			mReadThread.release();
		}
		// 释放资源
		releaseLastSocket(mSocket);
	}

	/**
	 * 读取数据
	 */
	public class ReadThread extends Thread {

		int available;
		private Socket socket;
		private boolean isStart = true;
		private InputStream inputStream;
		private byte[] pending = new byte[0];

		public ReadThread(Socket sk) {
			socket = sk;
		}

		public void release() {
			isStart = false;
			releaseLastSocket(socket);
		}

		@SuppressLint("NewApi")
		@Override
		public void run() {
			super.run();
			try {
				while (isStart) {
					// Also exits once its own socket is gone or closed, so an old reader ends
					// after a reconnect.
					if (!isStartSocket || socket == null || socket.isClosed()) {
						return;
					}
					inputStream = this.socket.getInputStream();

					available = inputStream.available();

					if (available < 1) {
						SystemClock.sleep(200);
						continue;
					}
					byte[] chunk = new byte[available];
					int n = inputStream.read(chunk);
					// Leftover bytes from the previous pass come first, so a frame split across
					// reads gets joined.
					byte[] reserved = new byte[pending.length + n];
					System.arraycopy(pending, 0, reserved, 0, pending.length);
					System.arraycopy(chunk, 0, reserved, pending.length, n);
					int datalen;
					int i = 0;
					// Each frame is three header bytes that are read but never checked, a two-byte
					// length with the high byte first, and then the payload. With 12 bytes
					// buffered and a length of 4, the frame ends at 9. The loop then stops because
					// 9 + 4 is not less than 12, and 3 bytes stay pending.
					for (; i + 4 < reserved.length; i = i + 5 + datalen) {
						byte b = reserved[i];
						byte b1 = reserved[i + 1];
						byte b2 = reserved[i + 2];

						byte[] bs = new byte[] { reserved[i + 3], reserved[i + 4] };
						datalen = (reserved[i + 3] & 0x00ff) << 8 | (reserved[i + 4] & 0x00ff);
						// An incomplete frame ends the parse, and its start is kept in pending.
						if (reserved.length < i + 5 + datalen) {
							break;
						}
						byte[] buff = new byte[datalen];
						System.arraycopy(reserved, i + 5, buff, 0, datalen);
						String result = new String(buff);
						LOG.i("socket request:" + result);
						EventBusFactory.getInstance().post(new OnLANMsg(Gid, result));
					}
					pending = Arrays.copyOfRange(reserved, i, reserved.length);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
