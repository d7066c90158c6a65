/*
 * Lets the user correct a citizen's registration data, save it locally, and then return to the
 * atestado view. onCreate reads the Cidadao and Atestado extras, fills the form from the Cidadao,
 * and wires the listeners. Each of the two date fields opens a DatePickerFragment preset from the
 * field's text, and the chosen date comes back through setDataExpedicao or setDataNascimento. The
 * edit button runs isCidadaoPopulado, which checks the form field by field while copying values
 * into the shared cidadao object. Only when it succeeds are the DAOs called and VisualizarActivity
 * started in place of this screen.
 */
package br.gov.sp.ssp.antecedentes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.dao.AtestadoDAO;
import br.gov.sp.ssp.antecedentes.dao.CidadaoDAO;
import br.gov.sp.ssp.antecedentes.enums.TipoSexoEnum;
import br.gov.sp.ssp.antecedentes.fragment.DatePickerFragment;
import br.gov.sp.ssp.antecedentes.model.Atestado;
import br.gov.sp.ssp.antecedentes.model.Cidadao;
import br.gov.sp.ssp.antecedentes.task.AsyncTaskListenerEditarDados;
import br.gov.sp.ssp.antecedentes.utils.Constants;
import br.gov.sp.ssp.antecedentes.utils.DateTimeUtils;
import br.gov.sp.ssp.antecedentes.utils.RGUtils;
import br.gov.sp.ssp.antecedentes.utils.StringUtils;
import br.gov.sp.ssp.antecedentes.utils.Utils;
import br.gov.sp.ssp.antecedentes.vo.AtestadoVO;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutionException;

/**
 * Activity de Edição de Dados Cadastrais
 */

public class EditarDadosActivity extends FragmentActivity implements DatePickerFragment.OnDateSetDialogListener, AsyncTaskListenerEditarDados {

    private Button btnEditar;
    private EditText edtNome;
    private EditText edtNumeroRG;
    private EditText edtDigitoRG;
    private EditText edtDataExpedicao;
    private EditText edtDataNascimento;
    private EditText edtNomePai;
    private EditText edtNomeMae;
    private RadioGroup rdSexo;
    /**
     * Starts as an empty Cidadao but is replaced in onCreate by the intent extra;
     * isCidadaoPopulado writes the form values into this object, and the edit button saves it.
     */
    private Cidadao cidadao = new Cidadao();
    /**
     * Used only to tidy the parents' names through removeWhiteSpacesMiddle.
     */
    private StringUtils helper = new StringUtils();
    /**
     * The atestado passed in; the save path forwards it unchanged to VisualizarActivity and takes
     * the citizen id from it.
     */
    private Atestado atestado;
    
    /**
     * Initial with saved state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar);

        // Uses the framework action bar, since this class extends FragmentActivity;
        // onOptionsItemSelected handles the up arrow by finishing.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // If the cidadao extra is absent, getSerializableExtra returns null and inserirDadosNaTela
        // leaves the form empty.
        cidadao = (Cidadao) getIntent().getSerializableExtra("cidadao");
        atestado = (Atestado) getIntent().getSerializableExtra("atestado");

        edtNome = findViewById(R.id.edtNome);
        edtNumeroRG = findViewById(R.id.edtNumeroRg);
        edtDigitoRG = findViewById(R.id.edtDigitoRg);
        edtDataExpedicao = findViewById(R.id.edtExpedicao);
        rdSexo = findViewById(R.id.rgSexo);
        edtDataNascimento = findViewById(R.id.edtNascimento);
        edtNomePai = findViewById(R.id.edtNomePai);
        edtNomeMae = findViewById(R.id.edtNomeMae);
        btnEditar = findViewById(R.id.btnEditar);

        inserirDadosNaTela(cidadao);

        setUpListeners();

    }

    /**
     * Implementação dos listeners de cada objeto da tela
     */
    private void setUpListeners() {

        edtDataExpedicao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new fragment is created on each tap, with this activity as its listener so the
                // chosen date is delivered back here.
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.setListener(EditarDadosActivity.this);
                // When the field has text, the picker starts on that date, read by fixed
                // positions. For 05/03/2020 the day is 5, the month is 3 - 1 = 2 because picker
                // months count from 0, and the year is 2020. An empty field sets no preset.
                if (!"".equals(edtDataExpedicao.getText().toString())) {
                    newFragment.setDay(Integer.valueOf(edtDataExpedicao.getText().toString().substring(0, 2)));
                    newFragment.setMonth(Integer.valueOf(edtDataExpedicao.getText().toString().substring(3, 5)) - 1);
                    newFragment.setYear(Integer.valueOf(edtDataExpedicao.getText().toString().substring(6, 10)));
                }
                newFragment.show(getSupportFragmentManager(), "datePickerExpedicao");
            }

        });

        edtDataNascimento.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerFragment newFragment = new DatePickerFragment();
                newFragment.setListener(EditarDadosActivity.this);
                // Same fixed-position preset as for the expedition date, read from the birth date
                // text.
                if (!"".equals(edtDataNascimento.getText().toString())) {
                    newFragment.setDay(Integer.valueOf(edtDataNascimento.getText().toString().substring(0, 2)));
                    newFragment.setMonth(Integer.valueOf(edtDataNascimento.getText().toString().substring(3, 5)) - 1);
                    newFragment.setYear(Integer.valueOf(edtDataNascimento.getText().toString().substring(6, 10)));
                }
                newFragment.show(getSupportFragmentManager(), "datePickerNascimento");
            }

        });

        btnEditar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is written to the database unless every required field passes
                // isCidadaoPopulado.
                if (isCidadaoPopulado()) {
                    AtestadoDAO atestadoDAO = new AtestadoDAO(EditarDadosActivity.this);
                    // verifyAndDeleteNumeroMaximo runs before the citizen is saved, using its own
                    // DAO, which is closed straight after.
                    atestadoDAO.verifyAndDeleteNumeroMaximo(EditarDadosActivity.this);
                    atestadoDAO.closeDB();

                    CidadaoDAO cidadaoDAO = new CidadaoDAO(EditarDadosActivity.this);
                    // The cidadao object filled by isCidadaoPopulado is what gets saved.
                    cidadaoDAO.salvar(cidadao);
                    cidadaoDAO.closeDB();

                    Toast toast = Toast.makeText(getApplicationContext(), R.string.sucesso_editar, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Intent intent = new Intent(EditarDadosActivity.this, VisualizarActivity.class);
                    // The citizen id comes from the atestado's own Cidadao, not from the edited
                    // cidadao object.
                    intent.putExtra("idCidadao", EditarDadosActivity.this.atestado.getCidadao().getId());
                    intent.putExtra("atestado", atestado);
                    startActivity(intent);
                    // Finishing takes this form off the back stack, so going back from
                    // VisualizarActivity does not return here.
                    finish();
                }

            }

        });

    }

    public void inserirDadosNaTela(Cidadao cidadao) {
        // A null citizen leaves every field untouched.
        if (cidadao != null) {
            edtNome.setText(cidadao.getNome());
            edtNumeroRG.setText(""+cidadao.getNumeroRg());
            edtDigitoRG.setText(cidadao.getDigitoRg());
            // Any sex other than MASCULINO, including null, checks the feminine button.
            rdSexo.check(cidadao.getSexo() == TipoSexoEnum.MASCULINO ? R.id.rbMasculino : R.id.rbFeminino);
            edtDataExpedicao.setText(""+DateTimeUtils.formatDateAndTimeSimple(cidadao.getDataExpedicao()));
            edtDataNascimento.setText(""+DateTimeUtils.formatDateAndTimeSimple(cidadao.getDataNascimento()));
            edtNomePai.setText((cidadao.getNomePai()));
            edtNomeMae.setText((cidadao.getNomeMae()));
        }
    }

    @Override
    public void setDataExpedicao(int year, int month, int day) {
        // Takes the picker's raw year, month and day and lets
        // DateTimeUtils.formatDateFromDatePicker build the field text, which the click listeners
        // later parse back by position.
        edtDataExpedicao.setText(DateTimeUtils.formatDateFromDatePicker(year, month, day));
    }

    @Override
    public void setDataNascimento(int year, int month, int day) {
        edtDataNascimento.setText(DateTimeUtils.formatDateFromDatePicker(year, month, day));
    }

    private boolean isCidadaoPopulado() {
        // An RG number shorter than Constants.TAMANHO_NUMERO_RG is passed through
        // Utils.preencherZeros and written back into the field, so every later check and
        // setNumeroRg read the padded text.
        if(edtNumeroRG.getText().toString().length()<Constants.TAMANHO_NUMERO_RG){
            edtNumeroRG.setText(Utils.preencherZeros(edtNumeroRG.getText().toString(),Constants.TAMANHO_NUMERO_RG));
        }

        // A false result from Utils.validarCampoTexto counts as a filled field. Each passing step
        // copies its value into cidadao before the next check, so a later failure leaves the
        // earlier values set on the object even though nothing is saved.
        if (!Utils.validarCampoTexto(edtNome)) {
            cidadao.setNome(edtNome.getEditableText().toString());
            if (!Utils.validarCampoTexto(edtNumeroRG)) {
                cidadao.setNumeroRg(edtNumeroRG.getEditableText().toString());

                // The check digit is uppercased in the field before validation, so the checks and
                // the error messages see the uppercase form.
                if (edtDigitoRG != null && edtDigitoRG.getEditableText() != null && !edtDigitoRG.getEditableText().toString().equals("")) {
                    edtDigitoRG.setText(edtDigitoRG.getEditableText().toString().toUpperCase());
                }

                // The RG checks run in this order on trimmed text: the number, the digit alone,
                // validarDuplo_X, then the digit against the number and its length. The first one
                // to fail shows its message and returns false.
                if (!RGUtils.validarNumeroSemDigito(edtNumeroRG.getText().toString().trim(), edtDigitoRG.getText().toString().trim())) {
                    Utils.gerarMensagem(EditarDadosActivity.this, "O RG informado não é válido!", "Informativo", "OK", false);
                    return false;
                }

                if (!RGUtils.validarDigito(edtDigitoRG.getText().toString().trim())) {
                    Utils.gerarMensagem(EditarDadosActivity.this, "O dígito "+edtDigitoRG.getEditableText().toString()+" informado não é válido!", "Informativo", "OK", false);
                    return false;
                }

                if (!RGUtils.validarDuplo_X(edtDigitoRG.getText().toString().trim())) {
                    Utils.gerarMensagem(EditarDadosActivity.this, "O dígito "+edtDigitoRG.getEditableText().toString()+" informado não é válido!", "Informativo", "OK", false);
                    return false;
                }

                if (!RGUtils.validarDigito(edtNumeroRG.getText().toString().trim(), edtNumeroRG.getText().toString().trim().length(), edtDigitoRG.getText().toString().trim())) {
                    Utils.gerarMensagem(EditarDadosActivity.this, "O dígito "+edtDigitoRG.getEditableText().toString()+" não é um dígito válido para o rg informado!", "Informativo", "OK", false);
                    return false;
                }

                if (!Utils.validarCampoTexto(edtDataExpedicao)) {
                    cidadao.setDataExpedicao(DateTimeUtils.toDate(edtDataExpedicao.getEditableText().toString()));

                    // Any state other than the masculine button being checked, including no choice
                    // at all, is saved as FEMININO.
                    if (rdSexo.getCheckedRadioButtonId() == R.id.rbMasculino) {
                        cidadao.setSexo(TipoSexoEnum.MASCULINO);
                    } else {
                        cidadao.setSexo(TipoSexoEnum.FEMININO);
                    }

                    if (!Utils.validarCampoTexto(edtDataNascimento)) {
                        cidadao.setDataNascimento(DateTimeUtils.toDate(edtDataNascimento.getEditableText().toString()));
                        // The parents' names are optional: they are copied without an emptiness
                        // check, after removeWhiteSpacesMiddle.
                        cidadao.setNomePai(helper.removeWhiteSpacesMiddle(edtNomePai.getEditableText().toString()));
                        cidadao.setNomeMae(helper.removeWhiteSpacesMiddle(edtNomeMae.getEditableText().toString()));
                        // Reaching this point means every required field passed, and it is the
                        // only path that returns true.
                        return true;
                    } else {
                        Utils.gerarMensagem(EditarDadosActivity.this, getResources().getString(R.string.obrigatorio_data_nascimento), "Informativo", "OK", false);
                        return false;
                    }
                } else {
                    Utils.gerarMensagem(EditarDadosActivity.this, getResources().getString(R.string.obrigatorio_data_expedicao), "Informativo", "OK", false);
                    return false;
                }
            } else {
                Utils.gerarMensagem(EditarDadosActivity.this, getResources().getString(R.string.obrigatorio_numero_rg), "Informativo", "OK", false);
                return false;
            }
        } else {
            Utils.gerarMensagem(EditarDadosActivity.this, getResources().getString(R.string.obrigatorio_nome), "Informativo", "OK", false);
            return false;
        }
    }

    @Override
    public void onTaskComplete(AtestadoVO atestadoVO) throws ExecutionException {
        // Only a null result is acted on; a non-null atestadoVO is ignored here.
        if (atestadoVO == null) {
            Utils.gerarMensagem(EditarDadosActivity.this, getResources().getString(R.string.erro_solicitar), "Informativo", "OK", true);
        }
    }

    /**
     * Calendar.getInstance starts at the current moment, and set changes only the year, month and
     * day, so the returned Date keeps the current time of day. The month is passed as the picker
     * gives it, counting from 0.
     */
    public static Date getDateFromDatePicker(DatePicker datePicker) {
        int day = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar.getTime();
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
