/*
 * Shared values for the app: Portuguese texts for alerts and error messages, names for local
 * storage and the PDF folder, the service base address and the paths appended to it, the RG number
 * length, and the HTTP timeouts that HttpUtils picks between.
 */
package br.gov.sp.ssp.antecedentes.utils;

public class Constants {

    /**
     * The ALERT_ texts are not final, so any code can reassign them at run time, and every later
     * reader sees the new value.
     */
    public static String ALERT_INFORMACAO = "Informação";
    public static String ALERT_ALERTA = "Alerta";
    public static String ALERT_ERRO = "Erro";
    public static String ALERT_AVISO = "Aviso";
    public static String ALERT_OK = "Ok";
    public static String ALERT_NAO = "Não";
    public static String ALERT_SIM = "Sim";
    public static String ALERT_CANCELAR = "Cancelar";
    public static String ALERT_SUCESSO = "Sucesso";

    public static final String ERRO = "Erro";
    public static final String INFORMATIVO = "Informativo";
    public static final String OK = "OK";

    public static final String FALHA_NA_GERACAO = "Não foi possível gerar o Atestado. Ocorreu uma falha na sua identificação.";
    public static final String FALHA_NA_IDENTIFICACAO = "Não foi possível gerar o Atestado. Ocorreu uma falha na sua identificação.";

    public static final String MSG_ERRO_SERVIDOR = "Falha no serviço, favor tente novamente mais tarde.";
    public static final String FALHA_EMISSAO_ATESTADO = "Não foi possível emitir o seu Atestado.\n"
                                                      + "Ressaltamos que isto não implica a existência de pendências jurídico-criminais. Pode ser somente uma incorreta identificação por erro de digitação, acentuação ou duplicidade de informações nos nossos arquivos.";
    public static final String ERRO500 = "Erro interno do servidor 500";

    /**
     * DATABASE_NAME and VERSION are separate from the name and version that DatabaseHelper passes
     * to SQLiteOpenHelper, so changing them here does not change the database the helper opens.
     */
    public static final String DATABASE_NAME = "ANTECEDENTES";
    public static final int VERSION = 1;
    public static final String TABELA_CIDADAO = "CIDADAO";
    public static final String TABELA_ATESTADO = "ATESTADO";
    public static final String DEFAULT_FOLDER = "/Antecedentes";
    public static final String PDF = ".pdf";
    /**
     * This base has no trailing slash, and the METODO_ paths begin with one. The system property
     * antecedentes.url replaces it, e.g. with the address of a stand-in service on this machine.
     */
    public static final String URL = System.getProperty("antecedentes.url", "https://mobile.sp.gov.br/aac.ppt4g/api");

    public static final int TAMANHO_NUMERO_RG = 8;

    public static final String METODO_VALIDAR  = "/aac/valida-atestado";
    public static final String METODO_SOLICITAR = "/aac/atestado";
    public static final String METODO_EMAIL = "";

    /**
     * Both are in milliseconds. HttpUtils.buildHttpClient uses 10 seconds for a quick client and
     * 30 seconds otherwise, for connecting, reading and pool wait alike.
     */
    public static final int SHORT_TIMEOUT = 10_000;
    public static final int SERVER_TIMEOUT = 30_000;
}
