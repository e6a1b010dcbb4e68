/*
 * Tests QPCipher's framing: frame writes the header into the first eight bytes of a buffer whose
 * body follows, then encrypts the whole buffer. Packets are read back the way the socket reads
 * them from a stream, using getPackSize to find each one and decryptBuffer to open it.
 * decryptBuffer must return the original header and body on a round trip, for a header-only packet
 * and for the validation packet. It must return null for a packet altered after encryption, cut
 * short, or never encrypted.
 */
package com.qp.cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import org.junit.Test;

/** Framing through the stand-in native library (stubs/native/QPCipher.c): 8-byte header, then the body. */
public class QPCipherTest {
    private static final int HEAD = 8;

    private static byte[] frame(int main, int sub, byte[] body) {
        byte[] buf = new byte[HEAD + body.length];
        System.arraycopy(body, 0, buf, HEAD, body.length);
        // setPackInfo fills the header of the plain buffer with its total length and the main and
        // sub commands before encryption.
        QPCipher.setPackInfo(buf, buf.length, main, sub);
        return QPCipher.encryptBuffer(buf, buf.length);
    }

    @Test
    public void packetRoundTrip() {
        byte[] body = "logon body".getBytes();
        byte[] wire = frame(100, 50000, body);
        // The encrypted body must differ from the plain body, showing that encryptBuffer changed
        // it.
        assertFalse(Arrays.equals(body, Arrays.copyOfRange(wire, HEAD, wire.length)));

        // two packets back to back in one read buffer: the second is cut out at its offset
        byte[] stream = new byte[3 + 2 * wire.length];
        System.arraycopy(wire, 0, stream, 3, wire.length);
        System.arraycopy(wire, 0, stream, 3 + wire.length, wire.length);
        int pos = 3 + QPCipher.getPackSize(stream, 3);
        assertEquals(HEAD + body.length, QPCipher.getPackSize(stream, pos));
        assertEquals(QPCipher.getciphermode(), QPCipher.getCipher(stream, pos));

        // The copied tail holds exactly one packet, so both length arguments are one packet's
        // size.
        byte[] pkt = QPCipher.decryptBuffer(Arrays.copyOfRange(stream, pos, stream.length), wire.length, wire.length);
        assertNotNull(pkt);
        assertEquals(100, QPCipher.getMainCommand(pkt, 0));
        assertEquals(50000, QPCipher.getSubConmmand(pkt, 0));
        // The cipher code in the header is the same before and after decryption.
        assertEquals(QPCipher.getCipherCode(wire, 0), QPCipher.getCipherCode(pkt, 0));
        assertArrayEquals(body, Arrays.copyOfRange(pkt, HEAD, pkt.length));

        // a header-only packet, as sent for a command without a body
        byte[] empty = QPCipher.decryptBuffer(frame(101, 200, new byte[0]), HEAD, HEAD);
        assertEquals(101, QPCipher.getMainCommand(empty, 0));
        assertEquals(200, QPCipher.getSubConmmand(empty, 0));

        // the validation sent after connecting is a packet 0/1 carrying the caller's bytes
        byte[] hello = QPCipher.tcpValidate(new byte[] {7, 8, 9}, 2);
        byte[] v = QPCipher.decryptBuffer(hello, hello.length, QPCipher.getPackSize(hello, 0));
        assertEquals(0, QPCipher.getMainCommand(v, 0));
        assertEquals(1, QPCipher.getSubConmmand(v, 0));
        assertArrayEquals(new byte[] {7, 8}, Arrays.copyOfRange(v, HEAD, v.length));
    }

    /** decryptBuffer answers null for a packet it can't trust. */
    @Test
    public void damagedPacketIsRefused() {
        byte[] wire = frame(100, 2, "password".getBytes());
        int n = wire.length;
        // Flipping one bit at any of these offsets, after encryption, must make decryptBuffer
        // refuse the packet.
        for (int i : new int[] {0, 4, 6, n - 1}) {       // kind, main, sub, body
            byte[] bad = wire.clone();
            bad[i] ^= 0x10;
            assertNull("byte " + i, QPCipher.decryptBuffer(bad, n, n));
        }
        byte[] wrongSize = wire.clone();
        // Bumping byte 2 changes the size the header claims, so it no longer matches the packet's
        // length.
        wrongSize[2]++;
        assertNull(QPCipher.decryptBuffer(wrongSize, n, n));
        // Here the bytes available are one fewer than the packet size, so the packet is refused
        // until all of it has been read.
        assertNull(QPCipher.decryptBuffer(wire, n - 1, n));   // not all of it read yet
        assertNull(QPCipher.decryptBuffer(new byte[HEAD + 4], HEAD + 4, HEAD + 4)); // never encrypted
    }
}
