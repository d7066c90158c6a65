/*
 * Checks an RG number and its check digit: whether the digit text is well formed, whether a large
 * number has a digit, whether the digit is a double X, and how a weighted modulo-11 sum compares
 * with the entered digit.
 */
package br.gov.sp.ssp.antecedentes.utils;

public class RGUtils {

    public static boolean validarNumeroSemDigito(String numero, String digito) {
        // False only when the number is at least 25000000 and the digit is empty. Non-numeric or
        // out-of-range text throws NumberFormatException.
        return !(Integer.valueOf(numero) >= 25000000 && digito.length() == 0);
    }

    public static boolean validarDigito(String letra) {

        // Only digits and uppercase X pass, so a lowercase x fails. An empty string returns true.
        for (int i = 0; i < letra.length(); i++) {
            String c = letra.substring(i, i + 1);
            if (!"0123456789X".contains(c)) {
                return false;
            }
        }

        return true;
    }

    public static boolean validarDuplo_X(String digito) {
        return !digito.equalsIgnoreCase("XX");
    }

    public static boolean validarDigito(String numero, int tamanho, String digito) {

        final String valido = "X";
        boolean valida = true;
        int acumulador = 0;

        int fator = 2;

        // Weights start at 2 on the character at tamanho - 1 and grow by one moving left, and the
        // char value itself is multiplied. For example, "12" with tamanho 2 sums 50*2 + 49*3 =
        // 247, which leaves remainder 5.
        for (int t = (tamanho - 1); t >= 0; t--) {

            char inversao = numero.charAt(t);

            acumulador += inversao * fator;
            fator++;
        }

        int digitoCalculado = acumulador % 11;

        // Caso o resto seja 10, deverá ser a ser considerado 'digito' = "X"
        if (digitoCalculado == 10) {
            return digito.charAt(0) == valido.charAt(0);
        } else {
            try {
                int ultimoDigito = 0;

                if (digito.length() > 0)
                    ultimoDigito = Integer.valueOf(digito.substring(0, 1));

                if (digito != null && (!digito.isEmpty() && digitoCalculado != ultimoDigito))
                    valida = false;

            } catch (NumberFormatException e) {
                String letraDigito = digito.substring(0, 1);

                if (digito != null && !digito.isEmpty() && !String.valueOf(digitoCalculado).equals(letraDigito))
                    valida = false;
            }
        }

        return valida;
    }
}
