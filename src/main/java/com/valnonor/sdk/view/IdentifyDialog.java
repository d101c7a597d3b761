/*
 * The real-name dialog: name and ID number fields with bind and cancel, which it hands to its
 * ClickListenerInterface. Its layout replaces whatever view setView gave the AlertDialog.
 */
package com.valnonor.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.valnonor.sdk.util.MResource;

/**
 * The field views exist only after onCreate, which runs on the first show, so showKeyboard and
 * clicks work only once the dialog is shown.
 */
public class IdentifyDialog extends AlertDialog implements View.OnClickListener {
    private EditText nameEdit;
    private EditText idEdit;
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doCancel();

        void doBind(String realName, String idCard);
    }

    public IdentifyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so this layout replaces whatever content the AlertDialog
        // set up.
        setContentView(MResource.getIdByName(getContext(), "layout", "valnonor_dialog_identify"));
        nameEdit = findViewById(MResource.getIdByName(getContext(), "id", "identify_name"));
        idEdit = findViewById(MResource.getIdByName(getContext(), "id", "identify_id"));
        findViewById(MResource.getIdByName(getContext(), "id", "identify_cancel")).setOnClickListener(this);
        findViewById(MResource.getIdByName(getContext(), "id", "identify_bind")).setOnClickListener(this);
    }

    /**
     * onClick calls this listener directly, so it has to be set before the buttons can be pressed.
     */
    public void setClicklistener(ClickListenerInterface clickListener) {
        clickListenerInterface = clickListener;
    }

    /** Focuses the name field and opens the soft keyboard; callable from any thread. */
    public void showKeyboard() {
        // Posting to the field runs the focus and keyboard request on the UI thread once the view
        // is attached.
        nameEdit.post(new Runnable() {
            @Override
            public void run() {
                nameEdit.requestFocus();
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(nameEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The id is looked up by name on each click; any view that is not cancel is taken as bind.
        if (v.getId() == MResource.getIdByName(getContext(), "id", "identify_cancel")) {
            clickListenerInterface.doCancel();
        } else {
            // Both values are trimmed, and empty ones are passed on as they are for the listener
            // to judge.
            clickListenerInterface.doBind(nameEdit.getText().toString().trim(), idEdit.getText().toString().trim());
        }
    }
}
