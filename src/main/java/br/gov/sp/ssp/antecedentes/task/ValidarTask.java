/*
 * Posts a validation code to the web service on a background thread and returns the resulting
 * AtestadoVO to the activity through AsyncTaskListenerValidar. doInBackground takes the code from
 * params[0], and buildJson wraps it as codigoValidacao. A 200 reply is parsed with HttpUtils.get
 * and stamped with status 200. Other codes fill a message chosen by status, and exceptions set
 * status 0. The progress dialog shown by the constructor is closed in onPostExecute before the
 * callback.
 */
package br.gov.sp.ssp.antecedentes.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.utils.Constants;
import br.gov.sp.ssp.antecedentes.utils.HttpUtils;
import br.gov.sp.ssp.antecedentes.vo.AtestadoVO;

import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidarTask extends AsyncTask<Object, Object, AtestadoVO> {
    private ProgressDialog progress;
	private String codigoGUID;
    private AtestadoVO resultado;
    private AsyncTaskListenerValidar callback;
    
    public ValidarTask(Activity activity) {
        this.callback = (AsyncTaskListenerValidar) activity;
        this.progress = new ProgressDialog(activity);
        this.progress.setMessage(activity.getResources().getString(R.string.msg_validar));
        this.progress.setIndeterminate(true);
        this.progress.setCancelable(false);
        this.progress.show();
        
    }

    @Override
    protected AtestadoVO doInBackground(Object... params) {
        
    	try {
    		
    		// Created before anything that can throw, so the catch handlers have an object to mark
    		// with status 0.
    		resultado = new AtestadoVO();
    		
        	// params[0] must be a String; a wrong type ends in the generic catch with status 0.
        	codigoGUID = (String)params[0];

    		// Criando requisição HTTP
        	HttpClient httpClient = HttpUtils.buildHttpClient(false);
        	HttpPost postRequest = new HttpPost(Constants.URL + Constants.METODO_VALIDAR);
            
            postRequest.setHeader("Content-Type", "application/json");
            postRequest.setHeader("Accept", "application/json");

            JSONObject json = buildJson(codigoGUID);
            
            // The one-argument StringEntity uses HttpClient's default charset, ISO-8859-1, not the
            // UTF-8 that SolicitarTask passes.
            StringEntity entity = new StringEntity(json.toString());
            postRequest.setEntity(entity);
            
            
            HttpResponse httpResponse = httpClient.execute(postRequest);
            
            // Status 200 - Sucesso
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				
				// If this parse throws, resultado stays the fresh object made at the top, and the
				// catch marks it with status 0.
				resultado = HttpUtils.get(AtestadoVO.class, httpResponse.getEntity().getContent());				
				// Set after parsing, so the activity sees 200 whatever the body itself carried.
				resultado.setStatusCode(httpResponse.getStatusLine().getStatusCode());
				
				
			} else {
				
				// The status is logged here and again, with the retry text, after the switch.
				Log.e("Erro", "Failed : HTTP error code : " + httpResponse.getStatusLine().getStatusCode());
				
				// No branch sets a status code; only the 200 path and the catch handlers do.
				switch (httpResponse.getStatusLine().getStatusCode()){
				
					case 404:
						
						// The same substring checks as SolicitarTask: CO5 or CO9, and CO3, give
						// one identification message, and any other 404 body gets the generic one.
						String content = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
						
						// --- OS ERROS ABAIXO POSSUEM STATUSCODE = 404 ---
						if ( content.contains("CO5") || content.contains("CO9") ){
										
							resultado.setMsg("N\u00e3o foi poss\u00edvel gerar o Atestado. Ocorreu uma falha na sua identifica\u00e7\u00e3o.");
						
						} else if ( content.contains("CO3") ){
						
							resultado.setMsg("N\u00e3o foi poss\u00edvel gerar o Atestado. Ocorreu uma falha na sua identifica\u00e7\u00e3o.");
											
						} else {
							
							resultado.setMsg("N\u00e3o foi poss\u00edvel emitir o seu Atestado.\nRessaltamos que isto n\u00e3o implica a exist\u00eancia de pend\u00eancias jur\u00eddico-criminais. Pode ser somente uma incorreta identifica\u00e7\u00e3o por erro de digita\u00e7\u00e3o, acentua\u00e7\u00e3o ou duplicidade de informa\u00e7\u00f5es nos nossos arquivos.");
						}
						
						break;
						
					case 500:
					
						resultado.setMsg("Falha no servi\u00e7o, favor tente novamente mais tarde.");
						break;
					
					default:
						resultado.setMsg("N\u00e3o foi poss\u00edvel emitir o seu Atestado.\nRessaltamos que isto n\u00e3o implica a exist\u00eancia de pend\u00eancias jur\u00eddico-criminais. Pode ser somente uma incorreta identifica\u00e7\u00e3o por erro de digita\u00e7\u00e3o, acentua\u00e7\u00e3o ou duplicidade de informa\u00e7\u00f5es nos nossos arquivos.");
				}
				
				
				Log.e("Erro", "Failed : HTTP error code : " + httpResponse.getStatusLine().getStatusCode() + "Falha no servi\u00e7o, favor tente novamente mais tarde.");
				
			}
            
    	} catch (SocketException e) {
			// Each handler logs with the stack trace and sets status 0 but no message, unlike
			// SolicitarTask, which sets 99 and a retry text.
			Log.e("Erro", e.getMessage(), e);
			resultado.setStatusCode(0);
		} catch (IOException e) {
			Log.e("Erro", e.getMessage(), e);
			resultado.setStatusCode(0);
		} catch (Exception e) {
			Log.e("Erro", e.getMessage(), e);
			resultado.setStatusCode(0);
		}
    	
        return resultado;
    }

    @Override
    protected void onPostExecute(AtestadoVO result) {
        super.onPostExecute(result);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        try {
        	callback.onTaskComplete(result);
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * The body is one field, for example {"codigoValidacao":"abc"}. A null code makes put remove
     * the key, leaving {}.
     */
    private JSONObject buildJson(String codigoGUID) {

        JSONObject json = new JSONObject();

        try {
            json.put("codigoValidacao", codigoGUID);
        } catch (JSONException e) {
            Log.e("Erro", e.getMessage(), e);
        }

        return json;
    }
}
