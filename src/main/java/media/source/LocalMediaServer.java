/*
 * Media server of LOCAL type; base constructor may throw IOException.
 */
package media.source;

import java.io.IOException;

public class LocalMediaServer extends MediaServerBase {
  public LocalMediaServer() throws IOException {
    super(eType.LOCAL);
  }
}
