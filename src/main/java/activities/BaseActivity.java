package activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belteza.pdfviewer.model.PDFViewer;

/**
 * The PDF viewer's screens: an AppCompatActivity that holds the document it was started with, the
 * "PDFViewer" extra.
 */
public class BaseActivity extends AppCompatActivity {
    protected PDFViewer pdfViewer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        pdfViewer = getIntent().getParcelableExtra("PDFViewer");
        super.onCreate(savedInstanceState);
    }
}
