/*
 * Stand-in for the OPush (Heytap push) SDK's data message, under the shortened name the app imports
 * (the SDK is not served by any registry): the message id and the global id of one message.
 */
package ba;

public class b_2 {
    private final String messageId;
    private final String globalId;

    public b_2(String messageId, String globalId) {
        this.messageId = messageId;
        this.globalId = globalId;
    }

    /** The message id. */
    public String i() {
        return messageId;
    }

    /** The global id. */
    public String m() {
        return globalId;
    }
}
