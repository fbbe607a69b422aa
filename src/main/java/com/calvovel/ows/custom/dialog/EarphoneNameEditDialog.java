package com.calvovel.ows.custom.dialog;

import android.app.Dialog;

import bindings.FotaErrorCode;

import com.calvovel.ows.databinding.DialogEditEarphoneNameBinding;

import app.devicesearch.EarphoneNameHolder;

import device.EarphoneStore;

import app.agreement.EarphoneNameEditClickListener;

import app.runner.EffectNameWatcher;

/**
 * Dialog for editing the earphone name, prefilled from the stored name.
 */
public final class EarphoneNameEditDialog extends CustomDialog<DialogEditEarphoneNameBinding> {

    @Override // com.calvovel.ows.custom.dialog.CustomDialog
    public final void onBindingCreated(FotaErrorCode fotaErrorCode, Dialog dialog) {
        DialogEditEarphoneNameBinding binding = (DialogEditEarphoneNameBinding) fotaErrorCode;
        EarphoneNameHolder earphoneNameHolder = EarphoneStore.instanceHolder;
        int length = earphoneNameHolder.getValue().nameInfo.name.length();
        EarphoneStore earphoneStore = earphoneNameHolder.getValue();
        String stringSubstring;
        // Names longer than six characters are shown without their first six characters
        if (length > 6) {
            stringSubstring = earphoneStore.nameInfo.name.substring(6);
        } else {
            stringSubstring = earphoneStore.nameInfo.name;
        }
        binding.editor.setText(stringSubstring);
        binding.agreeButton.setOnClickListener(new EarphoneNameEditClickListener(this, 0));
        binding.disagreeButton.setOnClickListener(new EarphoneNameEditClickListener(this, 1));
        binding.editor.addTextChangedListener(new EffectNameWatcher(1, binding));
    }

    protected EarphoneNameEditDialog() {
        // Passes a null context to CustomDialog.
        super(null);
    }
}
