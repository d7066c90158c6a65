/*
 * Shows one stored certificate and its citizen's personal data, and offers actions on it: open its
 * PDF, request a new one, delete it, or rate the app. onCreate loads the citizen from the database
 * by the id passed in the intent and falls back to a serialized extra if none is found. It then
 * reads the certificate and the two mode flags from the intent and fills the screen. Button taps
 * open confirmation dialogs whose listener fields do the work. A new request runs SolicitarTask,
 * which calls onTaskComplete; that saves the updated certificate and redraws the screen. The PDF
 * button first checks runtime permissions; onRequestPermissionsResult handles any denial.
 */
package br.gov.sp.ssp.antecedentes.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.gov.sp.ssp.antecedentes.R;
import br.gov.sp.ssp.antecedentes.dao.AtestadoDAO;
import br.gov.sp.ssp.antecedentes.dao.CidadaoDAO;
import br.gov.sp.ssp.antecedentes.model.Atestado;
import br.gov.sp.ssp.antecedentes.model.Cidadao;
import br.gov.sp.ssp.antecedentes.task.AsyncTaskListenerSolicitar;
import br.gov.sp.ssp.antecedentes.task.SolicitarTask;
import br.gov.sp.ssp.antecedentes.utils.DateTimeUtils;
import br.gov.sp.ssp.antecedentes.utils.FileUtils;
import br.gov.sp.ssp.antecedentes.utils.Utils;
import br.gov.sp.ssp.antecedentes.vo.AtestadoVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class VisualizarActivity extends AppCompatActivity implements AsyncTaskListenerSolicitar {

    /**
     * Path of the PDF file written by onClickListenerPDF; onResume deletes it only while fromPdf
     * is set.
     */
    private String pdfPath;
    /**
     * When true, onResume deletes the file at pdfPath and clears the flag; onCreate starts it at
     * false.
     */
    private boolean fromPdf;
    /**
     * When true, onResume deletes the file found for the citizen's name and clears the flag.
     */
    private boolean fromEmail;
    /**
     * Read from the intent. It hides every action button and the WebView, takes the citizen from
     * the certificate, and leaves the buttons without click listeners.
     */
    private boolean validated;
    /**
     * Read from the intent. updateButtons checks it before validated, so it wins when both are
     * set.
     */
    private boolean visualizacao;

    private Button btnPdf;
    private Button btnExcluir;
    private Button btnAvaliar;
    private Button btnNovaSolicitacao;

    private Atestado atestado;
    private Cidadao cidadao;

    private TextView txtNome;
    private TextView txtRg;
    private WebView webView;
    private TextView txtSexo;
    private TextView txtNomePai;
    private TextView txtNomeMae;
    private TextView txtDataExpedicao;
    private TextView txtDataNascimento;
    private TextView txtAtestadoValidade;

    /**
     * Matched in onRequestPermissionsResult to recognise results of the request made by
     * checkAndRequestPermissions.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 125;

    /**
     * On confirm, writes the base64 PDF to a file named "AAC-" plus the citizen's name with spaces
     * removed ("Ana Maria" gives "AAC-AnaMaria"). It then opens ExibirPdfActivity with the path
     * and both objects and finishes this screen. Without PDF data it only shows an error message.
     */
    private DialogInterface.OnClickListener onClickListenerPDF = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (atestado.getPdfBase64() != null) {
                pdfPath = FileUtils.inputFile(atestado.getPdfBase64(), "AAC-"+cidadao.getNome().replace(" ", "").trim());
                Intent intent = new Intent(VisualizarActivity.this, ExibirPdfActivity.class);
                intent.putExtra("PARAM_PDF_PATH", pdfPath);
                intent.putExtra("atestado", atestado);
                intent.putExtra("cidadao", cidadao);
                startActivity(intent);
                finish();
            } else {
                Utils.gerarMensagem(VisualizarActivity.this,
                        getResources().getString(R.string.erro_pdf), "Informativo", "OK", false);
            }
        }
    };

    /**
     * Starts the request only when Utils.isOnline reports a connection. The task's result arrives
     * later in onTaskComplete, not here.
     */
    private DialogInterface.OnClickListener onClickListenerNovaSolicitacao = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (Utils.isOnline(VisualizarActivity.this)) {
                new SolicitarTask(VisualizarActivity.this).execute(cidadao);
            } else {
                Utils.gerarMensagem(VisualizarActivity.this,
                        getResources().getString(R.string.erro_conexao), "Informativo", "OK", false);
            }
        }
    };

    /**
     * Deletes the certificate by id and closes the DAO before leaving. It returns RESULT_OK with
     * "result" 0, while back and up both return RESULT_CANCELED.
     */
    private DialogInterface.OnClickListener onClickListenerExcluir = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            AtestadoDAO dao = new AtestadoDAO(VisualizarActivity.this);
            dao.delete(atestado.getId());
            dao.closeDB();
            Intent intent = new Intent(VisualizarActivity.this, ConsultarActivity.class);
            intent.putExtra("result", 0);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Serves both buttons of the yes/no rationale dialog. Yes runs the permission check again,
     * which issues a new request for whatever is still missing.
     */
    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    checkAndRequestPermissions();
                    dialog.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_visualizar);

        // Defaults to 0 when the extra is absent. If findById returns null, the serialized
        // "cidadao" extra is used instead.
        Long idCidadao = this.getIntent().getLongExtra("idCidadao", 0L);
        CidadaoDAO dao = new CidadaoDAO(VisualizarActivity.this);
        cidadao = dao.findById(idCidadao);
        dao.closeDB();

        if (cidadao == null) {
            cidadao = (Cidadao) this.getIntent().getSerializableExtra("cidadao");
        }

        // Must be supplied: buildAtestado and the validated branch read it without a null check.
        atestado = (Atestado) this.getIntent().getSerializableExtra("atestado");
        validated = this.getIntent().getBooleanExtra("validated", false);
        visualizacao = this.getIntent().getBooleanExtra("visualizacao", false);

        txtAtestadoValidade = findViewById(R.id.txtAtestadoValidade);

        txtNome = findViewById(R.id.txtNome);
        txtRg = findViewById(R.id.txtRG);
        txtDataExpedicao = findViewById(R.id.txtDataExpedicao);
        txtSexo = findViewById(R.id.txtSexo);
        txtDataNascimento = findViewById(R.id.txtDataNascimento);
        txtNomePai = findViewById(R.id.txtNomePai);
        txtNomeMae = findViewById(R.id.txtNomeMae);

        btnNovaSolicitacao = findViewById(R.id.btnNovaSolicitacao);
        btnPdf = findViewById(R.id.btnPDF);
        btnExcluir = findViewById(R.id.btnExcluir);
        btnAvaliar = findViewById(R.id.btnAvaliar);
        webView = findViewById(R.id.txtSobreLeitorPDF);

        String textHtml = getString(R.string.sobre_leitor_pdf_1) + getString(R.string.sobre_leitor_pdf_2);
        // The two string resources are joined into a single HTML page. Making the background
        // transparent lets the layout show through behind it.
        webView.loadData(textHtml, "text/html; charset=UTF-8", null);
        webView.setBackgroundColor(Color.TRANSPARENT);

        if (validated) {
            btnNovaSolicitacao.setVisibility(View.GONE);
            btnPdf.setVisibility(View.GONE);
            btnExcluir.setVisibility(View.GONE);
            btnAvaliar.setVisibility(View.GONE);
            // In validated mode the citizen embedded in the certificate replaces the one from the
            // database or extra. This happens before buildCidadao, so that citizen is the one
            // displayed.
            cidadao = atestado.getCidadao();

            webView.setVisibility(View.GONE);
        }

        setToolbar();

        setUpListeners();
        updateButtons();

        buildCidadao(cidadao);
        buildAtestado(atestado);

        // Both cleanup flags start cleared, so the first onResume deletes nothing.
        fromPdf = false;
        fromEmail = false;
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; onOptionsItemSelected handles it as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setUpListeners() {
        // In validated mode no listeners are attached, so the hidden buttons do nothing.
        if (!validated) {
            btnPdf.setOnClickListener(new View.OnClickListener() {
                /**
                 * Called when a view has been clicked.
                 *
                 * @param v The view that was clicked.
                 */
                @Override
                public void onClick(View v) {
                    // The confirmation appears only when nothing is missing. Otherwise a
                    // permission request is launched instead, and the user must tap again after
                    // granting.
                    if(checkAndRequestPermissions()) {
                        Utils.gerarMensagem(VisualizarActivity.this,
                                getString(R.string.confirmar_pdf),
                                onClickListenerPDF, null).show();
                    }
                }
            });

            btnNovaSolicitacao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.gerarMensagem(VisualizarActivity.this,
                            getString(R.string.confirmar_nova_solicitacao),
                            onClickListenerNovaSolicitacao, null).show();
                }
            });

            btnExcluir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.gerarMensagem(VisualizarActivity.this, getString(R.string.confirmar_exclusao), onClickListenerExcluir, null).show();
                }
            });

            btnAvaliar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appPackageName = getPackageName();
                    // Tries the Play Store app through the market: scheme first. If no activity
                    // can handle it, it opens the store's web page for the same package.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });
        }
    }

    @Override
    public void onTaskComplete(AtestadoVO atestadoVO) throws ExecutionException {
        if (atestadoVO != null) {
            if (atestadoVO.getMsg() != null) {
                Utils.gerarMensagem(VisualizarActivity.this, atestadoVO.getMsg(), "Informativo", "OK", false);
            } else {
                atestado.setCodigo(atestadoVO.getCodigo());
                atestado.setPdfBase64(atestadoVO.getPdfBase64());
                atestado.setDataEmissao(atestadoVO.getDataEmissao() != null ?
                        DateTimeUtils.defaultToDate(atestadoVO.getDataEmissao()) : new Date());

                AtestadoDAO dao = new AtestadoDAO(VisualizarActivity.this);
                // Runs before salvar on the same DAO, which is closed only after both calls.
                dao.verifyAndDeleteNumeroMaximo(VisualizarActivity.this);
                dao.salvar(atestado);
                dao.closeDB();

                Utils.gerarMensagem(VisualizarActivity.this,
                        getResources().getString(R.string.sucesso_gerar), "Informativo", "OK", false);
            }
        } else {
            Utils.gerarMensagem(VisualizarActivity.this,
                    getResources().getString(R.string.erro_solicitar),  "Informativo", "OK", false);
        }

        buildAtestado(atestado);
        updateButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the activity returns to the foreground, so files left from a PDF view or
        // an email are removed then.
        if (fromPdf) {
            FileUtils.deleteFile(pdfPath);
            fromPdf = false;
        }

        if (fromEmail) {
            String filePath = FileUtils.getFileAbsolutePath(cidadao.getNome());
            // Deletes only when FileUtils found a non-blank path.
            if (filePath != null && !filePath.trim().equals("")) {
                FileUtils.deleteFile(filePath);
            }
            fromEmail = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Same result as the toolbar up arrow: RESULT_CANCELED back to the caller.
        Intent intent = new Intent(this, ConsultarActivity.class);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(this, ConsultarActivity.class);
                setResult(RESULT_CANCELED, intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When neither flag is set, no visibility changes and the layout defaults stay. In
     * visualizacao mode btnExcluir is left as it is.
     */
    private void updateButtons() {
        if (visualizacao) {
            btnNovaSolicitacao.setVisibility(View.GONE);
            btnPdf.setVisibility(View.VISIBLE);
            btnAvaliar.setVisibility(View.VISIBLE);

            webView.setVisibility(View.VISIBLE);
        } else if (validated)  {
            btnNovaSolicitacao.setVisibility(View.GONE);
            btnPdf.setVisibility(View.GONE);
            btnExcluir.setVisibility(View.GONE);
            btnAvaliar.setVisibility(View.GONE);

            webView.setVisibility(View.GONE);
        }
    }

    private void buildCidadao(Cidadao cidadao) {
        // Each field falls back to the lb_nao_gerado text when its value is null. The RG shows as
        // number, dash, digit, so "12345678" and "9" become "12345678-9".
        txtNome.setText(cidadao.getNome() != null ? cidadao.getNome() : getResources().getString(R.string.lb_nao_gerado));
        txtRg.setText(cidadao.getNumeroRg() != null ? cidadao.getNumeroRg() + "-" + cidadao.getDigitoRg() : getResources().getString(R.string.lb_nao_gerado));
        txtDataExpedicao.setText(cidadao.getDataExpedicao() != null ? DateTimeUtils.formatDateSimple(cidadao.getDataExpedicao()) : getResources().getString(R.string.lb_nao_gerado));
        txtSexo.setText(cidadao.getSexo() != null ? cidadao.getSexo().getDescricao() : getResources().getString(R.string.lb_nao_gerado));
        txtDataNascimento.setText(cidadao.getDataNascimento() != null ? DateTimeUtils.formatDateSimple(cidadao.getDataNascimento()) : getResources().getString(R.string.lb_nao_gerado));
        txtNomePai.setText(cidadao.getNomePai() != null ? cidadao.getNomePai() : getResources().getString(R.string.lb_nao_gerado));
        txtNomeMae.setText(cidadao.getNomeMae() != null ? cidadao.getNomeMae() : getResources().getString(R.string.lb_nao_gerado));
    }

    private void buildAtestado(Atestado atestado) {
        // The label is part one, a space, the formatted emission date or the lb_nao_gerado text,
        // then part two.
        String dataEmissao = atestado.getDataEmissao() != null ?
                DateTimeUtils.formatDateSimple(atestado.getDataEmissao()) :
                getResources().getString(R.string.lb_nao_gerado);

        txtAtestadoValidade.setText(getResources().getString(R.string.lb_atestado_valido_parte_01) + " "
                                    + dataEmissao + getResources().getString(R.string.lb_atestado_valido_parte_02));
    }

    /**
     * Returns true only when no permission is missing. Otherwise it requests the missing ones and
     * returns false, so the caller waits for onRequestPermissionsResult. INTERNET and
     * ACCESS_NETWORK_STATE are normal permissions granted at install, so their checks normally
     * pass.
     */
    private boolean checkAndRequestPermissions() {
        int storagePermission = ContextCompat.checkSelfPermission(VisualizarActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int internetPermission = ContextCompat.checkSelfPermission(VisualizarActivity.this, android.Manifest.permission.INTERNET);
        int networkState = ContextCompat.checkSelfPermission(VisualizarActivity.this, android.Manifest.permission.ACCESS_NETWORK_STATE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        // FileUtils.inputFile writes the PDF to external storage, which asks for this permission
        // only before Android 10; from then on the system no longer grants it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && storagePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (internetPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.INTERNET);
        }

        if (networkState != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.ACCESS_NETWORK_STATE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(VisualizarActivity.this, listPermissionsNeeded.toArray
                    (new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                Map<String, Integer> perms = new HashMap<>();
                // Every entry starts as granted, so a permission not in this request is not
                // counted as denied. On Android 10 and later, storage is never requested, and this
                // default keeps it from failing the check below.
                perms.put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.INTERNET, PackageManager.PERMISSION_GRANTED);
                perms.put(android.Manifest.permission.ACCESS_NETWORK_STATE, PackageManager.PERMISSION_GRANTED);

                if (grantResults.length > 0) {
                    // Overwrites the defaults with the real results, pairing each permission with
                    // the result at the same index.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    if (perms.get(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || perms.get(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED
                            || perms.get(android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(VisualizarActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(VisualizarActivity.this, Manifest.permission.INTERNET) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(VisualizarActivity.this,Manifest.permission.ACCESS_NETWORK_STATE)) {
                            Utils.mostrarDialogSimNao("Essas permissões são necessárias para o aplicativo, deseja habilitar?", VisualizarActivity.this, onClickListener, onClickListener);
                        } else {
                            Utils.gerarMensagem(VisualizarActivity.this, "Vá até as configurações e habilite a permissão", "Informativo", "OK", false);
                        }
                    }
                }
        }
    }

}
