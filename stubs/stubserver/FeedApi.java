/*
 * Part of the stand-in server (see ApiServer): the feed and the daily feeling (issue 4).
 */
package stubserver;

public class FeedApi {

    FeedApi(ApiServer server) {
    }
}
