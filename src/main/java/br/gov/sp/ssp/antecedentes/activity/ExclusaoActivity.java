/*
 * Lists every stored certificate as a checkable row and, when the delete button is pressed,
 * removes the checked ones and returns a status code to the calling screen. onCreate binds the
 * views and listeners, then carregarListAtestados reads all certificates and builds one
 * ConsultaAtestadoUI row each into listAtestados, which it places in the container. That row list
 * is the state shared by select-all, the selection check and deletion. The result extra is 0 when
 * at least one row was checked and deleted, and 1 when none was checked. Back and Up return
 * RESULT_CANCELED instead.
 */
package br.gov.sp.ssp.antecedentes.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.dao.AtestadoDAO;
import br.gov.sp.ssp.antecedentes.dao.CidadaoDAO;
import br.gov.sp.ssp.antecedentes.model.Atestado;
import br.gov.sp.ssp.antecedentes.model.Cidadao;
import br.gov.sp.ssp.antecedentes.ui.ConsultaAtestadoUI;
import br.gov.sp.ssp.antecedentes.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ExclusaoActivity extends AppCompatActivity {

	private CheckBox cbMarcarTodos;
	private Button btnExcluir;
	private LinearLayout linearLayoutAtestados;

	/**
	 * Rows in display order, null until carregarListAtestados runs; the listeners that walk it
	 * only fire on user input after onCreate has filled it.
	 */
	private ArrayList<ConsultaAtestadoUI> listAtestados = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exclusao);

		cbMarcarTodos = findViewById(R.id.cbMarcarTodos);
		btnExcluir = findViewById(R.id.btnExcluir);
		linearLayoutAtestados = findViewById(R.id.linearLayoutAtestados);

		setToolbar();
		addOnCheckedChangeListener();
		addOnClickListener();

		carregarListAtestados();
	}

	private void setToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void addOnCheckedChangeListener() {
		cbMarcarTodos.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Select-all pushes one state to every row, so unchecking it also clears rows the
				// user had checked by hand.
				if (isChecked)
					checkedAllItens(true);
				else
					checkedAllItens(false);
			}
		});
	}

	private void addOnClickListener() {
		btnExcluir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ExclusaoActivity.this, ConsultarActivity.class);
				// verificarExclusao performs the deletions here, before the result is set, so the
				// caller gets 0 after deleting or 1 when nothing was checked.
				intent.putExtra("result", verificarExclusao());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void checkedAllItens(boolean marcarOuDesmarcar) {
		for (int i = 0; i < listAtestados.size(); i++)
			listAtestados.get(i).getCbSelecionado().setChecked(marcarOuDesmarcar);
	}

	private void carregarListAtestados() {
		listAtestados = new ArrayList<>();

		AtestadoDAO atestadoDAO = new AtestadoDAO(this);
		// This local list shadows the field of the same name: the loop reads the local entities
		// while addAtestadosItem appends rows to the field.
		List<Atestado> listAtestados = atestadoDAO.findAll();
		atestadoDAO.closeDB();

		for (int i = 0; i < listAtestados.size(); i++) {
			addAtestadosItem(listAtestados.get(i));
		}

		updateLayoutAtestadosItem();
	}

	private void addAtestadosItem(Atestado atestado) {
		Cidadao cidadao;
		String dataEmissao = "";

		CidadaoDAO cidadaoDAO = new CidadaoDAO(this);
		// The citizen is looked up by the certificate's own id, so a row's name and RG come from
		// the Cidadao stored under that same id.
		cidadao = cidadaoDAO.findById(atestado.getId());
		cidadaoDAO.closeDB();

		if (atestado != null)
			atestado.setCidadao(cidadao);

		ConsultaAtestadoUI atestadosUI = new ConsultaAtestadoUI(this, null);
		dataEmissao += DateTimeUtils.formatDateAndTimeSimple(atestado.getDataEmissao());

		// The Long id is turned into an int through its text; an id above Integer.MAX_VALUE would
		// throw NumberFormatException.
		atestadosUI.setId(Integer.parseInt(atestado.getId().toString()));
		atestadosUI.getTxtNome().setText(atestado.getCidadao().getNome() != null ? atestado.getCidadao().getNome() : "");
		// Shown as number, hyphen and check digit, e.g. 12345678 and 9 give 12345678-9.
		atestadosUI.getTxtRG().setText(atestado.getCidadao().getNumeroRg() + "-" + atestado.getCidadao().getDigitoRg());
		atestadosUI.getTxtDataEmissao().setText(dataEmissao);

		// Only certificates with no PDF content get the red status text; the others keep the row's
		// default status.
		if (atestado.getPdfBase64() == null || atestado.getPdfBase64().isEmpty()) {
			atestadosUI.getTxtStatus().setTextColor(Color.RED);
			atestadosUI.getTxtStatus().setText("Atestado não emitido\\inválido");
		}

		atestadosUI.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		atestadosUI.setTag(atestado);

		listAtestados.add(atestadosUI);
	}

	private void updateLayoutAtestadosItem() {
		// Clearing first keeps a rebuild from adding the same rows twice.
		linearLayoutAtestados.removeAllViews();
		for (int i = 0; i < listAtestados.size(); i++) {
			linearLayoutAtestados.addView(listAtestados.get(i));
			linearLayoutAtestados.invalidate();
		}
	}

	/**
	 * Returns 0 after deleting every checked row, e.g. rows for ids 4 and 7 checked deletes both,
	 * and returns 1 with no deletion when nothing is checked.
	 */
	private int verificarExclusao(){
		int resultado = 0;

		if(itensSelecionados()){
			for (int i = 0; i < listAtestados.size(); i++) {
				if (listAtestados.get(i).getCbSelecionado().isChecked()) {
					Atestado atestado = new Atestado();
					atestado.setCidadao(new Cidadao());
					// Builds a stub whose certificate id and citizen id both equal the row id,
					// because removerSelecionado searches by the citizen id.
					atestado.setId(Long.parseLong(listAtestados.get(i).getId() + ""));
					atestado.getCidadao().setId(Long.parseLong(listAtestados.get(i).getId() + ""));
					removerSelecionado(atestado);
				}
			}
		}else{
			resultado = 1;
		}

		return resultado;
	}

	/**
	 * True if any row is checked; it scans the whole list even after the first hit.
	 */
	private boolean itensSelecionados() {
		boolean resultado = false;

		for (int i = 0; i < listAtestados.size(); i++) {
			if (listAtestados.get(i).getCbSelecionado().isChecked()) {
				resultado = true;
			}
		}

		return resultado;
	}

	/**
	 * Re-reads the certificate by citizen id and deletes it by its stored id when one is found;
	 * returns true whenever a citizen was given, even if nothing matched.
	 */
	private boolean removerSelecionado(Atestado atestado) {
		boolean removeu = false;

		if (atestado != null && atestado.getCidadao() != null) {
			AtestadoDAO atestadoDAO = new AtestadoDAO(this);
			Atestado atestadoDelete = atestadoDAO.findByIdCidadao(atestado.getCidadao().getId());
			if (atestadoDelete != null)
				atestadoDAO.delete(atestadoDelete.getId());
			atestadoDAO.closeDB();

			removeu = true;
		}

		return removeu;
	}

	@Override
	public void onBackPressed() {
		// RESULT_CANCELED tells the caller that no deletion ran.
		setResult(RESULT_CANCELED, new Intent(this, ConsultarActivity.class));
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
			case android.R.id.home:
				setResult(RESULT_CANCELED, new Intent(this, ConsultarActivity.class));
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
