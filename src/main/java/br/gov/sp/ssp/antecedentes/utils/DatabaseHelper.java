/*
 * Creates and upgrades the local SQLite store of certificates and citizens. SQLiteOpenHelper calls
 * onCreate the first time the database file is opened, and calls onUpgrade when VERSION rises
 * above the stored version; onUpgrade drops both tables and then reuses onCreate.
 */
package br.gov.sp.ssp.antecedentes.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE = "ANTECEDENTE";
    private static final int VERSION = 1;
    private static final String TABLE_CIDADAO = "TB_CIDADAO";
    private static final String TABLE_ATESTADO = "TB_ATESTADO" ;

    public DatabaseHelper(Context context) {
        super(context, DATABASE, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        StringBuilder builder = new StringBuilder();

        // Table names are written out here, while onUpgrade drops them through the TABLE_
        // constants, so both must spell the same names. ID_CIDADAO ties a certificate to a citizen
        // row, but no foreign key enforces it.
        builder.append("CREATE TABLE TB_ATESTADO(");
        builder.append("ID_ATESTADO  INTEGER PRIMARY KEY,");
        builder.append("TX_CODIGO  TEXT,");
        builder.append("TX_PDF  TEXT,");
        builder.append("DT_EMISSAO  NUMERIC,");
        builder.append("DT_CADASTRO  NUMERIC,");
        builder.append("ID_CIDADAO INTEGER");
        builder.append(");");
        sqLiteDatabase.execSQL(builder.toString());


        builder = new StringBuilder();
        builder.append("CREATE TABLE TB_CIDADAO(");
        builder.append("ID_CIDADAO  INTEGER PRIMARY KEY,");
        builder.append("TX_NOME  TEXT,");
        builder.append("NR_RG  NUMERIC,");
        builder.append("DG_RG  TEXT,");
        builder.append("DT_EXPEDICAO  NUMERIC,");
        builder.append("TP_SEXO  NUMERIC,");
        builder.append("DT_NASCIMENTO  NUMERIC,");
        builder.append("TX_NOME_PAI  TEXT,");
        builder.append("TX_NOME_MAE  TEXT");
        builder.append(");");
        sqLiteDatabase.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // Dropping discards every stored row, so any version bump loses all saved certificates and
        // citizens.
        sqLiteDatabase.execSQL(" DROP TABLE IF EXISTS "+TABLE_ATESTADO);
        sqLiteDatabase.execSQL(" DROP TABLE IF EXISTS "+TABLE_CIDADAO);

        onCreate(sqLiteDatabase);
    }

}
