/*
 * Fetches the news list in the background and hands the result to a Handler on the UI thread.
 * doInBackground runs doRequest, which takes the body from the inherited doUrlRequest, parses it
 * as a JSON object and keeps only the array under NOTICIAS, re-serialised as a string. The success
 * field is written there and read in onPostExecute, and it decides whether the message carries
 * that array string or ERROR.
 */
package cat.calafell.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetNoticias extends HttpConnections {

    private static final String TAG = "GetRecipes";

    /**
     * Stays false unless doRequest reaches its last step, so any parse failure leads onPostExecute
     * to send ERROR.
     */
    private boolean success = false;

    private Handler handler;

    public GetNoticias(Context context, Handler handler) {
        super(context);

        this.handler = handler;
    }

    private String doRequest() {

        String retorno = null;
        try {

            // Petición al servidor
            retorno = this.doUrlRequest();

            // Parsear JSON
            JSONObject json = new JSONObject(retorno);
            JSONArray noticiasJsonArray = json.getJSONArray(NOTICIAS);

            retorno = noticiasJsonArray.toString();

            success = true; // Si no salta la excepción todo es correcto

        } catch (Exception ex) {
            // An empty body from doUrlRequest also ends up here, because JSONObject rejects "" as
            // input.
            Log.d(TAG, "Exception json request");
            success = false;
            ex.printStackTrace();
        }

        return retorno;
    }

    @Override
    protected String doInBackground(Object... arg0) {

        return doRequest();
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(String result) {

        Message msg = new Message();
        if (success) {
            Log.d(TAG, "Request success");
            msg.obj = result;

            // dispatchMessage runs the handler's message handling at once on this thread instead
            // of queueing the message.
            handler.dispatchMessage(msg);
        } else {
            Log.d(TAG, "Request error");
            msg.obj = ERROR;

            handler.dispatchMessage(msg);
        }
    }
}
