/*
 * Shows a needle image over a compass dial and turns it by redrawing a rotated copy of the needle
 * bitmap for each new angle. Angles arrive in one of two ways: directly, through the message
 * handler, or as a qibla and north pair that is smoothed against the last value before rotating.
 * Lifecycle callbacks register and unregister the Direction sensor listener and keep a static
 * paused flag in step. The flag is false only between onStart or onResume and the next onPause,
 * onStop or onDetach.
 */
package com.zalvalio.auqaatussalaat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Compass tab. The needle is a second ImageView stacked over the dial at runtime. The static
 * instance lets other code reach the most recently created tab until it detaches.
 */
public class QiblaDirectionTab extends Fragment
{
	/**
	 * Last qibla angle in degrees. The two-argument update blends new readings into it, and the
	 * one-argument update overwrites it.
	 */
	private float prevDirection = 0;
	private ImageView dial;
	private ImageView needle;

	private static QiblaDirectionTab instance;
	/**
	 * Static, so every instance shares it, and it reads as paused until onStart runs.
	 */
	private static boolean isQiblaTabPaused = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.qibla_direction_tab, container, false);
		// Overwritten on every view creation, so getInstance() returns null until the first
		// onCreateView runs, and again after onDetach.
		instance = this;

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		View view = getView();
		final MainActivity activity = (MainActivity)getActivity();

		dial = (ImageView)view.findViewById(R.id.compass);

		// Added to compass_bkg after the views inflated from the layout, so it draws above the
		// dial.
		needle = new ImageView(activity.getApplicationContext());
		needle.setScaleType(ImageView.ScaleType.CENTER);
		needle.setImageResource(R.drawable.needle);

		FrameLayout layout = (FrameLayout)view.findViewById(R.id.compass_bkg);
		layout.addView(needle);

		view.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				Intent intent = new Intent(activity.getApplicationContext(), CompassHelpActivity.class);
				startActivity(intent);
			}
		});

		activity.showMenu(false);
	}

	public void setLatitude(double _latitude)
	{
	}

	public void setLongitude(double _longitude)
	{
	}

	public static QiblaDirectionTab getInstance()
	{
		return instance;

	}

	public void UpdateQiblaDirection(float direction)
	{
		// Skipped while the fragment is not attached, because rotateNeedle needs getResources().
		if (isAdded())
		{
			prevDirection = direction;
			rotateNeedle(-direction);
		}
	}

	public void UpdateQiblaDirection(float qiblaDir, float northDir)
	{
		// smooth the value
		{
			float alpha = 0.6f;
			// Exponential smoothing that damps sensor jitter: starting from 0, readings of 100
			// give 40, then 64, then 78.4.
			prevDirection = alpha * prevDirection + (1 - alpha) * qiblaDir;
		}

		// The needle angle is the smoothed qibla bearing relative to north, e.g. 120 - 30 gives a
		// 90 degree turn.
		rotateNeedle(prevDirection - northDir);
	}

	public void rotateNeedle(float angle)
	{
		// The bitmap is decoded from the resource on every call, so rotations never compound. The
		// rotated bitmap's bounding box grows, and ScaleType.CENTER keeps it centered and
		// unscaled.
		Bitmap bitmapNeedle = BitmapFactory.decodeResource(getResources(), R.drawable.needle);
		int width = bitmapNeedle.getWidth();
		int height = bitmapNeedle.getHeight();

		Matrix matrix = new Matrix();
		matrix.setRotate(angle);
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapNeedle, 0, 0, width, height, matrix, true);

		needle.setImageBitmap(rotatedBitmap);
	}

	public void rotateCompass(float angle)
	{
		Bitmap bitmapCompass = BitmapFactory.decodeResource(getResources(), R.drawable.compass);
		int width = bitmapCompass.getWidth();
		int height = bitmapCompass.getHeight();

		Matrix matrix = new Matrix();
		// Uses the same approach as rotateNeedle, applied to the compass drawable and shown in the
		// dial view.
		matrix.postRotate(angle);
		Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapCompass, 0, 0, width, height, matrix, true);

		dial.setImageBitmap(rotatedBitmap);

	}

	public boolean isQiblaTabPaused()
	{
		return isQiblaTabPaused;
	}

	@Override
	public void onStart()
	{
		isQiblaTabPaused = false;
		Direction.RegisterSensorListener();
		super.onStart();
	}

	@Override
	public void onStop()
	{
		isQiblaTabPaused = true;
		Direction.UnregisterSensorListener();
		super.onStop();
	}

	@Override
	public void onDetach()
	{
		// A tab that has left its activity is not kept reachable through the static reference.
		if (instance == this)
			instance = null;
		isQiblaTabPaused = true;
		Direction.UnregisterSensorListener();
		super.onDetach();
	}

	@Override
	public void onPause()
	{
		isQiblaTabPaused = true;
		Direction.UnregisterSensorListener();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		isQiblaTabPaused = false;
		Direction.RegisterSensorListener();
		super.onResume();
	}

	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// msg.obj must be a Float; it is unboxed into the one-argument update.
			Float dir = (Float)msg.obj;
			UpdateQiblaDirection(dir);
			super.handleMessage(msg);
		}
	};
}
