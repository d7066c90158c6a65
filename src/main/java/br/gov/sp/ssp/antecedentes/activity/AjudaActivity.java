/*
 * Displays the help layout with a toolbar set as the action bar. Its up arrow is answered by
 * finishing, so the user goes back to whichever screen opened help.
 */
package br.gov.sp.ssp.antecedentes.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.gov.sp.ssp.antecedentes.R;

/**
 * Help text on the three options of the main menu.
 */
public class AjudaActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ajuda);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up finishes the activity instead of navigating to a declared parent; every other item
		// gets the default handling.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
