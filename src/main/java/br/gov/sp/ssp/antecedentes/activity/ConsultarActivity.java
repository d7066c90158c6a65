/*
 * Shows the stored atestados as a multiple-choice list under a fixed header, and sends the user to
 * deletion or to viewing. onCreate binds the views and then runs setup in a set order: toolbar,
 * header, delete button, adapter, item taps, and last the switch between the list and an empty
 * message. The adapter and that switch both read the full list from AtestadoDAO, and each opens
 * and closes its own DAO. ExclusaoActivity is launched with request code 1 and VisualizarActivity
 * with request code 2; onActivityResult uses those codes and the returned result extra to pick a
 * message.
 */
package br.gov.sp.ssp.antecedentes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.adapter.AtestadoAdapter;
import br.gov.sp.ssp.antecedentes.dao.AtestadoDAO;
import br.gov.sp.ssp.antecedentes.model.Atestado;
import br.gov.sp.ssp.antecedentes.utils.Utils;

import java.util.List;

public class ConsultarActivity extends AppCompatActivity {

    private ListView atestadoList;
    /**
     * Replaced by each setUpLista call; item taps always read from whichever adapter is current.
     */
    private AtestadoAdapter atestadoAdapter;
    private Button btn_selecionar_excluir;
    private LinearLayout linearLayoutList;
    /**
     * This button area and linearLayoutList are shown together only while the database holds at
     * least one atestado; gerenciaBotoes switches both at once.
     */
    private RelativeLayout relativeLayoutBotao;
    /**
     * Empty-state text, filled in and shown by gerenciaBotoes only when no atestado is stored.
     */
    private TextView txinfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultar);
        relativeLayoutBotao = findViewById(R.id.relativeLayoutBotao);
        linearLayoutList = findViewById(R.id.linearLayoutList);
        atestadoList = findViewById(R.id.cidadaolv);
        btn_selecionar_excluir = findViewById(R.id.btn_selecionar_excluir);
        txinfo = findViewById(R.id.txinfo);

        setToolbar();
        // The header is added before setUpLista sets the adapter, so it takes position 0 of the
        // list and shifts every atestado down by one.
        setUpHeader();
        setUpButtonsMenu();
        setUpLista();
        setUpListeners();
        // Runs after the adapter is set, but queries the database itself instead of reading the
        // adapter.
        gerenciaBotoes();
    }

    private void setToolbar(){
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, where it just
        // finishes this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void gerenciaBotoes(){
        AtestadoDAO atestadoDAO = new AtestadoDAO(this);
        List<Atestado> atestados = atestadoDAO.findAll();

        // findAll has already loaded the whole list before the DAO is closed; only its size is
        // used here.
        atestadoDAO.closeDB();

        // Zero atestados hides the list and the delete button and shows the empty message; any
        // other count does the reverse.
        if(atestados.size() > 0){
            relativeLayoutBotao.setVisibility(View.VISIBLE);
            linearLayoutList.setVisibility(View.VISIBLE);
            txinfo.setVisibility(View.GONE);
        } else {
            relativeLayoutBotao.setVisibility(View.GONE);
            linearLayoutList.setVisibility(View.GONE);
            txinfo.setText("Não há itens para exibição");
            txinfo.setVisibility(View.VISIBLE);
        }

    }

    private void setUpHeader() {
        // The inflated view is added as a non-selectable header, so taps on it are not handled as
        // item clicks.
        View headerMenu = View.inflate(this, R.layout.header_lista_cidadaos, null);
        //lista de atestados
        atestadoList.addHeaderView(headerMenu, null, false);
    }

    private void setUpLista() {
        AtestadoDAO atestadoDAO = new AtestadoDAO(this);
        List<Atestado> atestados = atestadoDAO.findAll();
        atestadoDAO.closeDB();
        // A new adapter replaces the old one on every call instead of updating it in place.
        atestadoAdapter = new AtestadoAdapter(this, atestados);
        // Multiple choice mode lets several rows be checked at the same time.
        atestadoList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        atestadoList.setAdapter(atestadoAdapter);
    }

    private void setUpButtonsMenu() {
        btn_selecionar_excluir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) { //ativa modo de exclusão
                Intent intent = new Intent(ConsultarActivity.this, ExclusaoActivity.class);
                // Request code 1 marks the deletion screen; onActivityResult maps its result extra
                // 0 and 1 to the two messages.
                startActivityForResult(intent, 1);

            }
        });

    }

    private void setUpListeners() {
        atestadoList.setOnItemClickListener(new AdapterView.OnItemClickListener() { //acessa um atestado da lista
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracting one turns the list position, which counts the header as 0, into the
                // adapter index; for example, the first atestado is tapped at position 1 and is
                // adapter item 0.
                Atestado atestado = atestadoAdapter.getItem(position - 1);
                // Tapping a row that has no stored PDF does nothing.
                if (atestado.getPdfBase64() != null) {
                    Intent intent = new Intent(ConsultarActivity.this, VisualizarActivity.class);
                    // VisualizarActivity gets both the citizen id and the whole serialized
                    // atestado.
                    intent.putExtra("idCidadao", atestado.getCidadao().getId());
                    intent.putExtra("atestado", atestado);
                    // Request code 2 marks the viewing screen, where a result of 0 reports that a
                    // single atestado was deleted.
                    startActivityForResult(intent,2);
                }
            }
        });
    }

    /**
     * callback para receber o resultado da exclusao de atestado da outra activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The adapter and the buttons are rebuilt from the database on every result, whatever the
        // request code, so deletions made on either screen show up in the list.
        setUpLista();
        gerenciaBotoes();
        if(requestCode == 1) {
            if (resultCode == RESULT_OK){
                // A missing extra gives -1, which matches no branch, so no message appears.
                Integer result = data.getIntExtra("result", -1);
                if(result == 0){
                    Utils.gerarMensagem(this, "Atestado(s) excluído(s) com sucesso!", "Informativo", "OK", false);
                } else if(result == 1){
                    Utils.gerarMensagem(this, "Nenhum atestado selecionado!", "Informativo", "OK", false);
                }
            }
        } else if(requestCode == 2){
            if (resultCode == RESULT_OK){
                Integer result = data.getIntExtra("result", -1);
                if(result == 0){
                    Utils.gerarMensagem(this, "Atestado excluído com sucesso!", "Informativo", "OK", false);
                }
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
