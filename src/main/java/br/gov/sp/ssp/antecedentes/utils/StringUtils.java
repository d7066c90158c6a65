package br.gov.sp.ssp.antecedentes.utils;

import java.io.InputStream;

public class StringUtils {

    public static final int BUFFER_SIZE = 1024;

    /**
     * Each character maps to the one at the same index in NORMALIZADOS. Both arrays hold 51
     * characters and must stay aligned.
     */
    private static final char[] ESPECIAIS = "çÇáéíóúýÁÉÍÓÚÝàèìòùÀÈÌÒÙãõñäëïöüÿÄËÏÖÜÃÕÑâêîôûÂÊÎÔÛ".toCharArray();

    private static final char[] NORMALIZADOS = "cCaeiouyAEIOUYaeiouAEIOUaonaeiouyAEIOUAONaeiouAEIOU".toCharArray();

    public static String toString(InputStream inputStream) {
        byte[] data = IOUtils.read(inputStream, BUFFER_SIZE);
        // Decodes with the platform default charset.
        return new String(data);
    }



    /**
     * Remove os caracteres especiais de uma string e converte em seus correspondentes ascii.
     *
     * @param texto A string a ser processada.
     *
     * @param tamanhoMaximo O tamanho da string final.<br /><br />
     *
     * @return A strings após os processamentos.
     */

    public static String removerCaracteresEspeciais(String texto, Integer tamanhoMaximo) {
        // A null limit keeps the whole text. The text is cut before mapping, so ("Ção", 2) gives
        // "Ca". A null texto throws.
        if (tamanhoMaximo == null) {
            tamanhoMaximo = texto.length();
        }

        StringBuilder textoLimpo = new StringBuilder();
        for (int i = 0; i < texto.length() && i < tamanhoMaximo; i++) {
            char letra = texto.charAt(i);
            for (int ii = 0; ii < ESPECIAIS.length; ii++) {
                if (letra == ESPECIAIS[ii]) {
                    letra = NORMALIZADOS[ii];
                    break;
                }
            }
            textoLimpo.append(letra);
        }

        return textoLimpo.toString();
    }

    public String removeWhiteSpacesMiddle(String value) {
        // Collapses any whitespace run, including tabs and newlines, into one space. It does not
        // trim the ends.
        return value.replaceAll("\\s+", " ");
    }

}
