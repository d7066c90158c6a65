/*
 * Robolectric tests for the edit-data and e-mail screens, each starting from a certificate
 * obtained through Telas.solicitar, so the stored Atestado and its Cidadao id come from a real
 * request through the form. The edit tests drive the form and the date picker as a user would,
 * then read the saved citizen back through CidadaoDAO. Dialogs are awaited with Telas.mensagem and
 * dismissed with ok, which resets the dialog record.
 */
package br.gov.sp.ssp.antecedentes.activity;

import static br.gov.sp.ssp.antecedentes.Telas.escolher;
import static br.gov.sp.ssp.antecedentes.Telas.mensagem;
import static br.gov.sp.ssp.antecedentes.Telas.ok;
import static br.gov.sp.ssp.antecedentes.Telas.seletor;
import static br.gov.sp.ssp.antecedentes.Telas.solicitar;
import static br.gov.sp.ssp.antecedentes.Telas.texto;
import static br.gov.sp.ssp.antecedentes.activity.PdfTest.comAtestado;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.dao.CidadaoDAO;
import br.gov.sp.ssp.antecedentes.enums.TipoSexoEnum;
import br.gov.sp.ssp.antecedentes.model.Atestado;
import br.gov.sp.ssp.antecedentes.model.Cidadao;
import br.gov.sp.ssp.antecedentes.utils.DateTimeUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditarEmailTest {

    /** Job 10: the form comes filled; a picked date and a new name are saved; the view opens. */
    @Test
    public void editSavesTheChangesAndOpensTheView() {
        // solicitar checks rbMasculino, which is why the radio assertion below expects that
        // button.
        Atestado atestado = solicitar("MARIA DA SILVA", "12345678", "2");
        EditarDadosActivity tela = Robolectric.buildActivity(EditarDadosActivity.class, comAtestado(EditarDadosActivity.class, atestado))
                .setup().visible().get();
        EditText nome = tela.findViewById(R.id.edtNome);
        assertEquals("MARIA DA SILVA", nome.getText().toString());
        assertEquals(R.id.rbMasculino, ((RadioGroup) tela.findViewById(R.id.rgSexo)).getCheckedRadioButtonId());

        EditText expedicao = tela.findViewById(R.id.edtExpedicao);
        expedicao.performClick();
        // The picker lives in a DialogFragment, so the looper must run before the fragment can be
        // found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialogo = seletor(tela, "datePickerExpedicao");
        // The picker opens on the stored issue date, 10/03/2010, so its year is 2010.
        assertEquals(2010, dialogo.getDatePicker().getYear());
        // DatePickerDialog months are zero-based: 0 is January, hence 15/01/2012 below.
        escolher(dialogo, 2012, 0, 15);
        assertEquals("15/01/2012", expedicao.getText().toString());

        nome.setText("MARIA SOUZA");
        tela.findViewById(R.id.btnEditar).performClick();
        // Read straight after the click with no looper idle, so the save and the toast happen
        // within the click itself.
        assertEquals("Dados alterados com sucesso!", ShadowToast.getTextOfLatestToast());
        Intent visualizar = shadowOf(tela).getNextStartedActivity();
        assertEquals(VisualizarActivity.class.getName(), visualizar.getComponent().getClassName());
        // The view is opened by citizen id, the same id read back through CidadaoDAO below.
        assertEquals(atestado.getCidadao().getId().longValue(), visualizar.getLongExtra("idCidadao", 0));
        CidadaoDAO dao = new CidadaoDAO(tela);
        Cidadao salvo = dao.findById(atestado.getCidadao().getId());
        dao.closeDB();
        assertEquals("MARIA SOUZA", salvo.getNome());
        // Formatting the stored Date back to text shows the picked day survived the save.
        assertEquals("15/01/2012", DateTimeUtils.formatDateSimple(salvo.getDataExpedicao()));
        assertEquals(TipoSexoEnum.MASCULINO, salvo.getSexo());
    }

    /** The edit form runs the same RG checks as the request. */
    @Test
    public void editRefusesAWrongDigit() {
        Atestado atestado = solicitar("MARIA DA SILVA", "12345678", "2");
        EditarDadosActivity tela = Robolectric.buildActivity(EditarDadosActivity.class, comAtestado(EditarDadosActivity.class, atestado))
                .setup().get();
        ((EditText) tela.findViewById(R.id.edtDigitoRg)).setText("x");
        tela.findViewById(R.id.btnEditar).performClick();
        assertEquals("O dígito X não é um dígito válido para o rg informado!", texto(mensagem()));
        assertEquals(null, shadowOf(tela).getNextStartedActivity());
    }

    /** Job 11: empty and malformed addresses are refused; a good one opens the chooser with the PDF. */
    @Test
    public void emailChecksTheAddressAndAttachesThePdf() {
        Atestado atestado = solicitar("MARIA DA SILVA", "12345678", "2");
        EmailActivity tela = Robolectric.buildActivity(EmailActivity.class, comAtestado(EmailActivity.class, atestado)).setup().get();
        EditText email = tela.findViewById(R.id.edtEmail);
        // Each pair is an address and the exact message expected; the empty case and the malformed
        // case get different texts.
        String[][] casos = {{"", "Favor preencher E-mail corretamente ou E-mail está no formato inválido"},
                {"maria@", "E-mail está no formato inválido."}};
        for (String[] caso : casos) {
            email.setText(caso[0]);
            tela.findViewById(R.id.btnEnviar).performClick();
            assertEquals(caso[1], texto(mensagem()));
            // Dismissing resets the dialog record, so the next pass's mensagem waits for the new
            // dialog instead of returning this one.
            ok(mensagem());
        }

        email.setText("maria@exemplo.com.br");
        tela.findViewById(R.id.btnEnviar).performClick();
        Intent chooser = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertArrayEquals(new String[] {"maria@exemplo.com.br"}, envio.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Uri anexo = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment name is AAC- plus the citizen's name with its spaces removed; a nonzero
        // size shows the PDF was written to the file.
        assertEquals("AAC-MARIADASILVA.pdf", new File(anexo.getPath()).getName());
        assertTrue(new File(anexo.getPath()).length() > 0);
        // Sending finishes the e-mail screen once the chooser has been started.
        assertTrue(tela.isFinishing());
    }
}
