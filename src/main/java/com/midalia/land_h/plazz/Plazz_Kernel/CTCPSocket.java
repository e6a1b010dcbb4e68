/*
 * Keeps at most one live connection, replacing it on each Connect. A send writes under a lock on
 * the connection object, so concurrent senders never interleave bytes. The read loop reads the
 * fixed header, then the rest of the packet, then decrypts it. The closed flag separates a
 * deliberate Close from a failure, and only a failure is reported.
 */
package com.midalia.land_h.plazz.Plazz_Kernel;

import Net_Interface.ITCPSocketReadManage;

import Net_Struct.CPackMessage;
import Net_Struct.Cmd;

import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.qp.cipher.QPCipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * TCP 连接：每个包由 QPCipher 加上包头并加密；读线程把收到的包交给 ITCPSocketReadManage
 * （onEventTCPSocketRead(10002, 0, CPackMessage)，数据为包体 byte[]），连接意外断开时报告
 * onSocketException(11000, 0, null)；Close 主动关闭的连接不再报告。
 */
public class CTCPSocket {

	public static final int HEAD_SIZE = 8; //包头长度
	public static final int SOCKET_BUFFER = 16384; //发送缓冲
	private static final int CONNECT_TIMEOUT = 5000;

	private final ITCPSocketReadManage m_ReadManage;
	/**
	 * Guarded by this: set by Connect, cleared by Close.
	 */
	private Connection m_Connection;

	public CTCPSocket(ITCPSocketReadManage readManage) {
		m_ReadManage = readManage;
	}

	/** 建立连接（先关闭旧连接），成功后发送验证包并启动读线程 */
	public synchronized boolean Connect(String szUrl, int nPort) {
		// Any earlier connection is closed quietly first, so its read thread does not report a
		// disconnect.
		Close();
		Connection connection = new Connection();
		try {
			connection.socket.connect(new InetSocketAddress(szUrl, nPort), CONNECT_TIMEOUT);
			connection.out = connection.socket.getOutputStream();
			byte[] validate = QPCipher.tcpValidate(new byte[0], 0);
			connection.out.write(validate);
		} catch (IOException e) {
			Logger.e("连接失败 " + szUrl + ":" + nPort + " " + e);
			connection.Close();
			return false;
		}
		// The connection is published only after the validation write succeeds. A failed attempt
		// leaves m_Connection null, because Close already cleared it.
		m_Connection = connection;
		new Thread(connection, "TCPSocketRead").start();
		Logger.i("连接成功 " + szUrl + ":" + nPort);
		return true;
	}

	/** 主动关闭连接，不报告断开 */
	public synchronized void Close() {
		if (m_Connection != null) {
			m_Connection.Close();
			m_Connection = null;
		}
	}

	/** 发送数据包：obj 为 null 时只有包头 */
	public boolean SendData(int main, int sub, Cmd obj) {
		Connection connection;
		// Only the reference is taken under the class lock. The write then holds just the
		// connection's lock, so a blocked write cannot stall Connect or Close.
		synchronized (this) {
			connection = m_Connection;
		}
		if (connection == null) {
			Logger.e("未连接，丢弃 " + main + "/" + sub);
			return false;
		}
		byte[] data = PackData(main, sub, obj);
		try {
			synchronized (connection) {
				connection.out.write(data);
			}
			return true;
		} catch (IOException e) {
			Logger.e("发送失败 " + main + "/" + sub + " " + e);
			return false;
		}
	}

	/** 加上包头并加密 */
	public static byte[] PackData(int main, int sub, Cmd obj) {
		// The body must fit after the 8-byte header, which allows at most 16376 bytes. The size
		// passed on includes the header.
		byte[] buffer = new byte[SOCKET_BUFFER];
		int size = HEAD_SIZE;
		if (obj != null) {
			size += obj.WriteToByteArray(buffer, HEAD_SIZE);
		}
		QPCipher.setPackInfo(buffer, size, main, sub);
		return QPCipher.encryptBuffer(buffer, size);
	}

	private class Connection implements Runnable {
		final Socket socket = new Socket();
		OutputStream out;
		volatile boolean closed;

		void Close() {
			// The flag is set before the socket closes, so when the blocked read fails the read
			// thread sees closed and stays silent.
			closed = true;
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] head = new byte[HEAD_SIZE];
				while (!closed) {
					in.readFully(head);
					int size = QPCipher.getPackSize(head, 0);
					// A size below the header length cannot be framed. A size of exactly 8 means
					// an empty body.
					if (size < HEAD_SIZE) {
						throw new IOException("bad packet size " + size);
					}
					// copyOf keeps the header bytes at the front and extends the array to the full
					// size, so the rest is read in right after them.
					byte[] packet = Arrays.copyOf(head, size);
					in.readFully(packet, HEAD_SIZE, size - HEAD_SIZE);
					byte[] plain = QPCipher.decryptBuffer(packet, size, size);
					if (plain == null) {
						throw new IOException("packet check failed");
					}
					int main = QPCipher.getMainCommand(plain, 0);
					int sub = QPCipher.getSubConmmand(plain, 0);
					byte[] body = Arrays.copyOfRange(plain, HEAD_SIZE, size);
					// Checked again because Close may have run while this packet was being read.
					if (!closed) {
						m_ReadManage.onEventTCPSocketRead(10002, 0, new CPackMessage(main, sub, body));
					}
				}
			} catch (IOException e) {
				// Only an unexpected failure is reported, and the connection closes itself first
				// so the report is made once.
				if (!closed) {
					Logger.e("连接断开 " + e);
					Close();
					m_ReadManage.onSocketException(11000, 0, null);
				}
			}
		}
	}
}
