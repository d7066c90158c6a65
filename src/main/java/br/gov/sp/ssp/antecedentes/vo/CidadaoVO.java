/*
 * Copies a Cidadao into the service's field names, turning its dates into text with
 * formatDateSimple and its sex into the enum constant's name. ValidarActivity's toCidadao performs
 * the reverse mapping with toDate and valueOf.
 */
package br.gov.sp.ssp.antecedentes.vo;

import br.gov.sp.ssp.antecedentes.model.Cidadao;
import br.gov.sp.ssp.antecedentes.utils.DateTimeUtils;

/**
 * A citizen as the certificate service sees it: dates as dd/MM/yyyy text and the sex as the
 * TipoSexoEnum constant's name.
 */
public class CidadaoVO {

	private String nome;
	private String numRg;
	private String digRg;
	private String dataExpedRg;
	private String sexo;
	private String dataNasc;
	private String nomePai;
	private String nomeMae;

	/**
	 * cidadao must not be null, since each getter is called on it directly.
	 */
	public CidadaoVO(Cidadao cidadao) {
		this.nome = cidadao.getNome();
		this.numRg = cidadao.getNumeroRg();
		this.digRg = cidadao.getDigitoRg();
		this.dataExpedRg = DateTimeUtils.formatDateSimple(cidadao.getDataExpedicao());
		// name() rather than getDescricao, so the text round-trips through TipoSexoEnum.valueOf; a
		// null sex stays null.
		this.sexo = cidadao.getSexo() != null ? cidadao.getSexo().name() : null;
		this.dataNasc = DateTimeUtils.formatDateSimple(cidadao.getDataNascimento());
		this.nomePai = cidadao.getNomePai();
		this.nomeMae = cidadao.getNomeMae();
	}

	public String getNome() {
		return nome;
	}

	public String getNumRg() {
		return numRg;
	}

	public String getDigRg() {
		return digRg;
	}

	public String getDataExpedRg() {
		return dataExpedRg;
	}

	public String getSexo() {
		return sexo;
	}

	public String getDataNasc() {
		return dataNasc;
	}

	public String getNomePai() {
		return nomePai;
	}

	public String getNomeMae() {
		return nomeMae;
	}
}
