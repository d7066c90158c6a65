/*
 * Robolectric tests of the history list, the certificate view and the multi-delete screen, working
 * on certificates stored through the Telas helpers. solicitar goes through the form to
 * ServicoAtestado, while solicitarOffline stores rows with no code or PDF. The database is read
 * back with Telas.armazenados. Activity results are checked through the shadow result code and the
 * "result" extra.
 */
package br.gov.sp.ssp.antecedentes.activity;

import static br.gov.sp.ssp.antecedentes.Telas.armazenados;
import static br.gov.sp.ssp.antecedentes.Telas.mensagem;
import static br.gov.sp.ssp.antecedentes.Telas.ok;
import static br.gov.sp.ssp.antecedentes.Telas.solicitar;
import static br.gov.sp.ssp.antecedentes.Telas.solicitarOffline;
import static br.gov.sp.ssp.antecedentes.Telas.texto;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.dao.AtestadoDAO;
import br.gov.sp.ssp.antecedentes.model.Atestado;
import br.gov.sp.ssp.antecedentes.ui.ConsultaAtestadoUI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HistoricoTest {

    /** Job 6: none shows only the info text; a stored one is a row that opens VisualizarActivity. */
    @Test
    public void historyListsTheStoredCertificates() {
        // Built before any request, so the store is empty and only the info text shows.
        ConsultarActivity vazia = Robolectric.buildActivity(ConsultarActivity.class).setup().get();
        TextView info = vazia.findViewById(R.id.txinfo);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Não há itens para exibição", info.getText().toString());
        assertEquals(View.GONE, vazia.findViewById(R.id.linearLayoutList).getVisibility());
        assertEquals(View.GONE, vazia.findViewById(R.id.relativeLayoutBotao).getVisibility());

        Atestado atestado = solicitar("MARIA DA SILVA", "12345678", "2");
        ConsultarActivity tela = Robolectric.buildActivity(ConsultarActivity.class).setup().visible().get();
        assertEquals(View.GONE, tela.findViewById(R.id.txinfo).getVisibility());
        ListView lista = tela.findViewById(R.id.cidadaolv);
        // One stored certificate gives two adapter items; the citizen's row is at position 1, the
        // position the click below also uses.
        assertEquals(2, lista.getAdapter().getCount());
        View linha = lista.getAdapter().getView(1, null, lista);
        assertEquals("MARIA DA SILVA", ((TextView) linha.findViewById(R.id.txtNome)).getText().toString());
        assertEquals("12345678-2", ((TextView) linha.findViewById(R.id.txtRg)).getText().toString());
        assertEquals("", ((TextView) linha.findViewById(R.id.txtStatus)).getText().toString());

        // Position and id are both 1 to match the row read above; VisualizarActivity is started
        // for result with request code 2, the code resultsShowTheirMessages feeds back.
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult aberta = shadowOf(tela).getNextStartedActivityForResult();
        assertEquals(VisualizarActivity.class.getName(), aberta.intent.getComponent().getClassName());
        assertEquals(2, aberta.requestCode);
        assertEquals(atestado.getCidadao().getId().longValue(), aberta.intent.getLongExtra("idCidadao", 0));

        tela.findViewById(R.id.btn_selecionar_excluir).performClick();
        // The delete button opens ExclusaoActivity for result, the request code 1 used in the next
        // test.
        assertEquals(ExclusaoActivity.class.getName(), shadowOf(tela).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** The results of ExclusaoActivity (1) and VisualizarActivity (2) show their messages. */
    @Test
    public void resultsShowTheirMessages() {
        solicitar("MARIA DA SILVA", "12345678", "2");
        ConsultarActivity tela = Robolectric.buildActivity(ConsultarActivity.class).setup().get();
        // Each case is request code, result extra and expected message: from ExclusaoActivity, 0
        // means rows were deleted and 1 means none was checked; from VisualizarActivity, 0 means
        // the certificate was deleted.
        String[][] casos = {{"1", "0", "Atestado(s) excluído(s) com sucesso!"}, {"1", "1", "Nenhum atestado selecionado!"},
                {"2", "0", "Atestado excluído com sucesso!"}};
        for (String[] caso : casos) {
            Intent origem = new Intent(tela, caso[0].equals("1") ? ExclusaoActivity.class : VisualizarActivity.class);
            tela.startActivityForResult(origem, Integer.parseInt(caso[0]));
            // Delivers the result straight to the activity, as if the started screen had finished
            // with it.
            shadowOf(tela).receiveResult(origem, Activity.RESULT_OK, new Intent().putExtra("result", Integer.parseInt(caso[1])));
            AlertDialog dialogo = mensagem();
            assertEquals(caso[2], texto(dialogo));
            ok(dialogo);
        }
        AtestadoDAO dao = new AtestadoDAO(tela);
        // The row is removed outside the screen, so the canceled result below must reload the list
        // for the empty info text to appear.
        dao.delete(armazenados().get(0).getId());
        dao.closeDB();
        Intent origem = new Intent(tela, VisualizarActivity.class);
        tela.startActivityForResult(origem, 2);
        // A canceled result with no data still refreshes the list, and the store is now empty.
        shadowOf(tela).receiveResult(origem, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, tela.findViewById(R.id.txinfo).getVisibility());
    }

    /**
     * Opens the view with both extras, the citizen id and the whole Serializable certificate.
     */
    private VisualizarActivity visualizar(Atestado atestado) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VisualizarActivity.class)
                .putExtra("idCidadao", atestado.getCidadao().getId()).putExtra("atestado", atestado);
        return Robolectric.buildActivity(VisualizarActivity.class, intent).setup().visible().get();
    }

    /** Job 7: the citizen, the PDF after the permissions, a new request, delete and rate. */
    @Test
    public void viewShowsTheCitizenAndItsActions() {
        Atestado atestado = solicitar("MARIA DA SILVA", "12345678", "2");
        VisualizarActivity tela = visualizar(atestado);
        assertEquals("MARIA DA SILVA", ((TextView) tela.findViewById(R.id.txtNome)).getText().toString());
        assertEquals("10/03/2010", ((TextView) tela.findViewById(R.id.txtDataExpedicao)).getText().toString());
        assertEquals("PAI", ((TextView) tela.findViewById(R.id.txtNomePai)).getText().toString());
        assertTrue(((TextView) tela.findViewById(R.id.txtAtestadoValidade)).getText().toString().startsWith("Atestado emitido em "));

        // PDF: the permissions are asked for first (no camera, nor storage from Android 10 on);
        // once granted, confirmar_pdf then the viewer.
        tela.findViewById(R.id.btnPDF).performClick();
        // Compares the exact requested array; the first click opens nothing else until the grant
        // below.
        assertArrayEquals(new String[] {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE},
                shadowOf(tela).getLastRequestedPermission().requestedPermissions);
        shadowOf(tela.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        tela.findViewById(R.id.btnPDF).performClick();
        AlertDialog confirmar = mensagem();
        assertEquals(tela.getString(R.string.confirmar_pdf), texto(confirmar));
        ok(confirmar);
        Intent pdf = shadowOf(tela).getNextStartedActivity();
        assertEquals(ExibirPdfActivity.class.getName(), pdf.getComponent().getClassName());
        // Opening the PDF viewer finishes the view, so a fresh one is built for the next step.
        assertTrue(tela.isFinishing());

        // A new request: a new code from the service, stored on the same row.
        String codigo = atestado.getCodigo();
        tela = visualizar(atestado);
        tela.findViewById(R.id.btnNovaSolicitacao).performClick();
        // The first dialog confirms the new request; the second, shown after the task, reports
        // sucesso_gerar.
        ok(mensagem());
        assertEquals(tela.getString(R.string.sucesso_gerar), texto(mensagem()));
        // Size, id and code together show an update in place: no second row, the same id, a
        // different code.
        assertEquals(1, armazenados().size());
        assertEquals(atestado.getId(), armazenados().get(0).getId());
        assertNotEquals(codigo, armazenados().get(0).getCodigo());
        ok(mensagem());

        // Rate: the market: intent, or the https page where nothing handles market:.
        tela.findViewById(R.id.btnAvaliar).performClick();
        // With activity checking off, the market: intent is recorded even though nothing handles
        // it.
        assertEquals("market://details?id=br.gov.sp.ssp.antecedentes", shadowOf(tela).getNextStartedActivity().getDataString());
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=br.gov.sp.ssp.antecedentes"));
        ResolveInfo navegador = new ResolveInfo();
        navegador.activityInfo = new ActivityInfo();
        navegador.activityInfo.packageName = "navegador";
        navegador.activityInfo.name = "Navegador";
        // A resolvable browser entry is registered for the https page and activity checking is
        // turned on, so the market: intent no longer resolves and the second click starts the web
        // address.
        shadowOf(tela.getPackageManager()).addResolveInfoForIntent(web, navegador);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tela.findViewById(R.id.btnAvaliar).performClick();
        assertEquals(web.getDataString(), shadowOf(tela).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // Delete: confirmar_exclusao, the row removed, result 0.
        tela.findViewById(R.id.btnExcluir).performClick();
        AlertDialog excluir = mensagem();
        assertEquals(tela.getString(R.string.confirmar_exclusao), texto(excluir));
        ok(excluir);
        assertEquals(0, armazenados().size());
        // Deleting from the view ends it with RESULT_OK and result 0, the pair
        // resultsShowTheirMessages maps to its success text.
        assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
        assertEquals(0, shadowOf(tela).getResultIntent().getIntExtra("result", -1));
    }

    /** Job 8: nothing checked gives 1; one checked deletes just that one; mark all deletes all. */
    @Test
    public void exclusionDeletesTheCheckedRows() {
        // Offline requests make no network call and are stored in the order ANA, BEATRIZ, CLARA.
        for (String nome : new String[] {"ANA", "BEATRIZ", "CLARA"}) {
            solicitarOffline(nome);
        }
        // Rows shown before each pass and the result extra after it: pass 0 checks nothing and
        // gets 1, pass 1 deletes ANA and leaves 2 rows, pass 2 marks all and empties the store.
        int[] linhasAntes = {3, 3, 2};
        int[] esperado = {1, 0, 0};
        for (int vez = 0; vez < 3; vez++) {
            ActivityController<ExclusaoActivity> controller = Robolectric.buildActivity(ExclusaoActivity.class).setup();
            ExclusaoActivity tela = controller.get();
            LinearLayout linhas = tela.findViewById(R.id.linearLayoutAtestados);
            assertEquals(linhasAntes[vez], linhas.getChildCount());
            if (vez == 1) {
                // Child 2 of three is ANA, the first stored, so the rows run newest first.
                ConsultaAtestadoUI linha = (ConsultaAtestadoUI) linhas.getChildAt(2);
                assertEquals("ANA", linha.getTxtNome().getText().toString());
                linha.getCbSelecionado().setChecked(true);
            } else if (vez == 2) {
                ((CheckBox) tela.findViewById(R.id.cbMarcarTodos)).setChecked(true);
            }
            tela.findViewById(R.id.btnExcluir).performClick();
            assertEquals(Activity.RESULT_OK, shadowOf(tela).getResultCode());
            assertEquals(esperado[vez], shadowOf(tela).getResultIntent().getIntExtra("result", -1));
            // Each pass finishes the screen, so the next pass builds a new controller that loads
            // the remaining rows.
            assertTrue(tela.isFinishing());
            if (vez == 1) {
                assertEquals(2, armazenados().size());
                for (Atestado restante : armazenados()) {
                    // Offline rows have no code; no remaining id of 1 shows that ANA's row, stored
                    // first, was the one removed.
                    assertNull(restante.getCodigo());
                    assertNotEquals(1L, (long) restante.getId());
                }
            }
        }
        // Marking all in the last pass deleted both remaining rows.
        assertEquals(0, armazenados().size());
    }
}
