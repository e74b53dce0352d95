/*
 * A demo screen that gives two circular sliders the same geometry, taken from the example image in
 * image pixels. Dragging the first slider copies its value onto the second. Getter values are
 * logged after setup and on each change.
 */
package com.view.seekbar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

public class MainActivity extends Activity {

	private static final String TAG = "MainActivity";
	private static final boolean D = true;
	
	CircleSeekBar clipSectorView;
	CircleSeekBar clipSectorView1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.example_on);
		
		// The center sits at half the bitmap width and at 307/593 of its height, and the radius is
		// half the width. These are image-pixel values that each slider scales when measured.
		float centerX = (float)(bm.getWidth()/2.0);
		float centerY = (float)(bm.getHeight()/593.0*307);
		float radious = (float)(bm.getWidth()/2.0);
		
		clipSectorView = (CircleSeekBar) findViewById(R.id.clipSector);
		clipSectorView.setCenterX(centerX);
		clipSectorView.setCenterY(centerY);
		clipSectorView.setRadious(radious);
		
		clipSectorView1 = (CircleSeekBar) findViewById(R.id.clipSector1);
		clipSectorView1.setCenterX(centerX);
		clipSectorView1.setCenterY(centerY);
		clipSectorView1.setRadious(radious);
		// onCreate runs before the first layout pass, so these logs show the raw values just set
		// rather than the scaled ones.
		Log.d(TAG, "++++++++++++++++++");
		Log.d(TAG, "getRadious():"+clipSectorView1.getRadious());
		Log.d(TAG, "getCenterX():"+clipSectorView1.getCenterX());
		Log.d(TAG, "getCenterY():"+clipSectorView1.getCenterY());
		Log.d(TAG, "getScaling():"+clipSectorView1.getScaling());
		Log.d(TAG, "getBmWidth():"+clipSectorView1.getBmWidth());
		Log.d(TAG, "getBmHeight():"+clipSectorView1.getBmHeight());
		
		clipSectorView.setOnCircleSeekBarChangedListener(new CircleSeekBar.OnCircleSeekBarChangedListener() {
			
			@Override
			public void onProgressChanged(CircleSeekBar seekBar, float progress) {
				// The second slider has no listener, so copying the value here does not loop back.
				clipSectorView1.setCurrentValue(progress);
				Log.d(TAG, "++++++++++++++++++currentValue:"+progress);
				Log.d(TAG, "getRadious():"+clipSectorView1.getRadious());
				Log.d(TAG, "getCenterX():"+clipSectorView1.getCenterX());
				Log.d(TAG, "getCenterY():"+clipSectorView1.getCenterY());
				Log.d(TAG, "getScaling():"+clipSectorView1.getScaling());
				Log.d(TAG, "getBmWidth():"+clipSectorView1.getBmWidth());
				Log.d(TAG, "getBmHeight():"+clipSectorView1.getBmHeight());
			}
		});
	}
}
