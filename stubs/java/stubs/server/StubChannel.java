/*
 * Part of the server stand-ins (the logon server's and the game server's, which can't be had): one
 * client connection, framed with com.qp.cipher.QPCipher as the client frames it (an 8-byte header,
 * see stubs/native/QPCipher.c). The client's first packet, the validation 0/1, is checked and
 * dropped by read().
 */
package stubs.server;

import Net_Struct.Cmd;

import com.qp.cipher.QPCipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;

public class StubChannel {
    public static final int HEAD = 8;

    /** One packet as read: main and sub command and the plain body. */
    public static class Packet {
        public final int main, sub;
        public final byte[] body;

        Packet(int main, int sub, byte[] body) {
            this.main = main;
            this.sub = sub;
            this.body = body;
        }
    }

    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    private boolean validated;

    public StubChannel(Socket socket) throws IOException {
        this.socket = socket;
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
    }

    /** The next packet, or null when the client has closed the connection. */
    public Packet read() throws IOException {
        while (true) {
            byte[] head = new byte[HEAD];
            try {
                in.readFully(head);
            } catch (java.io.EOFException e) {
                return null;
            }
            int size = QPCipher.getPackSize(head, 0);
            if (size < HEAD) throw new IOException("bad packet size " + size);
            byte[] pkt = Arrays.copyOf(head, size);
            in.readFully(pkt, HEAD, size - HEAD);
            byte[] plain = QPCipher.decryptBuffer(pkt, size, size);
            if (plain == null) throw new IOException("packet check failed");
            Packet p = new Packet(QPCipher.getMainCommand(plain, 0), QPCipher.getSubConmmand(plain, 0),
                    Arrays.copyOfRange(plain, HEAD, size));
            if (!validated) {
                if (p.main != 0 || p.sub != 1) throw new IOException("no validation packet");
                validated = true;
                continue;
            }
            return p;
        }
    }

    public synchronized void send(int main, int sub, byte[] body, int len) throws IOException {
        byte[] buf = new byte[HEAD + len];
        System.arraycopy(body, 0, buf, HEAD, len);
        QPCipher.setPackInfo(buf, buf.length, main, sub);
        out.write(QPCipher.encryptBuffer(buf, buf.length));
    }

    public void send(int main, int sub, Cmd cmd) throws IOException {
        byte[] buf = new byte[4096];
        send(main, sub, buf, cmd == null ? 0 : cmd.WriteToByteArray(buf, 0));
    }

    public void close() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
