// Stand-in for the PureTLS SSLSocket: a TLS client socket through JSSE.
package COM.claymoresystems.ptls;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SSLSocket extends Socket {
    javax.net.ssl.SSLSocket s;

    public SSLSocket(SSLContext ctx, String host, int port) throws IOException {
        try {
            s = (javax.net.ssl.SSLSocket) ctx.factory().createSocket(host, port);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        s.startHandshake();
    }

    public InputStream getInputStream() throws IOException { return s.getInputStream(); }
    public OutputStream getOutputStream() throws IOException { return s.getOutputStream(); }
    public synchronized void close() throws IOException { s.close(); }
}
