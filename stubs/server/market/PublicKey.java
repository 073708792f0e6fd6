// Part of the stand-in for the market server: 2972/125, the public key that the program encrypts the
// sign-in password with (RSA, made when the server starts; Base64 X.509), under its key id.
package server.market;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

final class PublicKey implements SubCommands.Sub {

    static final int KEY_ID = 1;

    static final KeyPair KEYS;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            KEYS = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[] answer(Wire.In body) {
        return new Wire.Out().i32(KEY_ID).str(Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded())).toBytes();
    }
}
