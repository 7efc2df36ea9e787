package com.game.SuperMii;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.nio.charset.Charset;

/**
 * A text field over the game: each edit and the send button hand the whole text to the engine.
 */
public class EditTextActivity extends Activity {
	private static String sText = "";
	private static int sMaxLenth = 0;
	private static EditTextActivity sInstance = null;

	private EditText mEditText;

	/**
	 * Keeps the text and its limit for the activity that is about to open.
	 */
	public static void initText(String text, int maxLenth) {
		sText = text;
		sMaxLenth = maxLenth;
	}

	public static EditTextActivity getInstance() {
		return sInstance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		setContentView(R.layout.edit_text);
		mEditText = (EditText) findViewById(R.id.edit_text);
		mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(sMaxLenth) });
		mEditText.setText(sText);
		// Added after setText, so only the person's edits reach the engine.
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				sendText(false);
			}
		});
		findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(true);
				closeEditTextActivity();
			}
		});
	}

	private void sendText(boolean bSend) {
		UtilityHelper.nativeOnTextViewChange(mEditText.getText().toString().getBytes(Charset.forName("UTF-8")), bSend);
	}

	public void closeEditTextActivity() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sInstance == this) {
			sInstance = null;
		}
	}
}
