/*
 * Input helpers: a date mask attached to an EditText as a TextWatcher, and an e-mail shape check.
 */
package br.gov.sp.ssp.antecedentes.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.widget.EditText;

public class Mask {

    /**
     * Keeps the field as dd/MM/yyyy while the user types: the digits are kept (8 at most) and the
     * slashes put after the day and the month.
     */
    public static TextWatcher insertDateMask(final EditText editText) {
        return new TextWatcher() {
            // Set while the watcher writes the formatted text back, because setText fires
            // afterTextChanged again; without the flag the watcher would re-enter itself.
            private boolean atualizando;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (atualizando) {
                    return;
                }
                // Example: typing 10032010 keeps all 8 digits and rebuilds them as 10/03/2010; a
                // ninth digit is dropped, and pasted letters or slashes are stripped before the
                // rebuild.
                String digitos = s.toString().replaceAll("[^0-9]", "");
                StringBuilder data = new StringBuilder();
                for (int i = 0; i < digitos.length() && i < 8; i++) {
                    if (i == 2 || i == 4) {
                        data.append('/');
                    }
                    data.append(digitos.charAt(i));
                }
                // Writing only when the text differs ends the cycle once it is formatted; the
                // cursor is then put at the end.
                if (!data.toString().equals(s.toString())) {
                    atualizando = true;
                    editText.setText(data);
                    editText.setSelection(data.length());
                    atualizando = false;
                }
            }
        };
    }

    public static boolean isValidEmail(String email) {
        // Null returns false instead of reaching the matcher, which throws on null.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
