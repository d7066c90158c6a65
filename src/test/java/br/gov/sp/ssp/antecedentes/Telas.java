package br.gov.sp.ssp.antecedentes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import br.gov.sp.ssp.antecedentes.activity.SolicitarActivity;
import br.gov.sp.ssp.antecedentes.dao.AtestadoDAO;
import br.gov.sp.ssp.antecedentes.model.Atestado;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import servico.ServicoAtestado;

/**
 * Test helpers: the form filled as a user types it, and the message dialog waited for while an
 * AsyncTask talks to the service stand-in.
 */
public final class Telas {

    private Telas() {
    }

    /** Name, RG number, digit, issue date, birth date, father, mother, in the form's order. */
    public static void preencher(Activity tela, String... valores) {
        int[] campos = {R.id.edtNome, R.id.edtNumeroRg, R.id.edtDigitoRg, R.id.edtExpedicao,
                R.id.edtNascimento, R.id.edtNomePai, R.id.edtNomeMae};
        for (int i = 0; i < campos.length; i++) {
            ((EditText) tela.findViewById(campos[i])).setText(valores[i]);
        }
    }

    /**
     * A certificate for a man, requested through the form from the service stand-in as a user
     * does it; returns the newest stored row.
     */
    public static Atestado solicitar(String nome, String numeroRg, String digitoRg) {
        try {
            ServicoAtestado.iniciar(System.getProperty("antecedentes.url"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        SolicitarActivity tela = Robolectric.buildActivity(SolicitarActivity.class).setup().visible().get();
        preencher(tela, nome, numeroRg, digitoRg, "10/03/2010", "05/06/1980", "PAI", "MAE");
        ((RadioGroup) tela.findViewById(R.id.rgSexo)).check(R.id.rbMasculino);
        tela.findViewById(R.id.btnEditar).performClick();
        ok(mensagem());
        shadowOf(tela).getNextStartedActivity(); // the PDF viewer that OK opened
        return armazenados().get(0);
    }

    /** The stored certificates, newest first (AtestadoDAO.findAll). */
    public static List<Atestado> armazenados() {
        AtestadoDAO dao = new AtestadoDAO(RuntimeEnvironment.getApplication());
        List<Atestado> atestados = dao.findAll();
        dao.closeDB();
        return atestados;
    }

    /** A request made offline: the form keeps the rows, with no code or PDF. */
    public static void solicitarOffline(String nome) {
        SolicitarActivity tela = Robolectric.buildActivity(SolicitarActivity.class).setup().get();
        shadowOf(tela.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        preencher(tela, nome, "12345678", "2", "10/03/2010", "05/06/1980", "", "");
        tela.findViewById(R.id.btnEditar).performClick();
        ok(mensagem());
    }

    /** The newest message dialog (not a progress dialog), waited for. */
    public static AlertDialog mensagem() {
        return esperar(() -> {
            Dialog dialogo = ShadowDialog.getLatestDialog();
            return dialogo instanceof AlertDialog && !(dialogo instanceof ProgressDialog) && dialogo.isShowing()
                    ? (AlertDialog) dialogo : null;
        });
    }

    /** Runs the main looper until the supplier gives a value, for up to 10 s. */
    public static <T> T esperar(Supplier<T> valor) {
        long fim = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < fim) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = valor.get();
            if (t != null) {
                return t;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("nothing came in 10 s");
        return null;
    }

    /** The date picker open under the given tag. */
    public static DatePickerDialog seletor(FragmentActivity tela, String tag) {
        return (DatePickerDialog) ((DialogFragment) tela.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Sets the picker's date and presses its OK, as a user does. */
    public static void escolher(DatePickerDialog dialogo, int ano, int mes, int dia) {
        dialogo.updateDate(ano, mes, dia);
        dialogo.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String texto(AlertDialog dialogo) {
        return shadowOf(dialogo).getMessage().toString();
    }

    /** Clicks the dialog's OK (positive) button, and forgets it. */
    public static void ok(AlertDialog dialogo) {
        ShadowDialog.reset();
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
