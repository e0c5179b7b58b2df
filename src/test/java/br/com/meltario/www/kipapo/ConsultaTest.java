/*
 * Tests Consulta's helpers on a fresh local database: ages from two date formats around a
 * birthday, distance texts, the wish phrases, the fake birth date, and insert, read and delete of
 * the single stored user.
 */
package br.com.meltario.www.kipapo;

import br.com.meltario.www.kipapo.database.Consulta;
import br.com.meltario.www.kipapo.database.DataBase;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

import static org.junit.Assert.*;

public class ConsultaTest extends KipapoTeste {

    @Test
    public void regrasDasTelas() {
        Consulta c = new Consulta(app, new DataBase(app).getWritableDatabase());
        LocalDate hoje = LocalDate.now();
        DateTimeFormatter us = DateTimeFormatter.ofPattern("MM/dd/yyyy");
        // Birthdays exactly 30 years back and a day or a month on either side test the day the age
        // changes.
        for (LocalDate nasc : new LocalDate[]{hoje.minusYears(30), hoje.minusYears(30).plusDays(1),
                hoje.minusYears(30).minusDays(1), hoje.minusYears(30).plusMonths(1), hoje.minusYears(30).minusMonths(1)}) {
            int idade = Period.between(nasc, hoje).getYears();
            // calcularIdade takes MM/dd/yyyy and calcularIdade2 ISO yyyy-MM-dd, and both must
            // agree with Period.
            assertEquals(idade, c.calcularIdade(nasc.format(us)));
            assertEquals(idade, c.calcularIdade2(nasc.toString()));
        }

        // Under 1 km the text is whole metres, otherwise km with one decimal.
        assertEquals("313 m de você", c.calculaDistancia(-8.05, -34.90, -8.052, -34.898));
        assertEquals("6.0 km de você", c.calculaDistancia(-8.05, -34.90, -8.01, -34.86));
        assertEquals("420 m de você", c.calcularDistancia2("0.42"));
        // 3.4 is shown as 3.0 km, so calcularDistancia2 drops the fraction of a km.
        assertEquals("3.0 km de você", c.calcularDistancia2("3.4"));

        String[] o = {"encontrar", "fazer novas amizades", "tomar um drink", "me divertir", "jantar",
                "tomar um café", "bater papo"};
        // Codes 1 to 7 name the wishes in this order; the second argument picks the partner: "1" a
        // man, "2" a woman, "0" either.
        for (int i = 0; i < 7; i++) assertEquals(o[i] + " com um rapaz", c.equero2("" + (i + 1), "1"));
        assertEquals("explorar a cidade com uma garota", c.equero2("9", "2"));
        assertEquals("jantar com um rapaz ou uma garota", c.equero2("5", "0"));

        String fake = c.dt_nascFake();
        // The fake birth date is 1 January eighteen years back, which gives age 18.
        assertEquals("01/01/" + (hoje.getYear() - 18), fake);
        assertEquals(18, c.calcularIdade(fake));

        assertFalse(c.contarUsuario());
        c.setId_face("1001");
        c.setNm("Ana");
        c.setQm("Oi");
        c.inserirUsuario(false);
        c.setNm("Ana Maria");
        // A second insert for the same id_face replaces the row, so the table keeps one.
        c.inserirUsuario(false);
        assertEquals(1, new DataBase(app).getReadableDatabase().query("usuario", null, null, null, null, null, null).getCount());
        Consulta lida = new Consulta(app, new DataBase(app).getWritableDatabase());
        lida.infoUsuario();
        assertEquals("1001 Ana Maria Oi", lida.getId_face() + " " + lida.getNm() + " " + lida.getQm());
        lida.deletarUsuario();
        assertFalse(c.contarUsuario());
    }
}
