package br.gov.sp.ssp.antecedentes.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import br.gov.sp.ssp.antecedentes.R;

/**
 * Edits the default shared preferences; "numero_maximo" is read by
 * AtestadoDAO.verifyAndDeleteNumeroMaximo.
 */
public class ConfiguracaoActivity extends PreferenceActivity {

	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferencias);
	}
}
