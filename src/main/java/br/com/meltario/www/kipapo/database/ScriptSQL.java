/*
 * Returns the SQL that creates the "usuario" table that Consulta reads and writes, with one column
 * per Consulta profile field plus the _id key. Column order matters, because Consulta.infoUsuario
 * reads columns by position.
 */
package br.com.meltario.www.kipapo.database;

public class ScriptSQL {

	public static String tabelaUsuario() {
	        StringBuilder sqlBuilder = new StringBuilder();

	        // IF NOT EXISTS makes the statement do nothing when the table already exists, so
	        // editing the columns here does not change a table already created on a device.
	        sqlBuilder.append(" CREATE TABLE IF NOT EXISTS usuario ( ");
            // AUTOINCREMENT applies only when no _id is supplied, and Consulta always supplies _id
            // 1.
            sqlBuilder.append("_id                INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ");
            sqlBuilder.append("id_face            TEXT, ");
            sqlBuilder.append("nm                 TEXT, ");
            sqlBuilder.append("sbn                TEXT, ");
            sqlBuilder.append("nasc               TEXT, ");
            sqlBuilder.append("u_local            TEXT, ");
            sqlBuilder.append("sx                 INTEGER, ");
            sqlBuilder.append("lat                REAL, ");
            sqlBuilder.append("lon                REAL, ");
            sqlBuilder.append("token              TEXT, ");
            sqlBuilder.append("cqb                INTEGER, ");
            sqlBuilder.append("feb1               INTEGER, ");
            sqlBuilder.append("feb2               INTEGER, ");
            sqlBuilder.append("alc                INTEGER, ");
            sqlBuilder.append("eqb                INTEGER, ");
            sqlBuilder.append("qm                 TEXT, ");
            sqlBuilder.append("ntf_msg            TEXT, ");
            sqlBuilder.append("ntf_ntf            TEXT, ");
            sqlBuilder.append("ntf_solic          TEXT, ");
            // As the last column, this one takes no trailing comma before the closing parenthesis.
            sqlBuilder.append("ntf_enc            TEXT ");
            sqlBuilder.append(");");

	        return sqlBuilder.toString();
	    }

}
