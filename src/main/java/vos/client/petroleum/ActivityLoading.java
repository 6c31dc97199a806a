/*
 * Shows a waiting screen titled from the Intent's "title" extra, unless WaitWindow reports it is
 * already closing, in which case it finishes at once; the shown screen is kept in the static
 * instance field.
 */
package vos.client.petroleum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import vos.client.utils.WaitWindow;

/**
 * 等待界面
 *
 */
public final class ActivityLoading extends Activity {
	public static ActivityLoading instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			if (WaitWindow.getIsClosing()) {
				finish();
			} else {
				this.setContentView(R.layout.activity_loading);

				instance = this;

				Intent i = this.getIntent();
				if (i != null) {
					String title = i.getExtras().getString("title");
					TextView lbTitle = (TextView) findViewById(R.id.title);
					lbTitle.setText(title);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
