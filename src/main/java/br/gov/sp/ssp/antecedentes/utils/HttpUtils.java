/*
 * Reads a whole response stream as text and maps it with Gson to the given class, returning null
 * for malformed JSON. It also builds Apache HTTP clients that apply one timeout to connecting,
 * reading and waiting for a pooled connection.
 */
package br.gov.sp.ssp.antecedentes.utils;

import android.util.Log;

import com.google.gson.JsonSyntaxException;

import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtils {

    public static <T> T get(Class<T> clazz, InputStream inputStream) {
        // IOUtils.read closes the stream when it is done, so the caller cannot reuse it. Bytes
        // become text in the platform default charset.
        String result = StringUtils.toString(inputStream);
        T t = null;
        try {
            t = JSONUtils.newGson().fromJson(result, clazz);
        } catch (JsonSyntaxException e) {
            Log.e(Constants.ERRO, "Erro ao tentar decodificar a resposta: " + result, e);
        }
        return t;
    }

    public static HttpClient buildHttpClient(boolean rapido) {
        int timeout = rapido ? Constants.SHORT_TIMEOUT : Constants.SERVER_TIMEOUT;
        HttpClient httpClient = new DefaultHttpClient();
        HttpParams params = httpClient.getParams();
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
        ConnManagerParams.setTimeout(params, timeout);
        return httpClient;
    }
}
