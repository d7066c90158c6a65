package br.gov.sp.ssp.antecedentes.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * Salvar um arquivo na memória interna do smartphone
     *
     * @param file String Base64
     * @param title Nome do arquivo que será salvo
     *
     * @return Caminho absoluto do arquivo no smartphone
     */
    public static String inputFile(String file, String title) {

        // Adds ".pdf" to title and writes under the Antecedentes folder in external storage,
        // overwriting any file with that name.
        File pdf = new File(getDefaultDir(), "/"+title+".pdf");

        // On a write error the file is deleted, so the returned path leads to no stale or partial
        // PDF. Bad Base64 input throws IllegalArgumentException from decode.
        try {
            FileOutputStream fs = new FileOutputStream(pdf);
            try {
                fs.write(Base64.decode(file, Base64.DEFAULT));

                fs.flush();
            } finally {
                fs.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            pdf.delete();
        }

        return pdf.getAbsolutePath();
    }

    public static File viewFile (Context context, String base64, String fileName) throws IOException {

        // Writes into app-private files/docs. Unlike inputFile, I/O errors propagate to the
        // caller.
        File dir = new File(context.getFilesDir(), "docs");

        if (!dir.exists())
            dir.mkdirs();

        File file = new File(dir, fileName);

        FileOutputStream fs = null;

        try {
            fs = new FileOutputStream(file);
            fs.write(Base64.decode(base64, Base64.NO_WRAP));
            fs.close();
        } finally {
            if (fs != null) {
                fs.close();
            }
        }

        return file;

    }

    /**
     * Excluir um arquivo no smartphone
     *
     * @param file Caminho do arquivo que será excluído
     */
    public static void deleteFile(String file) {

        // Does nothing if the path does not exist. The result of delete is ignored.
        File arquivo = new File(file);

        if (arquivo.exists())
            arquivo.delete();

    }

    public static File getFile(String stringFile, String title) {

        String caminho = inputFile(stringFile, title);

        return new File(caminho);
    }

    public static String getFileAbsolutePath(String title) {

        // Builds the same path as inputFile without writing, although getDefaultDir still creates
        // the folder.
        File pdf = new File(getDefaultDir(), "/"+title+".pdf");

        return pdf.getAbsolutePath();
    }

    private static File getDefaultDir() {

        String caminho =  Environment.getExternalStorageDirectory().getAbsolutePath()+Constants.DEFAULT_FOLDER;

        File defaultDir = new File(caminho);

        if (!defaultDir.exists()) {
            defaultDir.mkdirs();
        }

        return defaultDir;
    }
}
