/*
 * Part of the stand-in server (see ApiServer): the offerwall ad server of com.selnolio.lpmobilead (issue 7).
 */
package stubserver;

public class AdServer {

    AdServer(ApiServer server) {
    }
}
