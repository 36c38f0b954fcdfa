/*
 * Holds one chat message's sender name and id, its text, a timestamp and a numeric type as public
 * fields, with getters for all of them except the text.
 */
package app.chat.message;

public class ChatMessage {
    public String strSenderName;
    public String strSenderId;
    public String strInputMessage;
    public long longTimeStamp;
    public int intType;

    public ChatMessage( ) {
    }

    /**
     * Leaves strInputMessage unset (null), so it has to be assigned through the public field.
     */
    public ChatMessage(String strSenderName, String strSenderId, long longTimeStamp, int intType) {
        this.strSenderName = strSenderName;
        this.strSenderId = strSenderId;
        this.longTimeStamp = longTimeStamp;
        this.intType = intType;
    }

    public int getIntType() {
        return intType;
    }

    public long getLongTimeStamp() {
        return longTimeStamp;
    }

    public String getStrSenderId() {
        return strSenderId;
    }

    public String getStrSenderName() {
        return strSenderName;
    }
}
