/*
 * Holds the player script location and a nested PlayerArgs of unparsed string payloads, and turns
 * that location into an absolute URL.
 */
package app.youtube.format;

public class PlayerInfo {


    public PlayerArgs args;

    public String playerJs;

    public PlayerArgs getArgs() {
        return args;
    }

    public String getPlayerUrl() {
        // Absolute URLs are used as they are, relative paths get the site prefix
        if (playerJs.startsWith("http")) {
            return playerJs.replace("\\", "");
        }
        return ("https://www.youtube.com" + playerJs).replace("\\", "");
    }

    public void setArgs(PlayerArgs args) {
        this.args = args;
    }

    public void setPlayerJs(String playerJs) {
        this.playerJs = playerJs;
    }

    /**
     * This is a non-static inner class, so every PlayerArgs needs an enclosing PlayerInfo instance
     * to be created.
     */
    public class PlayerArgs {

        /**
         * All three payloads stay as plain strings; nothing in PlayerArgs decodes them.
         */
        public String adaptive_fmts;
        public String player_response;
        public String url_encoded_fmt_stream_map;

        public String getAdaptiveFmts() {
            return adaptive_fmts;
        }

        public void setAdaptiveFmts(String adaptive_fmts) {
            this.adaptive_fmts = adaptive_fmts;
        }

        public String getPlayerResponse() {
            return player_response;
        }

        public void setPlayerResponse(String player_response) {
            this.player_response = player_response;
        }

        public String getUrlEncodedFmtStreamMap() {
            return url_encoded_fmt_stream_map;
        }

        public void setUrlEncodedFmtStreamMap(String url_encoded_fmt_stream_map) {
            this.url_encoded_fmt_stream_map = url_encoded_fmt_stream_map;
        }
    }

}
