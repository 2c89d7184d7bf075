/*
 * Part of the stand-in server (see ApiServer): near friends, first messages, profile edits, likes, blocks, reports, uploads and the master's admin calls (issue 3).
 */
package stubserver;

public class NearFriendApi {

    NearFriendApi(ApiServer server) {
    }
}
