package br.gov.sp.ssp.antecedentes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;

import java.util.function.Supplier;

import org.robolectric.shadows.ShadowDialog;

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

    public static String texto(AlertDialog dialogo) {
        return shadowOf(dialogo).getMessage().toString();
    }

    /** Clicks the dialog's OK (positive) button, and forgets it. */
    public static void ok(AlertDialog dialogo) {
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.reset();
    }
}
