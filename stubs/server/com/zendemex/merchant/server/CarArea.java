package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * The car catalogue and the cars a merchant sells. State keys: "carBrands" (cartId, name),
 * "carModels" (cartTypeId, cartId, cartSubId, name, carModel, image, lowprice, highprice: the guide
 * price range), "carVersions" (cartCarId, cartTypeId, volume, modelYear, content, gearboxType "0"
 * automatic / "1" manual, price, image, isnormal "1" on sale), "merchantCars" (merchantId, cartCarId,
 * minprice, maxprice: the merchant sells that version at that price range, "" when it gives none).
 */
public class CarArea implements Area {

	private MerchantServer server;

	@Override
	public void register(MerchantServer s) {
		server = s;
		// 商家在售车型: the merchant's brands, each with the models it sells and its price range
		s.handle("app/shop/getMerchantCartType.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				Map<String, List<JSONObject>> offersByModel = new LinkedHashMap<String, List<JSONObject>>();
				for (Object item : server.array("merchantCars")) {
					JSONObject offer = (JSONObject) item;
					JSONObject version = server.find("carVersions", "cartCarId", offer.getString("cartCarId"));
					if (version == null || !request.param("merchantId").equals(offer.getString("merchantId"))) {
						continue;
					}
					String cartTypeId = version.getString("cartTypeId");
					if (!offersByModel.containsKey(cartTypeId)) {
						offersByModel.put(cartTypeId, new ArrayList<JSONObject>());
					}
					offersByModel.get(cartTypeId).add(offer);
				}
				JSONArray list = new JSONArray();
				for (Object item : server.array("carBrands")) {
					JSONObject brand = (JSONObject) item;
					JSONArray carttype = new JSONArray();
					for (Object modelItem : server.array("carModels")) {
						JSONObject model = (JSONObject) modelItem;
						List<JSONObject> offers = offersByModel.get(model.getString("cartTypeId"));
						if (offers == null || !brand.getString("cartId").equals(model.getString("cartId"))) {
							continue;
						}
						JSONObject row = new JSONObject(true);
						for (String field : new String[] { "cartTypeId", "cartSubId", "name", "carModel", "lowprice", "highprice" }) {
							row.put(field, model.getString(field));
						}
						row.put("image", server.fileUrl(model.getString("image")));
						String[] range = priceRange(offers);
						row.put("minprice", range[0]);
						row.put("maxprice", range[1]);
						carttype.add(row);
					}
					if (!carttype.isEmpty()) {
						JSONObject row = new JSONObject(true);
						row.put("id", brand.getString("cartId"));
						row.put("name", brand.getString("name"));
						row.put("carttype", carttype);
						list.add(row);
					}
				}
				JSONObject reply = Json.ok("");
				reply.put("list", list);
				return reply;
			}
		});
		// 车款: a model's versions, by volume (the tabs) and model year (the headers), with the
		// dealers' price range
		s.handle("app/car/getCartCar.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				Map<String, Map<String, JSONArray>> byVolume = new LinkedHashMap<String, Map<String, JSONArray>>();
				for (Object item : server.array("carVersions")) {
					JSONObject version = (JSONObject) item;
					if (!request.param("cartTypeId").equals(version.getString("cartTypeId"))
							|| (!request.param("isnormal").isEmpty() && !request.param("isnormal").equals(version.getString("isnormal")))) {
						continue;
					}
					List<JSONObject> offers = new ArrayList<JSONObject>();
					for (Object offerItem : server.array("merchantCars")) {
						if (version.getString("cartCarId").equals(((JSONObject) offerItem).getString("cartCarId"))) {
							offers.add((JSONObject) offerItem);
						}
					}
					JSONObject row = new JSONObject(true);
					for (String field : new String[] { "cartCarId", "content", "gearboxType", "price", "volume" }) {
						row.put(field, version.getString(field));
					}
					row.put("image", server.fileUrl(version.getString("image")));
					String[] range = priceRange(offers);
					row.put("minprice", range[0]);
					row.put("maxprice", range[1]);
					String volume = version.getString("volume");
					if (!byVolume.containsKey(volume)) {
						byVolume.put(volume, new LinkedHashMap<String, JSONArray>());
					}
					Map<String, JSONArray> byYear = byVolume.get(volume);
					if (!byYear.containsKey(version.getString("modelYear"))) {
						byYear.put(version.getString("modelYear"), new JSONArray());
					}
					byYear.get(version.getString("modelYear")).add(row);
				}
				JSONArray list = new JSONArray();
				for (Map.Entry<String, Map<String, JSONArray>> volume : byVolume.entrySet()) {
					JSONArray type = new JSONArray();
					for (Map.Entry<String, JSONArray> year : volume.getValue().entrySet()) {
						JSONObject title = new JSONObject(true);
						title.put("modelYear", year.getKey());
						title.put("cartcar", year.getValue());
						type.add(title);
					}
					JSONObject row = new JSONObject(true);
					row.put("volume", volume.getKey());
					row.put("type", type);
					list.add(row);
				}
				JSONObject reply = Json.ok("");
				reply.put("list", list);
				return reply;
			}
		});
	}

	/** The lowest minprice and the highest maxprice of the offers that give one; "" when none does. */
	private static String[] priceRange(List<JSONObject> offers) {
		BigDecimal min = null;
		BigDecimal max = null;
		for (JSONObject offer : offers) {
			String low = offer.getString("minprice");
			String high = offer.getString("maxprice");
			if (low != null && !low.isEmpty() && (min == null || new BigDecimal(low).compareTo(min) < 0)) {
				min = new BigDecimal(low);
			}
			if (high != null && !high.isEmpty() && (max == null || new BigDecimal(high).compareTo(max) > 0)) {
				max = new BigDecimal(high);
			}
		}
		return new String[] { min == null ? "" : min.toPlainString(), max == null ? "" : max.toPlainString() };
	}
}
