/*
 * Builds the about screen: the view fills its parent, inflates its layout into itself, shows a
 * fixed version string in one text view and hands the title area to a z object along with an
 * AboutListener bound to this view.
 */
package com.fentenix.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentenix.ui.c.b;
import com.fentenix.ui.d.z;

/**
 * 
 *         关于界面的view
 */
public class AboutView extends LinearLayout {

		public AboutView(Context context) {
				// Chains to the two-argument constructor so all setup lives in one place.
				this(context, null);
		}

		public AboutView(Context context, AttributeSet attrs) {
				super(context, attrs);
				setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT));
				LayoutInflater inflate = LayoutInflater.from(context);
				inflate.inflate(b.c(context, "aipay_about_layout"), this);
				TextView tvTitle = (TextView) findViewById(b.a(context, "tv_version_aipay"));
				tvTitle.setText("fentenix3.2.75_01");
				z titleBar = new z(context,
					findViewById(b.a(context, "v_title_aipay")));
				titleBar.a(new AboutListener(this));
				titleBar.a(b.h(context, "aipay_about"));
		}
}
