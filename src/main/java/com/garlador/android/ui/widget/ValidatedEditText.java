package com.garlador.android.ui.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;

import com.garlador.android.R;

/**
 * An EditText that must not be empty; one whose input type is an email address must hold one.
 */
public class ValidatedEditText extends EditText {

	public ValidatedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @return the error to show, or null when the text is valid
	 */
	private String getValidationError() {
		String text = getText().toString();
		if (text.length() == 0) {
			return getContext().getString(R.string.error_field_empty);
		}
		boolean emailField = (getInputType() & InputType.TYPE_MASK_VARIATION)
				== InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		if (emailField && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
			return getContext().getString(R.string.error_email_invalid);
		}
		return null;
	}

	/**
	 * @param showErrors each invalid field shows its error, and a valid one clears it
	 * @return true when every field is valid
	 */
	public static boolean validateAll(boolean showErrors, ValidatedEditText... fields) {
		boolean allValid = true;
		for (ValidatedEditText field : fields) {
			String error = field.getValidationError();
			allValid &= error == null;
			if (showErrors) {
				field.setError(error);
			}
		}
		return allValid;
	}
}
