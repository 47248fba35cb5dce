package com.calretor.qiblacamera;

import static org.junit.Assert.*;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraCompassTest {

	@Test
	public void startShowsCameraScreen() {
		CameraCompass activity = Robolectric.buildActivity(CameraCompass.class).setup().get();
		assertEquals("Snap", ((Button) activity.findViewById(R.id.btnShoot)).getText().toString());
		assertNotNull(activity.findViewById(R.id.overlayview));
	}
}
