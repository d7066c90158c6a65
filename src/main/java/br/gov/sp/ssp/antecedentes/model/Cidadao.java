/*
 * Plain Serializable bean for a citizen's identity data, carried inside Atestado through Intent
 * extras and rebuilt from CidadaoVO in ValidarActivity. Dates are Date objects here, while
 * CidadaoVO holds them as text; the sex is the TipoSexoEnum constant, which CidadaoVO exchanges by
 * name.
 */
package br.gov.sp.ssp.antecedentes.model;

import br.gov.sp.ssp.antecedentes.enums.TipoSexoEnum;

import java.io.Serializable;
import java.util.Date;

/**
 * The citizen a certificate is issued to, as stored in the CIDADAO table.
 */
public class Cidadao implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null for a citizen built from a service answer; the tests pass a stored one's id to
	 * VisualizarActivity as the idCidadao extra.
	 */
	private Long id;
	private String nome;
	/**
	 * Number and check digit are kept as separate text fields; the history list shows them joined,
	 * as 12345678-2.
	 */
	private String numeroRg;
	private String digitoRg;
	private Date dataExpedicao;
	private TipoSexoEnum sexo;
	private Date dataNascimento;
	private String nomePai;
	private String nomeMae;

	public Cidadao() {
	}

	/**
	 * Builds a reference that holds only the id, with every other field null.
	 */
	public Cidadao(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getNumeroRg() {
		return numeroRg;
	}

	public void setNumeroRg(String numeroRg) {
		this.numeroRg = numeroRg;
	}

	public String getDigitoRg() {
		return digitoRg;
	}

	public void setDigitoRg(String digitoRg) {
		this.digitoRg = digitoRg;
	}

	public Date getDataExpedicao() {
		return dataExpedicao;
	}

	public void setDataExpedicao(Date dataExpedicao) {
		this.dataExpedicao = dataExpedicao;
	}

	public TipoSexoEnum getSexo() {
		return sexo;
	}

	public void setSexo(TipoSexoEnum sexo) {
		this.sexo = sexo;
	}

	public Date getDataNascimento() {
		return dataNascimento;
	}

	public void setDataNascimento(Date dataNascimento) {
		this.dataNascimento = dataNascimento;
	}

	public String getNomePai() {
		return nomePai;
	}

	public void setNomePai(String nomePai) {
		this.nomePai = nomePai;
	}

	public String getNomeMae() {
		return nomeMae;
	}

	public void setNomeMae(String nomeMae) {
		this.nomeMae = nomeMae;
	}
}
