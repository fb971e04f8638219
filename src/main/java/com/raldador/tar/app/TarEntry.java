/*
 * Shows up to two splash images from assets, each for 2000 ms, then opens CoverActivity and
 * finishes. One handler message at a time drives the sequence: each message shows the next
 * non-null bitmap, clears its field and schedules the next message. When both images load, the
 * first shows at once, the second at 2000 ms, and the cover opens at 4000 ms. A missing or
 * unreadable asset leaves its bitmap null, so that image is skipped.
 */
package com.raldador.tar.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldador.tar.pay.RaldadorPay;

public class TarEntry extends Activity implements Handler.Callback {
	
	Handler handler = new Handler(this);
	
	ImageView logo = null;
	Bitmap sp_logo = null;
	Bitmap cp_logo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		logo = new ImageView(this);
		logo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT));
		logo.setAdjustViewBounds(true);
		logo.setScaleType(ImageView.ScaleType.FIT_XY);
		
		// A failed decode or a missing file only leaves the bitmap null; handleMessage then skips
		// it.
		try {
			cp_logo = BitmapFactory.decodeStream(getResources().getAssets().open("cp_logo.jpg"));
		} catch (Exception e1) {}
		
		try {
			sp_logo = BitmapFactory.decodeStream(getResources().getAssets().open("sp_logo.jpg"));
		} catch (Exception e1) {}
		
		setContentView(logo);
		
		// The first message goes out at once, so the sp_logo image, when present, shows without
		// delay.
		handler.sendEmptyMessage(0);
		
		RaldadorPay.getInstance().setActivity(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Clearing each field after showing it moves the next message on to the following image.
		if(sp_logo != null){
			logo.setImageBitmap(sp_logo);
			sp_logo = null;
			handler.sendEmptyMessageDelayed(0, 2000);
		}else if(cp_logo != null){
			logo.setImageBitmap(cp_logo);
			cp_logo = null;
			handler.sendEmptyMessageDelayed(0, 2000);
		}else{
			startActivity(new Intent(this, CoverActivity.class));
			finish();
		}
		return true;
	}

}
