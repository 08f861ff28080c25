package app.net.http;

import android.util.Log;

import app.net.message.DataMessage;
import app.net.message.ReplyListener;
import b.d.b.a.util.EmptyCheck;
import b.c.a.a0.g.a_2;
import b.c.a.a0.g.b_2;
import b.c.a.a0.g.d_2;
import b.c.a.a0.g.g;

public class HttpServer {
    private int port;
    private ReplyListener callback;
    private Object[] args;
    private boolean replyWithMessage;

    private a_2 router = new a_2(){
        @Override
        protected void a(b_2 b, d_2 d) {
            super.a(b, d);
        }
    };
    private b.c.a.d_2 server = new b.c.a.d_2();


    public HttpServer(int port, ReplyListener callback, boolean replyWithMessage, Object... args){
        this.port = port;
        this.callback = callback;
        this.replyWithMessage = replyWithMessage;
        this.args = args;
        registerRoutes();
    }


    private void registerRoutes() {
        router.a("/check",new g() {
            @Override
            public void  a(b_2 b, d_2 d) {
                d.send(HttpServer.this.replyWithMessage ? ((DataMessage) args[0]).getMessage() : "ok" );
            }
        });

        router.a("/keepalive", new g() {
            @Override
            public void a(b_2 b, d_2 d) {
                d.send("ok");
            }
        });

        router.a("/connect", new ConnectHandler());
        router.a("/action", new ConnectHandler());

        router.a(server, port);
    }

    public void stop() {
        server.c();
        router.a();
        this.callback = null;
    }


    // Reads the posted message and hands it to the callback on a separate thread.
    private class ConnectHandler implements g {
        @Override
        public void a(b_2 uriResource, d_2 urlParams) {
            long t1 = System.currentTimeMillis();
            try {

                b.c.a.a0.f.d_2 s = uriResource.h().a();
                int contentLength = Integer.valueOf(s.b("content-length"));
                int contentLength2 = Integer.valueOf(s.b("msg-length-header"));
                System.out.println("contentLength = " + contentLength);
                System.out.println("contentLength2 = " + contentLength2);
                final String body = uriResource.g().get().toString();
                // -10 when the request carries no client id
                final Integer clientId =
                        (EmptyCheck.isNotBlank(s.b("client-id-header"))) ?
                                Integer.valueOf(s.b("client-id-header")) :
                                -10;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (EmptyCheck.isNotNull(callback)) {
                            callback.onReply(clientId, body);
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
            urlParams.send("ok");
        }
    }
}
