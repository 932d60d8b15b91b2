package com.google.common.io;

/**
 * Stand-in for Guava's {@code BaseEncoding}: base16 (upper-case hex) and base32Hex (RFC 4648
 * "extended hex" alphabet, '=' padding), encoding only.
 */
public final class BaseEncoding {
    private final String alphabet;
    private final int bitsPerChar;

    private BaseEncoding(String alphabet, int bitsPerChar) {
        this.alphabet = alphabet;
        this.bitsPerChar = bitsPerChar;
    }

    public static BaseEncoding base16() {
        return new BaseEncoding("0123456789ABCDEF", 4);
    }

    public static BaseEncoding base32Hex() {
        return new BaseEncoding("0123456789ABCDEFGHIJKLMNOPQRSTUV", 5);
    }

    public String encode(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        int mask = (1 << bitsPerChar) - 1;
        for (byte b : bytes) {
            buffer = (buffer << 8) | (b & 0xFF);
            bits += 8;
            while (bits >= bitsPerChar) {
                bits -= bitsPerChar;
                out.append(alphabet.charAt((buffer >> bits) & mask));
            }
        }
        if (bits > 0) {
            out.append(alphabet.charAt((buffer << (bitsPerChar - bits)) & mask));
        }
        // Base32 pads to a multiple of 8 characters (40 bits); base16 never needs padding.
        while (bitsPerChar == 5 && out.length() % 8 != 0) {
            out.append('=');
        }
        return out.toString();
    }
}
