package br.gov.sp.ssp.antecedentes;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "br.gov.sp.ssp.antecedentes";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 130;
    public static final String VERSION_NAME = "1.3.0";
}
