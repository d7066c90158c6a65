/*
 * Shows a non-cancelable progress dialog with the e-mail message while this AsyncTask runs, then
 * passes its Atestado result to the activity through AsyncTaskListenerEmail.
 */
package br.gov.sp.ssp.antecedentes.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.model.Atestado;

import java.util.concurrent.ExecutionException;

public class EnviarEmailTask extends AsyncTask<Object, Object, Atestado> {
    private ProgressDialog progress;
	private String email;
    private Atestado resultado;
    private AsyncTaskListenerEmail callback;
    private Atestado atestado;
    
    /**
     * Casting here makes an activity that lacks AsyncTaskListenerEmail fail when the task is
     * built, not when it ends.
     */
    public EnviarEmailTask(Activity activity) {
        this.callback = (AsyncTaskListenerEmail) activity;
        this.progress = new ProgressDialog(activity);
        this.progress.setMessage(activity.getResources().getString(R.string.msg_email));
        this.progress.setIndeterminate(true);
        this.progress.setCancelable(false);
        this.progress.show();
        
    }

    @Override
    protected Atestado doInBackground(Object... params) {
        return resultado;
    }

    /**
     * The dialog closes before the callback runs, and an ExecutionException thrown by the callback
     * is only printed.
     */
    @Override
    protected void onPostExecute(Atestado result) {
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
}
