/*
 * Tests both DAOs against the Robolectric application's database. It covers inserts followed by
 * updates on CidadaoDAO and AtestadoDAO, fields that read back as null, newest-first ordering, and
 * trimming to the numero_maximo preference. Each DAO is closed when its part of the test is done.
 * The limit is written with commit, which saves synchronously, before the DAO reads it.
 */
package br.gov.sp.ssp.antecedentes.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.preference.PreferenceManager;

import br.gov.sp.ssp.antecedentes.enums.TipoSexoEnum;
import br.gov.sp.ssp.antecedentes.model.Atestado;
import br.gov.sp.ssp.antecedentes.model.Cidadao;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class DAOTest {

    /**
     * A single application context serves both the DAOs and the default shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The same number sets the registration date in milliseconds and is passed to new Cidadao. The
     * tests later look a certificate up with findByIdCidadao(1000L), using that number.
     */
    private Atestado atestado(String codigo, long cadastro) {
        Atestado atestado = new Atestado();
        atestado.setCodigo(codigo);
        atestado.setDataCadastro(new Date(cadastro));
        atestado.setCidadao(new Cidadao(cadastro));
        return atestado;
    }

    /** salvar inserts without an id (and sets it), and updates by id after that; what is missing stays null. */
    @Test
    public void saveInsertsThenUpdatesById() {
        CidadaoDAO cidadaoDAO = new CidadaoDAO(context);
        Cidadao cidadao = new Cidadao();
        cidadao.setNome("José da Conceição");
        cidadao.setNomePai("");
        cidadao.setNomeMae("Mãe");
        cidadaoDAO.salvar(cidadao);
        Long id = cidadao.getId();
        Cidadao lido = cidadaoDAO.findById(id);
        // Dates and sex that were never set read back as null, not as default values.
        assertNull(lido.getDataExpedicao());
        assertNull(lido.getDataNascimento());
        assertNull(lido.getSexo());
        cidadao.setNumeroRg("12345678");
        cidadao.setSexo(TipoSexoEnum.FEMININO);
        // Once an id is set, salvar updates that row, and the id stays the same.
        cidadaoDAO.salvar(cidadao);
        assertEquals(id, cidadao.getId());
        lido = cidadaoDAO.findById(id);
        cidadaoDAO.closeDB();
        // Names are stored in uppercase without accents: "José da Conceição" reads back as "JOSE
        // DA CONCEICAO", and "Mãe" as "MAE".
        assertEquals("JOSE DA CONCEICAO", lido.getNome());
        assertEquals("MAE", lido.getNomeMae());
        assertEquals("12345678", lido.getNumeroRg());
        assertEquals(TipoSexoEnum.FEMININO, lido.getSexo());

        AtestadoDAO dao = new AtestadoDAO(context);
        Atestado atestado = atestado("A", 1000);
        dao.salvar(atestado);
        atestado.setCodigo("B");
        // Saving the same object again changes its code in place, so the count stays at 1.
        dao.salvar(atestado);
        assertEquals(1L, (long) dao.countAtestados());
        Atestado salvo = dao.findByIdCidadao(1000L);
        dao.closeDB();
        assertEquals(atestado.getId(), salvo.getId());
        assertEquals("B", salvo.getCodigo());
        // dataEmissao was never set, so it stays null.
        assertNull(salvo.getDataEmissao());
    }

    /** findAll lists the newest first; at numero_maximo the oldest is removed, below it none. */
    @Test
    public void newestFirstAndTheOldestGoesAtTheLimit() {
        AtestadoDAO dao = new AtestadoDAO(context);
        // The rows are inserted out of date order, so the newest-first order below comes from the
        // registration dates, not from the order of insertion.
        dao.salvar(atestado("MEIO", 2000));
        dao.salvar(atestado("VELHO", 1000));
        dao.salvar(atestado("NOVO", 3000));
        List<Atestado> atestados = dao.findAll();
        assertEquals("NOVO", atestados.get(0).getCodigo());
        assertEquals("MEIO", atestados.get(1).getCodigo());
        assertEquals("VELHO", atestados.get(2).getCodigo());

        // Under the limit, which MenuTest finds at 10, three rows are kept.
        dao.verifyAndDeleteNumeroMaximo(context);
        assertEquals(3L, (long) dao.countAtestados());
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("numero_maximo", "3").commit();
        // At a limit of 3 with 3 rows, one row goes. It is VELHO, the oldest (citizen 1000), so
        // findByIdCidadao(1000L) returns null.
        dao.verifyAndDeleteNumeroMaximo(context);
        assertEquals(2L, (long) dao.countAtestados());
        assertNull(dao.findByIdCidadao(1000L));
        // With 2 rows under a limit of 3, nothing more is removed.
        dao.verifyAndDeleteNumeroMaximo(context);
        assertEquals(2L, (long) dao.countAtestados());
        dao.closeDB();
    }
}
