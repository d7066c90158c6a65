/*
 * Stand-in for the certificate service that SolicitarTask and ValidarTask call (the real one can't
 * be reached from here). A small HTTP server on this machine, at the address of the system property
 * antecedentes.url (Constants.URL), that computes every answer from its input:
 *   POST <url>/aac/atestado         the JSON of SolicitarTask.buildJson: 404 naming the
 *                                   identification failure CO3 when nome, numeroRg, dataNascimento or
 *                                   dataExpedicaoRg is missing or not a yyyy-MM-dd date; else 200
 *                                   with a new codigo, dataEmissao (today) and pdfBase64, a one-page
 *                                   PDF stating the citizen's data and the code. It keeps what it
 *                                   issued, for as long as it runs.
 *   POST <url>/aac/valida-atestado  {"codigoValidacao": code}: 200 with codigo, dataEmissao and the
 *                                   citizen (the fields of CidadaoVO) for a code it issued; else 404.
 */
package servico;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class ServicoAtestado {

    private static final DateTimeFormatter DD_MM_YYYY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    private final Map<String, JsonObject> emitidos = new ConcurrentHashMap<>();
    private final Random random = new Random();

    /**
     * Starts the service at the given address (http://127.0.0.1:PORT/path). Where the port is
     * taken already, the service started there before is left to answer.
     */
    public static void iniciar(String url) throws IOException {
        URI uri = URI.create(url);
        ServicoAtestado servico = new ServicoAtestado();
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext(uri.getPath() + "/aac/atestado", servico::solicitar);
        server.createContext(uri.getPath() + "/aac/valida-atestado", servico::validar);
        server.start();
    }

    private void solicitar(HttpExchange troca) throws IOException {
        JsonObject pedido = lerJson(troca);
        String nome = texto(pedido, "nome");
        String numeroRg = texto(pedido, "numeroRg");
        String digitoRg = texto(pedido, "digitoRg");
        LocalDate nascimento = data(pedido, "dataNascimento");
        LocalDate expedicao = data(pedido, "dataExpedicaoRg");
        if (nome == null || numeroRg == null || nascimento == null || expedicao == null) {
            JsonObject erro = new JsonObject();
            erro.addProperty("codigo", "CO3");
            erro.addProperty("mensagem", "Falha na identificação do cidadão");
            responder(troca, 404, erro);
            return;
        }
        String codigo;
        do {
            codigo = String.format(Locale.ROOT, "%08X", random.nextInt());
        } while (emitidos.containsKey(codigo));
        String hoje = LocalDate.now().toString();

        JsonObject cidadao = new JsonObject();
        cidadao.addProperty("nome", nome);
        cidadao.addProperty("numRg", numeroRg);
        cidadao.addProperty("digRg", digitoRg);
        cidadao.addProperty("dataExpedRg", expedicao.format(DD_MM_YYYY));
        cidadao.addProperty("sexo", texto(pedido, "sexo"));
        cidadao.addProperty("dataNasc", nascimento.format(DD_MM_YYYY));
        cidadao.addProperty("nomePai", texto(pedido, "nomePai"));
        cidadao.addProperty("nomeMae", texto(pedido, "nomeMae"));

        JsonObject atestado = new JsonObject();
        atestado.addProperty("codigo", codigo);
        atestado.addProperty("dataEmissao", hoje);
        atestado.add("cidadao", cidadao);
        emitidos.put(codigo, atestado);

        String rg = numeroRg + (digitoRg != null ? "-" + digitoRg : "");
        byte[] pdf = pdf("Atestado de Antecedentes Criminais",
                "Nome: " + nome,
                "RG: " + rg,
                "Data de nascimento: " + nascimento.format(DD_MM_YYYY),
                "Data de expedição do RG: " + expedicao.format(DD_MM_YYYY),
                "Emitido em: " + LocalDate.now().format(DD_MM_YYYY),
                "Código de validação: " + codigo);

        JsonObject resposta = new JsonObject();
        resposta.addProperty("codigo", codigo);
        resposta.addProperty("dataEmissao", hoje);
        resposta.addProperty("pdfBase64", Base64.getEncoder().encodeToString(pdf));
        responder(troca, 200, resposta);
    }

    private void validar(HttpExchange troca) throws IOException {
        String codigo = texto(lerJson(troca), "codigoValidacao");
        JsonObject atestado = codigo != null ? emitidos.get(codigo.trim().toUpperCase(Locale.ROOT)) : null;
        if (atestado == null) {
            JsonObject erro = new JsonObject();
            erro.addProperty("mensagem", "Atestado não encontrado");
            responder(troca, 404, erro);
        } else {
            responder(troca, 200, atestado);
        }
    }

    /**
     * The body is read as UTF-8, the charset of JSON (application/json names none).
     */
    private static JsonObject lerJson(HttpExchange troca) throws IOException {
        String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement json = JsonParser.parseString(corpo);
            return json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String texto(JsonObject json, String campo) {
        JsonElement valor = json.get(campo);
        return valor == null || valor.isJsonNull() || valor.getAsString().trim().isEmpty() ? null : valor.getAsString().trim();
    }

    private static LocalDate data(JsonObject json, String campo) {
        String valor = texto(json, campo);
        try {
            return valor != null ? LocalDate.parse(valor) : null;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static void responder(HttpExchange troca, int status, JsonObject corpo) throws IOException {
        byte[] bytes = new Gson().toJson(corpo).getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        troca.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A one-page PDF (Helvetica, WinAnsiEncoding) with one line of text per argument.
     */
    static byte[] pdf(String... linhas) {
        StringBuilder conteudo = new StringBuilder("BT /F1 14 Tf 72 770 Td 22 TL\n");
        for (String linha : linhas) {
            conteudo.append('(').append(linha.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") '\n");
        }
        conteudo.append("ET");
        String[] objetos = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                "<< /Length " + conteudo.length() + " >>\nstream\n" + conteudo + "\nendstream"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objetos.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objetos.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objetos[i]).append("\nendobj\n");
        }
        int inicioXref = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objetos.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(inicioXref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
