/*
 * Shows the app's main menu: three items built from string resources feed a MenuAdapter on the
 * ListView, and tapping an item opens its screen. The order of items in setUpMenu fixes the
 * positions the click listener checks: 0 opens SolicitarActivity, 1 ValidarActivity, 2
 * ConsultarActivity. The toolbar shows no Up arrow, and the options menu leads to settings and
 * help.
 */
package br.gov.sp.ssp.antecedentes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.adapter.MenuAdapter;
import br.gov.sp.ssp.antecedentes.model.ItemMenu;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

	private ListView menuList;
	private MenuAdapter menuAdapter;
	/**
	 * Used as a scratch variable while the list is built; after setUpMenu it holds the last item
	 * added.
	 */
	private ItemMenu itemMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);

		setToolbar();
		setUpMenu();
		setUpListeners();
	}


	private void setToolbar() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// Up is off on this first screen, yet onOptionsItemSelected still finishes on home.
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	private void setUpMenu() {
		List<ItemMenu> opcoes = new ArrayList<ItemMenu>();
		itemMenu = new ItemMenu();
		itemMenu.setDescricao(getResources().getString(R.string.item_menu_solicitar));
		opcoes.add(itemMenu);
		itemMenu = new ItemMenu();
		itemMenu.setDescricao(getResources().getString(R.string.item_menu_validar));
		opcoes.add(itemMenu);
		itemMenu = new ItemMenu();
		itemMenu.setDescricao(getResources().getString(R.string.item_menu_historico));
		opcoes.add(itemMenu);

		// The adapter is created only after all three items are in the list.
		menuList = findViewById(R.id.menulv);
		menuAdapter = new MenuAdapter(MainActivity.this, opcoes);
		menuList.setAdapter(menuAdapter);
	}

	private void setUpListeners() {
		menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Positions follow the add order in setUpMenu, so reordering those adds must be
				// matched here; any other position does nothing.
				if (position == 0) {
					Intent intent = new Intent(MainActivity.this,
							SolicitarActivity.class);
					startActivity(intent);
				} else if (position == 1) {
					Intent intent = new Intent(MainActivity.this,
							ValidarActivity.class);
					startActivity(intent);
				} else if (position == 2) {
					Intent intent = new Intent(MainActivity.this,
							ConsultarActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater menuInflater = getMenuInflater();
		// Returning true shows the inflated settings and help entries.
		menuInflater.inflate(R.menu.menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.configuracoes:
				// Settings and help open on top of this screen, which stays on the back stack.
				startActivity(new Intent(this, ConfiguracaoActivity.class));
				return true;
			case R.id.ajuda:
				startActivity(new Intent(this, AjudaActivity.class));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
