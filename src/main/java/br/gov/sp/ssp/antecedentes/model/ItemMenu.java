package br.gov.sp.ssp.antecedentes.model;

/**
 * One row of the main menu.
 */
public class ItemMenu {

	private String descricao;

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
}
