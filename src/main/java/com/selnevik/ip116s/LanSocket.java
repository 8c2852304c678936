/*
 * Sends one UTF-8 text message per call to a device on the local network over TCP port 20003, then
 * republishes its reply on the event bus. Each onLanSocket call starts its own LanSocketThread.
 * That thread connects, writes a framed message and waits up to about five seconds for a reply. It
 * then parses one framed response and posts it, tagged with the gid, as an OnLANMsg.
 */
package com.selnevik.ip116s;

import android.os.SystemClock;

import com.selnevik.event.OnLANMsg;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.MyUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class LanSocket {
	private BlockingQueue<String> msgQueue = new ArrayBlockingQueue<String>(50);
	private static final Log LOG = Log.getLog();

	/**
	 * Returns at once while the send runs on a new thread, and sendThread keeps only the most
	 * recent thread.
	 */
	public void onLanSocket(String ip, String gid, String sendMsg) {
		sendThread = new LanSocketThread(ip, gid, sendMsg);
		sendThread.start();
	}

	private LanSocketThread sendThread;

	public class LanSocketThread extends Thread {
		private String mgid;
		private String mip;
		private String sendMsg;
		private OutputStream outStream;
		private int available;
		private InputStream inputStream;

		public LanSocketThread(String ip, String gid, String msg) {
			this.sendMsg = msg;
			this.mip = ip;
			this.mgid = gid;
		}

		@Override
		public void run() {
			super.run();
			Socket socket;
			try {

				LOG.i("ip:" + mip + "/gid：" + mgid);
				socket = new Socket();
				int port = 20003;
				socket.connect(new InetSocketAddress(mip, port));

				outStream = socket.getOutputStream();
				inputStream = socket.getInputStream();

				byte mBytes[] = sendMsg.getBytes("utf-8");
				// The length is cast to short, so only payloads up to 32767 bytes keep a positive
				// length.
				short data_len = (short) mBytes.length;

				// Frame layout: three fixed header bytes, then two length bytes from MyUtil.toHH,
				// then the payload.
				byte[] head = new byte[] { 1, 3, 2 };
				byte len[] = MyUtil.toHH(data_len);

				// 报头和长度字节
				byte[] bt = new byte[head.length + len.length];
				System.arraycopy(head, 0, bt, 0, head.length);
				System.arraycopy(len, 0, bt, head.length, len.length);
				byte[] sendTxt = new byte[bt.length + mBytes.length];
				// 把报头和长度拷贝到sendTxt前面
				System.arraycopy(bt, 0, sendTxt, 0, bt.length);
				// data字节拷贝到sendTxt，接在报头和长度之后
				System.arraycopy(mBytes, 0, sendTxt, bt.length, mBytes.length);

				// 实际发送的数据，版本等数据+要发送的数据（转成UTF-8编码的字节流
				outStream.write(sendTxt);
				outStream.flush();

				// 接收返回开始
				for (int i = 0; i < 500; i++) {

					// Polls at most 500 times with 10 ms sleeps, about 5 seconds in all, and stops
					// as soon as any bytes are readable.
					available = inputStream.available();
					if (available > 0) {
						break;
					}
					SystemClock.sleep(10);
				}
				if (available > 0) {
					byte[] data2 = new byte[available];
					// Reads once, and a reply needs at least 5 bytes: version, serial number,
					// response code and a two-byte length.
					int received = inputStream.read(data2);
					if (received >= 5) {
						byte ver = data2[0];
						byte ser_no = data2[1];
						byte response = data2[2];

						byte lens[] = new byte[] { data2[3], data2[4] };
						// The length is big-endian, so bytes 0x01 0x02 give 258. The payload is
						// posted only if all of it arrived in this single read.
						int endid = (data2[3] & 0xFF) << (8) | (data2[4] & 0xFF);
						if (endid <= received - 5) {
							byte[] buff = new byte[endid];
							System.arraycopy(data2, 5, buff, 0, endid);
							// Decoded with the platform default charset.
							String requst = new String(buff);

							LOG.e("requst++" + requst);

							OnLANMsg LANMsg = new OnLANMsg(mgid, requst);
							EventBusFactory.getInstance().post(LANMsg);
						}
					}
				}
				// 接收返回的数据结束
				inputStream.close();
				outStream.close();
				socket.close();
			} catch (SocketTimeoutException aa) {
				// 连接超时，不做处理
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Logs each byte as two uppercase hex digits, one log line per byte, so 10 becomes 0A.
	 */
	public static void printHexString(byte[] b) {
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			Log.e("", hex.toUpperCase() + "");
		}
	}

}
