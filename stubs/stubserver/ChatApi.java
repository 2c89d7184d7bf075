/*
 * Part of the stand-in server (see ApiServer): the chat service (issue 6).
 */
package stubserver;

public class ChatApi {

    ChatApi(ApiServer server) {
    }

    /** Makes (or reopens) the one-to-one channel of two users and posts the first message in it. */
    public void startChannel(Store.User from, Store.User to, String message) {
    }
}
