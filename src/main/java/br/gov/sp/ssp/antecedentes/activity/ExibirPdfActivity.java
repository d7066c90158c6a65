/*
 * Shows one certificate's PDF, received in the launching Intent, and lets the user share it.
 * onCreate sets up the toolbar and viewer, then carregarParametros reads the "atestado" and
 * "cidadao" extras and passes the Base64 PDF to visualizarPdf. visualizarPdf gets a File from
 * FileUtils.viewFile, named after the citizen, and loads it into the viewer. Sharing asks for the
 * file again with a .pdf suffix and sends it through a FileProvider URI. A null PDF, a null
 * certificate on share, or an IOException all end in the same informational dialog.
 */
package br.gov.sp.ssp.antecedentes.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.model.Atestado;
import br.gov.sp.ssp.antecedentes.model.Cidadao;
import br.gov.sp.ssp.antecedentes.utils.FileUtils;
import br.gov.sp.ssp.antecedentes.utils.Utils;

import com.alamin5g.pdf.PDFView;
import com.alamin5g.pdf.listener.OnLoadCompleteListener;
import com.alamin5g.pdf.listener.OnPageChangeListener;

import java.io.File;
import java.io.IOException;

public class ExibirPdfActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener {

	private Atestado atestado;
	private Cidadao cidadao;
	private PDFView pdfView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exibir_pdf);

		setToolbar();
		// The viewer must be bound before carregarParametros, because visualizarPdf loads into it
		// straight away.
		pdfView = findViewById(R.id.pdfView);
		carregarParametros();
	}

	private void setToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private void carregarParametros() {
		Bundle params = getIntent().getExtras();
		// With no extras, nothing loads and no message appears, so the screen stays empty.
		if (params != null) {
			atestado = (Atestado) params.get("atestado");
			cidadao = (Cidadao) params.get("cidadao");
			visualizarPdf(atestado.getPdfBase64());
		}
	}

	public void visualizarPdf(String pdfAtestado) {
		if (pdfAtestado != null) {
			try {
				// The name is AAC- plus the citizen name with spaces removed, e.g. "A B" gives
				// AAC-AB; unlike sharePdf, no extension is added.
				File file = FileUtils.viewFile(this, pdfAtestado, "AAC-" + cidadao.getNome().replace(" ","").trim());
				pdfView.fromUri(Uri.fromFile(file))
						.enableSwipe(true)
						.swipeHorizontal(false)
						.onPageChange(this)
						.enableAnnotationRendering(true)
						.onLoad(this)
						.load();
			} catch (IOException ex) {
				// A file that can't be written gets the same message as a missing PDF.
				Log.d("IOException", "" + ex);
				mostrarFalha();
			}
		} else {
			mostrarFalha();
		}
	}

	private void sharePdf() {
		try {
			if (atestado != null) {
				File file = FileUtils.viewFile(this, atestado.getPdfBase64(), "AAC-" + cidadao.getNome().replace(" ", "").trim() + ".pdf");
				// The authority must match the provider declared for the app, or getUriForFile
				// throws IllegalArgumentException.
				Uri uri = FileProvider.getUriForFile(this, "br.gov.sp.ssp.antecedentes.provider", file);

				// Sends the URI as EXTRA_STREAM with type application/pdf to whatever app handles
				// ACTION_SEND.
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("application/pdf");
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(intent);
			} else {
				mostrarFalha();
			}
		} catch (IOException ex) {
			Log.d("IOException", "" + ex);
			mostrarFalha();
		}
	}

	private void mostrarFalha() {
		Utils.gerarMensagem(this, "Houve uma falha na visualização do atestado. Por favor tente novamente mais tarde.",
				"Informativo", "OK", false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_compartilhar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up opens SolicitarActivity rather than only finishing, and after the break the
				// item still reaches super.
				startActivity(new Intent(this, SolicitarActivity.class));
				finish();
				break;
			case R.id.nav_share:
				sharePdf();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Both callbacks are required by the viewer interfaces and are empty, so load and page events
	 * change nothing.
	 */
	@Override
	public void loadComplete(int nbPages) {
	}

	@Override
	public void onPageChanged(int page, int pageCount) {
	}
}
