/*
 * Drives the app's entry screens under Robolectric. It resolves the launcher activity, then moves
 * the main looper's clock forward to check that StartActivity hands off to MainActivity after its
 * delay. It also clicks the rows and options-menu items and reads the intents they start. The
 * lifecycle test (recreate, pause and stop, restart and resume) ties that delay to the screen
 * being shown. The settings test must write numero_maximo before any request is made, because the
 * requests are expected to apply it. The help test only reads the help text.
 */
package br.gov.sp.ssp.antecedentes.activity;

import static br.gov.sp.ssp.antecedentes.Telas.armazenados;
import static br.gov.sp.ssp.antecedentes.Telas.solicitarOffline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.EditTextPreference;
import android.widget.ListView;
import android.widget.TextView;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.model.Atestado;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /** Job 1: the launcher's StartActivity opens MainActivity after 5 s and finishes. */
    @Test
    public void startOpensTheMenuAfterFiveSeconds() {
        // The intent mirrors a launcher start: the MAIN action plus the LAUNCHER category, limited
        // to the app's package so that no other installed activity can match it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("br.gov.sp.ssp.antecedentes");
        // Resolving through the package manager checks the manifest's intent filter, so the
        // assertion fails if the launcher category is declared on a different activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(StartActivity.class.getName(), info.activityInfo.name);

        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // The 5 s wait is split as 4 s then 1 s. Nothing may start by 4 s, so a shorter delay
        // fails here. The next second reaches 5 s, so a longer delay fails below.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // getNextStartedActivity removes the intent it returns, so null here means nothing was
        // started during the first 4 s.
        assertEquals(null, shadowOf(start).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // MainActivity is built from the exact intent that StartActivity produced.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView menu = main.findViewById(R.id.menulv);
        assertEquals(3, menu.getAdapter().getCount());
        String[] esperados = {"Solicitar Atestado", "Validar Atestado", "Histórico de Atestados"};
        for (int i = 0; i < 3; i++) {
            // getView is called on the adapter with a null convertView, so each row is inflated
            // fresh and doesn't depend on the ListView having laid out its children.
            TextView texto = menu.getAdapter().getView(i, null, menu).findViewById(R.id.txtopcao);
            assertEquals(esperados[i], texto.getText().toString());
        }
    }

    /** Rotating during the wait opens the menu once; leaving opens nothing, coming back waits again. */
    @Test
    public void startOpensTheMenuOnlyWhileShown() {
        // The application shadow collects intents started by any activity. This test needs that
        // because recreate replaces the StartActivity instance.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // Two seconds pass before the rotation. The following 5 s cover both the 3 s left on the
        // first timer and a full new 5 s wait.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        start.recreate();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // A second null means only one MainActivity start happened, so the destroyed instance and
        // the recreated one did not both fire.
        assertNull(app.getNextStartedActivity());

        start = Robolectric.buildActivity(StartActivity.class).setup();
        // While the screen is stopped, 10 s (twice the delay) pass and nothing may be started.
        start.pause().stop();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(app.getNextStartedActivity());
        // After restart and resume, 5 s are enough for the menu to open.
        start.restart().resume();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 2: each row and each options-menu item opens its screen. */
    @Test
    public void rowsAndOptionsOpenTheirScreens() {
        // visible() attaches the window so the ListView has laid-out children for getChildAt to
        // return.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ListView menu = main.findViewById(R.id.menulv);
        Class<?>[] telas = {SolicitarActivity.class, ValidarActivity.class, ConsultarActivity.class};
        for (int i = 0; i < telas.length; i++) {
            // The position is also passed as the row id. The order of telas must match the
            // adapter's row order: request, validate, history.
            menu.performItemClick(menu.getChildAt(i), i, i);
            assertEquals(telas[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // clickMenuItem dispatches the item id to the activity's options handling, so these ids
        // must match the ones in the options menu.
        shadowOf(main).clickMenuItem(R.id.configuracoes);
        assertEquals(ConfiguracaoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.ajuda);
        assertEquals(AjudaActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 12: the maximum set in the settings is the one the requests apply. */
    @Test
    @SuppressWarnings("deprecation")
    public void settingLimitsTheStoredCertificates() {
        // setup runs onCreate, which loads the preference screen. The expected stored value before
        // any change is "10".
        ConfiguracaoActivity config = Robolectric.buildActivity(ConfiguracaoActivity.class).setup().get();
        EditTextPreference maximo = (EditTextPreference) config.findPreference("numero_maximo");
        assertEquals("10", maximo.getText());
        // setText on an EditTextPreference persists the value to shared preferences. The
        // "numero_maximo" key there is the one verifyAndDeleteNumeroMaximo reads in DAOTest.
        maximo.setText("2");
        for (String nome : new String[] {"ANA", "BEATRIZ", "CLARA"}) {
            solicitarOffline(nome);
        }
        // Three requests against a limit of 2 leave two rows. The list is expected newest first,
        // so it holds ids 3 and then 2, and id 1 has been dropped.
        List<Atestado> atestados = armazenados();
        assertEquals(2, atestados.size());
        assertEquals(3L, (long) atestados.get(0).getId());
        assertEquals(2L, (long) atestados.get(1).getId());
    }

    /** Job 13: the help screen explains the three options. */
    @Test
    public void helpShowsItsText() {
        AjudaActivity ajuda = Robolectric.buildActivity(AjudaActivity.class).setup().visible().get();
        String texto = ((TextView) ajuda.findViewById(R.id.txtAjuda)).getText().toString();
        // Only the three headings are checked, so the explanations under them can change without
        // breaking the test.
        assertTrue(texto.contains("Solicitar Atestado:"));
        assertTrue(texto.contains("Validar Atestado:"));
        assertTrue(texto.contains("Histórico de Atestados:"));
    }
}
