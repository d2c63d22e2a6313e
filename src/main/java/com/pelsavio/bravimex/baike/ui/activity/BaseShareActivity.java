/*
 * shareEvent inflates the share box into the content view on its first call and reuses it after
 * that, replacing only the adapter so the targets follow isMsg. Showing slides the grid up by its
 * own height; hiding removes the mask at once and the grid only when its slide-down ends.
 * shareEvent stores shareTitle and isMsg and share reads them later, so a tap uses the values of
 * the latest shareEvent call.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;

import com.pelsavio.bravimex.baike.ui.adapter.ShareItemAdapter;

/**
 * A share box slides up over the screen with the targets of ShareItemAdapter, over touchBox, a
 * mask that closes it when touched. A target shares the title and share_target_url through
 * Android's send intents: the last one by e-mail, or by SMS when isMsg, the others as plain text.
 */
public abstract class BaseShareActivity extends BaseAuthActivity {
	/**
	 * Protected so subclasses can reach the mask; null until the first shareEvent.
	 */
	protected View touchBox;
	private GridView shareGridView;
	private String shareTitle;
	private boolean isMsg;

	protected void shareEvent(String title, boolean isMsg) {
		this.shareTitle = title;
		this.isMsg = isMsg;
		if (shareGridView == null) {
			// 分享框盖在当前界面的内容之上
			ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
			// Passing content as the root attaches the box to it, above what the screen already
			// shows.
			LayoutInflater.from(this).inflate(R.layout.layout_share_box, content);
			touchBox = content.findViewById(R.id.share_touch_box);
			shareGridView = (GridView) content.findViewById(R.id.share_grid_view);
			touchBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideAnimBox();
				}
			});
			shareGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Only the last position gets the special intent; which one depends on isMsg.
					share((String) parent.getItemAtPosition(position), position == parent.getCount() - 1);
				}
			});
		}
		// A new adapter on every call, so the list follows this call's isMsg.
		shareGridView.setAdapter(new ShareItemAdapter(this, isMsg));
		setVisible(touchBox);
		setVisible(shareGridView);
		// From 1 to 0 of the grid's own height: it starts one full height below its place and
		// slides up.
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(300);
		shareGridView.startAnimation(anim);
	}

	protected void hideAnimBox() {
		setGone(touchBox);
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
		anim.setDuration(300);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hidden at the end, not at the start, so the slide-down stays visible; a
				// TranslateAnimation does not move the view, so without this the grid would snap
				// back into place.
				setGone(shareGridView);
			}
		});
		shareGridView.startAnimation(anim);
	}

	private void share(String target, boolean isLast) {
		String text = shareTitle + " " + getString(R.string.share_target_url);
		Intent intent;
		if (!isLast) {
			// Plain-text send; subject and text are added as extras below.
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
		} else if (isMsg) {
			// smsto: with no number lets the user choose the recipient; the body goes in sms_body,
			// which SMS apps read.
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", text);
		} else {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// The chooser title is the tapped target's label, and the box is hidden after the chooser
		// is started.
		startActivity(Intent.createChooser(intent, target));
		hideAnimBox();
	}
}
