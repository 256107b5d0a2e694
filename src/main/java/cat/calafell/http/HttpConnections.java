/*
 * Base AsyncTask for the app's HTTP calls: subclasses call doUrlRequest off the UI thread and get
 * the response body back as a String. The URL is chosen from the device's default language, and
 * any language other than Spanish or Catalan falls back to English. cookieStore and httpContext
 * are static, so all instances and all requests share one cookie jar, which the constructor
 * attaches to the context. The JSON key constants name the fields that callers read from the
 * response.
 */
package cat.calafell.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public abstract class HttpConnections extends AsyncTask<Object, Void, String> {

    private static final String TAG = "HttpConnections";

    private static final String URL_SERVER_CALAFELL_ES = "http://news.example/common/project/resources/exportaNoticias.php?lang=ES";
    private static final String URL_SERVER_CALAFELL_CA = "http://news.example/common/project/resources/exportaNoticias.php?lang=CA";
    private static final String URL_SERVER_CALAFELL_EN = "http://news.example/common/project/resources/exportaNoticias.php?lang=EN";

    /**
     * Message object that GetNoticias sends to its handler when a request or its parsing fails.
     */
    public static final String ERROR = "error";

    // Keys de parsear el JSON
    public static final String NOTICIAS = "noticias";
    public static final String NOTICIA_ID = "id";
    public static final String NOTICIA_FECHA = "fecha";
    public static final String NOTICIA_TITULO = "titulo";
    public static final String NOTICIA_TEXTO = "texto";
    public static final String NOTICIA_IMAGEN_MEDIUM = "imagenM";
    public static final String NOTICIA_IMAGEN_SMALL = "imagenS";


    /**
     * Static and shared, so cookies set by one response are sent again with later requests from
     * any subclass.
     */
    static BasicCookieStore cookieStore = new BasicCookieStore();
    static HttpContext httpContext = new BasicHttpContext();

    // ****************** CONSTRUCTORES ******************
    public HttpConnections(Context context) {
        super();

        // Each construction stores the same static cookie store in the same static context, so
        // repeating it changes nothing.
        httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
    }

    /**
     * Returns the whole body decoded as UTF-8, or "" when anything fails. Every exception,
     * including the declared checked ones, is caught and logged below instead of reaching the
     * caller.
     */
    public String doUrlRequest() throws ClientProtocolException, IOException {
        String respuesta = "";
        try {
            String urlServer = "";

            // getLanguage gives a lower-case code: "ca" selects the CA URL, and "fr" or any other
            // code selects the EN URL.
            String language = Locale.getDefault().getLanguage();
            Log.d(TAG, "---- Locale: " + language);

            if (language.equalsIgnoreCase("es"))
                urlServer = URL_SERVER_CALAFELL_ES;
            else if (language.equalsIgnoreCase("ca"))
                urlServer = URL_SERVER_CALAFELL_CA;
            else
                // Usaremos el inglés como fallback
                urlServer = URL_SERVER_CALAFELL_EN;

            // A POST without a body. The language travels only in the query string of the chosen
            // URL.
            HttpPost httppost = new HttpPost(urlServer);
            // A new client is made on every call, so only the shared httpContext carries cookies
            // from one request to the next.
            HttpClient httpClient = new DefaultHttpClient();

            HttpResponse response = httpClient.execute(httppost, httpContext);

            HttpEntity resEntity = response.getEntity();

            System.out.println(response.getStatusLine().toString());

            // Get hold of the response entity (-> the data):

            // Read the content stream
            InputStream instream = resEntity.getContent();
            BufferedInputStream bin = new BufferedInputStream(instream);

            // Read buffer: each read() fills at most 1024 bytes, and bytesRead says how many are
            // valid.
            byte[] contents = new byte[1024];

            int bytesRead = 0;

            Log.d(TAG, "inicio mensaje");

            ByteArrayOutputStream str = new ByteArrayOutputStream();

            // Reads until read() returns -1 at end of stream. The chunks of up to 1024 bytes are
            // gathered and decoded as UTF-8 at the end, so no character is split between two.
            while ((bytesRead = bin.read(contents)) != -1) {

                str.write(contents, 0, bytesRead);

            }

            bin.close();

            String mensaje = str.toString("UTF-8");

            // If an exception is thrown before this line, respuesta keeps its initial "".
            respuesta = mensaje;
            Log.d(TAG, "respuesta mensaje :" + mensaje);

        } catch (Exception ex) {

            ex.printStackTrace();
            Log.d(TAG, "Connection error");

        }

        return respuesta;
    }
}
