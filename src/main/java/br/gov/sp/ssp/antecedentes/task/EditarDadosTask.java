/*
 * Shows a blocking progress dialog with the edit-confirmation text while this AsyncTask runs.
 * Afterwards it closes the dialog and hands the AtestadoVO result to the activity through
 * AsyncTaskListenerEditarDados. Both the dialog and the callback come from the activity given to
 * the constructor.
 */
package br.gov.sp.ssp.antecedentes.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.model.Cidadao;
import br.gov.sp.ssp.antecedentes.vo.AtestadoVO;
import br.gov.sp.ssp.antecedentes.vo.CidadaoVO;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class EditarDadosTask extends AsyncTask<Object, Object, AtestadoVO> {
    private ProgressDialog progress;
    private Cidadao cidadao;
    private CidadaoVO cidadaoVO;
    private AtestadoVO resultado;
    private AsyncTaskListenerEditarDados callback;
    public static final String ENCODING = "UTF-8";

    /**
     * The cast throws ClassCastException unless the activity implements
     * AsyncTaskListenerEditarDados. The dialog appears at construction, before execute, and the
     * user cannot cancel it, so only onPostExecute closes it.
     */
    public EditarDadosTask(Activity activity) {
        this.callback = (AsyncTaskListenerEditarDados) activity;
        this.progress = new ProgressDialog(activity);
        this.progress.setMessage(activity.getResources().getString(R.string.confirmar_edicao));
        this.progress.setIndeterminate(true);
        this.progress.setCancelable(false);
        this.progress.show();
    }

    @Override
    protected AtestadoVO doInBackground(Object... params) {
        return resultado;
    }

    /**
     * Runs on the main thread: it dismisses the dialog if it is still showing, then calls back. An
     * ExecutionException from the callback is printed, not rethrown.
     */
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
     * Copies the CidadaoVO values into the JSON as the getters return them, dates unconverted,
     * with origem fixed to MOBILE.
     */
    private JSONObject buildJson(CidadaoVO cid) {

        JSONObject json = new JSONObject();

        try {
            json.put("nome", cid.getNome());
            json.put("numeroRg", cid.getNumRg());
            json.put("digitoRg", cid.getDigRg());
            json.put("dataExpedicaoRg", cid.getDataExpedRg());
            json.put("sexo", cid.getSexo());
            json.put("dataNascimento", cid.getDataNasc());
            json.put("nomePai", cid.getNomePai());
            json.put("nomeMae", cid.getNomeMae());
            json.put("origem", "MOBILE");

        } catch (JSONException e) {
            Log.e("Erro", e.getMessage(), e);
        }

        return json;
    }
}
