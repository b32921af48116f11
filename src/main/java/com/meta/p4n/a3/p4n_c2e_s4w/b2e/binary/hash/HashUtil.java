/*
 * Hashes a file's whole content with the algorithm named by the constant and returns lowercase
 * hex; any open, read or digest error gives null instead of throwing.
 */
package com.meta.p4n.a3.p4n_c2e_s4w.b2e.binary.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** File digests as lowercase hex; null when the file cannot be read. */
public enum HashUtil {
    SHA1("SHA-1");

    private final String algorithm;

    HashUtil(String algorithm) {
        this.algorithm = algorithm;
    }

    public String get(File f) {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            // %02x keeps leading zeros, so SHA-1's 20 bytes always give 40 characters.
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
