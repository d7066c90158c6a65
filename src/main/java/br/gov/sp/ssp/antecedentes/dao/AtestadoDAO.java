/*
 * Stores certificates in the ATESTADO table and reads them back. Each instance opens a writable
 * database through DBCore in its constructor and keeps it until closeDB, so callers create the
 * DAO, query, then close it. Dates are stored as epoch milliseconds, and getAtestado rebuilds an
 * object from each row using the COLS order. verifyAndDeleteNumeroMaximo caps the stored history
 * by combining countAtestados and findOlder.
 */
package br.gov.sp.ssp.antecedentes.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import br.gov.sp.ssp.antecedentes.db.DBCore;
import br.gov.sp.ssp.antecedentes.model.Atestado;
import br.gov.sp.ssp.antecedentes.model.Cidadao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AtestadoDAO {

	/**
	 * Order matters: salvar and getAtestado address columns by index (0 id through 5 cidadao_id).
	 * Reordering silently shifts both the writes and the reads.
	 */
	private static final String[] COLS = new String[] {
		"id", 
		"codigo",  
		"pdf", 
		"data_emissao", 
		"data_cadastro", 
		"cidadao_id"
	};

	private SQLiteDatabase db;

	public AtestadoDAO(Context contexto) {
		super();
		DBCore core = new DBCore(contexto);
		db = core.getWritableDatabase();
	}

	/**
	 * Columns 1 to 5 are written and id is left out, so SQLite assigns it on insert.
	 */
	public void salvar(Atestado atestado) {		
		ContentValues values = new ContentValues();
		values.put(COLS[1], atestado.getCodigo());
		values.put(COLS[2], atestado.getPdfBase64());
		
		if(atestado.getDataEmissao() != null){
			values.put(COLS[3], atestado.getDataEmissao().getTime());
		}else{
			values.putNull(COLS[3]);
		}
		
		if(atestado.getDataCadastro() != null){
			values.put(COLS[4], atestado.getDataCadastro().getTime());
		}else{
			values.putNull(COLS[4]);
		}
		// The certificate must have a Cidadao attached, since its id is read here.
		values.put(COLS[5], atestado.getCidadao().getId());

		// A null id means a new row: insert returns the new row id, or -1 on failure, and that
		// value is written back into the object. Otherwise the row is updated by id, and an id
		// with no matching row changes nothing.
		if (atestado.getId() == null) {			
			atestado.setId(db.insert("ATESTADO", null, values));
		} else {
			db.update("ATESTADO", values, "id = ?", new String[] { atestado.getId().toString() });
		}
	}

	public void delete(Long atestadoId) {
		db.delete("ATESTADO", "id = ?", new String[] { atestadoId.toString() });
	}

	public Atestado findByIdCidadao(final Long id) {
		Atestado atestado = null;
		// Gives the first row for the citizen in the order SQLite returns it, or null when there
		// is none.
		Cursor cursor = db.query("ATESTADO", COLS, "cidadao_id = ?", new String[] { id.toString() }, null, null, null);
		if (cursor.moveToNext()) {
			atestado = getAtestado(cursor);
		}
		cursor.close();
		return atestado;
	}
	
	public List<Atestado> findAll() {
		List<Atestado> atestados = new ArrayList<Atestado>();
		// Newest registration first.
		Cursor cursor = db.query("ATESTADO", COLS, null, null, null, null, "data_cadastro DESC");
		while (cursor.moveToNext()) {
			atestados.add(getAtestado(cursor));
		}
		cursor.close();
		return atestados;
	}	
	
	public Long countAtestados() {
		// COUNT(*) yields one row even on an empty table, so the result is then 0.
		Cursor cursor = db.query("ATESTADO", new String[]{"COUNT(*)"}, null, null, null, null, null);
		Long count = 0l;
		if (cursor.moveToNext()) {
			count = cursor.getLong(0);
		}
		cursor.close();
		return count;
	}
	
	public Atestado findOlder() {
		Atestado atestado = null;
		// Ascending data_cadastro puts the earliest registration first, so the first row is the
		// oldest.
		Cursor cursor = db.query("ATESTADO", COLS, null, null, null, null, "data_cadastro ASC");
		if (cursor.moveToNext()) {
			atestado = getAtestado(cursor);
		}
		cursor.close();
		return atestado;
	}
	
	private Atestado getAtestado(Cursor cursor) {
		Atestado atestado = new Atestado();
		atestado.setId(cursor.getLong(0));
		atestado.setCodigo(cursor.getString(1));
		atestado.setPdfBase64(cursor.getString(2));
		// An issue date of 0 is treated as absent and becomes null.
		atestado.setDataEmissao(cursor.getLong(3) != 0 ? new Date(cursor.getLong(3)) : null);
		atestado.setDataCadastro(new Date(cursor.getLong(4)));
		// Only the citizen id is loaded; callers that need the name or RG fetch the Cidadao
		// separately, as the adapter does.
		atestado.setCidadao(new Cidadao(cursor.getLong(5)));

		return atestado;
	}
	
	public void verifyAndDeleteNumeroMaximo(Context context) {
		Long countAtestados = countAtestados();
		// The cap comes from the "numero_maximo" preference, stored as a string with "10" as
		// default; a non-numeric value makes parseLong throw NumberFormatException.
		Long numMaximo = Long.parseLong(PreferenceManager.getDefaultSharedPreferences(context).getString("numero_maximo", "10"));
		// At most one row goes per call. With a cap of 10 and 10 rows stored, the oldest is
		// deleted and 9 remain; with 12 stored, 11 remain.
		if (countAtestados < numMaximo) {
			return;
		}
		Atestado atestado = findOlder();
		if (atestado != null) {
			delete(atestado.getId());
		}
	}

	public void closeDB() {
		// The isOpen check lets closeDB be called more than once.
		if (this.db.isOpen()) {
			this.db.close();
		}
	}
}
