/*
 * Callback that EnviarEmailTask casts its activity to and calls with the resulting Atestado.
 */
package br.gov.sp.ssp.antecedentes.task;

import br.gov.sp.ssp.antecedentes.model.Atestado;

import java.util.concurrent.ExecutionException;

public interface AsyncTaskListenerEmail {
	void onTaskComplete(Atestado atestado) throws ExecutionException;
}
