/*
 * Checks the validation screen against the running service. A code is issued with solicitar, typed
 * into edtCodigo and submitted, and the intent sent to VisualizarActivity is then used to build
 * that screen and read its fields. The refusal test reads the dialog text for an unknown code, a
 * blank code and a missing network. Each dialog is dismissed before the next check.
 */
package br.gov.sp.ssp.antecedentes.activity;

import static br.gov.sp.ssp.antecedentes.Telas.esperar;
import static br.gov.sp.ssp.antecedentes.Telas.mensagem;
import static br.gov.sp.ssp.antecedentes.Telas.ok;
import static br.gov.sp.ssp.antecedentes.Telas.solicitar;
import static br.gov.sp.ssp.antecedentes.Telas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.model.Atestado;
import br.gov.sp.ssp.antecedentes.utils.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servico.ServicoAtestado;

@RunWith(RobolectricTestRunner.class)
public class ValidarTest {

    /**
     * Starts the service once per class from the antecedentes.url property.
     */
    @BeforeClass
    public static void servico() throws Exception {
        ServicoAtestado.iniciar(System.getProperty("antecedentes.url"));
    }

    /**
     * Builds a shown screen, types the code and clicks validate. The screen is returned so the
     * caller can read its dialogs or started intents.
     */
    private ValidarActivity validar(String codigo) {
        ValidarActivity tela = Robolectric.buildActivity(ValidarActivity.class).setup().visible().get();
        ((EditText) tela.findViewById(R.id.edtCodigo)).setText(codigo);
        tela.findViewById(R.id.btnValidar).performClick();
        return tela;
    }

    /** Job 5: a code just issued opens VisualizarActivity, validated, with the service's citizen. */
    @Test
    public void issuedCodeShowsItsCitizen() {
        String codigo = solicitar("JOÃO PEREIRA", "00000005", "X").getCodigo();

        ValidarActivity tela = validar(codigo);
        // The start follows the service's answer, so the lookup is wrapped in esperar instead of
        // being read once.
        Intent intent = esperar(() -> shadowOf(tela).getNextStartedActivity());
        assertEquals(VisualizarActivity.class.getName(), intent.getComponent().getClassName());
        // A validated certificate must come with the validated flag set. In that case the delete
        // button is hidden, as checked at the end.
        assertTrue(intent.getBooleanExtra("validated", false));
        assertEquals(codigo, ((Atestado) intent.getSerializableExtra("atestado")).getCodigo());

        VisualizarActivity visualizar = Robolectric.buildActivity(VisualizarActivity.class, intent).setup().get();
        assertEquals("JOÃO PEREIRA", ((TextView) visualizar.findViewById(R.id.txtNome)).getText().toString());
        // The RG is shown as the number and digit joined by a hyphen, so 00000005 and X become
        // 00000005-X.
        assertEquals("00000005-X", ((TextView) visualizar.findViewById(R.id.txtRG)).getText().toString());
        assertEquals("Masculino", ((TextView) visualizar.findViewById(R.id.txtSexo)).getText().toString());
        assertEquals("05/06/1980", ((TextView) visualizar.findViewById(R.id.txtDataNascimento)).getText().toString());
        // The mother's name is expected in uppercase without accents, "MAE".
        assertEquals("MAE", ((TextView) visualizar.findViewById(R.id.txtNomeMae)).getText().toString());
        assertTrue(((TextView) visualizar.findViewById(R.id.txtAtestadoValidade)).getText().toString().contains("Atestado emitido em "));
        assertEquals(View.GONE, visualizar.findViewById(R.id.btnExcluir).getVisibility());
    }

    /** An unknown code, an empty one and no connection each show their message. */
    @Test
    public void refusalsShowTheirMessages() {
        // An unknown code shows the same FALHA_EMISSAO_ATESTADO message used for a failed issue,
        // and no screen is started.
        ValidarActivity tela = validar("NAOEXISTE");
        assertEquals(Constants.FALHA_EMISSAO_ATESTADO, texto(mensagem()));
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
        ok(mensagem());

        // A single space counts as an empty code.
        validar(" ");
        assertEquals("Favor preencher o Código de Validação.", texto(mensagem()));
        ok(mensagem());

        ValidarActivity offline = Robolectric.buildActivity(ValidarActivity.class).setup().get();
        // The network is removed after setup and before the click, so the check at click time sees
        // no connection.
        shadowOf(offline.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ((EditText) offline.findViewById(R.id.edtCodigo)).setText("ABC");
        offline.findViewById(R.id.btnValidar).performClick();
        assertEquals(offline.getString(R.string.erro_conexao), texto(mensagem()));
    }
}
