/*
 * Opens ExibirPdfActivity with a certificate and its stored citizen as extras, after issuing the
 * certificate through solicitar. One test follows the working path: the page count shown, the file
 * written under the app's files directory, the share intent and Up navigation back to the form.
 * The other clears the PDF content on the certificate and expects the failure dialog instead.
 */
package br.gov.sp.ssp.antecedentes.activity;

import static br.gov.sp.ssp.antecedentes.Telas.mensagem;
import static br.gov.sp.ssp.antecedentes.Telas.solicitar;
import static br.gov.sp.ssp.antecedentes.Telas.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.dao.CidadaoDAO;
import br.gov.sp.ssp.antecedentes.model.Atestado;
import br.gov.sp.ssp.antecedentes.model.Cidadao;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PdfTest {

    /**
     * Reloads the citizen by the id the certificate points to, so the screen receives the stored
     * row. The DAO is closed before the intent is built so no database handle stays open for the
     * rest of the test.
     */
    static Intent comAtestado(Class<?> tela, Atestado atestado) {
        CidadaoDAO dao = new CidadaoDAO(RuntimeEnvironment.getApplication());
        Cidadao cidadao = dao.findById(atestado.getCidadao().getId());
        dao.closeDB();
        return new Intent(RuntimeEnvironment.getApplication(), tela).putExtra("atestado", atestado).putExtra("cidadao", cidadao);
    }

    /** Job 9: the stored PDF is loaded and its pages reported; share sends it; Up opens the form. */
    @Test
    public void pdfIsShownSharedAndUpOpensTheForm() {
        Atestado atestado = solicitar("MARIA DA SILVA", "12345678", "2");
        ExibirPdfActivity tela = Robolectric.buildActivity(ExibirPdfActivity.class, comAtestado(ExibirPdfActivity.class, atestado))
                .setup().visible().get();
        // The page count is read from the PDF view's content description, so the wording "Página 1
        // de 1" must stay in step with the screen.
        assertEquals("Página 1 de 1", tela.findViewById(R.id.pdfView).getContentDescription().toString());
        // The file name drops the spaces from the citizen's name, so "MARIA DA SILVA" becomes
        // AAC-MARIADASILVA. It is stored under docs, and the share URI below carries a .pdf
        // suffix.
        assertTrue(new File(tela.getFilesDir(), "docs/AAC-MARIADASILVA").length() > 0);

        shadowOf(tela).clickMenuItem(R.id.nav_share);
        Intent envio = shadowOf(tela).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, envio.getAction());
        assertEquals("application/pdf", envio.getType());
        Uri uri = envio.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI combines the provider authority with the docs path, so changing either the
        // authority or the path mapping breaks this comparison.
        assertEquals("content://br.gov.sp.ssp.antecedentes.provider/docs/AAC-MARIADASILVA.pdf", uri.toString());

        // android.R.id.home is the Up button. The screen is expected to start the form and finish
        // itself.
        shadowOf(tela).clickMenuItem(android.R.id.home);
        assertEquals(SolicitarActivity.class.getName(), shadowOf(tela).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tela.isFinishing());
    }

    /** A certificate without a PDF shows the failure message instead. */
    @Test
    public void certificateWithoutPdfShowsAMessage() {
        Atestado atestado = solicitar("MARIA DA SILVA", "12345678", "2");
        // Only the certificate object placed in the intent loses its PDF content; the test never
        // saves that change.
        atestado.setPdfBase64(null);
        Robolectric.buildActivity(ExibirPdfActivity.class, comAtestado(ExibirPdfActivity.class, atestado)).setup();
        assertEquals("Houve uma falha na visualização do atestado. Por favor tente novamente mais tarde.", texto(mensagem()));
    }
}
