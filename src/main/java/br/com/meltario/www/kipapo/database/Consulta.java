/*
 * Holds one user's profile in fields and moves it between those fields and the row with _id 1 of
 * the SQLite table "usuario", using the SQLiteDatabase passed to the constructor. inserirUsuario
 * writes the current field values and can then send four of them in a Tarefa request. infoUsuario
 * loads the row back into the fields, so it should run only after contarUsuario reports a row. The
 * remaining methods are stateless helpers: age from a date string, a fake birth date, distance
 * text and a phrase built from two codes.
 */
package br.com.meltario.www.kipapo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.meltario.www.kipapo.AsyncTask.Tarefa;
import br.com.meltario.www.kipapo.AsyncTask.TarefaInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Consulta implements TarefaInterface {

	private Context context;
	private SQLiteDatabase conexao;
	/**
	 * Each field maps to the column of the same name in "usuario", except fb_token, which is
	 * stored in the column "token".
	 */
	private String id_face, nm, fb_token, sbn, nasc, qm, ntf_msg, ntf_ntf, ntf_solic, ntf_enc, u_local;
	private int sx, cqb, feb1, feb2, alc, eqb;
	private double lat, lon;

    public String getNtf_msg() { return ntf_msg; }

    public String getNtf_enc() {
        return ntf_enc;
    }

    public void setNtf_enc(String ntf_enc) {
        this.ntf_enc = ntf_enc;
    }

    public String getNtf_solic() {
        return ntf_solic;
    }

    public void setNtf_solic(String ntf_solic) {
        this.ntf_solic = ntf_solic;
    }

    public String getNtf_ntf() {
        return ntf_ntf;
    }

    public void setNtf_ntf(String ntf_ntf) {
        this.ntf_ntf = ntf_ntf;
    }

    public void setNtf_msg(String ntf_msg) {
        this.ntf_msg = ntf_msg;
    }

    public String getQm() {
        return qm;
    }

    public void setQm(String qm) {
        this.qm = qm;
    }

    public int getEqb() {
        return eqb;
    }

    public void setEqb(int eqb) {
        this.eqb = eqb;
    }

    public int getCqb() {
        return cqb;
    }

    public void setCqb(int cqb) {
        this.cqb = cqb;
    }

    public int getFeb1() {
        return feb1;
    }

    public void setFeb1(int feb1) {
        this.feb1 = feb1;
    }

    public int getFeb2() {
        return feb2;
    }

    public void setFeb2(int feb2) {
        this.feb2 = feb2;
    }

    public int getAlc() {
        return alc;
    }

    public void setAlc(int alc) {
        this.alc = alc;
    }

    public String getSbn() {
        return sbn;
    }

    public void setSbn(String sbn) {
        this.sbn = sbn;
    }

    public String getFb_token() {
        return fb_token;
    }

    public void setFb_token(String fb_token) {
        this.fb_token = fb_token;
    }

    public String getId_face() {
        return id_face;
    }

    public void setId_face(String id_face) {
        this.id_face = id_face;
    }

    public String getNm() {
        return nm;
    }

    public void setNm(String nm) {
        this.nm = nm;
    }

    public String getNasc() {
        return nasc;
    }

    public void setNasc(String nasc) {
        this.nasc = nasc;
    }

    public String getU_local() {
        return u_local;
    }

    public void setU_local(String u_local) {
        this.u_local = u_local;
    }

    public int getSx() {
        return sx;
    }

    public void setSx(int sx) {
        this.sx = sx;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public Consulta(Context context, SQLiteDatabase conexao){
		this.context = context;
		this.conexao = conexao; 
	}
	
	/**
	 * Expects the month at positions 0-1, the day at 3-4 and the year at 6-9, as in "MM/dd/yyyy".
	 * A shorter string throws StringIndexOutOfBoundsException, and non-digits throw
	 * NumberFormatException. Example: birth month 6, day 20, with today at month 6, day 15, gives
	 * the year difference minus one.
	 */
	public int calcularIdade(String dt_nasc){
		Calendar cal = GregorianCalendar.getInstance(); 
		int Mes,Dia,Ano,Idade,diaAtual,mesAtual;
		Mes = Integer.valueOf(dt_nasc.substring(0,2));
		Dia = Integer.valueOf(dt_nasc.substring(3,5));
		Ano = Integer.valueOf(dt_nasc.substring(6,10));
		int anoAtual = cal.get(Calendar.YEAR); 
		Idade = anoAtual - Ano;
		diaAtual = cal.get(Calendar.DAY_OF_MONTH);
		mesAtual = cal.get(Calendar.MONTH) + 1;
		// birthday not reached yet this year
		if(Mes > mesAtual || (Mes == mesAtual && Dia > diaAtual)){
		    Idade--;
		}
		return Idade;		
	}

	/**
	 * Same calculation as calcularIdade, but reads the year at positions 0-3, the month at 5-6 and
	 * the day at 8-9, as in "yyyy-MM-dd".
	 */
	public int calcularIdade2(String dt_nasc){
		Calendar cal = GregorianCalendar.getInstance();
		int Mes,Dia,Ano,Idade,diaAtual,mesAtual;
		Ano = Integer.valueOf(dt_nasc.substring(0,4));
		Mes = Integer.valueOf(dt_nasc.substring(5,7));
		Dia = Integer.valueOf(dt_nasc.substring(8,10));
		int anoAtual = cal.get(Calendar.YEAR);
		Idade = anoAtual - Ano;
		diaAtual = cal.get(Calendar.DAY_OF_MONTH);
		mesAtual = cal.get(Calendar.MONTH) + 1;
		// birthday not reached yet this year
		if(Mes > mesAtual || (Mes == mesAtual && Dia > diaAtual)){
			Idade--;
		}
		return Idade;
	}
	
	/**
	 * Builds "01/01/" followed by the current year minus 18, in the month-first layout that
	 * calcularIdade reads. calcularIdade on this result gives 18 on any day of the year, because
	 * month 1, day 1 is never later than today.
	 */
	public String dt_nascFake(){
		Calendar cal = GregorianCalendar.getInstance();	
		int anoAtual = cal.get(Calendar.YEAR);
		int anoFinal = anoAtual-18;
		String fake = "01/01/"+anoFinal;
		return fake;
	}

    public void inserirUsuario(boolean cadastrar_sql){

        // Only the row count of this cursor is used, to choose between insert and update.
        Cursor cursor = conexao.query("usuario", null, null, null, null, null, null);

		ContentValues values = new ContentValues();
		
		// _id is always 1, so the table is treated as holding a single profile row.
		values.put("_id", 1);
        values.put("id_face", getId_face());
		values.put("nm", getNm());
        values.put("sbn", getSbn());
		values.put("nasc", getNasc());
		values.put("u_local", getU_local());
		values.put("sx", getSx());
		values.put("lat", getLat());
		values.put("lon", getLon());
		values.put("token", getFb_token());
        values.put("cqb", getCqb());
        values.put("feb1", getFeb1());
        values.put("feb2", getFeb2());
        values.put("alc", getAlc());
        values.put("eqb", getEqb());
		values.put("qm", getQm());
		values.put("ntf_msg", getNtf_msg());
		values.put("ntf_ntf", getNtf_ntf());
		values.put("ntf_solic", getNtf_solic());
		values.put("ntf_enc", getNtf_enc());
		
		if (cursor.getCount() == 0) {
			// insertOrThrow raises SQLException when the insert fails, instead of returning -1.
			conexao.insertOrThrow("usuario", null, values);
		} else {
			conexao.update("usuario", values, " _id = ? ", new String[]{"1"});
		}	

		cursor.close();
		
		// The remote request sends only token, u_local, lat and lon, with lat and lon sent as
		// their String.valueOf text. It runs after the local write and uses this object as the
		// TarefaInterface callback.
		if(cadastrar_sql){
			Tarefa tarefa = new Tarefa(context, this);
			List<NameValuePair> parametros = new ArrayList<>();
			parametros.add(new BasicNameValuePair("token",getFb_token()));
			parametros.add(new BasicNameValuePair("u_local",getU_local()));
			parametros.add(new BasicNameValuePair("lat",String.valueOf(getLat())));
			parametros.add(new BasicNameValuePair("lon",String.valueOf(getLon())));
			tarefa.setParametros(parametros);
			tarefa.execute("login/mindex");
		}		
		
    }	

    /**
     * Returns true when the table has at least one row, whatever its _id.
     */
    public boolean contarUsuario(){
        Cursor cursor = conexao.query("usuario", null, null, null, null, null, null);      
        boolean retorno = false;

        if (cursor.getCount() > 0) retorno = true;

        cursor.close();
        return retorno;
    }    

    public void deletarUsuario(){
        conexao.delete("usuario", " _id = ? ", new String[]{"1"});
    }
	
	/**
	 * Precondition: the table must have a row, because on an empty table moveToFirst fails and the
	 * first getString call throws. Columns are read by position, 1 to 19 after _id at 0, so they
	 * must keep the order that ScriptSQL.tabelaUsuario creates, where position 9 is "token".
	 */
	public void infoUsuario(){
		Cursor cursor = conexao.query("usuario", null, null, null, null, null, null);
        cursor.moveToFirst();
        setId_face(cursor.getString(1));
        setNm(cursor.getString(2));
        setSbn(cursor.getString(3));
		setNasc(cursor.getString(4));
		setU_local(cursor.getString(5));
		setSx(cursor.getInt(6));
		setLat(cursor.getDouble(7));
		setLon(cursor.getDouble(8));
		setFb_token(cursor.getString(9));
        setCqb(cursor.getInt(10));
        setFeb1(cursor.getInt(11));
        setFeb2(cursor.getInt(12));
        setAlc(cursor.getInt(13));
        setEqb(cursor.getInt(14));
		setQm(cursor.getString(15));
		setNtf_msg(cursor.getString(16));
		setNtf_ntf(cursor.getString(17));
		setNtf_solic(cursor.getString(18));
		setNtf_enc(cursor.getString(19));
		cursor.close();
	}
	
	/**
	 * Computes the haversine great-circle distance between two points given in degrees, on a
	 * sphere of radius 6371 km. Rounding to whole km picks the unit: 0.4 km rounds to 0 and gives
	 * "400 m de você", while 0.7 km rounds to 1.0 and gives "1.0 km de você", since a double is
	 * concatenated with its decimal point.
	 */
	public String calculaDistancia(double lat1,double lng1,double lat2,double lng2) {

        double earthRadius = 6371; //in kilometers
        //difference in radian
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        //haversine formula
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
            * Math.cos(Math.toRadians(lat1))
            * Math.cos(Math.toRadians(lat2));
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double dist = (earthRadius * c);
		double dist2 = Math.round(dist);
		String retorno;
		if (dist2 < 1){
			retorno = Math.round(dist*1000)+" m de você";
		} else {
			retorno = dist2 +" km de você";
		}
        return retorno;
    }

    /**
     * Applies the same metre/kilometre text rule to a distance in km parsed from text. A null
     * string throws NullPointerException, and non-numeric text throws NumberFormatException.
     */
    public String calcularDistancia2(String str_dist){
        double dist = Double.parseDouble(str_dist);
        double dist2 = Math.round(dist);
        String retorno;
        if (dist2 < 1){
            retorno = Math.round(dist * 1000) + " m de você";
        } else
        {
            retorno = dist2 + " km de você";
        }
        return retorno;
    }

	// builds the phrase from the intent code and the wanted gender code
	public String equero2(String intencao,String genero){
		String rag = "um rapaz ou uma garota";
		String programa;
		// Any genero other than "1" or "2" keeps the combined default wording. For example, genero
		// "1" with intencao "5" gives "jantar com um rapaz".
		switch (genero){
			case "1": rag = "um rapaz";break;
			case "2": rag = "uma garota";break;
		}
		// Any intent code other than "1"-"7" falls back to "explorar a cidade com ". A null
		// argument to either switch throws NullPointerException.
		switch (intencao){
			case "1": programa = "encontrar com ";break;
			case "2": programa = "fazer novas amizades com ";break;
			case "3": programa = "tomar um drink com ";break;
			case "4": programa = "me divertir com ";break;
			case "5": programa = "jantar com ";break;
			case "6": programa = "tomar um café com ";break;
			case "7": programa = "bater papo com ";break;
			default: programa = "explorar a cidade com ";
		}
		return programa+rag;
	}

	
	@Override
	public void depoisRequest(String string) {
		
	}
						
}
