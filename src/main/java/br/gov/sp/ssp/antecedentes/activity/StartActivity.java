package br.gov.sp.ssp.antecedentes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import br.gov.sp.ssp.antecedentes.R;

public class StartActivity extends Activity implements Runnable {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_layout);
		// esperar tempo antes de abrir a tela principal
		Handler handler = new Handler();
		// Opens the main screen after 5000 ms (5 s).
		handler.postDelayed(this, 5000);

	}

	@Override
	public void run() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		// Finishing here keeps Back from returning to the splash screen.
		finish();
	}

}
