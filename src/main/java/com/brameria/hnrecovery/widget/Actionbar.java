/*
 * A RelativeLayout that reads its styled attributes once, in the constructor, and builds up to
 * three child views: a centred title, and on each side either a 48dp button with a background
 * drawable or a plain text label. Which view a side gets depends on whether its background
 * drawable was given; the side's text is used only when no drawable is set. Clicks on the side
 * buttons, and on the wrapper around the right text, go to one ActionbarOnClickListener registered
 * through setListener; the left text label has no click handler. The setters write into views made
 * by the constructor, so they work only when the matching attribute caused that view to be built.
 */
package com.brameria.hnrecovery.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.util.DisplayUtil;

/**
 * 将首页，确定，提交......等居中显示
 * 左右两边可以放button,或者文本
 */
public class Actionbar extends RelativeLayout {

	private String titleTxt;
	private float titleTextSize;
	private int titleTextColor;
	private String rightTxt;
	private float rightTextSize;
	private int rightTextColor;
	private Drawable rightBackground;

	private String leftTxt;
	private float leftTextSize;
	private int leftTextColor;
	private Drawable leftBackground;

	private Button leftBtn;
	private Button rightBtn;
	private TextView leftText;
	private TextView rightText;
	private TextView titleText;

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public Actionbar(final Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Actionbar);
		titleTxt = ta.getString(R.styleable.Actionbar_titleText);
		// Sizes come back in pixels and default to -1 when the attribute is absent; px2sp below
		// turns them into sp for setTextSize.
		titleTextSize = ta.getDimension(R.styleable.Actionbar_titleTextSize, -1);
		titleTextColor = ta.getColor(R.styleable.Actionbar_titleTextColor, Color.WHITE);

		rightTxt = ta.getString(R.styleable.Actionbar_rightText);
		rightTextSize = ta.getDimension(R.styleable.Actionbar_rightTextSize, -1);
		rightTextColor = ta.getColor(R.styleable.Actionbar_rightTextColor, Color.WHITE);
		leftTxt = ta.getString(R.styleable.Actionbar_leftText);

		leftTextSize = ta.getDimension(R.styleable.Actionbar_leftTextSize, -1);
		leftTextColor = ta.getColor(R.styleable.Actionbar_leftTextColor, Color.WHITE);

		leftBackground = ta.getDrawable(R.styleable.Actionbar_leftBackground);
		rightBackground = ta.getDrawable(R.styleable.Actionbar_rightBackground);
		// Every attribute is copied into fields before this, because the TypedArray must not be
		// read after recycle().
		ta.recycle();

		// 居中的标题
		if (titleTxt != null) {
			titleText = new TextView(context);
			titleText.setText(titleTxt);
			titleText.setTextSize(DisplayUtil.px2sp(context, titleTextSize));
			titleText.setTextColor(titleTextColor);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(titleText, params);
		}

		// 左边的Button
		if (leftBackground == null) {
			if (leftTxt != null) {
				leftText = new TextView(context);
				leftText.setText(leftTxt);
				leftText.setTextSize(DisplayUtil.px2sp(context, leftTextSize));
				leftText.setTextColor(leftTextColor);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params.addRule(RelativeLayout.CENTER_VERTICAL);
				leftText.setPadding(5, 0, 5, 0);
				addView(leftText, params);
			}
		} else {
			leftBtn = new Button(context);
			leftBtn.setBackground(leftBackground);
			// The button is a fixed 48x48dp square centred inside a wrapper that is as tall as the
			// bar and pinned left, which centres it vertically at the left edge.
			LayoutParams params = new LayoutParams(DisplayUtil.dip2px(context, 48), DisplayUtil.dip2px(context, 48));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			RelativeLayout btnLayout = new RelativeLayout(context);  
			LayoutParams btnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,  
					LayoutParams.MATCH_PARENT);  
			
			btnLayout.addView(leftBtn, params);
			
			btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			addView(btnLayout, btnLayoutParams);
			// The listener field is read at click time, so setListener may be called after
			// construction.
			leftBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.leftOnClickListener(v);
					}

				}
			});
		}
		// 右边的Button
		if (rightBackground == null) {
			if (rightTxt != null) {
				rightText = new TextView(context);
				rightText.setText(rightTxt);
				rightText.setTextSize(DisplayUtil.px2sp(context, rightTextSize));
				rightText.setTextColor(rightTextColor);
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				
				RelativeLayout btnLayout = new RelativeLayout(context);  
				// The right text sits in a 48dp-tall wrapper pinned right, and the wrapper rather
				// than the text gets the click handler, so taps anywhere in that strip count.
				LayoutParams btnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,  
						DisplayUtil.dip2px(context, 48));  
				btnLayout.addView(rightText, params);
				
				btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rightText.setPadding(5, 0, 10, 0);
				addView(btnLayout, btnLayoutParams);
				btnLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							// For the right text the View passed on is the wrapper RelativeLayout,
							// not the TextView.
							listener.rightOnClickListener(v);
						}

					}
				});
			}
		} else {
			// Like the left side, a right drawable replaces any right text with a 48dp button in a
			// full-height wrapper pinned right.
			rightBtn = new Button(context);
			rightBtn.setBackground(rightBackground);
			LayoutParams params = new LayoutParams(DisplayUtil.dip2px(context, 48), DisplayUtil.dip2px(context, 48));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);

			RelativeLayout btnLayout = new RelativeLayout(context);  
			LayoutParams btnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,  
					LayoutParams.MATCH_PARENT);  
			btnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			btnLayout.addView(rightBtn, params);
			addView(btnLayout, btnLayoutParams);
			
			rightBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.rightOnClickListener(v);
					}

				}
			});
		}
	}

	/**
	 * Precondition: the titleText attribute was set, since titleText is only created then.
	 */
	public void setTitleTxt(String titleTxt) {
		titleText.setText(titleTxt);
	}

	/**
	 * Precondition: no left background drawable and a leftText attribute, the only case where
	 * leftText is created.
	 */
	public void setLeftTxt(String leftTxt) {
		leftText.setText(leftTxt);
	}

	/**
	 * Precondition: no right background drawable and a rightText attribute, the only case where
	 * rightText is created.
	 */
	public void setRightTxt(String rightTxt) {
		rightText.setText(rightTxt);
	}

	/**
	 * Same precondition as setRightTxt, as it uses the same rightText view.
	 */
	public void setRightTextColor(int color) {
		rightText.setTextColor(color);
	}
	
	/**
	 * The callbacks receive the clicked View: the side Button, or the right text's wrapper layout.
	 */
	public interface ActionbarOnClickListener {
		public void leftOnClickListener(View v);

		public void rightOnClickListener(View v);
	}

	/**
	 * While null, clicks on the side views do nothing.
	 */
	private ActionbarOnClickListener listener;

	public void setListener(ActionbarOnClickListener listener) {
		this.listener = listener;
	}

}
