/*
 * Boots the app under Robolectric for a manual run. It starts ServicoAtestado at the
 * antecedentes.url system property and resolves the launcher activity through the package manager.
 * After five seconds of main-looper time it builds whatever activity the launcher started, then
 * prints that activity's title and the rows of its menu list.
 */
package br.gov.sp.ssp.antecedentes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import servico.ServicoAtestado;

/**
 * The README's start command (mvn -B test -Dtest=Launcher): starts the certificate service
 * stand-in, then the app from its launcher under Robolectric, and prints the screen it reaches.
 * Not a test of its own: Surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        ServicoAtestado.iniciar(System.getProperty("antecedentes.url"));
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the launcher class instead of naming it means the manifest's entry point is
        // what gets started.
        String nome = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Activity start = Robolectric.buildActivity(Class.forName(nome).asSubclass(Activity.class), intent).setup().get();
        System.out.println("Started " + nome + "; waiting 5 s");
        // Lets work posted with a delay of up to five seconds run; if the launcher started
        // nothing, next is null and the build below fails.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(start).getNextStartedActivity();
        Activity menu = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().visible().get();
        System.out.println("Screen: " + menu.getClass().getSimpleName() + " (" + menu.getTitle() + ")");
        // Expects the reached screen to hold the menulv list; each row is inflated through the
        // adapter, with no recycled view, to read its txtopcao text.
        ListView opcoes = menu.findViewById(R.id.menulv);
        for (int i = 0; i < opcoes.getAdapter().getCount(); i++) {
            TextView texto = opcoes.getAdapter().getView(i, null, opcoes).findViewById(R.id.txtopcao);
            System.out.println("  " + i + ": " + texto.getText());
        }
        System.out.println("Certificate service stand-in at " + System.getProperty("antecedentes.url"));
    }
}
