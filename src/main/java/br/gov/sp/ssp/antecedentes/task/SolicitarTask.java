/*
 * Sends a citizen's data to the web service as a JSON POST on a background thread and turns the
 * reply into an AtestadoVO for the activity. The constructor shows a blocking progress dialog and
 * creates a default AtestadoVO. doInBackground takes a Cidadao in params[0] and builds the body
 * with buildJson. It then either parses a 200 reply with HttpUtils.get or writes a message chosen
 * by status code into the default object. onPostExecute closes the dialog and calls
 * AsyncTaskListenerSolicitar on the activity.
 */
package br.gov.sp.ssp.antecedentes.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.model.Cidadao;
import br.gov.sp.ssp.antecedentes.utils.Constants;
import br.gov.sp.ssp.antecedentes.utils.HttpUtils;
import br.gov.sp.ssp.antecedentes.vo.AtestadoVO;
import br.gov.sp.ssp.antecedentes.vo.CidadaoVO;

import java.io.IOException;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SolicitarTask extends AsyncTask<Object, Object, AtestadoVO> {

    private ProgressDialog progress;
    private CidadaoVO cidadaoVO;
    private AtestadoVO resultado;
    private AsyncTaskListenerSolicitar callback;

    /**
     * resultado is created here rather than in doInBackground, so the error branches and catch
     * handlers have an object to write into; a 200 reply replaces it.
     */
    public SolicitarTask(Activity activity) {
        this.callback = (AsyncTaskListenerSolicitar) activity;
        this.resultado = new AtestadoVO();
        this.progress = new ProgressDialog(activity);
        this.progress.setMessage(activity.getResources().getString(R.string.msg_solicitar));
        this.progress.setIndeterminate(true);
        this.progress.setCancelable(false);
        this.progress.show();
    }
    
    @Override
    protected AtestadoVO doInBackground(Object... params) {
    	
		try {

			// params[0] must be a Cidadao. A wrong type or an empty argument list ends in the
			// generic catch with status 99.
			Cidadao cidadao = (Cidadao) params[0];
			cidadaoVO = new CidadaoVO(cidadao);

			// Criando requisição HTTP
			HttpClient httpClient = HttpUtils.buildHttpClient(false);

			HttpPost postRequest = new HttpPost(Constants.URL + Constants.METODO_SOLICITAR);

			postRequest.setHeader("Content-Type", "application/json");
			postRequest.setHeader("Accept", "application/json");

			// buildJson parses both dates before any put, so a date that fails to parse makes the
			// posted body an empty JSON object.
			JSONObject json = buildJson(cidadaoVO);

			// UTF-8, the charset of JSON, so accented names reach the server as typed.
			StringEntity entity = new StringEntity(json.toString(), "UTF-8");
			postRequest.setEntity(entity);

			HttpResponse httpResponse = httpClient.execute(postRequest);

			// Status 200 - Sucesso
			if (httpResponse.getStatusLine().getStatusCode() == 200) {

				// The parsed object replaces resultado as is; unlike ValidarTask, no status code
				// is stamped on it here.
				resultado = HttpUtils.get(AtestadoVO.class, httpResponse.getEntity().getContent());

			} else {
				
				// No branch of this switch sets a status code; only the catch handlers below do,
				// to 99.
				switch (httpResponse.getStatusLine().getStatusCode()){
				
				case 404:
					
					// The body is read as UTF-8, and the codes are matched as substrings anywhere
					// in it. CO5, CO9 and CO3 all give the same identification message, and any
					// other 404 body gets the generic one.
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
					Log.e("Erro", "Failed : HTTP error code : " + httpResponse.getStatusLine().getStatusCode() + "Falha no servi\u00e7o, favor tente novamente mais tarde.");
					break;
				
				// Any other status, such as 400 or 403, gets the same text as an unmatched 404 and
				// is logged with the retry text.
				default:
					resultado.setMsg("N\u00e3o foi poss\u00edvel emitir o seu Atestado.\nRessaltamos que isto n\u00e3o implica a exist\u00eancia de pend\u00eancias jur\u00eddico-criminais. Pode ser somente uma incorreta identifica\u00e7\u00e3o por erro de digita\u00e7\u00e3o, acentua\u00e7\u00e3o ou duplicidade de informa\u00e7\u00f5es nos nossos arquivos.");
					Log.e("Erro", "Failed : HTTP error code : " + httpResponse.getStatusLine().getStatusCode()   + "Falha no servi\u00e7o, favor tente novamente mais tarde.");
				}
				
			}

		} catch (SocketException e) {
			// SocketException is a subclass of IOException, so it is listed first. All three
			// handlers set status 99 and the same retry message on the constructor's object.
			Log.d("SocketException", "" + e);
			resultado.setStatusCode(99);
			resultado.setMsg("Falha no servi\u00e7o, favor tente novamente mais tarde.");
		} catch (IOException e) {

			Log.d("IOException", "" + e);

			resultado.setStatusCode(99);
			resultado.setMsg("Falha no servi\u00e7o, favor tente novamente mais tarde.");

		} catch (Exception e) {
			// Also reached by runtime failures, such as a NullPointerException from buildJson when
			// a date string is null.
			Log.d("Exception", "" + e);
			resultado.setStatusCode(99);
			resultado.setMsg("Falha no servi\u00e7o, favor tente novamente mais tarde.");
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
     * Dates come from the app as dd/MM/yyyy and are sent as yyyy-MM-dd, so 05/03/1990 becomes
     * 1990-03-05. SimpleDateFormat is lenient by default, so 31/02/1990 rolls over to 1990-03-03.
     * A ParseException is logged and the empty object returned.
     */
    private  JSONObject buildJson(CidadaoVO cid) {

        JSONObject json = new JSONObject();

        try {
    
    		// Datas enviadas no formato "yyyy-MM-dd"
    		SimpleDateFormat formatRequest = new SimpleDateFormat("yyyy-MM-dd");
    		
    		// Informação advinda do Aplicativo
    		SimpleDateFormat formatResponse = new SimpleDateFormat("dd/MM/yyyy");
    		
    		Date dataExpedicaoRg = formatResponse.parse(cid.getDataExpedRg());
    		Date dataNascimento = formatResponse.parse(cid.getDataNasc());
    		
    		// Informação enviada ao WebService
    		json.put("nome", cid.getNome());
            json.put("numeroRg", cid.getNumRg());
            json.put("digitoRg", cid.getDigRg());
            json.put("dataExpedicaoRg", formatRequest.format(dataExpedicaoRg));
            json.put("sexo", cid.getSexo());
            json.put("dataNascimento", formatRequest.format(dataNascimento));
            json.put("nomePai", cid.getNomePai());
            json.put("nomeMae", cid.getNomeMae());
            json.put("origem", "MOBILE");
            
		} catch (JSONException e) {
			
			Log.e("Erro", e.getMessage(), e);
		} catch (ParseException e) {

			Log.e("Erro", e.getMessage(), e);
			
		}

        return json;
    }
}
