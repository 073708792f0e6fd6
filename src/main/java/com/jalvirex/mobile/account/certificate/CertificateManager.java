/*
 * Creates a fresh RSA key pair and a PKCS#10 certificate request for it, building the DER
 * structure by hand. concat joins encoded parts, and der wraps them in a tag and a length. The
 * request info is built first and signed with the new private key. It is then wrapped with the
 * algorithm identifier and the signature. The key pair stays in the shared singleton and is
 * replaced on each call.
 */
package com.jalvirex.mobile.account.certificate;

import android.content.Context;

import com.jalvirex.mobile.account.certificate.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Signature;
import java.security.SignatureException;

import javax.security.auth.x500.X500Principal;

/**
 * 数字证书：生成用户的 RSA 密钥对和证书申请（PKCS#10，DER 编码），私钥留在本机内存中
 */
public class CertificateManager {

	/** sha256WithRSAEncryption 1.2.840.113549.1.1.11 的 DER 编码 */
	private static final byte[] SHA256_WITH_RSA_OID = {0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x01, 0x0B};

	private static CertificateManager sInstance;

	private KeyPair mKeyPair;

	public static synchronized CertificateManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new CertificateManager();
		}
		return sInstance;
	}

	/**
	 * 生成 keySize 位的密钥对，以 CN=cn 为主题、signAlg（SHA256WithRSA）签名的证书申请
	 *
	 * @return 申请的 DER 编码的 Base64
	 */
	public synchronized String createP10(Context context, String cn, String signAlg, int keySize)
			throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		// Only this algorithm is accepted, because the identifier bytes written below are fixed.
		// The check runs before any key is generated.
		if (!"SHA256WithRSA".equalsIgnoreCase(signAlg)) {
			throw new NoSuchAlgorithmException(signAlg);
		}
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(keySize);
		// Replaces any earlier pair; the method lock stops concurrent calls from mixing one call's
		// pair with another call's request.
		mKeyPair = generator.generateKeyPair();

		// CertificationRequestInfo ::= SEQUENCE { version 0, subject, subjectPKInfo, [0] attributes }
		byte[] info = der(0x30, concat(new byte[]{0x02, 0x01, 0x00},
				new X500Principal("CN=" + cn).getEncoded(),
				mKeyPair.getPublic().getEncoded(),
				new byte[]{(byte) 0xA0, 0x00}));
		Signature signature = Signature.getInstance(signAlg);
		signature.initSign(mKeyPair.getPrivate());
		// Only the encoded request info is signed, not the outer sequence.
		signature.update(info);
		byte[] sign = signature.sign();
		byte[] algorithm = der(0x30, concat(SHA256_WITH_RSA_OID, new byte[]{0x05, 0x00}));
		// The leading zero byte states that none of the bits in the last signature byte are
		// unused.
		byte[] bitString = der(0x03, concat(new byte[]{0x00}, sign));
		return Base64.encode(der(0x30, concat(info, algorithm, bitString)));
	}

	private static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part, 0, part.length);
		}
		return out.toByteArray();
	}

	/** DER 的 标签-长度-内容 */
	private static byte[] der(int tag, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int length = content.length;
		// Lengths below 128 use the short form. Otherwise 0x81 to 0x83 gives the count of length
		// bytes that follow: 200 becomes 81 C8 and 300 becomes 82 01 2C, since write keeps only
		// the low byte.
		if (length < 0x80) {
			out.write(length);
		} else if (length < 0x100) {
			out.write(0x81);
			out.write(length);
		} else if (length < 0x10000) {
			out.write(0x82);
			out.write(length >> 8);
			out.write(length);
		} else {
			out.write(0x83);
			out.write(length >> 16);
			out.write(length >> 8);
			out.write(length);
		}
		out.write(content, 0, length);
		return out.toByteArray();
	}
}
