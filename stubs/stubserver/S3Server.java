/*
 * Part of the stand-in server (see ApiServer), made by NearFriendApi: stands in for the S3 bucket
 * the app uploads pictures to. PUT /s3/<bucket>/<key> keeps the body as an image of the server,
 * GET /s3/<bucket>/<key> serves it back (the replacement com.amazonaws classes in stubs/ talk to it).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

class S3Server {

    private static final String PATH = "/s3/";

    private final ApiServer server;

    S3Server(ApiServer server) {
        this.server = server;
        server.onPath(PATH, this::handle);
    }

    private void handle(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(PATH.length());
        boolean put = "PUT".equals(ex.getRequestMethod());
        byte[] body = put ? ApiServer.readAll(ex.getRequestBody()) : null;
        byte[] image;
        synchronized (server) {
            if (put) {
                server.store.putImage(name, body);
            }
            image = server.store.image(name);
        }
        if (image == null) {
            ApiServer.reply(ex, 404, "text/plain", new byte[0]);
        } else {
            ApiServer.reply(ex, 200, put ? "text/plain" : "image/jpeg", put ? new byte[0] : image);
        }
    }
}
