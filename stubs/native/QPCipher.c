/*
 * Stands in for the native library "QPCipher" behind com.qp.cipher.QPCipher, which can't be had.
 * Header and cipher are our own; the client and the server
 * stand-ins both frame through this library, so they agree by construction.
 *
 * Packet = 8-byte header + body. All header fields little-endian, like the bodies:
 *   off 0  u8   cipher kind: 0 as setPackInfo leaves it, CIPHER_KIND (1) once encrypted
 *   off 1  u8   check code: CRC-8 (poly 0x07, init 0) over bytes 0,2,3 and the plain bytes 4..size-1
 *   off 2  u16  packet size = header + body, 8..65535
 *   off 4  u16  main command
 *   off 6  u16  sub command
 *   off 8  body
 * Bytes 0..3 travel in clear (so a reader can cut packets from the stream); bytes 4..size-1 are
 * XORed with a keystream seeded from size and check code. One changed byte (or burst of up to 8
 * bits) in main, sub or body is always noticed, as is a size or kind that doesn't fit; any other
 * damage or misframing passes the check 1 time in 256.
 *
 * setPackInfo(dest, size, main, sub)   writes the header (kind 0, check 0) into dest[0..8).
 * encryptBuffer(buf, len)              len = whole packet, must equal the header's size field;
 *                                      returns a new byte[len] to send (buf is left as it is).
 * decryptBuffer(buf, len, packsize)    len = bytes held in buf, packsize = getPackSize(buf, 0);
 *                                      returns a new byte[packsize], the plain packet (kind and
 *                                      check code kept), or null when len < packsize, packsize < 8,
 *                                      the size field differs, the kind is unknown or the check fails.
 * getPackSize/getMainCommand/getSubConmmand (u16), getCipher (kind), getCipherCode (check), read
 * the header that starts at buf[pos]; the plain or the encrypted packet give the same size and kind.
 * getciphermode()                      the kind encryptBuffer writes (1).
 * tcpValidate(data, len)               the first bytes a client sends after connecting: an encrypted
 *                                      packet, main VALIDATE_MAIN (0) sub VALIDATE_SUB (1), body data[0..len);
 *                                      a server checks it with decryptBuffer != null and 0/1.
 * Bad arguments (sizes out of range, a size field that differs from len) throw
 * IllegalArgumentException; ranges beyond the array throw ArrayIndexOutOfBoundsException.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define HEAD 8
#define CIPHER_KIND 1
#define VALIDATE_MAIN 0
#define VALIDATE_SUB 1

static unsigned get16(const unsigned char *p) { return p[0] | (p[1] << 8); }
static void put16(unsigned char *p, unsigned v) { p[0] = v & 0xff; p[1] = (v >> 8) & 0xff; }

static int bad(JNIEnv *env, const char *msg) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), msg);
    return 0;
}

static unsigned char crc8(unsigned char crc, const unsigned char *p, int n) {
    while (n-- > 0) {
        crc ^= *p++;
        for (int b = 0; b < 8; b++) crc = (crc & 0x80) ? (unsigned char)((crc << 1) ^ 0x07) : (unsigned char)(crc << 1);
    }
    return crc;
}

/* check code of a plain packet of n bytes */
static unsigned char check(const unsigned char *p, int n) {
    unsigned char crc = crc8(0, p, 1);
    crc = crc8(crc, p + 2, 2);
    return crc8(crc, p + 4, n - 4);
}

/* XORs bytes 4..n-1 with the keystream of this packet's size and check code; its own inverse */
static void mask(unsigned char *p, int n) {
    unsigned x = 0x51504331u ^ (unsigned)n ^ ((unsigned)p[1] << 16);
    for (int i = 4; i < n; i++) {
        x = x * 1103515245u + 12345u;
        p[i] ^= (unsigned char)(x >> 16);
    }
}

/* copies len bytes of arr into a new C buffer; NULL with an exception pending if out of range */
static unsigned char *take(JNIEnv *env, jbyteArray arr, jint pos, jint len) {
    unsigned char *p = malloc(len > 0 ? len : 1);
    if (p == NULL) return NULL;
    (*env)->GetByteArrayRegion(env, arr, pos, len, (jbyte *)p);
    if ((*env)->ExceptionCheck(env)) { free(p); return NULL; }
    return p;
}

static jbyteArray give(JNIEnv *env, unsigned char *p, int n) {
    jbyteArray out = (*env)->NewByteArray(env, n);
    if (out != NULL) (*env)->SetByteArrayRegion(env, out, 0, n, (jbyte *)p);
    free(p);
    return out;
}

static jbyteArray encrypt(JNIEnv *env, unsigned char *p, int n) {
    if (n < HEAD || n > 0xffff || (int)get16(p + 2) != n) {
        free(p);
        bad(env, "packet size differs from the header's or is out of 8..65535");
        return NULL;
    }
    p[0] = CIPHER_KIND;
    p[1] = check(p, n);
    mask(p, n);
    return give(env, p, n);
}

static int header(JNIEnv *env, jbyteArray buf, jint pos, int off, int n) {
    unsigned char b[2];
    (*env)->GetByteArrayRegion(env, buf, pos + off, n, (jbyte *)b);
    if ((*env)->ExceptionCheck(env)) return 0;
    return n == 1 ? b[0] : (int)get16(b);
}

JNIEXPORT void JNICALL Java_com_qp_cipher_QPCipher_setPackInfo(JNIEnv *env, jclass c, jbyteArray dest, jint packsize, jint maincmd, jint subcmd) {
    unsigned char h[HEAD] = {0};
    if (packsize < HEAD || packsize > 0xffff || maincmd < 0 || maincmd > 0xffff || subcmd < 0 || subcmd > 0xffff) {
        bad(env, "packet size or command out of range");
        return;
    }
    put16(h + 2, packsize);
    put16(h + 4, maincmd);
    put16(h + 6, subcmd);
    (*env)->SetByteArrayRegion(env, dest, 0, HEAD, (jbyte *)h);
}

JNIEXPORT jbyteArray JNICALL Java_com_qp_cipher_QPCipher_encryptBuffer(JNIEnv *env, jclass c, jbyteArray origdata, jint len) {
    if (len < HEAD) { bad(env, "packet shorter than its header"); return NULL; }
    unsigned char *p = take(env, origdata, 0, len);
    return p == NULL ? NULL : encrypt(env, p, len);
}

JNIEXPORT jbyteArray JNICALL Java_com_qp_cipher_QPCipher_decryptBuffer(JNIEnv *env, jclass c, jbyteArray origdata, jint len, jint packsize) {
    if (packsize < HEAD || len < packsize) return NULL;
    unsigned char *p = take(env, origdata, 0, packsize);
    if (p == NULL) return NULL;
    if ((int)get16(p + 2) != packsize || p[0] != CIPHER_KIND) { free(p); return NULL; }
    mask(p, packsize);
    if (check(p, packsize) != p[1]) { free(p); return NULL; }
    return give(env, p, packsize);
}

JNIEXPORT jbyteArray JNICALL Java_com_qp_cipher_QPCipher_tcpValidate(JNIEnv *env, jclass c, jbyteArray data, jint len) {
    if (len < 0 || len > 0xffff - HEAD) { bad(env, "validation data out of range"); return NULL; }
    unsigned char *p = malloc(HEAD + len);
    if (p == NULL) return NULL;
    memset(p, 0, HEAD);
    put16(p + 2, HEAD + len);
    put16(p + 4, VALIDATE_MAIN);
    put16(p + 6, VALIDATE_SUB);
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *)(p + HEAD));
    if ((*env)->ExceptionCheck(env)) { free(p); return NULL; }
    return encrypt(env, p, HEAD + len);
}

JNIEXPORT jbyte JNICALL Java_com_qp_cipher_QPCipher_getciphermode(JNIEnv *env, jclass c) { return CIPHER_KIND; }

JNIEXPORT jint JNICALL Java_com_qp_cipher_QPCipher_getPackSize(JNIEnv *env, jclass c, jbyteArray b, jint pos) { return header(env, b, pos, 2, 2); }
JNIEXPORT jint JNICALL Java_com_qp_cipher_QPCipher_getMainCommand(JNIEnv *env, jclass c, jbyteArray b, jint pos) { return header(env, b, pos, 4, 2); }
JNIEXPORT jint JNICALL Java_com_qp_cipher_QPCipher_getSubConmmand(JNIEnv *env, jclass c, jbyteArray b, jint pos) { return header(env, b, pos, 6, 2); }
JNIEXPORT jint JNICALL Java_com_qp_cipher_QPCipher_getCipherCode(JNIEnv *env, jclass c, jbyteArray b, jint pos) { return header(env, b, pos, 1, 1); }
JNIEXPORT jint JNICALL Java_com_qp_cipher_QPCipher_getCipher(JNIEnv *env, jclass c, jbyteArray b, jint pos) { return header(env, b, pos, 0, 1); }
