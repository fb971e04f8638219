// Stand-in for the Tencent AGSDK's notice API (SDK class missing from the tree): shows the cached notices of a scene as pop-ups or a scrolling line.
package com.tencent.agsdk.module.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.agsdk.framework.MSDKSystem;
import com.tencent.agsdk.libware.tools.Logger;
import com.tencent.agsdk.module.notice.db.NoticeDBModel;
import com.tencent.agsdk.module.webview.WebViewServer;

import java.util.Vector;

public class NoticeServer {

	private static TextView sScrollView = null;

	/** The cached notices of this type and scene that are showing now; empty before the SDK starts. */
	public static Vector<NoticeInfo> getNoticeData(eMSG_NOTICETYPE noticeType, String scene) {
		if (MSDKSystem.getInstance().getActivity() == null) {
			return new Vector<NoticeInfo>();
		}
		return new NoticeDBModel().getNoticeList(noticeType, scene,
				System.currentTimeMillis() / 1000);
	}

	public static void showNotice(final eMSG_NOTICETYPE noticeType, String scene) {
		final Vector<NoticeInfo> list = getNoticeData(noticeType, scene);
		Logger.d("showNotice type:" + noticeType + " scene:" + scene + " count:" + list.size());
		if (list.isEmpty()) {
			return;
		}
		final Activity activity = MSDKSystem.getInstance().getActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				if (noticeType == eMSG_NOTICETYPE.SCROLL) {
					showScroll(activity, list);
				} else {
					for (NoticeInfo info : list) {
						showAlert(activity, info);
					}
				}
			}
		});
	}

	public static void hideScrollNotice() {
		final TextView view = sScrollView;
		sScrollView = null;
		if (view == null) {
			return;
		}
		view.post(new Runnable() {
			@Override
			public void run() {
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
			}
		});
	}

	private static void showAlert(Activity activity, final NoticeInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(info.mNoticeTitle)
				.setPositiveButton("确定", null);
		Bitmap pic = null;
		if (info.mNoticeContentType == eMSG_CONTENTTYPE.IMAGE) {
			pic = BitmapFactory.decodeFile(NoticePic.getNoticePicFile(info.mNoticeId).getPath());
		}
		if (pic != null) {
			ImageView image = new ImageView(activity);
			image.setImageBitmap(pic);
			builder.setView(image);
		} else {
			builder.setMessage(info.mNoticeContent);
		}
		if (info.mNoticeContentType == eMSG_CONTENTTYPE.WEB) {
			builder.setNeutralButton("查看", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					WebViewServer.openURL(info.mNoticeUrl);
				}
			});
		}
		builder.show();
	}

	private static void showScroll(Activity activity, Vector<NoticeInfo> list) {
		hideScrollNotice();
		StringBuilder text = new StringBuilder();
		for (NoticeInfo info : list) {
			text.append(info.mNoticeContent).append("    ");
		}
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(0x99000000);
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		view.setMarqueeRepeatLimit(-1);
		view.setSelected(true);
		activity.addContentView(view, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		sScrollView = view;
	}
}
