/*
 * Callback that EditarDadosTask casts its activity to and calls with the finished AtestadoVO.
 */
package br.gov.sp.ssp.antecedentes.task;

import br.gov.sp.ssp.antecedentes.vo.AtestadoVO;

import java.util.concurrent.ExecutionException;

public interface AsyncTaskListenerEditarDados {
	void onTaskComplete(AtestadoVO vo) throws ExecutionException;
}
