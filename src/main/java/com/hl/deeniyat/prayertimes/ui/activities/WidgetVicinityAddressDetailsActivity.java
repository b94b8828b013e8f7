/*
 * Shows the LONG_ADDRESS intent extra in a non-cancelable dialog over an otherwise empty layout
 * and closes the activity when Ok is pressed.
 */
package com.hl.deeniyat.prayertimes.ui.activities;

import databinding.AddressDialogBinding;
import databinding.VicinityLayoutBinding;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class WidgetVicinityAddressDetailsActivity extends AppCompatActivity {
    public final void dismissOnOk(DialogInterface dialog, int which){
        finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(VicinityLayoutBinding.inflate(LayoutInflater.from(this)).getRoot());
        String subAddress = getIntent().getStringExtra("LONG_ADDRESS");
        AddressDialogBinding addressDialogBinding = AddressDialogBinding.inflate(LayoutInflater.from(this));

        addressDialogBinding.addressText.setText(subAddress);

        // Not cancelable, so back or an outside tap does nothing and Ok is the only way to finish
        // the activity.
        new MaterialAlertDialogBuilder(this)
                .setView(addressDialogBinding.getRoot())
                .setPositiveButton("Ok", (dialog, which) -> dismissOnOk(dialog,which))
                .setCancelable(false)
                .show();
    }
}
