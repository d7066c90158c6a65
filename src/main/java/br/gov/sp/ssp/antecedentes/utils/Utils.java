package br.gov.sp.ssp.antecedentes.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

public class Utils {

    /**
     * Shows a message with one button. With fechar, the button also closes the activity.
     */
    public static void gerarMensagem(Activity activity, String mensagem, String titulo, String botao, boolean fechar) {
        gerarMensagem(activity, mensagem, titulo, botao, fechar, null);
    }

    /**
     * As above; the button first starts the given intent, when there is one.
     */
    public static void gerarMensagem(final Activity activity, String mensagem, String titulo, String botao,
                                     final boolean fechar, final Intent intent) {
        new AlertDialog.Builder(activity)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setCancelable(false)
                .setPositiveButton(botao, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                        if (fechar) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /**
     * A yes/no question, left for the caller to show.
     */
    public static AlertDialog.Builder gerarMensagem(Activity activity, String mensagem,
                                                    DialogInterface.OnClickListener sim,
                                                    DialogInterface.OnClickListener nao) {
        return new AlertDialog.Builder(activity)
                .setTitle(Constants.ALERT_INFORMACAO)
                .setMessage(mensagem)
                .setPositiveButton(Constants.ALERT_SIM, sim)
                .setNegativeButton(Constants.ALERT_NAO, nao);
    }

    public static void mostrarDialogSimNao(String mensagem, Activity activity,
                                           DialogInterface.OnClickListener sim,
                                           DialogInterface.OnClickListener nao) {
        gerarMensagem(activity, mensagem, sim, nao).show();
    }

    /**
     * Only the dd/MM/yyyy shape is checked here; the callers check the day, month and range.
     */
    public static boolean isValidData(String data) {
        return data != null && data.matches("\\d{2}/\\d{2}/\\d{4}");
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the field is empty or blank.
     */
    public static boolean validarCampoTexto(EditText campo) {
        return campo.getText().toString().trim().isEmpty();
    }

    /**
     * Pads the value on the left with zeros up to the given length: ("1234", 8) gives "00001234".
     */
    public static String preencherZeros(String valor, int tamanho) {
        StringBuilder sb = new StringBuilder(valor);
        while (sb.length() < tamanho) {
            sb.insert(0, '0');
        }
        return sb.toString();
    }
}
