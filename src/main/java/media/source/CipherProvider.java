/*
 * Declares a source of Cipher objects, with an overload taking an IV.
 */
package media.source;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

public interface CipherProvider {
  Cipher createCipher() throws GeneralSecurityException;

  Cipher createCipher(byte[] iv) throws GeneralSecurityException;
}
