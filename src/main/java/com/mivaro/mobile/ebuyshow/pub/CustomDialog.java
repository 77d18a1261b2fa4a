/*
 * A message dialog fragment with an optional title and up to two buttons, set up through Builder
 * and then shown with a fragment manager. Builder writes straight into the fields of a new
 * fragment, and onCreateView reads them when the view is built, so every setting has to be made
 * before show.
 */
package com.mivaro.mobile.ebuyshow.pub;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mivaro.mobile.ebuyshow.R;

/**
 * Message dialog with an optional title and one or two buttons. A button runs its listener, then
 * closes the dialog. Made through Builder.
 */
public class CustomDialog extends DialogFragment {

	/**
	 * A null title hides the title row.
	 */
	private CharSequence mTitle;
	private CharSequence mMessage;
	/**
	 * The show flags are set only by the Builder's button setters, so a button whose setter was
	 * never called stays hidden.
	 */
	private boolean mHasLeft;
	private CharSequence mLeftText;
	private View.OnClickListener mLeftListener;
	private boolean mHasRight;
	private CharSequence mRightText;
	private View.OnClickListener mRightListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.custom_dialog, container, false);
		TextView title = (TextView) v.findViewById(R.id.custom_dialog_title);
		if (mTitle == null) {
			title.setVisibility(View.GONE);
		} else {
			title.setText(mTitle);
		}
		((TextView) v.findViewById(R.id.custom_dialog_message)).setText(mMessage);
		initButton((Button) v.findViewById(R.id.custom_dialog_left), mHasLeft, mLeftText, mLeftListener);
		initButton((Button) v.findViewById(R.id.custom_dialog_right), mHasRight, mRightText, mRightListener);
		return v;
	}

	/**
	 * A button not set is hidden; a null text shows the confirm word.
	 */
	private void initButton(Button button, boolean shown, CharSequence text, final View.OnClickListener listener) {
		if (!shown) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text == null ? getString(R.string.confirm) : text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
	}

	public static class Builder {
		/**
		 * Each Builder wraps a single dialog instance, and show returns that instance.
		 */
		private CustomDialog mDialog = new CustomDialog();

		public Builder setTitle(CharSequence title) {
			mDialog.mTitle = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mDialog.mMessage = message;
			return this;
		}

		public Builder setLeftButton(CharSequence text, View.OnClickListener listener) {
			mDialog.mHasLeft = true;
			mDialog.mLeftText = text;
			mDialog.mLeftListener = listener;
			return this;
		}

		public Builder setRightButton(CharSequence text, View.OnClickListener listener) {
			mDialog.mHasRight = true;
			mDialog.mRightText = text;
			mDialog.mRightListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mDialog.setCancelable(cancelable);
			return this;
		}

		public CustomDialog show(FragmentManager fm) {
			// Shows the dialog under the tag "CustomDialog" and returns the fragment so the caller
			// can keep it.
			mDialog.show(fm, "CustomDialog");
			return mDialog;
		}
	}
}
