/*
 * Shows a full-screen, transparent-backed dialog for typing text in a given colour. show() puts
 * the starting text and colour into the arguments and adds the dialog under TAG. onViewCreated
 * restores them, forces the keyboard up and puts the cursor at the end of the text. On done, the
 * keyboard is hidden. Non-empty text is passed with the unchanged colour to the registered
 * TextEditor and the dialog closes; otherwise a toast asks for text and the dialog stays open.
 */
package com.brilevik.makermglpub.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevik.makermglpub.R;
import com.brilevik.makermglpub.utilclasses.BEICM_Utils;

public class BEICM_TextEditorDialogFragment extends DialogFragment {

    // Extra for the input text
    public static final String EXTRA_INPUT_TEXT = "extra_input_text";

    // Extra for the color code
    public static final String EXTRA_COLOR_CODE = "extra_color_code";

    public static final String TAG = "BEICM_TextEditorDialogFragment";

    /**
     * Called once with the final text and the same colour the dialog was opened with.
     */
    public interface TextEditor {
        void onDone(String inputText, int colorCode);
    }


    private EditText mAddTextEditText;
    private InputMethodManager mInputMethodManager;
    private int mColorCode;

    private TextEditor mTextEditor;
    private TextView mAddTextDoneTextView;

    /**
     * Returns the fragment so the caller can register a listener afterwards. This works because
     * the listener is read only when done is clicked.
     */
    public static BEICM_TextEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity, @NonNull String inputText, @ColorInt int colorCode) {
        Bundle args = new Bundle();
        args.putString(EXTRA_INPUT_TEXT, inputText);
        args.putInt(EXTRA_COLOR_CODE, colorCode);
        BEICM_TextEditorDialogFragment fragment = new BEICM_TextEditorDialogFragment();
        fragment.setArguments(args);
        fragment.show(appCompatActivity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    /**
     * Opens with empty text and the colour of the app's R.color.white resource.
     */
    public static BEICM_TextEditorDialogFragment show(@NonNull AppCompatActivity appCompatActivity) {
        return show(appCompatActivity, "", ContextCompat.getColor(appCompatActivity, R.color.white));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        // Window changes apply only when a dialog exists.
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // MATCH_PARENT in both directions makes the dialog fill the screen; the transparent
            // background leaves only the layout's own drawing visible.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_text_dialog_temp, container, false);

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAddTextEditText = view.findViewById(R.id.add_text_edit_text);
        mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mAddTextDoneTextView = view.findViewById(R.id.add_text_done_tv);


        mAddTextEditText.setText(getArguments().getString(EXTRA_INPUT_TEXT));

        // getInt yields 0 if no colour was put in the arguments.
        mColorCode = getArguments().getInt(EXTRA_COLOR_CODE);
        mAddTextEditText.setTextColor(mColorCode);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which the done click
        // does.
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        mAddTextEditText.requestFocus();
        // Placing the cursor after the restored text lets typing continue at the end.
        mAddTextEditText.setSelection(mAddTextEditText.getText().length());


        // Make a callback on activity when user is done with text editing
        mAddTextDoneTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                String inputText = mAddTextEditText.getText().toString();

                // Both conditions are needed to finish. With text but no listener registered, the
                // toast is shown and the dialog stays open.
                if (!TextUtils.isEmpty(inputText) && mTextEditor != null) {

                    BEICM_Utils.log("MYTEXTISss", "dsjdsjds  IFFF " + inputText);

                    // The callback runs before dismiss, while the dialog is still attached.
                    mTextEditor.onDone(inputText, mColorCode);
                    dismiss();
                } else {
                    BEICM_Utils.log("MYTEXTISss", "dsjdsjds  ELSEE  " + inputText);

                    Toast.makeText(getActivity(),"Enter Text",Toast.LENGTH_LONG).show();

                }
            }
        });

    }


    /**
     * The listener is held only in this field and not in the arguments.
     */
    public void setOnTextEditorListener(TextEditor textEditor) {
        mTextEditor = textEditor;
    }
}
