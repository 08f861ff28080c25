/*
 * Supplies a new, unconnected java.net.Socket on each call.
 */
package b.d.b.a.net;

import java.net.Socket;

public class DefaultSocketFactory implements SocketFactory {

    @Override
    public Socket createSocket() {
        return new Socket();
    }

}
