package app.key;

import java.security.MessageDigest;

import m4.l_2;

/**
 * Stateless singleton; share INSTANCE instead of creating new ones.
 */
public final class EmptySignature implements l_2 {

    public static final EmptySignature INSTANCE = new EmptySignature();

    /**
     * Writes nothing to the digest, so it contributes no key bytes.
     */
    @Override
    public final void b(MessageDigest messageDigest) {
    }

    @Override
    public final String toString() {
        return "EmptySignature";
    }
}
