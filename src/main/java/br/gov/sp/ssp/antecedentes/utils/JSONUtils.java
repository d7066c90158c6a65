/*
 * Each call builds a new Gson from one shared, default-configured GsonBuilder.
 */
package br.gov.sp.ssp.antecedentes.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JSONUtils {

    private static GsonBuilder builder = new GsonBuilder();

    public static Gson newGson() {
        return builder.create();
    }

}
