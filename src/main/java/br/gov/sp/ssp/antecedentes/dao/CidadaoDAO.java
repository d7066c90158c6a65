/*
 * Stores citizens in the CIDADAO table and reads them back by id. Like AtestadoDAO, each instance
 * opens a writable database through DBCore and keeps it until closeDB. salvar writes each column
 * by its COLS index and getCidadao reads a row back with the same indexes, so both must change
 * together with COLS.
 */
package br.gov.sp.ssp.antecedentes.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.gov.sp.ssp.antecedentes.db.DBCore;
import br.gov.sp.ssp.antecedentes.enums.TipoSexoEnum;
import br.gov.sp.ssp.antecedentes.model.Cidadao;
import br.gov.sp.ssp.antecedentes.utils.StringUtils;

import java.util.Date;

public class CidadaoDAO {

	private static final String[] COLS = new String[] {
		"id", 
		"nome", 
		"rg", 
		"digito_rg", 
		"data_expedicao", 
		"tipo_sexo", 
		"data_nascimento",
		"nome_pai", 
		"nome_mae"
	};

	private SQLiteDatabase db;

	public CidadaoDAO(Context contexto) {
		super();
		DBCore core = new DBCore(contexto);
		db = core.getWritableDatabase();
	}

	public void salvar(Cidadao cidadao) {		
		ContentValues values = new ContentValues();
		// Names are upper-cased and passed through removerCaracteresEspeciais before storage.
		// nome, nomePai and nomeMae must be non-null, since toUpperCase is called on each.
		values.put(COLS[1], StringUtils.removerCaracteresEspeciais(cidadao.getNome().toUpperCase(), null));
		values.put(COLS[2], cidadao.getNumeroRg());
		values.put(COLS[3], cidadao.getDigitoRg());

		if(cidadao.getDataExpedicao() != null){
			values.put(COLS[4], cidadao.getDataExpedicao().getTime());
		}else{
			values.putNull(COLS[4]);
		}
		// Sex is stored as the enum ordinal, so reordering or inserting TipoSexoEnum constants
		// changes what existing rows read back as in getCidadao.
		values.put(COLS[5], cidadao.getSexo() != null ? cidadao.getSexo().ordinal() : null);

		if(cidadao.getDataNascimento() != null){
			values.put(COLS[6], cidadao.getDataNascimento().getTime());
		}else{
			values.putNull(COLS[6]);
		}
		values.put(COLS[7], StringUtils.removerCaracteresEspeciais(cidadao.getNomePai().toUpperCase(), null));
		values.put(COLS[8], StringUtils.removerCaracteresEspeciais(cidadao.getNomeMae().toUpperCase(), null));
		
		// Same insert-or-update rule as AtestadoDAO.salvar: a null id inserts and writes the new
		// row id back into the object.
		if (cidadao.getId() == null) {			
			cidadao.setId(db.insert("CIDADAO", null, values));
		} else {
			db.update("CIDADAO", values, "id = ?", new String[] { cidadao.getId().toString() });
		}
	}

	public void delete(Long cidadaoId) {
		db.delete("CIDADAO", "id = ?", new String[] { cidadaoId.toString() });
	}

	public Cidadao findById(final Long id) {
		Cidadao cidadao = null;
		// Returns null when no row has this id; the id must be non-null, since toString is called
		// on it.
		Cursor cursor = db.query("CIDADAO", COLS, "id = ?", new String[] { id.toString() }, null, null, null);
		if (cursor.moveToNext()) {
			cidadao = getCidadao(cursor);
		}
		cursor.close();
		return cidadao;
	}
	
	private Cidadao getCidadao(Cursor cursor) {
		Cidadao cidadao = new Cidadao();
		cidadao.setId(cursor.getLong(0));
		cidadao.setNome(cursor.getString(1));
		cidadao.setNumeroRg(cursor.getString(2));
		cidadao.setDigitoRg(cursor.getString(3));
		// A NULL date or sex, as salvar stores a missing one, comes back as null.
		cidadao.setDataExpedicao(cursor.isNull(4) ? null : new Date(cursor.getLong(4)));
		// The stored ordinal must lie within TipoSexoEnum.values(), or the array lookup throws
		// ArrayIndexOutOfBoundsException.
		cidadao.setSexo(cursor.isNull(5) ? null : TipoSexoEnum.values()[cursor.getInt(5)]);
		cidadao.setDataNascimento(cursor.isNull(6) ? null : new Date(cursor.getLong(6)));
		cidadao.setNomePai(cursor.getString(7));
		cidadao.setNomeMae(cursor.getString(8));

		return cidadao;
	}
	
	public void closeDB() {
		// Same guard as in AtestadoDAO: closing twice does nothing.
		if (this.db.isOpen()) {
			this.db.close();
		}
	}
}
