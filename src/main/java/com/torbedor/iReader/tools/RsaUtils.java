/*
 * Wraps RSA signing, verification, encryption and decryption for keys passed as strings. Each call
 * runs the key text through BASE64.decode, rebuilds a PKCS#8 private or X.509 public key with
 * KeyFactory, and uses a fresh Signature or Cipher. The String methods encrypt UTF-8 text in
 * chunks and decrypt 128-byte chunks back to trimmed text, returning null on failure. The byte
 * methods do one doFinal and throw. generateKeyPair makes a 1024-bit pair whose encoded strings,
 * from getPublicKey and getPrivateKey, are what the other methods accept.
 */
package com.torbedor.iReader.tools;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public abstract class RsaUtils {

	public static final String RSA_ALGORITHM = "RSA";
	public static final String MD5_RSA_SIGN_ALGORITHM = "MD5withRSA";
	/**
	 * Map keys under which generateKeyPair stores the two keys and from which getPublicKey and
	 * getPrivateKey read them.
	 */
	private static final String PUBLIC_KEY_MAP_KEY = "RSAPublicKey";
	private static final String PRIVATE_KEY_MAP_KEY = "RSAPrivateKey";

	/**
	 * Signs data with the PKCS#8 private key and returns the signature through BASE64.encode;
	 * verify expects exactly that string together with the matching public key.
	 */
	public static String sign(byte[] data, String privateKey) throws Exception {
		byte[] keyBytes = BASE64.decode(privateKey);
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
		PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
		Signature signature = Signature.getInstance(MD5_RSA_SIGN_ALGORITHM);
		signature.initSign(privateK);
		signature.update(data);
		return BASE64.encode(signature.sign());
	}

	public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
		byte[] keyBytes = BASE64.decode(publicKey);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
		PublicKey publicK = keyFactory.generatePublic(keySpec);
		Signature signature = Signature.getInstance(MD5_RSA_SIGN_ALGORITHM);
		signature.initVerify(publicK);
		signature.update(data);
		return signature.verify(BASE64.decode(sign));
	}

	/**
	 * Encrypts the UTF-8 bytes of strData chunk by chunk so text longer than one RSA block can be
	 * handled. It returns the joined ciphertext through BASE64.encode, or null after printing any
	 * exception.
	 */
	public static String encryptByPublicKey(String strData, String publicKey) {
		try {
			byte[] publicKeyBasde64 = BASE64.decode(publicKey);

			byte[] data = strData.getBytes("UTF-8");
			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBasde64);
			KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
			Key publicK = keyFactory.generatePublic(x509KeySpec);
			Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
			cipher.init(Cipher.ENCRYPT_MODE, publicK);
			int srcBlockSize = cipher.getBlockSize();
			// When the provider reports a block size of 0, chunks fall back to 50 bytes.
			if (0 == srcBlockSize) {
				srcBlockSize = 50;
			}
			int length = data.length;
			// Ceiling division: 120 bytes with 50-byte chunks gives 119 / 50 + 1 = 3 chunks of 50,
			// 50 and 20 bytes. An empty string still yields one chunk of length 0.
			int blocks = (length - 1) / srcBlockSize + 1;
			// Each chunk reserves getOutputSize(srcBlockSize) bytes, so every encrypted chunk fits
			// at its full size.
			int bufSize = blocks * cipher.getOutputSize(srcBlockSize);
			
			byte[] encryptedData = new byte[bufSize];
		            int toIndex = 0;
		    int fromIndex = 0;
		   for (int i = 0; i < blocks; i++) {
                // Each chunk is its own doFinal and so its own padded RSA block. The last chunk
                // takes the remaining length - fromIndex bytes.
                toIndex += cipher.doFinal(data, fromIndex, 
                		i < blocks - 1? srcBlockSize : length - fromIndex, encryptedData, toIndex);
                fromIndex += srcBlockSize;
            }
			return new String(BASE64.encode(encryptedData));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Same chunked scheme as encryptByPublicKey, but keyed by the PKCS#8 private key; prints any
	 * exception and returns null.
	 */
	public static String encryptByPrivateKey(String strData, String privateKey){
	try {
		byte[] privateKeyBasde64 = BASE64.decode(privateKey);

		byte[] data = strData.getBytes("UTF-8");
		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKeyBasde64);
		KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
		Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, privateK);
		int srcBlockSize = cipher.getBlockSize();
			if (0 == srcBlockSize) {
				srcBlockSize = 50;
			}
			int length = data.length;
			int blocks = (length - 1) / srcBlockSize + 1;
			int bufSize = blocks * cipher.getOutputSize(srcBlockSize);
			
			byte[] encryptedData = new byte[bufSize];
		            int toIndex = 0;
		    int fromIndex = 0;
		   for (int i = 0; i < blocks; i++) {
               toIndex += cipher.doFinal(data, fromIndex, 
               		i < blocks - 1? srcBlockSize : length - fromIndex, encryptedData, toIndex);
               fromIndex += srcBlockSize;
           }
		return new String(BASE64.encode(encryptedData));
	} catch (Exception e) {
		e.printStackTrace();
		return null;
	}
	}
	/**
	 * Runs strData through BASE64.decode and decrypts it chunk by chunk with the private key.
	 * Returns trimmed UTF-8 text, or null after printing any exception.
	 */
	public static String decryptByPrivateKey(String strData, String privateKey) {
		try {
			byte[] data = BASE64.decode(strData);
			byte[] privateKeyBasde64 = BASE64.decode(privateKey);

			PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKeyBasde64);
			KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
			Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);
			Cipher cipher = Cipher.getInstance(RSA_ALGORITHM);
			cipher.init(Cipher.DECRYPT_MODE, privateK);
				// ciphertext is processed in 128-byte blocks (1024-bit key)
				int encryptedSize = 128;
			
			int length = data.length;
			// Only whole 128-byte chunks are counted. 256 bytes gives 2 chunks, and input shorter
			// than 128 bytes gives 0 chunks and an empty result.
			int blocks = length / encryptedSize;
			// The buffer is sized to the ciphertext length, which is larger than the decrypted
			// output, so unused trailing bytes stay zero.
			int bufSize = blocks * encryptedSize;
			
			
			byte[] decryptedData = new byte[bufSize];
		    int toIndex = 0;
		    int fromIndex = 0;
		    
			for (int i = 0; i < blocks; i++) {
				if (i < blocks - 1) {
					toIndex += cipher.doFinal(data, fromIndex, encryptedSize, decryptedData, toIndex);
					fromIndex += encryptedSize;
				} else {
					// The final chunk takes every remaining byte, so any tail beyond a multiple of
					// 128 goes into the last doFinal.
					toIndex += cipher.doFinal(data, fromIndex, data.length - fromIndex, decryptedData, toIndex);
				}
			}
			
			String result = new String(decryptedData, "UTF-8");
			
			// trim() strips the leftover zero bytes, which decode to U+0000 characters, along with
			// any leading or trailing whitespace of the plaintext.
			return result.trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Same 128-byte chunked decryption as decryptByPrivateKey, keyed by the X.509 public key with
	 * an explicitly named RSA/ECB/PKCS1Padding transformation.
	 */
	public static String decryptByPublicKey(String strData, String publicKey) {
		try {
			byte[] data = BASE64.decode(strData);
			byte[] publicKeyBasde64 = BASE64.decode(publicKey);

			X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBasde64);
			KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
			Key publicK = keyFactory.generatePublic(x509KeySpec);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, publicK);
			
			int encryptedSize = 128;
			
			int length = data.length;
			int blocks = length / encryptedSize;
			int bufSize = blocks * encryptedSize;
			
			
			byte[] decryptedData = new byte[bufSize];
		            int toIndex = 0;
		    int fromIndex = 0;
		    
			for (int i = 0; i < blocks; i++) {
				if (i < blocks - 1) {
					toIndex += cipher.doFinal(data, fromIndex, encryptedSize, decryptedData, toIndex);
					fromIndex += encryptedSize;
				} else {
					toIndex += cipher.doFinal(data, fromIndex, data.length - fromIndex, decryptedData, toIndex);
				}
			}
			
			String result = new String(decryptedData, "UTF-8");
			
			return result.trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decrypts data in one doFinal with no chunking, and unlike the String variants, errors
	 * propagate to the caller.
	 */
	public static byte[] decryptBytesByPrivateKey(byte[] data, String privateKey) throws Exception {
		byte[] privateKeyBasde64 = BASE64.decode(privateKey);

		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKeyBasde64);
		KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
		Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, privateK);
		return cipher.doFinal(data);
	}

	public static byte[] decryptBytesByPublicKey(byte[] data, String publicKey) throws Exception {
		byte[] publicKeyBasde64 = BASE64.decode(publicKey);

		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBasde64);
		KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
		Key publicK = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, publicK);
		return cipher.doFinal(data);
	}

	public static byte[] encryptBytesByPublicKey(byte[] data, String publicKey) throws Exception {
		byte[] publicKeyBasde64 = BASE64.decode(publicKey);

		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKeyBasde64);
		KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
		Key publicK = keyFactory.generatePublic(x509KeySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicK);
		return cipher.doFinal(data);
	}

	public static byte[] encryptBytesByPrivateKey(byte[] data, String privateKey) throws Exception {
		byte[] privateKeyBasde64 = BASE64.decode(privateKey);

		PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKeyBasde64);
		KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
		Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);
		Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, privateK);
		return cipher.doFinal(data);
	}

	

	/**
	 * Returns the private key's encoded bytes through BASE64.encode, the form sign and the
	 * private-key methods accept. A map without that entry leaves key null and throws
	 * NullPointerException.
	 */
	public static String getPrivateKey(Map<String, Object> keyMap) throws Exception {
		Key key = (Key) keyMap.get(PRIVATE_KEY_MAP_KEY);

		return BASE64.encode(key.getEncoded());
	}

	public static String getPublicKey(Map<String, Object> keyMap) throws Exception {
		Key key = (Key) keyMap.get(PUBLIC_KEY_MAP_KEY);

		return BASE64.encode(key.getEncoded());
	}

	/**
	 * Builds a fresh key pair and stores both keys in a two-entry map under the names read by
	 * getPublicKey and getPrivateKey.
	 */
	public static Map<String, Object> generateKeyPair() throws Exception {
		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(RSA_ALGORITHM);
		// A 1024-bit key has a 128-byte modulus, matching the 128-byte chunks the String decrypt
		// methods assume.
		keyPairGen.initialize(1024);

		KeyPair keyPair = keyPairGen.generateKeyPair();
		RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
		RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
		Map<String, Object> keyMap = new HashMap<String, Object>(2);
		keyMap.put(PUBLIC_KEY_MAP_KEY, publicKey);
		keyMap.put(PRIVATE_KEY_MAP_KEY, privateKey);
		return keyMap;
	}

}
