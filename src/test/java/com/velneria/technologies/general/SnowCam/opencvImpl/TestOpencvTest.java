/*
 * Runs TestOpencv.initA under Robolectric; the test passes if the call throws nothing.
 */
package com.velneria.technologies.general.SnowCam.opencvImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestOpencvTest {

	@Test
	public void initAClonesItsAssetsWithoutError() {
		new TestOpencv().initA();
	}
}
