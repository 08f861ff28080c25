/*
 * Source of sockets that callers can replace with another implementation.
 */
package b.d.b.a.net;

import java.net.Socket;

public interface SocketFactory {

    Socket createSocket();

}
