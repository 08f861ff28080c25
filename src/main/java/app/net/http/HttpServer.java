/*
 * Runs an AndroidAsync HTTP server on a given port that answers four POST routes. /check and
 * /keepalive reply at once. /connect and /action read the posted body and client id, hand them to
 * the ReplyListener on a new thread, and reply "ok" without waiting. The constructor registers the
 * routes and starts listening, so a new instance is already serving. stop shuts both servers down
 * and drops the listener; a handler thread that finds no listener stops the server instead of
 * delivering.
 */
package app.net.http;

import android.util.Log;

import app.net.message.DataMessage;
import app.net.message.ReplyListener;
import b.d.b.a.util.EmptyCheck;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

public class HttpServer {
    private int port;
    private ReplyListener callback;
    /**
     * Extra constructor values; when replyWithMessage is set, /check casts args[0] to a
     * DataMessage.
     */
    private Object[] args;
    private boolean replyWithMessage;

    private AsyncHttpServer router = new AsyncHttpServer(){
        @Override
        protected boolean onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
            return super.onRequest(request, response);
        }
    };
    private com.koushikdutta.async.AsyncServer server = new com.koushikdutta.async.AsyncServer();


    public HttpServer(int port, ReplyListener callback, boolean replyWithMessage, Object... args){
        this.port = port;
        this.callback = callback;
        this.replyWithMessage = replyWithMessage;
        this.args = args;
        registerRoutes();
    }


    private void registerRoutes() {
        router.post("/check",new HttpServerRequestCallback() {
            @Override
            public void  onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                // With replyWithMessage set, replies with the DataMessage's wire text; otherwise
                // replies "ok".
                response.send(HttpServer.this.replyWithMessage ? ((DataMessage) args[0]).getMessage() : "ok" );
            }
        });

        router.post("/keepalive", new HttpServerRequestCallback() {
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                response.send("ok");
            }
        });

        // Both routes share the same handler, so a connect and an action reach the listener the
        // same way.
        router.post("/connect", new ConnectHandler());
        router.post("/action", new ConnectHandler());

        // Must follow the route registrations above; binds the port through the AsyncServer field.
        router.listen(server, port);
    }

    public void stop() {
        server.stop();
        router.stop();
        // Clearing the listener makes any handler thread that has not yet run skip delivery.
        this.callback = null;
    }


    // Reads the posted message and hands it to the callback on a separate thread.
    private class ConnectHandler implements HttpServerRequestCallback {
        @Override
        public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
            long t1 = System.currentTimeMillis();
            try {

                com.koushikdutta.async.http.Multimap headers = request.getHeaders().getMultiMap();
                // If either length header is missing or not an integer, Integer.valueOf throws,
                // the catch rethrows, and the listener thread is never started.
                int contentLength = Integer.valueOf(headers.getString("content-length"));
                int contentLength2 = Integer.valueOf(headers.getString("msg-length-header"));
                System.out.println("contentLength = " + contentLength);
                System.out.println("contentLength2 = " + contentLength2);
                // get() waits for the parsed body, which is then turned into text.
                final String body = request.getBody().get().toString();
                // -10 when the request carries no client id
                final Integer clientId =
                        (EmptyCheck.isNotBlank(headers.getString("client-id-header"))) ?
                                Integer.valueOf(headers.getString("client-id-header")) :
                                -10;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Read once into a local, so a concurrent stop cannot null it between the
                        // check and the call.
                        ReplyListener listener = callback;
                        if (EmptyCheck.isNotNull(listener)) {
                            listener.onReply(clientId, body);
                        } else {
                            HttpServer.this.stop();
                        }
                    }
                }).start();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            long t2 = System.currentTimeMillis();
            Log.d("HttpServer", "exec time " + (t2-t1));
            // The reply goes out as soon as the thread has started, not after the listener
            // finishes.
            response.send("ok");
        }
    }
}
