package com.eldevex.common.sdk.org.metova.mobile.persistence.mako;

/**
 * The <code>MakoCryptoService</code> interface defines a service that will provide the ability to
 * encrypt and decrypt information contained in the <code>AbstractMakoStore</code>.
 * 
 * @see AbstractMakoStore
 *  
 */
public interface MakoCryptoService {
    /**
     * Encrypts the input provided.
     * 
     * @param in Input <code>byte[]</code> array
     * @return An encrypted <code>byte[]</code>
     */
    public byte[] encrypt(byte[] in);

    /**
     * Decrypts the input provided.
     * 
     * @param in Input <code>byte[]</code> array
     * @return A decrypted <code>byte[]</code>
     */
    public byte[] decrypt(byte[] in);

}
