package br.gov.sp.ssp.antecedentes.enums;

/**
 * Stored by ordinal (CidadaoDAO), so the order of the constants must not change.
 */
public enum TipoSexoEnum {

	MASCULINO("Masculino"),
	FEMININO("Feminino");

	private final String descricao;

	TipoSexoEnum(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}
}
