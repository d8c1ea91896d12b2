/*
 * These tests check that ShareFoodApiImp's parsers turn server JSON answers into beans. The first
 * three sign in and fetch live answers through get(). They compare each bean field with the same
 * value read straight from the JSON with org.json, so they hold whatever the seed data contains.
 * The last two pass small hand-written JSON strings to show which keys are required, since their
 * absence throws JSONException. They also show what absent optional keys become: empty string, 0,
 * NaN, null or false. The dish test creates its own category and dish and deletes them in finally,
 * so the shared data is left as it was.
 */
package com.sellavo.sharefood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.sellavo.sharefood.api.ShareFoodApiImp;
import com.sellavo.sharefood.bean.Classify;
import com.sellavo.sharefood.bean.Comment;
import com.sellavo.sharefood.bean.Dishes;
import com.sellavo.sharefood.bean.DishesCatalog;
import com.sellavo.sharefood.bean.DishesList;
import com.sellavo.sharefood.bean.OrderForm;
import com.sellavo.sharefood.bean.PromotionDTO;
import com.sellavo.sharefood.bean.Resturant;
import com.sellavo.sharefood.bean.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * ShareFoodApiImp / ResturantInfo on the answers the stand-in server gives (fetched after signIn()),
 * and on small hand-written answers for the required-key and default rules.
 */
public class ParserTest extends AppTestBase {
	/**
	 * One parser instance is shared by every test.
	 */
	private static final ShareFoodApiImp API = ShareFoodApiImp.getInstance();
	/**
	 * Matches a timestamp such as "yyyy-MM-dd HH:mm:ss" in digits: four-digit year, two-digit
	 * fields, one space between date and time.
	 */
	private static final String TIME = "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}";

	@Test
	public void accountAndRestaurantAnswers() throws Exception {
		signIn();
		// The user detail answer needs no query parameters beyond the session.
		String user = get("mct/user/users/detail.json", "");
		JSONObject u = new JSONObject(user).getJSONObject("entity").getJSONObject("user");
		UserInfo info = API.getUserInfo(user).get(0);
		assertEquals(u.getString("username"), info.getUsername());
		// When the user has no icon object the parser gives null, so the expected value follows
		// the raw answer.
		assertEquals(u.has("icon") ? u.getJSONObject("icon").getString("resource") : null, info.getIcon());
		// The same detail answer also parses as a restaurant list, and its first id is 1.
		assertEquals(1, API.getResaurants(user).get(0).getId());

		// A page size of 100 fetches every shop in one answer, so the parsed and raw counts can be
		// compared.
		String list = get("mct/mall/shop/listByMerchant.json", "pageNo=1&pageSize=100");
		JSONArray raw = new JSONObject(list).getJSONArray("entities");
		List<Resturant> shops = API.getResaurantsDetail(list);
		assertEquals(raw.length(), shops.size());
		for (int i = 0; i < raw.length(); i++) {
			// Each entity nests the shop under shopCatalog, next to the catalog whose name becomes
			// getShopCatalog().
			JSONObject c = raw.getJSONObject(i).getJSONObject("shopCatalog"), s = c.getJSONObject("shop");
			Resturant r = shops.get(i);
			// Comparing two lists reports every field of a failing shop in one message instead of
			// stopping at the first mismatch.
			assertEquals(Arrays.asList(s.getInt("id"), s.getString("name"), s.getInt("status"), s.getDouble("minPrice"),
					s.getInt("totalComment"), s.getDouble("avgScore"), c.getJSONObject("catalog").getString("name"),
					s.has("logo") ? s.getJSONObject("logo").getString("resource") : null),
					Arrays.asList(r.getId(), r.getName(), r.getStatus(), r.getMinPrice(), r.getTotalComment(), r.getAvgScore(),
							r.getShopCatalog(), r.getResource()));
			// The promotions inside a listed shop are the ones it has joined, so each parsed one
			// must report accedingStatus true.
			JSONArray joined = s.getJSONArray("promotions");
			assertEquals(joined.length(), r.getPromotionDTO().size());
			for (int j = 0; j < joined.length(); j++) {
				PromotionDTO p = r.getPromotionDTO().get(j);
				assertEquals(joined.getJSONObject(j).getJSONObject("catalog").getString("name"), p.getName());
				assertTrue(p.isAccedingStatus());
			}
		}

		String detail = get("mct/mall/shop/detail.json", "id=1");
		JSONObject s = new JSONObject(detail).getJSONObject("entity").getJSONObject("shopCatalog").getJSONObject("shop");
		Resturant r = API.getOneRestDetail(detail).get(0);
		// The coordinates are read with optDouble, so a missing one is NaN. List equality uses
		// Double.equals, which treats NaN as equal to NaN, so a missing coordinate still matches.
		assertEquals(Arrays.asList(1, s.getString("name"), s.getString("phone"), s.getString("address"), s.getString("poiName"),
				s.getString("workday"), s.getString("paymentType"), s.getInt("deliveryType"), s.getDouble("deliveryPrice"),
				s.optDouble("xCoord"), s.optDouble("yCoord"), s.getJSONObject("county").getInt("id"), s.getString("intro")),
				Arrays.asList(r.getId(), r.getName(), r.getPhone(), r.getAddress(), r.getPoiName(), r.getWorkday(),
						r.getPaymentType(), r.getDeliveryType(), r.getDeliveryPrice(), r.getxCoord(), r.getyCoord(),
						r.getCountryId(), r.getIntro()));
		// Begin and end times come back as full timestamps, not just times of day.
		assertTrue(r.getBeginTime() + " " + r.getEndTime(), r.getBeginTime().matches(TIME) && r.getEndTime().matches(TIME));

		// the restaurant categories come in the order of R.array.catalog, which the add/edit screen shows
		String cats = get("cmn/datacatalog/children.json", "ucode=shop_tradition");
		JSONArray rawCats = new JSONObject(cats).getJSONArray("entities");
		List<Classify> classify = API.getClassify(cats);
		String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.catalog);
		assertEquals(names.length, classify.size());
		for (int i = 0; i < names.length; i++) {
			JSONObject c = rawCats.getJSONObject(i).getJSONObject("dataCatalog");
			assertEquals(names[i], c.getString("name"));
			assertEquals(String.valueOf(c.getLong("id")), classify.get(i).getId());
		}
	}

	@Test
	public void dishCategoryAndDishAnswers() throws Exception {
		signIn();
		// The nanoTime suffix, below 100000, keeps the name from clashing with entries left by
		// earlier runs.
		String name = "解析" + System.nanoTime() % 100000;
		// add.json answers with the new category under entity.DishesCatalogDTO, and its id is
		// needed to find it and to delete it.
		int catId = new JSONObject(get("mct/mall/dishescatalog/add.json", "shop.id=1&serialNo=7&name=" + enc(name)))
				.getJSONObject("entity").getJSONObject("DishesCatalogDTO").getInt("id");
		int dishId = new JSONObject(get("mct/mall/dishes/add.json", "shop.id=1&unitPrice=12.5&catalog.id=" + catId
				+ "&name=" + enc(name + "饭") + "&intro=" + enc("微辣"))).getJSONObject("entity").getJSONObject("dishes").getInt("id");
		// The finally block deletes the dish before its category, so cleanup runs even when an
		// assertion fails.
		try {
			DishesCatalog cat = null;
			for (DishesCatalog c : API.getDishesSort(get("mct/mall/dishescatalog/list.json", "shopId=1")))
				if (c.getId() == catId) cat = c;
			// If the new category is absent, cat stays null and this line fails with a
			// NullPointerException.
			assertEquals(name, cat.getName());
			assertEquals(7, cat.getSerialNo());

			DishesList dish = null;
			for (DishesList d : API.getDishesList(get("mct/mall/dishes/list.json", "shopId=1")))
				if (d.getId() == dishId) dish = d;
			// A new dish has status 1 and no picture, so its resource is null. The catalog name is
			// joined in from the category created above.
			assertEquals(Arrays.asList(name + "饭", "微辣", 12.5, 1, catId, name, null),
					Arrays.asList(dish.getName(), dish.getIntro(), dish.getUnitPrice(), dish.getStatus(),
							dish.getCatalogId(), dish.getCatalogName(), dish.getResource()));
		} finally {
			get("mct/mall/dishes/delete.json", "id=" + dishId);
			get("mct/mall/dishescatalog/delete.json", "id=" + catId);
		}
	}

	/** Comments, promotions and finished orders of the seed, which no screen changes. */
	@Test
	public void commentPromotionAndOrderAnswers() throws Exception {
		signIn();
		// A page size of 20 holds all 14 seed comments, so the count covers the whole set.
		List<Comment> comments = API.getCommentList(get("mct/mall/comment/list.json", "shopId=1&pageNo=1&pageSize=20"));
		assertEquals(14, comments.size());
		Comment newest = null;
		// The loop keeps the last match, so a single comment by this user is assumed.
		for (Comment c : comments) if ("吃货小王".equals(c.getUsername())) newest = c;
		assertEquals(Arrays.asList(5, "味道很正宗，送餐也快", "吃货小王", null),
				Arrays.asList(newest.getScore(), newest.getContent(), newest.getUsername(), newest.getUserIcon()));
		assertTrue(newest.getCreated().matches(TIME));

		String promos = get("mct/mall/promotion/list.json", "shopId=1");
		JSONArray raw = new JSONObject(promos).getJSONArray("entities");
		List<PromotionDTO> list = API.getPromotionDTO(promos);
		assertEquals(4, list.size());
		PromotionDTO p = list.get(1);
		// accedingStatus is taken from the raw answer because it changes as restaurants join or
		// leave promotions. The other fields are fixed seed values.
		assertEquals(Arrays.asList(2, "满减优惠", 5, "满50减5元", raw.getJSONObject(1).getJSONObject("PromotionDTO").getBoolean("accedingStatus")),
				Arrays.asList(p.getId(), p.getName(), p.getDiscount(), p.getDescribe(), p.isAccedingStatus()));
		assertTrue(p.getBeginTime().matches(TIME) && p.getEndTime().matches(TIME));

		// status=3 limits the list to finished orders of today's period.
		String done = get("mct/mall/orders/listByMerchant.json", "period=1&status=3&pageNo=1&pageSize=50");
		OrderForm full = null, summary = null;
		for (OrderForm o : API.getOrderFormsDetail(done)) if (o.getId() == 106) full = o;
		// The same answer is parsed twice, in full and as a summary, so the two parsers can be
		// cross-checked on order 106.
		for (OrderForm o : API.getOrderForms(done)) if (o.getId() == 106) summary = o;
		// A payment type of 0 and an empty arrival time are the seed values for order 106. Its
		// amount, 55.0, includes the 5.0 delivery fee.
		assertEquals(Arrays.asList(3, "周先生", "13911110006", "北京市朝阳区金台路2号", 0, 5.0, 55.0, "", "川味小馆"),
				Arrays.asList(full.getStatus(), full.getLinkman(), full.getTelephone(), full.getDeliveryAddress(),
						full.getPaymentType(), full.getDeliveryPrice(), full.getAmount(), full.getArrivalTime(), full.getShopName()));
		Dishes first = full.getDishes().get(0);
		assertEquals(3, full.getDishes().size());
		assertEquals(Arrays.asList("干煸四季豆", 1, 22.0), Arrays.asList(first.getDishesName(), first.getQuantity(), first.getUnitPrice()));
		// The summary parser must agree with the full parser on order number and creation time.
		assertEquals(Arrays.asList(3, 55.0, full.getOrdersNo(), full.getCreated()),
				Arrays.asList(summary.getStatus(), summary.getAmount(), summary.getOrdersNo(), summary.getCreated()));
		assertTrue(summary.getCreated().matches(TIME));
	}

	@Test
	public void missingRequiredKeysThrow() {
		// A complete shopCatalog fragment reused by the cases below, some of which inject a
		// missing piece into it.
		String shop = "shopCatalog:{catalog:{name:'中餐',id:201},shop:{id:1}}";
		// Each input lacks a key its parser requires. The answers that carry only msg show that a
		// session-expired answer fails the same way.
		ThrowingRunnable[] parses = {
				() -> API.getUserInfo("{msg:'没有登录或会话已过期'}"),
				() -> API.getResaurants("{entity:{user:{name:'a'}}}"),
				() -> API.getResaurantsDetail("{entities:[{shopCatalog:{catalog:{id:201},shop:{id:1,promotions:[]}}}]}"),
				() -> API.getResaurantsDetail("{entities:[{" + shop.replace("id:1", "id:1,promotions:[{id:1}]") + "}]}"),
				() -> API.getOneRestDetail("{entity:{" + shop + "}}"),
				() -> API.getOrderForms("{entities:[{orders:{amount:3}}]}"),
				() -> API.getOrderFormsDetail("{entities:[{}]}"),
				() -> API.getClassify("{entities:[{dataCatalog:{id:201,name:'中餐'}}]}"),
				() -> API.getDishesSort("{entities:[{id:1,name:'热菜'}]}"),
				() -> API.getDishesList("{msg:'没有登录或会话已过期'}"),
				() -> API.getCommentList("{entities:[{id:1}]}"),
				() -> API.getPromotionDTO("{entities:[{PromotionDTO:{id:1}}]}"),
		};
		for (int i = 0; i < parses.length; i++) {
			int at = i;
			// The index in the message names which parse failed to throw.
			assertThrows("parse " + at, JSONException.class, parses[at]);
		}
	}

	@Test
	public void absentOptionalKeysGiveDefaults() throws Exception {
		// An empty county object gives county id 0, while the absent county fields and shop fields
		// fall back to defaults.
		Resturant one = API.getOneRestDetail("{entity:{shopCatalog:{catalog:{name:'中餐',id:201},shop:{id:9,county:{}}}}}").get(0);
		assertEquals(Arrays.asList("", 0, "", 0),
				Arrays.asList(one.getName(), one.getStatus(), one.getBeginTime(), one.getCountryId()));
		// Absent decimals become NaN rather than 0, which is why isNaN is used instead of
		// equality.
		assertTrue(Double.isNaN(one.getMinPrice()) && Double.isNaN(one.getDeliveryPrice()) && Double.isNaN(one.getxCoord()));
		assertNull(one.getResource());
		assertNull(one.getCharterResource());
		assertNull(one.getLicenseResourcce());

		// A joined promotion with an empty catalog still parses, with name "", discount 0 and
		// accedingStatus false.
		Resturant listed = API.getResaurantsDetail("{entities:[{shopCatalog:{catalog:{name:'中餐',id:201},"
				+ "shop:{id:9,promotions:[{id:3,catalog:{}}]}}}]}").get(0);
		assertNull(listed.getResource());
		assertTrue(Double.isNaN(listed.getAvgScore()));
		PromotionDTO promo = listed.getPromotionDTO().get(0);
		assertEquals(Arrays.asList("", 0, false), Arrays.asList(promo.getName(), promo.getDiscount(), promo.isAccedingStatus()));

		assertNull(API.getUserInfo("{entity:{user:{id:1}}}").get(0).getIcon());
		Comment c = API.getCommentList("{entities:[{comment:{user:{}}}]}").get(0);
		assertEquals(Arrays.asList(0, "", "", null), Arrays.asList(c.getScore(), c.getContent(), c.getUsername(), c.getUserIcon()));
		DishesList d = API.getDishesList("{entities:[{dishes:{catalog:{}}}]}").get(0);
		assertNull(d.getResource());
		assertTrue(Double.isNaN(d.getUnitPrice()));
		Dishes item = API.getOrderFormsDetail("{entities:[{orders:{id:5,items:[{}]}}]}").get(0).getDishes().get(0);
		assertEquals(Arrays.asList("", 0), Arrays.asList(item.getDishesName(), item.getQuantity()));

		assertTrue("no entities: no categories", API.getClassify("{msg:'没有找到相关数据'}").isEmpty());
		assertTrue(API.getDishesSort("{msg:'没有找到相关数据',entities:[]}").isEmpty());

		// the summary parsers keep the fractions of minPrice and amount
		assertEquals(12.5, API.getResaurants("{entity:{user:{id:1,minPrice:12.5}}}").get(0).getMinPrice(), 0);
		assertEquals(25.8, API.getOrderForms("{entities:[{orders:{id:1,amount:25.8}}]}").get(0).getAmount(), 0);
		// A missing amount in the summary parser gives 0.0, where the detail parsers give NaN for
		// missing decimals.
		assertEquals(0.0, API.getOrderForms("{entities:[{orders:{id:1}}]}").get(0).getAmount(), 0);
	}

	/** The stand-in server's answer to http://api.example/openapi/{op}?{query}. */
	private static String get(String op, String query) throws Exception {
		// The query string is appended as given, so callers pass it already encoded, using enc for
		// non-ASCII values.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/openapi/" + op + "?" + query).openConnection();
		// The \A delimiter makes the whole body a single token. An empty body would make next()
		// throw NoSuchElementException.
		try (InputStream in = c.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return all.next();
		} finally {
			// The connection is disconnected even when reading fails.
			c.disconnect();
		}
	}

	/**
	 * The Chinese names are percent-encoded as UTF-8 so they survive in the query string.
	 */
	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}
}
