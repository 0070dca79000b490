/*
 * Implements RC4. initState builds the permutation from a key, and applyRc4 XORs bytes in place
 * with the key stream while carrying the x and y positions forward, so encryption and decryption
 * are the same call. The static methods work on a caller's Rc4State, and the instance methods work
 * on the object's own state, which initKey seeds.
 */
package com.lanrobex.office.encryption;

class Rc4Core {
    private Rc4State state;

    private byte[] oneByteBuffer = new byte[1];

    static void initState(byte[] key, int keyLength, Rc4State state) {
        byte[] sBox = state.sbox;
        byte tmp;
        // build lookup table
        for (int i = 0; i < 256; i++) {
            sBox[i] = (byte) i;
        }

        state.x = 0;
        state.y = 0;
        int j = 0;
        int keyPos = 0;
        // Key bytes are reused cyclically, so keyLength may be shorter than key but must be at
        // least 1 and no more than key.length.
        for (int i = 0; i < 256; i++) {
            j = (j + ((key[keyPos] & 0xff) + (sBox[i] & 0xff))) % 256;

            // swap i and j
            tmp = sBox[i];
            sBox[i] = sBox[j];
            sBox[j] = tmp;

            keyPos++;
            keyPos %= keyLength;
        }
    }

    static void applyRc4(byte[] input, int offset, int length, Rc4State state) {
        // x and y are stored as bytes, and the mask restores positions above 127. Example: 200 is
        // stored as -56 and reads back as 200.
        int i = state.x & 0xff;
        int j = state.y & 0xff;

        byte[] sBox = state.sbox;

        for (int n = 0; n < length; n++) {

            i = (i + 1) % 256;

            j = (j + (sBox[i] & 0xff)) % 256;

            // swap i and j through a tmp byte
            byte tmp = sBox[i];
            sBox[i] = sBox[j];
            sBox[j] = tmp;

            // calc the xor position
            int xorIndex = ((sBox[i] & 0xff) + (sBox[j] & 0xff)) % 256;
            input[offset + n] ^= sBox[xorIndex];
        }

        state.x = (byte) i;
        state.y = (byte) j;
    }

    protected Rc4Core() {
        state = new Rc4State();
    }

    public void crypt(byte[] buf, int off, int len) {
        applyRc4(buf, off, len, state);
    }

    protected void initKey(byte[] key, int keyLength) {
        initState(key, keyLength, state);
    }

    /**
     * Advances the key stream by i bytes, discarding each output byte into oneByteBuffer.
     */
    public void skip(int i) {
        while (i-- > 0) {
            crypt(oneByteBuffer, 0, 1);
        }
    }
}
