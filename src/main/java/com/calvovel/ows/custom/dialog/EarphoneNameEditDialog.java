/*
 * Dialog for editing the earbud name. It prefills the editor from the main BLE session's device
 * name, wires the agree and disagree buttons to one listener class told apart by codes 0 and 1,
 * and attaches a text watcher that is given the binding.
 */
package com.calvovel.ows.custom.dialog;

import android.app.Dialog;
import android.content.Context;

import com.calvovel.ows.databinding.DialogEditEarphoneNameBinding;

import app.ble.device.BleSession;

import app.agreement.EarphoneNameEditClickListener;

import app.runner.EffectNameWatcher;

public final class EarphoneNameEditDialog extends CustomDialog<DialogEditEarphoneNameBinding> {

    @Override // com.calvovel.ows.custom.dialog.CustomDialog
    public final void onBindingCreated(DialogEditEarphoneNameBinding binding, Dialog dialog) {
        // The name of the connected earbud, as its session reported it.
        String name = BleSession.mainChannel.requireValue().deviceName;
        int length = name.length();
        String stringSubstring;
        // Names longer than the model prefix "Acme " are shown without its five characters
        if (length > 5) {
            // For example, a nine-character name keeps its last four characters, while a name of
            // exactly five is shown whole.
            stringSubstring = name.substring(5);
        } else {
            stringSubstring = name;
        }
        binding.editor.setText(stringSubstring);
        binding.agreeButton.setOnClickListener(new EarphoneNameEditClickListener(this, 0));
        binding.disagreeButton.setOnClickListener(new EarphoneNameEditClickListener(this, 1));
        binding.editor.addTextChangedListener(new EffectNameWatcher(1, binding));
    }

    public EarphoneNameEditDialog(Context context) {
        super(context);
    }
}
