/*
 * Serializable so that a whole certificate, its citizen included, can travel in an Intent extra
 * between screens, as ValidarActivity does with the "atestado" extra. ValidarActivity sets neither
 * id nor dataCadastro, so both are null on a certificate built from a service answer.
 */
package br.gov.sp.ssp.antecedentes.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A certificate as stored in the ATESTADO table; the PDF is kept as Base64.
 */
public class Atestado implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String codigo;
	private String pdfBase64;
	private Date dataEmissao;
	private Date dataCadastro;
	/**
	 * Held as a full object, so serializing an Atestado also serializes its Cidadao, which is why
	 * Cidadao is Serializable too.
	 */
	private Cidadao cidadao;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getPdfBase64() {
		return pdfBase64;
	}

	public void setPdfBase64(String pdfBase64) {
		this.pdfBase64 = pdfBase64;
	}

	public Date getDataEmissao() {
		return dataEmissao;
	}

	public void setDataEmissao(Date dataEmissao) {
		this.dataEmissao = dataEmissao;
	}

	public Date getDataCadastro() {
		return dataCadastro;
	}

	public void setDataCadastro(Date dataCadastro) {
		this.dataCadastro = dataCadastro;
	}

	public Cidadao getCidadao() {
		return cidadao;
	}

	public void setCidadao(Cidadao cidadao) {
		this.cidadao = cidadao;
	}
}
