/*
 * Replacement for se.simbio.encryption.Encryption, written for this project: the Builder settings
 * the app uses and encrypt/decrypt of strings with a cipher keyed by PBKDF2 (the key is hashed with
 * the digest first), the given IV and android.util.Base64 text.
 */
package se.simbio.encryption;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builder settings are held as given, and build() only resolves the SecureRandom. On first use,
 * key() hashes the key string with the digest, Base64-encodes the hash as a PBKDF password,
 * derives the key with the salt, iteration count and key length, and caches it. Each encrypt or
 * decrypt call makes a new Cipher with that key and the IV, and uses Base64 text; null input gives
 * null.
 */
public class Encryption {

    private final Builder b;
    private SecretKey secretKey;

    private Encryption(Builder builder) {
        b = builder;
    }

    public String encrypt(String data) throws GeneralSecurityException {
        if (data == null) {
            return null;
        }
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE);
        return Base64.encodeToString(cipher.doFinal(data.getBytes(b.charset)), b.base64Mode);
    }

    public String decrypt(String data) throws GeneralSecurityException {
        if (data == null) {
            return null;
        }
        Cipher cipher = cipher(Cipher.DECRYPT_MODE);
        return new String(cipher.doFinal(Base64.decode(data, b.base64Mode)), b.charset);
    }

    private Cipher cipher(int mode) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(b.algorithm);
        cipher.init(mode, key(), new IvParameterSpec(b.iv), b.secureRandom);
        return cipher;
    }

    private synchronized SecretKey key() throws GeneralSecurityException {
        if (secretKey == null) {
            byte[] hash = MessageDigest.getInstance(b.digestAlgorithm).digest(b.key.getBytes(b.charset));
            char[] password = Base64.encodeToString(hash, Base64.NO_WRAP).toCharArray();
            PBEKeySpec spec = new PBEKeySpec(password, b.salt.getBytes(b.charset), b.iterationCount, b.keyLength);
            byte[] raw = SecretKeyFactory.getInstance(b.secretKeyType).generateSecret(spec).getEncoded();
            secretKey = new SecretKeySpec(raw, b.algorithm.split("/")[0]);
        }
        return secretKey;
    }

    public static class Builder {
        private byte[] iv;
        private String key;
        private String salt;
        private int keyLength;
        private Charset charset;
        private int iterationCount;
        private String digestAlgorithm;
        private int base64Mode;
        private String algorithm;
        private String secureRandomAlgorithm;
        private String secretKeyType;
        private SecureRandom secureRandom;

        public Builder setIv(byte[] iv) {
            this.iv = iv;
            return this;
        }

        public Builder setKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setSalt(String salt) {
            this.salt = salt;
            return this;
        }

        public Builder setKeyLength(int keyLength) {
            this.keyLength = keyLength;
            return this;
        }

        public Builder setCharsetName(String charsetName) {
            this.charset = Charset.forName(charsetName);
            return this;
        }

        public Builder setIterationCount(int iterationCount) {
            this.iterationCount = iterationCount;
            return this;
        }

        public Builder setDigestAlgorithm(String digestAlgorithm) {
            this.digestAlgorithm = digestAlgorithm;
            return this;
        }

        public Builder setBase64Mode(int base64Mode) {
            this.base64Mode = base64Mode;
            return this;
        }

        public Builder setAlgorithm(String algorithm) {
            this.algorithm = algorithm;
            return this;
        }

        public Builder setSecureRandomAlgorithm(String secureRandomAlgorithm) {
            this.secureRandomAlgorithm = secureRandomAlgorithm;
            return this;
        }

        public Builder setSecretKeyType(String secretKeyType) {
            this.secretKeyType = secretKeyType;
            return this;
        }

        public Encryption build() throws NoSuchAlgorithmException {
            secureRandom = SecureRandom.getInstance(secureRandomAlgorithm);
            return new Encryption(this);
        }
    }
}
