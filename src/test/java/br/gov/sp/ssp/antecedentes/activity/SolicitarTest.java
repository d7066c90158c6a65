/*
 * Exercises the request form against a running certificate service. The service's address comes
 * from the antecedentes.url system property, and it is started once per class. Most tests fill the
 * form with preencher, click btnEditar, then read the single dialog shown and the stored rows;
 * pressing OK on that dialog leads to the next step. Validation cases cover the name, both dates
 * and the RG check digit, partly through the form and partly by calling RGUtils directly.
 * SolicitarTask is also run on its own with input the service rejects, which skips the form's
 * checks.
 */
package br.gov.sp.ssp.antecedentes.activity;

import static br.gov.sp.ssp.antecedentes.Telas.armazenados;
import static br.gov.sp.ssp.antecedentes.Telas.escolher;
import static br.gov.sp.ssp.antecedentes.Telas.mensagem;
import static br.gov.sp.ssp.antecedentes.Telas.ok;
import static br.gov.sp.ssp.antecedentes.Telas.preencher;
import static br.gov.sp.ssp.antecedentes.Telas.seletor;
import static br.gov.sp.ssp.antecedentes.Telas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.dao.CidadaoDAO;
import br.gov.sp.ssp.antecedentes.model.Atestado;
import br.gov.sp.ssp.antecedentes.model.Cidadao;
import br.gov.sp.ssp.antecedentes.task.SolicitarTask;
import br.gov.sp.ssp.antecedentes.utils.RGUtils;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import servico.ServicoAtestado;

@RunWith(RobolectricTestRunner.class)
public class SolicitarTest {

    /**
     * Runs once before any test in the class, so all tests share one service. If the property is
     * unset, System.getProperty returns null and that null is passed to iniciar.
     */
    @BeforeClass
    public static void servico() throws Exception {
        ServicoAtestado.iniciar(System.getProperty("antecedentes.url"));
    }

    /**
     * setup followed by visible gives a resumed screen with an attached window, so clicks and
     * dialogs behave as they would on a device.
     */
    private SolicitarActivity tela() {
        return Robolectric.buildActivity(SolicitarActivity.class).setup().visible().get();
    }

    /** Job 3: good data saves both rows, the service's PDF is written and OK opens the viewer. */
    @Test
    public void requestSavesTheRowsAndOpensThePdf() {
        SolicitarActivity tela = tela();
        // The 4th and 5th values are the issue date and the birth date, as issueDateChecks
        // confirms. The double space in the name is expected to collapse, because the stored name
        // below is "MARIA DA SILVA".
        preencher(tela, "MARIA  DA SILVA", "12345678", "2", "10/03/2010", "05/06/1980", "JOSE DA SILVA", "ANA DA SILVA");
        tela.findViewById(R.id.btnEditar).performClick();

        AlertDialog dialogo = mensagem();
        assertEquals("Atestado gerado com sucesso!", texto(dialogo));
        List<Atestado> atestados = armazenados();
        assertEquals(1, atestados.size());
        // The code must be exactly eight uppercase hexadecimal characters, for example "0A1B2C3D".
        assertTrue(atestados.get(0).getCodigo().matches("[0-9A-F]{8}"));
        assertNotNull(atestados.get(0).getDataEmissao());
        CidadaoDAO cidadaoDAO = new CidadaoDAO(tela);
        Cidadao cidadao = cidadaoDAO.findById(atestados.get(0).getCidadao().getId());
        cidadaoDAO.closeDB();
        assertEquals("MARIA DA SILVA", cidadao.getNome());

        // Pressing OK on the success dialog is expected to start ExibirPdfActivity and finish the
        // form. That is why the started intent is read only after this step.
        ok(dialogo);
        Intent pdf = shadowOf(tela).getNextStartedActivity();
        assertEquals(ExibirPdfActivity.class.getName(), pdf.getComponent().getClassName());
        // The PDF path travels as a string extra. Its file name is the citizen's name with spaces
        // removed, plus .pdf.
        File arquivo = new File(pdf.getStringExtra("PARAM_PDF_PATH"));
        assertEquals("AAC-MARIADASILVA.pdf", arquivo.getName());
        assertTrue(arquivo.length() > 0);
        assertEquals(atestados.get(0).getCodigo(), ((Atestado) pdf.getSerializableExtra("atestado")).getCodigo());
        assertTrue(tela.isFinishing());
    }

    /** An empty required field shows its own message; nothing is saved or sent. */
    @Test
    public void emptyNameShowsItsMessageAndSendsNothing() {
        SolicitarActivity tela = tela();
        // A single space counts as an empty name, so the value is trimmed before the
        // required-field check. Blank father and mother names are accepted elsewhere in this
        // class.
        preencher(tela, " ", "12345678", "2", "10/03/2010", "05/06/1980", "", "");
        tela.findViewById(R.id.btnEditar).performClick();

        assertEquals("Favor preencher o Nome.", texto(mensagem()));
        // Exactly one dialog shown means validation stopped at the first failure.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(0, armazenados().size());
    }

    /** Offline, the rows are kept, erro_conexao is shown and its OK closes the form. */
    @Test
    public void offlineRequestShowsTheConnectionError() {
        SolicitarActivity tela = tela();
        // Setting the active network info to null makes the screen's connectivity check see no
        // network.
        shadowOf(tela.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        preencher(tela, "MARIA DA SILVA", "12345678", "2", "10/03/2010", "05/06/1980", "", "");
        tela.findViewById(R.id.btnEditar).performClick();

        AlertDialog dialogo = mensagem();
        assertEquals(tela.getString(R.string.erro_conexao), texto(dialogo));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ok(dialogo);
        assertTrue(tela.isFinishing());
        // The row was stored before the connection check, so it exists but has no code from the
        // service.
        assertNull(armazenados().get(0).getCodigo());
    }

    /** The service's 404 (CO3, identification failure) is shown as the task words it. */
    @Test
    public void serviceRefusalShowsItsMessage() throws Exception {
        SolicitarActivity tela = tela();
        // The citizen has an RG and epoch dates (new Date(0)) but no name. The service is expected
        // to refuse it with a 404.
        Cidadao semNome = new Cidadao();
        semNome.setNumeroRg("12345678");
        semNome.setDataExpedicao(new Date(0));
        semNome.setDataNascimento(new Date(0));
        // Running the task directly bypasses the form's check that would refuse the empty name.
        // get blocks for up to 10 s waiting for the background result and throws TimeoutException
        // if it takes longer.
        SolicitarTask task = new SolicitarTask(tela);
        task.execute(semNome);
        task.get(10, TimeUnit.SECONDS);

        assertEquals("Não foi possível gerar o Atestado. Ocorreu uma falha na sua identificação.", texto(mensagem()));
    }

    /** Job 4: the calendar icon opens the picker on the field's date; the picked one fills it, after a rotation too. */
    @Test
    public void pickedDateFillsItsField() {
        SolicitarActivity tela = tela();
        EditText nascimento = tela.findViewById(R.id.edtNascimento);
        // The field's mask inserts the slashes, so typing 05061980 shows 05/06/1980.
        nascimento.setText("05061980");
        assertEquals("05/06/1980", nascimento.getText().toString());
        tela.findViewById(R.id.icon_datanascimento).performClick();
        // Idling the main looper lets the picker be shown before seletor looks it up by tag.
        shadowOf(Looper.getMainLooper()).idle();

        DatePickerDialog dialogo = seletor(tela, "datePickerNascimento");
        assertEquals(1980, dialogo.getDatePicker().getYear());
        // DatePicker months start at 0, so June is 5. Likewise escolher(dialogo, 1979, 11, 24)
        // picks 24 December 1979.
        assertEquals(5, dialogo.getDatePicker().getMonth());
        escolher(dialogo, 1979, 11, 24);
        assertEquals("24/12/1979", nascimento.getText().toString());
        // Only the field whose icon was pressed changes; the issue date stays empty.
        assertEquals("", ((EditText) tela.findViewById(R.id.edtExpedicao)).getText().toString());

        // A picker open while the screen rotates fills the field of the new screen.
        ActivityController<SolicitarActivity> girada = Robolectric.buildActivity(SolicitarActivity.class).setup().visible();
        girada.get().findViewById(R.id.icon_dataexpedicao).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity. The picker is then found by tag on the new
        // instance, and the date it picks must land in the new screen's field.
        girada.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        escolher(seletor(girada.get(), "datePickerExpedicao"), 2015, 0, 2);
        assertEquals("02/01/2015", ((EditText) girada.get().findViewById(R.id.edtExpedicao)).getText().toString());
    }

    /** The date checks: a future date, one before 1900, day 32 and month 13 each have a message. */
    @Test
    public void issueDateChecks() {
        // Each pair holds an issue date and the message it must produce. 31/12/1899 sits just
        // under the 1900 lower bound, and 1/1/2000 breaks the two-digit dd/mm format.
        String[][] casos = {
                {"01/01/2999", "Data de expedição do RG maior que a data atual."},
                {"31/12/1899", "Data de expedição do RG inválida."},
                {"32/01/2000", "Dia inválido na data de expedição do RG."},
                {"01/13/2000", "Mês inválido na data de expedição do RG."},
                {"1/1/2000", "Data em formato inválido. Informe a data como dd/mm/aaaa."},
        };
        SolicitarActivity tela = tela();
        for (String[] caso : casos) {
            // The same screen is refilled every round. ok closes each dialog so the next round's
            // mensagem finds the new one.
            preencher(tela, "MARIA DA SILVA", "12345678", "2", caso[0], "05/06/1980", "", "");
            tela.findViewById(R.id.btnEditar).performClick();
            AlertDialog dialogo = mensagem();
            // The input date is the assertion's message, so a failure names its case.
            assertEquals(caso[0], caso[1], texto(dialogo));
            ok(dialogo);
        }
        // With a valid issue date, a future birth date must produce the birth field's own message.
        preencher(tela, "MARIA DA SILVA", "12345678", "2", "10/03/2010", "01/01/2999", "", "");
        tela.findViewById(R.id.btnEditar).performClick();
        assertEquals("Data de nascimento maior que a data atual.", texto(mensagem()));
    }

    /** The RG checks: the digit against the number, X for remainder 10, a digit from 25000000 up. */
    @Test
    public void rgChecks() {
        // The three-argument form takes the number, its length and the digit. For 12345678, "2" is
        // accepted, "3" is refused and an empty digit is accepted.
        assertTrue(RGUtils.validarDigito("12345678", 8, "2"));
        assertFalse(RGUtils.validarDigito("12345678", 8, "3"));
        assertTrue(RGUtils.validarDigito("12345678", 8, ""));
        // For 00000005 only X is accepted, and 0 is refused. X is refused for 12345678, whose
        // digit is 2.
        assertTrue(RGUtils.validarDigito("00000005", 8, "X"));
        assertFalse(RGUtils.validarDigito("00000005", 8, "0"));
        assertFalse(RGUtils.validarDigito("12345678", 8, "X"));
        // The one-argument form accepts X as a digit character but refuses a letter such as A.
        // validarDuplo_X refuses "xX".
        assertTrue(RGUtils.validarDigito("X"));
        assertFalse(RGUtils.validarDigito("A"));
        assertFalse(RGUtils.validarDuplo_X("xX"));
        // From 25000000 up, a number needs a digit. 24999999 may go without one.
        assertFalse(RGUtils.validarNumeroSemDigito("25000000", ""));
        assertTrue(RGUtils.validarNumeroSemDigito("25000000", "1"));
        assertTrue(RGUtils.validarNumeroSemDigito("24999999", ""));
    }

    /** Through the form: a short RG is padded with zeros, and a wrong digit is refused. */
    @Test
    public void formPadsTheRgAndRefusesAWrongDigit() {
        SolicitarActivity tela = tela();
        // The RG "5" is padded to eight characters, 00000005, before the digit check. The check
        // then refuses 1, because X is the digit for that number.
        preencher(tela, "MARIA DA SILVA", "5", "1", "10/03/2010", "05/06/1980", "", "");
        tela.findViewById(R.id.btnEditar).performClick();
        assertEquals("O dígito 1 não é um dígito válido para o rg informado!", texto(mensagem()));
        // The padded value is written back into the field itself.
        assertEquals("00000005", ((EditText) tela.findViewById(R.id.edtNumeroRg)).getText().toString());
    }
}
