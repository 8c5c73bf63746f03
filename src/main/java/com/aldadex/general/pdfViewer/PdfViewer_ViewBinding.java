/*
 * Connects PdfViewer's pdfView field to the pdf_viewer_pdfview view when ButterKnife.bind runs,
 * and clears it again on unbind. The one-argument constructor searches from the window's decor
 * view; findRequiredViewAsType fails when the view is missing or of another type.
 */
package com.aldadex.general.pdfViewer;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aldadex.general.R;
import com.github.barteksc.pdfviewer.PDFView;

public class PdfViewer_ViewBinding implements Unbinder {
  private PdfViewer target;

  @UiThread
  public PdfViewer_ViewBinding(PdfViewer target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PdfViewer_ViewBinding(PdfViewer target, View source) {
    this.target = target;

    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdf_viewer_pdfview, "field 'pdfView'", PDFView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PdfViewer target = this.target;
    // A second unbind on the same binding throws here, because the first one nulled the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pdfView = null;
  }
}
