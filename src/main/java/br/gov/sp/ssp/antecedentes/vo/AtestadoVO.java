package br.gov.sp.ssp.antecedentes.vo;

/**
 * The certificate service's answer, read from its JSON by Gson (HttpUtils.get). dataEmissao comes
 * as yyyy-MM-dd; msg and statusCode are set by the tasks when the request fails.
 */
public class AtestadoVO {

	private String codigo;
	private String dataEmissao;
	private String pdfBase64;
	private CidadaoVO cidadao;
	private String msg;
	private int statusCode;

	public String getCodigo() {
		return codigo;
	}

	public String getDataEmissao() {
		return dataEmissao;
	}

	public String getPdfBase64() {
		return pdfBase64;
	}

	public CidadaoVO getCidadao() {
		return cidadao;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
