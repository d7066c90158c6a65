package br.gov.sp.ssp.antecedentes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import br.gov.sp.ssp.antecedentes.R;

public class StartActivity extends Activity implements Runnable {

	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_layout);
		// esperar tempo antes de abrir a tela principal
		handler = new Handler();
		// Opens the main screen after 5000 ms (5 s).
		handler.postDelayed(this, 5000);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back on screen after leaving it: the wait starts again.
		handler.postDelayed(this, 5000);
	}

	@Override
	protected void onStop() {
		// Leaving or rotating during the wait must not open the main screen from this instance.
		handler.removeCallbacks(this);
		super.onStop();
	}

	@Override
	public void run() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing here keeps Back from returning to the splash screen.
		finish();
	}

}
