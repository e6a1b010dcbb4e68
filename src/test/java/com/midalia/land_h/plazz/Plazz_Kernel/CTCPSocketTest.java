/*
 * Tests CTCPSocket against a loopback peer whose StubChannel frames packets with QPCipher. A logon
 * request goes out and is parsed back, two server packets come in through the read callback, a
 * damaged packet drops the link with a loss report, and a deliberate Close reports nothing. Both
 * callbacks feed one blocking queue, so the test thread reads events in the order they were
 * delivered and waits on each with a time limit.
 */
package com.midalia.land_h.plazz.Plazz_Kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Net_Interface.ITCPSocketReadManage;
import Net_Struct.CPackMessage;

import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_LogonByAccounts;
import com.midalia.land_h.plazz.cmd.LOGON.CMD_MB_LogonFailure;
import com.qp.cipher.QPCipher;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubChannel;

/** The kernel's framing against a peer framing with QPCipher on its own, and how a connection ends. */
@RunWith(RobolectricTestRunner.class)
public class CTCPSocketTest {
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    /**
     * The read callback checks that every packet arrives with the first argument 10002, then
     * queues the message object. A lost connection is queued as the string "lost " plus its first
     * argument.
     */
    private final CTCPSocket socket = new CTCPSocket(new ITCPSocketReadManage() {
        @Override
        public boolean onEventTCPSocketRead(int main, int sub, Object obj) {
            assertEquals(10002, main);
            return events.add(obj);
        }

        @Override
        public void onSocketException(int main, int sub, Object obj) {
            events.add("lost " + main);
        }
    });

    @Test
    public void packetsBothWaysThenLossReportedButNotAfterClose() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            assertTrue(socket.Connect("localhost", server.getLocalPort()));
            // The connection is already queued on the listening socket, so accept returns the peer
            // end of the socket just connected.
            Socket peer = server.accept();
            StubChannel channel = new StubChannel(peer);

            CMD_MB_LogonByAccounts logon = new CMD_MB_LogonByAccounts();
            logon.nModuleID = 4;
            logon.lPlazaVersion = 0x060003;
            logon.szAccounts = "游客12345";
            logon.szPassWord = "11111111";
            assertTrue(socket.SendData(100, 2, logon));
            StubChannel.Packet p = channel.read(); // the validation packet went first and is checked there
            assertEquals(100, p.main);
            assertEquals(2, p.sub);
            CMD_MB_LogonByAccounts got = new CMD_MB_LogonByAccounts();
            // ReadFromByteArray returns the number of bytes it consumed, so 227 pins the logon
            // structure's size on the wire.
            assertEquals(227, got.ReadFromByteArray(p.body, 0));
            assertEquals("游客12345", got.szAccounts);
            assertEquals("11111111", got.szPassWord);
            assertEquals(0x060003, got.lPlazaVersion);

            CMD_MB_LogonFailure failure = new CMD_MB_LogonFailure();
            failure.lErrorCode = 3;
            failure.szDescribeString = "密码错误";
            channel.send(100, 101, failure);
            // A null body goes out as a header-only packet. It must reach the callback as an empty
            // byte array, as checked below.
            channel.send(101, 200, null);
            // Packets must come out in the order the peer sent them: 100/101 first, then 101/200.
            CPackMessage m = (CPackMessage) events.poll(5, TimeUnit.SECONDS);
            assertEquals(100, m.main);
            assertEquals(101, m.sub);
            CMD_MB_LogonFailure read = new CMD_MB_LogonFailure();
            read.ReadFromByteArray((byte[]) m.Obj, 0);
            assertEquals(3, read.lErrorCode);
            assertEquals("密码错误", read.szDescribeString);
            m = (CPackMessage) events.poll(5, TimeUnit.SECONDS);
            assertEquals(101, m.main);
            assertEquals(200, m.sub);
            assertEquals(0, ((byte[]) m.Obj).length);

            // a damaged packet ends the connection and is reported as lost
            byte[] buf = new byte[12];
            // The 12 bytes are the 8-byte header plus four zero body bytes. Flipping one bit of
            // the encrypted body after framing makes the receiver refuse the packet.
            QPCipher.setPackInfo(buf, 12, 100, 300);
            byte[] wire = QPCipher.encryptBuffer(buf, 12);
            wire[10] ^= 1;
            OutputStream out = peer.getOutputStream();
            out.write(wire);
            // The refusal ends the connection and is reported through onSocketException with
            // 11000. After that, SendData fails because the link is gone.
            assertEquals("lost 11000", events.poll(5, TimeUnit.SECONDS));
            assertFalse(socket.SendData(100, 2, logon));

            // closed on purpose: the peer sees the end, nothing is reported
            assertTrue(socket.Connect("localhost", server.getLocalPort()));
            StubChannel second = new StubChannel(server.accept());
            socket.Close();
            // Close shuts the connection, so the peer's read ends with null. No loss event may
            // appear within 300 ms.
            assertNull(second.read());
            assertNull(events.poll(300, TimeUnit.MILLISECONDS));
            assertFalse(socket.SendData(100, 2, logon));
        }
        int closedPort;
        // A port that was bound and then released has nothing listening on it. Connect must return
        // false there rather than throw.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        assertFalse(socket.Connect("localhost", closedPort));
    }
}
