/*
 * Sends the stored atestado PDF as an attachment through whichever mail app the user picks. The
 * send button checks three things in turn: the address through validarCampoEmail, the connection
 * through Utils.isOnline, and a non-empty field through populaCidadaoDadosDaTela, which also
 * stores the address in the email field. The PDF is then rebuilt from its Base64 text by
 * FileUtils.getFile and attached with a short body from buildEmailBody. The screen finishes once
 * the chooser has been started.
 */
package br.gov.sp.ssp.antecedentes.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.model.Atestado;
import br.gov.sp.ssp.antecedentes.model.Cidadao;
import br.gov.sp.ssp.antecedentes.task.AsyncTaskListenerEmail;
import br.gov.sp.ssp.antecedentes.utils.DateTimeUtils;
import br.gov.sp.ssp.antecedentes.utils.FileUtils;
import br.gov.sp.ssp.antecedentes.utils.Mask;
import br.gov.sp.ssp.antecedentes.utils.Utils;

import java.io.File;

/**
 * Activity Responsavel por Enviar Atestado de Antecedentes Criminais por email
 */

public class EmailActivity extends Activity implements AsyncTaskListenerEmail {

	private Button btnEnviar;
    private EditText edtEmail;
    private Atestado atestado;
    private Cidadao cidadao;
    /**
     * Set only by populaCidadaoDadosDaTela, just before the send intent reads it.
     */
    private String email;

	/**
     * Initial with saved state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        // The send path needs both extras: the atestado for the PDF and the emission date, and the
        // citizen for the file name and the body.
        atestado = (Atestado) getIntent().getSerializableExtra("atestado");
        cidadao = (Cidadao) getIntent().getSerializableExtra("cidadao");

        edtEmail = findViewById(R.id.edtEmail);
        btnEnviar = findViewById(R.id.btnEnviar);
        
        setUpListeners();
        
    }
    
    /**
     * Implementação dos listeners de cada objeto da tela
     */
    private void setUpListeners() {
    	
    	btnEnviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// An empty string from validarCampoEmail means no error; otherwise the method runs
				// a second time to produce the text that is shown.
				if(validarCampoEmail().equals("")){
				
					if(Utils.isOnline(EmailActivity.this)){
	                    if(populaCidadaoDadosDaTela()){
	
	                    	// The file name is AAC- followed by the citizen's name with its spaces
	                    	// removed; for a name written as A B C it is AAC-ABC.
	                    	File file = FileUtils.getFile(atestado.getPdfBase64(),"AAC-"+cidadao.getNome().replace(" ", "").trim());
	                    	// A null or zero-length file is treated as a failed attachment, and
	                    	// the user is asked to try again.
	                    	if(file != null && file.length() != 0){
		                    	
		                    	Intent emailIntent = new Intent(Intent.ACTION_SEND);
		                    	// The message/rfc822 type limits the chooser to apps that handle
		                    	// mail.
		                    	emailIntent.setType("message/rfc822");
		                    	emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
		                    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, "AAC");
		                    	emailIntent.putExtra(Intent.EXTRA_TEXT, buildEmailBody(cidadao, atestado));
		                        // The attachment is passed as a file URI built from the written
		                        // file.
		                        emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		                        startActivity(Intent.createChooser(emailIntent, "Enviar e-mail"));
		                        
		                        // This screen closes as soon as the chooser starts, without
		                        // waiting for the mail to be sent.
		                        EmailActivity.this.finish();
		                    }else{
								Utils.gerarMensagem(EmailActivity.this, "Problemas ao anexar o arquivo, tente novamente.", "Informativo", "OK", false);
	                    	}
	                    }
	                }else{
						Utils.gerarMensagem(EmailActivity.this, getResources().getString(R.string.erro_conexao), "Informativo", "OK", false);
	                }
				
				}else{
					Utils.gerarMensagem(EmailActivity.this, validarCampoEmail(), "Informativo", "OK", false);
				}
			}
        	
        });
    	
	}

	private boolean populaCidadaoDadosDaTela() {
		
		// A false result from Utils.validarCampoTexto counts as a filled field; only then is the
		// address copied into email.
		if (!Utils.validarCampoTexto(edtEmail)) {
			email = edtEmail.getEditableText().toString();
            return true;
        } else {
			Utils.gerarMensagem(EmailActivity.this, getResources().getString(R.string.obrigatorio_email), "Informativo", "OK", false);
			return false;
        }
    }
	
	private String validarCampoEmail(){
		StringBuffer erro = new StringBuffer();
		int cont = 0;

		// Blank or whitespace-only input adds the first message; the format check below runs on
		// its own, so blank input can add both.
		if(edtEmail.getText().toString().trim().equals("")){
			cont++;
			erro.append("Favor preencher E-mail corretamente ou ");
		}
		if(!Mask.isValidEmail(edtEmail.getText().toString())){
			cont++;
			erro.append("E-mail está no formato inválido.");
		}
		// With both messages, the last period is removed from the joined text, so the result ends
		// with "formato inválido" and no final period.
		if(cont>1){
			String aux = erro.toString();
			aux = aux.substring(0, aux.lastIndexOf(".")) + aux.substring(aux.lastIndexOf(".") + 1);
			erro = new StringBuffer(aux);
		}else{
			// A single message is returned exactly as it was appended.
			if(cont==1){
				erro = new StringBuffer(erro.toString());
			}
		}

		// With no errors this is the empty string that the send button tests for.
		return erro.toString();
	}

	@Override
	public void onTaskComplete(Atestado atestado) {
		// A non-null atestado shows the success text and a null one shows the error text; the last
		// argument to gerarMensagem differs between the two.
		if(atestado != null){
			Utils.gerarMensagem(EmailActivity.this, getResources().getString(R.string.sucesso_email), "Informativo", "OK", true);
		}else{
			Utils.gerarMensagem(EmailActivity.this, getResources().getString(R.string.erro_email), "Informativo", "OK", false);
		}
	}
	
	private String buildEmailBody(Cidadao cidadao, Atestado atestado) {
        StringBuilder body = new StringBuilder();
        body.append("Atestado de Antecedentes Criminais.\n");
        body.append("Nome: ");
        body.append(cidadao.getNome());
        body.append("\nData da Emissão: ");
        // A missing emission date is written as Não gerado in place of a formatted date.
        body.append(atestado.getDataEmissao() != null ? DateTimeUtils.formatDateSimple(atestado.getDataEmissao()) : "Não gerado");
        return body.toString();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
