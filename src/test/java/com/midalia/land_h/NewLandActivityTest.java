package com.midalia.land_h;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.midalia.land_h.plazz.ClientPlazz;

import stubs.host.Phone;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewLandActivityTest {
	private static Phone.StandIns standIns;

	@BeforeClass
	public static void startStandIns() throws Exception {
		standIns = new Phone.StandIns(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIns.web.getPort()));
	}

	@AfterClass
	public static void stopStandIns() throws Exception {
		standIns.close();
	}

	@Test
	public void guestSignsInByItself() throws Exception {
		Phone phone = Phone.open();
		assertTrue(phone.waitFor(() -> ClientPlazz.GetKernel() != null, 5000));
		phone.pass(3000);
		phone.play("shot target/t-home.png");
	}
}
