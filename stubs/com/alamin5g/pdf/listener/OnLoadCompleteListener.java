/*
 * Stand-in for the listener of the same name of the PDF viewer library that ExibirPdfActivity uses
 * (served by no registry reached here). Only what the app calls.
 */
package com.alamin5g.pdf.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
