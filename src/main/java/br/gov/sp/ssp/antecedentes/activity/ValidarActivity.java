/*
 * Lets the user type a certificate code, refuses a blank one or an offline device, and otherwise
 * runs ValidarTask with the trimmed code, passing this activity as the listener whose
 * onTaskComplete receives the answer. A successful answer is mapped from the service's text-based
 * VO shape into the Atestado and Cidadao models and handed to VisualizarActivity. Any other
 * outcome only shows a message dialog and leaves the form as it is.
 */
package br.gov.sp.ssp.antecedentes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.enums.TipoSexoEnum;
import br.gov.sp.ssp.antecedentes.model.Atestado;
import br.gov.sp.ssp.antecedentes.model.Cidadao;
import br.gov.sp.ssp.antecedentes.task.AsyncTaskListenerValidar;
import br.gov.sp.ssp.antecedentes.task.ValidarTask;
import br.gov.sp.ssp.antecedentes.utils.DateTimeUtils;
import br.gov.sp.ssp.antecedentes.utils.Utils;
import br.gov.sp.ssp.antecedentes.vo.AtestadoVO;
import br.gov.sp.ssp.antecedentes.vo.CidadaoVO;

/**
 * Sends a validation code to the certificate service and shows the certificate it answers with.
 */
public class ValidarActivity extends AppCompatActivity implements AsyncTaskListenerValidar {

	private EditText edtCodigo;
	private Button btnValidar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validar);

		edtCodigo = findViewById(R.id.edtCodigo);
		btnValidar = findViewById(R.id.btnValidar);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		btnValidar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// validarCampoTexto returns true for an empty or blank field, so this branch is
				// the missing-code case and blank input never reaches the network.
				if (Utils.validarCampoTexto(edtCodigo)) {
					Utils.gerarMensagem(ValidarActivity.this, getString(R.string.obrigatorio_codigo), "Informativo", "OK", false);
				} else if (!Utils.isOnline(ValidarActivity.this)) {
					Utils.gerarMensagem(ValidarActivity.this, getString(R.string.erro_conexao), "Informativo", "OK", false);
				} else {
					// Trimmed so that spaces typed or pasted around the code are not sent.
					new ValidarTask(ValidarActivity.this).execute(edtCodigo.getText().toString().trim());
				}
			}
		});
	}

	/**
	 * Only a 200 carries a certificate; any other answer shows the task's message, or the generic
	 * one when the request failed without one.
	 */
	@Override
	public void onTaskComplete(AtestadoVO atestadoVO) {
		if (atestadoVO != null && atestadoVO.getStatusCode() == 200) {
			Atestado atestado = new Atestado();
			atestado.setCodigo(atestadoVO.getCodigo());
			atestado.setPdfBase64(atestadoVO.getPdfBase64());
			// Only the code, PDF, issue date and citizen are copied; id and dataCadastro stay null
			// because this certificate comes from the service answer, not from a stored row.
			atestado.setDataEmissao(DateTimeUtils.defaultToDate(atestadoVO.getDataEmissao()));
			// A 200 answer is expected to carry a cidadao object, because toCidadao reads its
			// fields directly.
			atestado.setCidadao(toCidadao(atestadoVO.getCidadao()));

			Intent intent = new Intent(this, VisualizarActivity.class);
			// The Atestado travels as a Serializable extra with its Cidadao inside, next to a flag
			// marking the view as opened from a validation.
			intent.putExtra("validated", true);
			intent.putExtra("atestado", atestado);
			startActivity(intent);
		} else {
			String msg = atestadoVO != null && atestadoVO.getMsg() != null ? atestadoVO.getMsg() : getString(R.string.erro_validar);
			Utils.gerarMensagem(this, msg, "Informativo", "OK", false);
		}
	}

	private Cidadao toCidadao(CidadaoVO vo) {
		Cidadao cidadao = new Cidadao();
		cidadao.setNome(vo.getNome());
		cidadao.setNumeroRg(vo.getNumRg());
		cidadao.setDigitoRg(vo.getDigRg());
		cidadao.setDataExpedicao(DateTimeUtils.toDate(vo.getDataExpedRg()));
		// Sex arrives as the constant's name; valueOf throws IllegalArgumentException for any text
		// other than MASCULINO or FEMININO, while null just leaves sexo unset.
		cidadao.setSexo(vo.getSexo() != null ? TipoSexoEnum.valueOf(vo.getSexo()) : null);
		cidadao.setDataNascimento(DateTimeUtils.toDate(vo.getDataNasc()));
		cidadao.setNomePai(vo.getNomePai());
		cidadao.setNomeMae(vo.getNomeMae());
		return cidadao;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
