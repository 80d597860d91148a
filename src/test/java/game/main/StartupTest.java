package game.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvodex.market.installer.CrackActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import game.engine.BillingManager;

public class StartupTest extends Host {

	@Test
	public void freshInstallLaunchesIntoLoadingAndAsksForTheMarket() {
		launch();
		assertNotNull(game);
		assertEquals(0, game.state);
		assertEquals(5, ShadowToast.shownToastCount());
		assertNotNull(BillingManager.instance);
		idleMain();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CrackActivity.class.getName(), next.getComponent().getClassName());
	}
}
