/*
 * Builds a DefaultHttpClient whose pooled connection manager knows two schemes: plain http on port
 * 80, and https on 443 through TlsSocketFactory. Each https socket, whether created fresh or
 * layered on an existing connection, passes through verifyingHost before use. connectSocket
 * applies the connect and read timeouts taken from the HttpParams.
 */
package rank.matix.utils;

import android.os.Build;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * An Apache HttpClient for the SOAP and JSON web services. It makes its https connections with the
 * platform's default TLS socket factory, so the system's trusted certificates and the server's host
 * name are checked as for any https URL.
 */
public class SSLHttpClient extends DefaultHttpClient {

    public SSLHttpClient() {
        this(new BasicHttpParams());
    }

    public SSLHttpClient(HttpParams params) {
        // Both constructors end here, and each builds a new registry and pool, so two clients
        // never share connections.
        super(new PoolingClientConnectionManager(schemeRegistry()), params);
    }

    private static SchemeRegistry schemeRegistry() {
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(new Scheme("https", 443, new TlsSocketFactory()));
        return registry;
    }

    private static class TlsSocketFactory implements SchemeLayeredSocketFactory {

        /**
         * One default factory per TlsSocketFactory, used for both fresh and layered sockets.
         */
        private final SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();

        //the handshake checks the server's name as HttpsURLConnection does (API 24 and up)
        private Socket verifyingHost(Socket socket) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                SSLParameters sslParameters = ((SSLSocket) socket).getSSLParameters();
                sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
                ((SSLSocket) socket).setSSLParameters(sslParameters);
            }
            return socket;
        }

        @Override
        public Socket createSocket(HttpParams params) throws IOException {
            return verifyingHost(factory.createSocket());
        }

        @Override
        public Socket connectSocket(Socket socket, InetSocketAddress remoteAddress, InetSocketAddress localAddress,
                                    HttpParams params) throws IOException {
            // A socket handed in by the connection manager is reused; otherwise a fresh one comes
            // from createSocket, already passed through verifyingHost.
            Socket sock = socket != null ? socket : createSocket(params);
            if (localAddress != null) {
                sock.bind(localAddress);
            }
            // A timeout of zero from either getter means no limit, as java.net.Socket treats zero
            // as infinite.
            sock.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
            sock.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
            return sock;
        }

        @Override
        public boolean isSecure(Socket socket) {
            // Reports every socket as secure whatever is passed; the factory is registered for the
            // https scheme only.
            return true;
        }

        @Override
        public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params) throws IOException {
            // The target host name passed here is what the handshake's name check compares the
            // certificate against. autoClose true makes closing this socket close the underlying
            // plain one too.
            return verifyingHost(factory.createSocket(socket, target, port, true));
        }
    }
}
