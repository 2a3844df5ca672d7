/*
 * Builds one of several dialog contents (a list, a gender picker, a confirm/cancel prompt, a
 * forced-logout prompt or a view the caller supplies) and wraps it in a MyDialog kept in one
 * field. Each builder call replaces that field, so one must run before show() or dismiss(), which
 * act on whatever was built last. User actions go out through three optional listener interfaces,
 * each null-checked at click time, so listeners can be set before or after building. The safety
 * prompt logs the user out locally, through the event bus and in the chat client, and it blocks
 * the Back key and touches outside the dialog.
 */
package com.brameria.hnrecovery.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.activity.LoginActivity;
import com.brameria.hnrecovery.adapter.DialogListAdapter;
import com.brameria.hnrecovery.bean.login.Logout;
import com.brameria.hnrecovery.util.AppConfig;

import java.util.List;

import org.simple.eventbus.EventBus;

public class HNDialog {

	/**
	 * 弹出选择性别的dialog
	 */

	public void setOnDialogConfirmGenderListener(
			OnDialogConfirmGenderListener onDialogConfirmGenderListener) {
		this.onDialogConfirmGenderListener = onDialogConfirmGenderListener;
	}
	
	public void setOnDialogClickItemListener(
			OnDialogClickItemListener onDialogClickItemListener) {
		this.onDialogClickItemListener = onDialogClickItemListener;
	}
	
	public void setOnDialogConfirmOrCancelListener(
			OnDialogConfirmOrCancelListener onDialogConfirmOrCancelListener) {
		this.onDialogConfirmOrCancelListener = onDialogConfirmOrCancelListener;
	}

	/**
	 * Each listener may stay null; every place that calls one checks for null first.
	 */
	private OnDialogConfirmGenderListener onDialogConfirmGenderListener;
	private OnDialogClickItemListener onDialogClickItemListener;
	private OnDialogConfirmOrCancelListener onDialogConfirmOrCancelListener;

	public interface OnDialogClickItemListener {
		void onDialogClickItemListener(AdapterView<?> parent, View view,
				int position, long id);
	}

	public interface OnDialogConfirmGenderListener {
		void onDialogConfirmGenderListener(String sex);
	}

	private Context context;
	/**
	 * Null until a builder method runs; show() and dismiss() dereference it directly.
	 */
	private MyDialog dialog;

	public HNDialog(Context context) {
		this.context = context;
	}

	public void setDialogLayout(View view) {
		dialog = new MyDialog(context, view);
	}

	/**
	 * Item clicks pass the adapter position straight to the listener; the dialog stays open unless
	 * the listener dismisses it.
	 */
	public void setDialogItems(List<String> data) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_list_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.listView);
		DialogListAdapter dialogListAdapter = new DialogListAdapter(context,
				data);
		listView.setAdapter(dialogListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (onDialogClickItemListener != null) {
					onDialogClickItemListener.onDialogClickItemListener(parent,
							view, position, id);
				}
			}
		});
		dialog = new MyDialog(context, view);
	}

	private RadioGroup radioGroup;
	/**
	 * Starts empty and changes only when a radio button is checked, so confirming with nothing
	 * selected reports "".
	 */
	String sex = "";

	public void setGenderItem() {

		View view = LayoutInflater.from(context).inflate(
				R.layout.diglog_gender_view, null);

		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView ok = (TextView) view.findViewById(R.id.ok);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel closes the dialog without notifying any listener.
				dialog.dismiss();
			}
		});

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// OK only reports the current value and leaves the dialog open; the listener must
				// call dismiss() itself.
				if (onDialogConfirmGenderListener != null) {
					onDialogConfirmGenderListener
							.onDialogConfirmGenderListener(sex);
				}
			}
		});

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int resId) {
						// Maps each radio button id to the gender string that setGender accepts,
						// so the two methods round-trip.
						if (R.id.nv_btn == resId) {
							sex = "女";
						} else if (R.id.nan_btn == resId) {
							sex = "男";
						}

					}

				});

		dialog = new MyDialog(context, view);

	}

	/**
	 * Requires setGenderItem to have run first, since radioGroup is assigned there; child 0 is the
	 * male button and child 1 the female one. Checking a button fires the group's change listener,
	 * which also updates sex. Empty or unrecognised values leave the selection as it was.
	 */
	public void setGender(String gender) {
		if (!TextUtils.isEmpty(gender)) {
			if ("女".equals(gender)) {
				RadioButton rdBtn = (RadioButton) radioGroup.getChildAt(1);
				rdBtn.setChecked(true);
			} else if ("男".equals(gender)) {
				RadioButton rdBtn = (RadioButton) radioGroup.getChildAt(0);
				rdBtn.setChecked(true);
			}
		}
	}

	/**
	 * Neither button dismisses this dialog; dismissal is left to the
	 * OnDialogConfirmOrCancelListener.
	 */
	public void setDialogDefaultLayout(String content) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_default_layout, null);
		Button okBtn = (Button) view.findViewById(R.id.ok_btn);
		Button cancelBtn = (Button) view.findViewById(R.id.cancel_btn);
		TextView contentText = (TextView) view.findViewById(R.id.content);

		contentText.setText(content);
		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onDialogConfirmOrCancelListener != null) {
					onDialogConfirmOrCancelListener
							.onDialogConfirmListener();
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onDialogConfirmOrCancelListener != null) {
					onDialogConfirmOrCancelListener
							.onDialogCancelListener();
				}
			}
		});

		dialog = new MyDialog(context, view);
	}

	/**
	 * 安全性判断dialog
	 * 
	 * @param title
	 */
	public void setDialogSafetyLayout(String title) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_safety_layout, null);
		TextView content = (TextView) view.findViewById(R.id.content);
		Button exitBtn = (Button) view.findViewById(R.id.btn_exit);
		Button loginBtn = (Button) view.findViewById(R.id.btn_login);
		content.setText(title);
		exitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons log out first; the login button also opens LoginActivity before
				// dismissing.
				logout();
				dismiss();
			}
		});
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
				dismiss();
			}
		});
		dialog = new MyDialog(context, view);
		// With Back consumed and outside touches ignored, the two buttons are the only way this
		// dialog closes.
		dialog.setOnKeyListener(keyListener);
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Returns true for Back events whose repeat count is 0, consuming them so the dialog is not
	 * cancelled; all other keys go on to default handling.
	 */
	DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * 登出
	 */
	private void logout() {
		// Clears both login flags before posting Logout, so subscribers see the logged-out state
		// when they handle the event; the chat client logout runs last.
		AppConfig.getInstance().setIsLogin(false);
		AppConfig.getInstance().setAutoLogin(false);
		EventBus.getDefault().post(new Logout());
		EMClient.getInstance().logout(true);
	}

	/**
	 * Shows the dialog built by the most recent builder call.
	 */
	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
	
	
	public interface OnDialogConfirmOrCancelListener {
		void onDialogConfirmListener();
		
		void onDialogCancelListener();
	}

}
