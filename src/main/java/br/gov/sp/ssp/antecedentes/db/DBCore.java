/*
 * Opens the app's SQLite database under the name and version held in Constants and, the first time
 * it is created, builds the ATESTADO and CIDADAO tables from SQL text put together by two private
 * helpers. ATESTADO links to a citizen only through the integer column cidadao_id, and no foreign
 * key is declared.
 */
package br.gov.sp.ssp.antecedentes.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import br.gov.sp.ssp.antecedentes.utils.Constants;

public class DBCore extends SQLiteOpenHelper {

	public DBCore(Context ctx) {
		super(ctx, Constants.DATABASE_NAME, null, Constants.VERSION);
	
	}
	
		@Override
		public void onCreate(SQLiteDatabase db) {

			// Both statements share one try, so if the first fails the second never runs. The
			// error is only logged at info level, and onCreate returns normally.
			try{
				db.execSQL(createTableAtestados());
				db.execSQL(createTableCidadaos());
			
				
			}catch (SQLiteException e) {
				Log.i("CREATE TABLE", e.getMessage());
			}
		}
		
		/**
		 * Empty, so raising Constants.VERSION leaves existing tables unchanged.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		
		
		private String createTableAtestados() {
			
			final StringBuilder sb = new StringBuilder();
			
			sb.append("CREATE TABLE IF NOT EXISTS ATESTADO (");
			
			sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT, ");
			sb.append("codigo TEXT, ");
			sb.append("pdf TEXT, ");
			sb.append("data_emissao NUMERIC, ");
			sb.append("data_cadastro NUMERIC, ");
			sb.append("cidadao_id INTEGER");
						
			sb.append(");");
		
			return sb.toString();
		}
		
		private String createTableCidadaos() {
			
			final StringBuilder sb = new StringBuilder();
			
			sb.append("CREATE TABLE IF NOT EXISTS CIDADAO (");
			
			sb.append("id INTEGER PRIMARY KEY AUTOINCREMENT, ");
			sb.append("nome TEXT, ");
			sb.append("rg TEXT, ");
			sb.append("digito_rg NUMERIC, ");
			sb.append("data_expedicao TEXT, ");
			sb.append("tipo_sexo TEXT, ");
			sb.append("data_nascimento NUMERIC, ");
			sb.append("nome_pai TEXT, ");
			sb.append("nome_mae TEXT");
			
			sb.append(");");
		
			return sb.toString();
		}
}
