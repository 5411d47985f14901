/*
 * Plain unit tests, without Android, for common helpers. They cover the sign-in URL that
 * AuthObject builds for each service, the price and score tier lookups at their borders, and the
 * Gson exclusion strategy used when a restaurant is written to JSON.
 */
package com.dranora.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dranora.model.Chain;
import com.dranora.model.Image;
import com.dranora.model.Restaurant;
import com.google.gson.GsonBuilder;

import java.util.Arrays;

import org.junit.Test;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.FacebookApi;
import org.scribe.builder.api.TwitterApi;
import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

public class CommonTest {
	@Test
	public void onlyFacebookOnMobileGetsTheTouchDisplay() {
		OAuthService facebook = new ServiceBuilder().provider(FacebookApi.class).apiKey("key").apiSecret("secret")
				.callback("http://app-host.example/login").build();
		OAuthService twitter = new ServiceBuilder().provider(TwitterApi.class).apiKey("key").apiSecret("secret").build();
		Token token = new Token("request", "secret");

		// The Facebook URL gets the touch display only when the argument is true; with false, no
		// display parameter appears at all.
		String url = new AuthObject(AuthType.FACEBOOK, facebook, null, null, null).getAuthorizationUrl(true);
		assertTrue(url.startsWith("https://www.facebook.com/dialog/oauth?client_id=key"));
		assertTrue(url.endsWith("&display=touch"));
		assertFalse(new AuthObject(AuthType.FACEBOOK, facebook, null, null, null).getAuthorizationUrl(false).contains("display"));
		// For Twitter the flag has no effect, and the URL carries only the request token given to
		// AuthObject.
		assertEquals("https://api.twitter.com/oauth/authorize?oauth_token=request",
				new AuthObject(AuthType.TWITTER, twitter, null, token, null).getAuthorizationUrl(true));
	}

	@Test
	public void priceAndScoreTiersMeetAtTheirBorders() {
		// getTier takes a level from 1 to 4 and gives null beyond it. getTierByPrice takes a
		// price: up to 6000 is tier 1, 6001 to 10000 tier 2, from 10001 tier 3, and from 15001 up
		// tier 4 with no upper limit. A negative price gives null.
		assertEquals(PriceLevel.TIER1, PriceLevel.getTier(1));
		assertEquals(PriceLevel.TIER4, PriceLevel.getTier(4));
		assertNull(PriceLevel.getTier(5));
		assertNull(PriceLevel.getTierByPrice(-1));
		assertEquals(PriceLevel.TIER1, PriceLevel.getTierByPrice(6000));
		assertEquals(PriceLevel.TIER2, PriceLevel.getTierByPrice(6001));
		assertEquals(PriceLevel.TIER2, PriceLevel.getTierByPrice(10000));
		assertEquals(PriceLevel.TIER3, PriceLevel.getTierByPrice(10001));
		assertEquals(PriceLevel.TIER4, PriceLevel.getTierByPrice(15001));
		assertEquals(PriceLevel.TIER4, PriceLevel.getTierByPrice(Integer.MAX_VALUE));

		// A null score gives no tier. Both 0 and 1.99 fall in the bottom tier, and a full 10
		// reaches tier 6.
		assertNull(ScoreLevel.getTier(null));
		assertEquals(ScoreLevel.TIER1, ScoreLevel.getTier(0.0));
		assertEquals(ScoreLevel.TIER1, ScoreLevel.getTier(1.99));
		assertEquals(ScoreLevel.TIER3, ScoreLevel.getTier(4.0));
		assertEquals(ScoreLevel.TIER5, ScoreLevel.getTier(8.99));
		assertEquals(ScoreLevel.TIER6, ScoreLevel.getTier(10.0));
	}

	@Test
	public void gsonSkipsTheRestaurantsImages() {
		Restaurant restaurant = new Restaurant();
		restaurant.setId(1L);
		restaurant.setChain(new Chain());
		restaurant.getChain().setName("Kintaro");
		restaurant.setImages(Arrays.asList(new Image()));

		// Gson leaves out null fields, so once the strategy drops the images list only the id and
		// the chain name remain.
		String json = new GsonBuilder().setExclusionStrategies(new RestaurantExclusionStrategy()).create().toJson(restaurant);
		assertEquals("{\"id\":1,\"chain\":{\"name\":\"Kintaro\"}}", json);
	}
}
