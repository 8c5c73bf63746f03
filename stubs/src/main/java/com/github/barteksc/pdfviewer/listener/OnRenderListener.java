/*
 * Stand-in for the PDF viewer's OnRenderListener (com.github.barteksc.pdfviewer), written for this
 * project.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {

    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
