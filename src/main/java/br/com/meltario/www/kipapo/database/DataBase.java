/*
 * Opens the app's SQLite file "kipapo.db" at schema version 1 and creates its table from ScriptSQL
 * on the first open.
 */
package br.com.meltario.www.kipapo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one local database, holding the usuario table of ScriptSQL.
 */
public class DataBase extends SQLiteOpenHelper {

    public DataBase(Context context) {
        super(context, "kipapo.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ScriptSQL.tabelaUsuario());
    }

    /**
     * Nothing runs on a version change, so an existing file keeps its current table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
