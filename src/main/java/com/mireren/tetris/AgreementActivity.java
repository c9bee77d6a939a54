/*
 * Shows one agreement picked by the intent's "index" extra. The same index chooses both the title
 * from agreement_titles and the scrollable body from agreement_texts, shown in the title_bar
 * layout through TitleBarBinding. The back button and the close button share one listener that
 * finishes the activity.
 */
package com.mireren.tetris;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;

import com.mireren.tetris.titlebar.TitleBarBinding;

public class AgreementActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.title_bar, null);
        setContentView(view);
        TitleBarBinding binding = new TitleBarBinding(null, view);
        // A missing extra gives 0. The index must lie within both string arrays, and the two
        // arrays must line up entry for entry.
        int index = getIntent().getIntExtra("index", 0);
        binding.titleName.setText(getResources().getStringArray(R.array.agreement_titles)[index]);
        binding.tvContent.setText(getResources().getStringArray(R.array.agreement_texts)[index]);
        binding.tvContent.setMovementMethod(new ScrollingMovementMethod());
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        binding.TitleBackBtn.setOnClickListener(close);
        binding.btnClose.setOnClickListener(close);
    }
}
