/*
 * Collects a citizen's identity data from a form, validates it, stores the citizen and a
 * certificate record locally, then requests the certificate in the background and shows the
 * returned PDF. A tap on the submit button runs isCidadaoPopulado, which copies each field into
 * the shared cidadao object and stops at the first failing rule with a message. It then saves the
 * citizen, and populaAtestado saves the shared atestado. If the device is online it starts
 * SolicitarTask with cidadao. The result comes back through onTaskComplete, which fills in that
 * same atestado and saves it again, so populaAtestado must always run before the task starts. The
 * date icons open a DatePickerFragment whose chosen date returns through setDataExpedicao or
 * setDataNascimento.
 */
package br.gov.sp.ssp.antecedentes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.dao.AtestadoDAO;
import br.gov.sp.ssp.antecedentes.dao.CidadaoDAO;
import br.gov.sp.ssp.antecedentes.enums.TipoSexoEnum;
import br.gov.sp.ssp.antecedentes.fragment.DatePickerFragment;
import br.gov.sp.ssp.antecedentes.model.Atestado;
import br.gov.sp.ssp.antecedentes.model.Cidadao;
import br.gov.sp.ssp.antecedentes.task.AsyncTaskListenerSolicitar;
import br.gov.sp.ssp.antecedentes.task.SolicitarTask;
import br.gov.sp.ssp.antecedentes.utils.Constants;
import br.gov.sp.ssp.antecedentes.utils.DateTimeUtils;
import br.gov.sp.ssp.antecedentes.utils.FileUtils;
import br.gov.sp.ssp.antecedentes.utils.Mask;
import br.gov.sp.ssp.antecedentes.utils.RGUtils;
import br.gov.sp.ssp.antecedentes.utils.StringUtils;
import br.gov.sp.ssp.antecedentes.utils.Utils;
import br.gov.sp.ssp.antecedentes.vo.AtestadoVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

/**
 * 
 * Activity para entrada dos dados do Cidadao
 *
 */
public class SolicitarActivity extends AppCompatActivity implements DatePickerFragment.OnDateSetDialogListener, AsyncTaskListenerSolicitar{

	private EditText edtNome;
	private EditText edtNumeroRg;
	private EditText edtDigitoRg;
	private EditText edtDataExpedicao;
	private ImageView iconeDataExpedicao;
	private EditText edtDataNascimento;
	private ImageView iconeDataNascimento;
	private EditText edtNomePai;
	private EditText edtNomeMae;
	private Button btnSolicitar;
	private RadioGroup rdSexo;
	/**
	 * Created once in onCreate and reused on every submit, so later taps overwrite the same
	 * object; it is never null when the button handler checks it.
	 */
	private Cidadao cidadao;
	/**
	 * Created on the first submit by populaAtestado and then reused; onTaskComplete writes into it
	 * without creating it, so it depends on that earlier call.
	 */
	private Atestado atestado = null;
	/**
	 * Used to trim the name fields and collapse repeated inner spaces.
	 */
	private StringUtils stringUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solicitar);

		//Mapeamentos
		this.edtNome = findViewById(R.id.edtNome);
		this.edtNumeroRg = findViewById(R.id.edtNumeroRg);
        this.edtDigitoRg = findViewById(R.id.edtDigitoRg);
        this.edtDataExpedicao = findViewById(R.id.edtExpedicao);
		this.iconeDataExpedicao = findViewById(R.id.icon_dataexpedicao);
		this.rdSexo = findViewById(R.id.rgSexo);
		this.edtDataNascimento = findViewById(R.id.edtNascimento);
		this.iconeDataNascimento = findViewById(R.id.icon_datanascimento);
		this.edtNomePai = findViewById(R.id.edtNomePai);
		this.edtNomeMae = findViewById(R.id.edtNomeMae);
		// The submit button is bound to the layout id btnEditar.
		this.btnSolicitar = findViewById(R.id.btnEditar);	
		this.cidadao = new Cidadao();
		this.stringUtils = new StringUtils();

		setToolbar();
		setUpListeners();

		// Both date fields get an input mask; the picker seeding and the validation read fixed
		// positions 0-2, 3-5 and 6-10, so they expect dd/MM/yyyy text.
		edtDataExpedicao.addTextChangedListener(Mask.insertDateMask(edtDataExpedicao));
		edtDataNascimento.addTextChangedListener(Mask.insertDateMask(edtDataNascimento));
	}

	private void setToolbar(){
		Toolbar mainToolbar = findViewById(R.id.toolbar);
		setSupportActionBar(mainToolbar);
		// The up arrow shown here is handled in onOptionsItemSelected through android.R.id.home,
		// which closes the screen.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Listeners dos icones de data e do botao de solicitar
	 */
	private void setUpListeners() {
		iconeDataExpedicao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerFragment dtFragment=new DatePickerFragment();
				dtFragment.setListener(SolicitarActivity.this);
				// Seeds the picker only when the text is a valid date; otherwise the fragment
				// keeps its own defaults. For example "12/02/2015" gives day 12, month 2 - 1 = 1
				// (the picker counts months from zero) and year 2015.
				if(!"".equals(edtDataExpedicao.getText().toString()) && Utils.isValidData(edtDataExpedicao.getText().toString())){
					dtFragment.setDay(Integer.valueOf(edtDataExpedicao.getText().toString().substring(0, 2)));
					dtFragment.setMonth(Integer.valueOf(edtDataExpedicao.getText().toString().substring(3, 5)) - 1);
					dtFragment.setYear(Integer.valueOf(edtDataExpedicao.getText().toString().substring(6, 10)));
				}
				dtFragment.show(getSupportFragmentManager(), "datePickerExpedicao");
			}
		});
		
		iconeDataNascimento.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DatePickerFragment dtFragment=new DatePickerFragment();
				dtFragment.setListener(SolicitarActivity.this);
				// Same seeding as for the issue date, applied to the birth date field.
				if(!"".equals(edtDataNascimento.getText().toString()) && Utils.isValidData(edtDataNascimento.getText().toString())){
					dtFragment.setDay(Integer.valueOf(edtDataNascimento.getText().toString().substring(0, 2)));
					dtFragment.setMonth(Integer.valueOf(edtDataNascimento.getText().toString().substring(3, 5)) - 1);
					dtFragment.setYear(Integer.valueOf(edtDataNascimento.getText().toString().substring(6, 10)));
				}

				dtFragment.show(getSupportFragmentManager(), "datePickerNascimento");
			}
		});
		btnSolicitar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Validation fills cidadao as a side effect; on false a message has already been
				// shown and nothing is saved.
				if (isCidadaoPopulado()) {

					// A null id is taken to mean the citizen has not been stored yet, so old
					// certificates are pruned before a new record is added.
					if (cidadao != null && cidadao.getId() == null) {
						AtestadoDAO atestadoDAO = new AtestadoDAO(SolicitarActivity.this);
						atestadoDAO.verifyAndDeleteNumeroMaximo(SolicitarActivity.this);
						atestadoDAO.closeDB();
					}
					// The citizen is saved before populaAtestado so the certificate record refers
					// to the stored citizen. Both records are kept even when the offline message
					// below is shown.
					CidadaoDAO dao = new CidadaoDAO(SolicitarActivity.this);
					dao.salvar(cidadao);
					dao.closeDB();
					populaAtestado();
					if (!Utils.isOnline(SolicitarActivity.this)) {
						Utils.gerarMensagem(SolicitarActivity.this, getResources().getString(R.string.erro_conexao), "Informativo", "OK", true);
					}else{
						// The task receives cidadao, and its result arrives in onTaskComplete
						// because this activity is its listener.
						SolicitarTask st = new SolicitarTask(SolicitarActivity.this);
						st.execute(cidadao);
					}
				}
			}

		});
	}

	private boolean isCidadaoPopulado(){

		// Short RG numbers are padded with zeros to Constants.TAMANHO_NUMERO_RG before any check,
		// and the padded text is written back into the field.
		if (edtNumeroRg.getText().toString().length() < Constants.TAMANHO_NUMERO_RG) {
			edtNumeroRg.setText(Utils.preencherZeros(edtNumeroRg.getText().toString(), Constants.TAMANHO_NUMERO_RG));
		}

		// A true result from validarCampoTexto means the field fails, so the required-field
		// message is shown.
		if (Utils.validarCampoTexto(edtNome)) {
			Utils.gerarMensagem(this, getResources().getString(R.string.obrigatorio_nome), "Informativo", "OK", false);
			return false;
		}else{
			String nome = stringUtils.removeWhiteSpacesMiddle(edtNome.getText().toString().trim());
			cidadao.setNome(nome);
		}
		
		if (Utils.validarCampoTexto(edtNumeroRg)) {
			Utils.gerarMensagem(this, getResources().getString(R.string.obrigatorio_numero_rg), "Informativo", "OK", false);
			return false;
		}else{
			cidadao.setNumeroRg(edtNumeroRg.getEditableText().toString());
		}
		// The check digit is optional; when it is missing an empty string is stored.
		if (Utils.validarCampoTexto(edtDigitoRg)) {
			cidadao.setDigitoRg("");
		}else{
			// Upper-casing lets a lower-case x match the letter checks below.
			edtDigitoRg.setText(edtDigitoRg.getEditableText().toString().toUpperCase());
			cidadao.setDigitoRg(edtDigitoRg.getEditableText().toString());
		}

		if (edtDigitoRg != null && edtDigitoRg.getEditableText() != null && !edtDigitoRg.getEditableText().toString().equals("")) {
			edtDigitoRg.setText(edtDigitoRg.getEditableText().toString().toUpperCase());
		}
		// Four RG checks run in order, each ending validation on failure: the number against the
		// digit, the digit alone, the double-X rule, and the digit computed from the number and
		// its length.
		if (!RGUtils.validarNumeroSemDigito(edtNumeroRg.getText().toString().trim(), edtDigitoRg.getText().toString().trim())) {
			Utils.gerarMensagem(SolicitarActivity.this, "O RG informado não é válido!", "Informativo", "OK", false);
			return false;
		}
		if (!RGUtils.validarDigito(edtDigitoRg.getText().toString().trim())) {
			Utils.gerarMensagem(SolicitarActivity.this, "O dígito " + edtDigitoRg.getEditableText().toString() + " informado não é válido!", "Informativo", "OK", false);
			return false;
		}
		if (!RGUtils.validarDuplo_X(edtDigitoRg.getText().toString().trim())) {
			Utils.gerarMensagem(SolicitarActivity.this, "O dígito " + edtDigitoRg.getEditableText().toString() + " informado não é válido!", "Informativo", "OK", false);
			return false;
		}
		if (!RGUtils.validarDigito(edtNumeroRg.getText().toString().trim(), edtNumeroRg.getText().toString().trim().length(), edtDigitoRg.getText().toString().trim())) {
			Utils.gerarMensagem(SolicitarActivity.this, "O dígito " + edtDigitoRg.getEditableText().toString() + " não é um dígito válido para o rg informado!", "Informativo", "OK", false);
			return false;
		}


		if (Utils.validarCampoTexto(edtDataExpedicao)) {
			Utils.gerarMensagem(this, getResources().getString(R.string.obrigatorio_data_expedicao), "Informativo", "OK", false);
			return false;
		}else{
			// The date is stored before the range checks. If parsing throws, the ParseException is
			// only logged and validation goes on with this stored value.
			cidadao.setDataExpedicao(DateTimeUtils.toDate(edtDataExpedicao.getEditableText().toString()));
			if (Utils.isValidData(edtDataExpedicao.getText().toString())){
				//Verificando se Data eh Futura, anterior a 1900 ou com dia/mes invalido
				try {
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
					Date dateAgora = new Date();
					Date dateInformada = dateFormat.parse(edtDataExpedicao.getText().toString());
					Date data1900 = dateFormat.parse("01/01/1900");
					// The day and month are checked on the raw text because SimpleDateFormat is
					// lenient by default. For example "32/01/2000" would parse to 1 February
					// instead of failing.
					Boolean maisDe31Dias = Integer.valueOf(edtDataExpedicao.getText().toString().substring(0, 2)) > 31;
					Boolean dataMes = Integer.valueOf((edtDataExpedicao.getText().toString().substring(3, 5))) > 12;

					// A strict comparison: parsed dates fall at midnight, so today's date passes,
					// while any later day is rejected.
					if (dateInformada.getTime() > dateAgora.getTime()){
						Utils.gerarMensagem(this, "Data de expedição do RG maior que a data atual.", Constants.ALERT_ALERTA, "OK", false);
						return false;
					}

					// Dates before 01/01/1900 are rejected.
					if (dateInformada.getTime() < data1900.getTime()){
						Utils.gerarMensagem(this, "Data de expedição do RG inválida.", Constants.ALERT_ALERTA, "OK", false);
						return false;
					}

					if (maisDe31Dias) {
						Utils.gerarMensagem(this, "Dia inválido na data de expedição do RG.", Constants.ALERT_ALERTA, "OK", false);
						return false;
					}

					if (dataMes) {
						Utils.gerarMensagem(this, "Mês inválido na data de expedição do RG.", Constants.ALERT_ALERTA, "OK", false);
						return false;
					} else {
						cidadao.setDataExpedicao(DateTimeUtils.toDate(edtDataExpedicao.getEditableText().toString()));
					}

				} catch (ParseException e) {
					Log.d("Debug", "Um dos campos não tem uma data válida");
				}
				
			}else{
				Utils.gerarMensagem(this, getResources().getString(R.string.formato_data_invalido), Constants.ALERT_ALERTA, "OK", false);
				return false;
			}

		}

		// Any state other than the male button being checked, including no selection at all,
		// stores FEMININO.
		if (rdSexo.getCheckedRadioButtonId() == R.id.rbMasculino) {
			cidadao.setSexo(TipoSexoEnum.MASCULINO);
		} else {
			cidadao.setSexo(TipoSexoEnum.FEMININO);
		}
		
		// DATA DE NASCIMENTO
		if (Utils.validarCampoTexto(edtDataNascimento)) {
			Utils.gerarMensagem(this, getResources().getString(R.string.obrigatorio_data_nascimento), Constants.ALERT_ALERTA, "OK", false);
			return false;
		}else{
			cidadao.setDataNascimento(DateTimeUtils.toDate(edtDataNascimento.getEditableText().toString()));
			if (Utils.isValidData(edtDataNascimento.getText().toString())){
				//Verificando se Data eh Futura, anterior a 1900 ou com dia/mes invalido
				try {
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
					Date dateAgora = new Date();
					Date dateInformada = dateFormat.parse(edtDataNascimento.getText().toString());
					Date data1900 = dateFormat.parse("01/01/1900");
					Boolean maisDe31Dias = Integer.valueOf(edtDataNascimento.getText().toString().substring(0, 2)) > 31;
					Boolean dataMes = Integer.valueOf((edtDataNascimento.getText().toString().substring(3, 5))) > 12;


					// Unlike the issue date this uses >=, but a birth date of today still passes,
					// because midnight is earlier than the current instant.
					if (dateInformada.getTime() >= dateAgora.getTime()){
						Utils.gerarMensagem(this, "Data de nascimento maior que a data atual.", Constants.ALERT_ALERTA, "OK", false);
						return false;
					}

					if (dateInformada.getTime() < data1900.getTime()){
						Utils.gerarMensagem(this, "Data de nascimento inválida.", Constants.ALERT_ALERTA, "OK", false);
						return false;
					}

					if (maisDe31Dias) {
						Utils.gerarMensagem(this, "Dia inválido na data de expedição do RG.", Constants.ALERT_ALERTA, "OK", false);
						return false;
					}

					if (dataMes) {
						Utils.gerarMensagem(this, "Mês inválido na data de expedição do RG.", Constants.ALERT_ALERTA, "OK", false);
						return false;
					} else {
						cidadao.setDataNascimento(DateTimeUtils.toDate(edtDataNascimento.getEditableText().toString()));
					}

				} catch (ParseException e) {
					Log.d("Debug", "Um dos campos não tem uma data válida");
				}
			}else{
				Utils.gerarMensagem(this, getResources().getString(R.string.formato_data_invalido), Constants.ALERT_ALERTA, "OK", false);
				return false;
			}
		}

		// The parents' names have no required check and may be stored as empty strings.
		String nomePai = stringUtils.removeWhiteSpacesMiddle(edtNomePai.getText().toString().trim());
		cidadao.setNomePai(nomePai);
		
		String nomeMae = stringUtils.removeWhiteSpacesMiddle(edtNomeMae.getText().toString().trim());
		cidadao.setNomeMae(nomeMae);
		
		return true;
	}
	
	/**
	 * Popula o objeto Atestado
	 */
	private void populaAtestado(){
		// Reusing the existing object means a repeated submit saves the same certificate again
		// instead of creating a second one.
		if (atestado == null) {
			atestado = new Atestado();
		}
		atestado.setCidadao(cidadao);
		// These dates are provisional; onTaskComplete replaces the issue date with the server's
		// value when it has one.
		atestado.setDataEmissao(new Date());
		atestado.setDataCadastro(new Date());
		AtestadoDAO ate = new AtestadoDAO(SolicitarActivity.this);
		ate.salvar(atestado);
		ate.closeDB();
	}

	@Override
	public void setDataExpedicao(int ano, int mes, int dia) {
		// Converts the picker's year, month and day into the field text; setText also passes
		// through the date mask's text watcher.
		edtDataExpedicao.setText(DateTimeUtils.formatDateFromDatePicker(ano, mes, dia));
	}

	@Override
	public void setDataNascimento(int ano, int mes, int dia) {
		edtDataNascimento.setText(DateTimeUtils.formatDateFromDatePicker(ano, mes, dia));
	}

	private void doFake() {

		this.edtNome.setText("ANA EXEMPLO");
		this.edtNumeroRg.setText("11111111");
		this.edtDigitoRg.setText("X2");
		this.edtDataExpedicao.setText("12/02/2015");
		this.edtDataNascimento.setText("21/10/1979");
		this.edtNomePai.setText("CARLOS EXEMPLO");
		this.edtNomeMae.setText("BEATRIZ EXEMPLO");
	}
	
	private void doFake01() {
		
		this.edtNome.setText("PEDRO TESTE");
		this.edtNumeroRg.setText("2222222");
		this.edtDigitoRg.setText("2");
		this.edtDataExpedicao.setText("11/04/2014");
		this.edtDataNascimento.setText("22/01/1972");
		this.edtNomePai.setText("PAULO TESTE");
		this.edtNomeMae.setText("LUCIA TESTE");
	}
	
	private void doFake02() {
		
		this.edtNome.setText("ANA EXEMPLO");
		this.edtNumeroRg.setText("12345678");
		this.edtDigitoRg.setText("X");
		this.edtDataExpedicao.setText("12/02/2015");
		this.edtDataNascimento.setText("21/10/1979");
		this.edtNomePai.setText("CARLOS EXEMPLO");
		this.edtNomeMae.setText("BEATRIZ EXEMPLO");
	}
	
	private void doFake04() {
		
		this.edtNome.setText("RAFAEL MODELO");
		this.edtNumeroRg.setText("33333333");
		this.edtDigitoRg.setText("X");
		this.edtDataExpedicao.setText("13/09/2012");
		this.edtDataNascimento.setText("06/05/1983");
        this.edtNomePai.setText("MARCOS MODELO");
        this.edtNomeMae.setText("HELENA MODELO");
    }

    private void doFakeC10() {

        this.edtNome.setText("RICARDO FICTICIO");
        this.edtNumeroRg.setText("4444444");
        this.edtDigitoRg.setText("");
        this.edtDataExpedicao.setText("04/12/2005");
        this.edtDataNascimento.setText("05/05/1949");
        this.edtNomePai.setText("SERGIO FICTICIO");
        this.edtNomeMae.setText("CLARA FICTICIO");
    }
		
	@Override
	public void onTaskComplete(AtestadoVO atestadoVO) throws ExecutionException {

        // A null result is a general failure. A non-null msg is an error text from the server and
        // is shown as is; only when msg is null is the certificate treated as issued.
        if(atestadoVO != null){
            if(atestadoVO.getMsg() != null){
                Utils.gerarMensagem(SolicitarActivity.this, atestadoVO.getMsg(), "Informativo", "OK", false);
            }else{
                atestado.setCodigo(atestadoVO.getCodigo());
                atestado.setPdfBase64(atestadoVO.getPdfBase64());
                // The server's issue date is parsed when present; otherwise the current time is
                // used.
                atestado.setDataEmissao(atestadoVO.getDataEmissao()!= null ? DateTimeUtils.defaultToDate(atestadoVO.getDataEmissao()):new Date());
                AtestadoDAO ate = new AtestadoDAO(SolicitarActivity.this);
                ate.salvar(atestado);
                ate.closeDB();

                // A response with no PDF is reported as a failure, even though the code and date
                // were already saved above.
                if(atestado.getPdfBase64() != null){
                    // The PDF file name is "AAC-" plus the citizen's name with its spaces removed,
                    // e.g. a name "A B C" gives "AAC-ABC".
                    String fullPath = FileUtils.inputFile(atestado.getPdfBase64(), "AAC-" + cidadao.getNome().replace(" ","").trim());
                    Intent intent = new Intent(SolicitarActivity.this, ExibirPdfActivity.class);
                    intent.putExtra("PARAM_PDF_PATH", fullPath);
                    intent.putExtra("atestado", atestado);
                    intent.putExtra("cidadao", cidadao);
                    // The intent to open the PDF screen, carrying the file path, the certificate
                    // and the citizen, is passed to the message dialog instead of being started
                    // here.
                    Utils.gerarMensagem(this, getResources().getString(R.string.sucesso_gerar), "Informativo", "OK", true, intent);
                }else{
                    Utils.gerarMensagem(this, getResources().getString(R.string.erro_solicitar), "Informativo", "OK", false);
                }
            }
        }else{
            Utils.gerarMensagem(SolicitarActivity.this, getResources().getString(R.string.erro_solicitar), "Informativo", "OK", false);
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the toolbar's up arrow is handled here; it closes this screen. Every other item
		// goes to the superclass.
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:

				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
