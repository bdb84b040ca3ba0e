// Stand-in for the PureTLS SSLContext: reads PEM files and hands on to JSSE.
package COM.claymoresystems.ptls;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLContext {
    KeyStore trust, keys;

    static List blocks(InputStream in, String type) throws IOException {
        String s = new String(in.readAllBytes(), "US-ASCII");
        in.close();
        Matcher m = Pattern.compile("-----BEGIN " + type + "-----([^-]*)-----END " + type + "-----").matcher(s);
        List l = new ArrayList();
        while (m.find()) l.add(Base64.getMimeDecoder().decode(m.group(1)));
        return l;
    }

    static Certificate[] certs(List der) throws Exception {
        Certificate[] c = new Certificate[der.size()];
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        for (int i = 0; i < c.length; i++) c[i] = cf.generateCertificate(new ByteArrayInputStream((byte[]) der.get(i)));
        return c;
    }

    public void loadRootCertificates(InputStream in) throws Exception {
        Certificate[] c = certs(blocks(in, "CERTIFICATE"));
        trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        for (int i = 0; i < c.length; i++) trust.setCertificateEntry("ca" + i, c[i]);
    }

    public void loadEAYKeyFile(InputStream in, String password) throws Exception {
        String s = new String(in.readAllBytes(), "US-ASCII");
        Certificate[] c = certs(blocks(new ByteArrayInputStream(s.getBytes("US-ASCII")), "CERTIFICATE"));
        // Only an unencrypted PKCS#8 PRIVATE KEY block is read here, and the password only guards
        // the in-memory key store entry; PureTLS reads SSLeay-format keys and uses the password to
        // decrypt them.
        byte[] der = (byte[]) blocks(new ByteArrayInputStream(s.getBytes("US-ASCII")), "PRIVATE KEY").get(0);
        PrivateKey key;
        try {
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        } catch (Exception e) {
            key = KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(der));
        }
        keys = KeyStore.getInstance("PKCS12");
        keys.load(null, null);
        keys.setKeyEntry("client", key, password.toCharArray(), c);
        this.password = password;
    }

    String password = "";

    javax.net.ssl.SSLSocketFactory factory() throws Exception {
        javax.net.ssl.SSLContext ctx = javax.net.ssl.SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = null;
        if (keys != null) {
            kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password.toCharArray());
        }
        TrustManagerFactory tmf = null;
        if (trust != null) {
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
        }
        ctx.init(kmf == null ? null : kmf.getKeyManagers(), tmf == null ? null : tmf.getTrustManagers(), null);
        return ctx.getSocketFactory();
    }
}
