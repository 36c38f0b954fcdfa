package app.media.info;

import java.io.Serializable;

/**
 * The CloudFront cookie values the server returns with a signed video link (CloudFront-Key-Pair-Id,
 * CloudFront-Signature, CloudFront-Expires). Passed to the player as the "cookie_data" extra.
 */
public class CloudFrontCredentials implements Serializable {

    public String keyPairId;
    public String signature;
    public String expires;

    public void setKeyPairId(String keyPairId) {
        this.keyPairId = keyPairId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }
}
