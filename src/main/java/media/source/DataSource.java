/*
 * Describes a data source that is prepared from a remote URI and maximum age, may use a Cipher or
 * CipherProvider, and is read through openStream.
 */
package media.source;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import javax.crypto.Cipher;

/**
 * <p>Holds information about a data source.</p>
 */
public interface DataSource {
  void prepare(URI remote, long maxAge);

  void setCipher(Cipher cipher);

  void setCipherProvider(CipherProvider cipherProvider);

  boolean isSeekable();

  boolean isComplete();

  boolean isCached();

  long getOffset();

  long getSize();

  long getLastModified();

  String getKey();

  String getMimeType();

  InputStream openStream() throws IOException;
}
