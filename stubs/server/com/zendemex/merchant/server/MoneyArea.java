package com.zendemex.merchant.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Comparator;

/**
 * Replacement server standing in for the app's backend, which cannot be had.
 * The shop's wallet (app/money/*). State keys: "wallets" (shopId, money, tradepassword: the MD5 the
 * app sends, "" while unset), "bankCards" (id, shopId, name, cardNo, telephone, bankname, banktype),
 * "withdrawals" (withdrawId, shopId, createTime, completeTime, orderNum, state "0" 处理中 / "1" 已到账,
 * money, cardNo, bankname, banktype) and "cardBins" (prefix, bankname, banktype: the card numbers
 * the server knows).
 */
public class MoneyArea implements Area {

	private MerchantServer server;

	@Override
	public void register(MerchantServer s) {
		server = s;
		// 钱包信息
		s.handle("app/money/getMoneyInfo.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject wallet = wallet(request.param("id"));
				if (wallet == null) {
					return Json.error(1, "商家不存在");
				}
				JSONObject reply = Json.ok("");
				reply.put("isSet", isSet(wallet) ? "1" : "0");
				reply.put("money", wallet.getString("money"));
				return reply;
			}
		});
		// 获取银行卡信息列表
		s.handle("app/money/getBankList.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONArray list = new JSONArray();
				for (Object card : shopRows("bankCards", request.param("id"))) {
					JSONObject row = new JSONObject(true);
					for (String field : new String[] { "id", "bankname", "banktype", "cardNo" }) {
						row.put(field, ((JSONObject) card).getString(field));
					}
					list.add(row);
				}
				JSONObject reply = Json.ok("");
				reply.put("list", list);
				return reply;
			}
		});
		// 判断是否储蓄卡
		s.handle("app/money/getTypeByBankCard.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject bin = cardBin(request.param("bankCard"));
				if (bin == null) {
					return Json.error(1, "无法识别该银行卡，请核对卡号");
				}
				JSONObject reply = Json.ok("");
				reply.put("bankname", bin.getString("bankname"));
				reply.put("banktype", bin.getString("banktype"));
				return reply;
			}
		});
		// 银行发送验证码
		s.handle("app/money/getCardCode.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				return sendCode("card:", request);
			}
		});
		// 添加银行卡信息
		s.handle("app/money/saveCardInfo.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				String shopId = request.param("id");
				if (wallet(shopId) == null) {
					return Json.error(1, "商家不存在");
				}
				String cardNo = request.param("cardNo");
				JSONObject bin = cardBin(cardNo);
				if (bin == null) {
					return Json.error(2, "无法识别该银行卡，请核对卡号");
				}
				if (card(shopId, cardNo) != null) {
					return Json.error(3, "该银行卡已添加");
				}
				if (!server.useCode("card:" + request.param("telephone"), request.param("cardCode"))) {
					return Json.error(4, "验证码错误");
				}
				JSONObject card = new JSONObject(true);
				card.put("id", server.newId());
				card.put("shopId", shopId);
				card.put("name", request.param("name"));
				card.put("cardNo", cardNo);
				card.put("telephone", request.param("telephone"));
				card.put("bankname", bin.getString("bankname"));
				card.put("banktype", bin.getString("banktype"));
				server.array("bankCards").add(card);
				return Json.ok("添加成功");
			}
		});
		// 商户发送交易验证码
		s.handle("app/money/getSetTradeCode.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				return sendCode("trade:", request);
			}
		});
		// 验证商户输入验证码
		s.handle("app/money/getSetTradeCodeValidate.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				if (!server.useCode("trade:" + request.param("telephone"), request.param("setTradeCode"))) {
					return Json.error(1, "验证码错误");
				}
				return Json.ok("验证成功");
			}
		});
		// 重置密码 (the shop id comes as userId here)
		s.handle("app/money/updateTradePassword.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject wallet = wallet(request.param("userId"));
				if (wallet == null) {
					return Json.error(1, "商家不存在");
				}
				if (request.param("tradepassword").isEmpty()) {
					return Json.error(2, "请输入支付密码");
				}
				wallet.put("tradepassword", request.param("tradepassword"));
				return Json.ok("设置成功");
			}
		});
		// 验证原交易密码
		s.handle("app/money/selectValidateTradePassword.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONObject wallet = wallet(request.param("id"));
				String refusal = checkPassword(wallet, request);
				return refusal != null ? Json.error(1, refusal) : Json.ok("验证成功");
			}
		});
		// 商家提现
		s.handle("app/money/updateMoneyOut.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				String shopId = request.param("id");
				JSONObject wallet = wallet(shopId);
				String refusal = checkPassword(wallet, request);
				if (refusal != null) {
					return Json.error(1, refusal);
				}
				JSONObject card = card(shopId, request.param("cardNo"));
				if (card == null) {
					return Json.error(2, "请选择已绑定的银行卡");
				}
				BigDecimal amount;
				try {
					amount = new BigDecimal(request.param("money").trim());
				} catch (NumberFormatException e) {
					amount = BigDecimal.ZERO;
				}
				if (amount.signum() <= 0 || amount.scale() > 2) {
					return Json.error(3, "提现金额不正确");
				}
				BigDecimal balance = new BigDecimal(wallet.getString("money"));
				if (amount.compareTo(balance) > 0) {
					return Json.error(4, "余额不足");
				}
				amount = amount.setScale(2);
				wallet.put("money", balance.subtract(amount).toPlainString());
				String now = MerchantServer.now();
				JSONObject bill = new JSONObject(true);
				bill.put("withdrawId", server.newId());
				bill.put("shopId", shopId);
				bill.put("createTime", now);
				bill.put("completeTime", "");
				bill.put("orderNum", "TX" + now.replaceAll("\\D", "") + bill.getString("withdrawId"));
				bill.put("state", "0");
				bill.put("money", amount.toPlainString());
				for (String field : new String[] { "cardNo", "bankname", "banktype" }) {
					bill.put(field, card.getString(field));
				}
				server.array("withdrawals").add(bill);
				return Json.ok("提现申请已提交");
			}
		});
		// 提现记录
		s.handle("app/money/getWithdrawList.do", new RequestHandler() {
			@Override
			public JSONObject handle(ServerRequest request) {
				JSONArray bills = new JSONArray();
				bills.addAll(shopRows("withdrawals", request.param("id")));
				// Newest first.
				Collections.sort(bills, new Comparator<Object>() {
					@Override
					public int compare(Object a, Object b) {
						return ((JSONObject) b).getString("createTime").compareTo(((JSONObject) a).getString("createTime"));
					}
				});
				JSONObject reply = Json.ok("");
				reply.put("list", Json.page(bills, request));
				return reply;
			}
		});
	}

	/** The wallet of a registered shop (an empty one is opened on first use), or null for no such shop. */
	private JSONObject wallet(String shopId) {
		if (server.find("shops", "shopId", shopId) == null) {
			return null;
		}
		JSONObject wallet = server.find("wallets", "shopId", shopId);
		if (wallet == null) {
			wallet = new JSONObject(true);
			wallet.put("shopId", shopId);
			wallet.put("money", "0.00");
			wallet.put("tradepassword", "");
			server.array("wallets").add(wallet);
		}
		return wallet;
	}

	private static boolean isSet(JSONObject wallet) {
		String password = wallet.getString("tradepassword");
		return password != null && !password.isEmpty();
	}

	/** Why the request's tradepassword is refused for the wallet, or null when it is the one set. */
	private static String checkPassword(JSONObject wallet, ServerRequest request) {
		if (wallet == null) {
			return "商家不存在";
		}
		if (!isSet(wallet)) {
			return "请先设置支付密码";
		}
		return wallet.getString("tradepassword").equals(request.param("tradepassword")) ? null : "支付密码错误";
	}

	/** The rows of a state array that belong to the shop. */
	private JSONArray shopRows(String key, String shopId) {
		JSONArray rows = new JSONArray();
		for (Object item : server.array(key)) {
			if (shopId.equals(((JSONObject) item).getString("shopId"))) {
				rows.add(item);
			}
		}
		return rows;
	}

	/** The shop's card of that number, or null. */
	private JSONObject card(String shopId, String cardNo) {
		for (Object item : shopRows("bankCards", shopId)) {
			if (cardNo.equals(((JSONObject) item).getString("cardNo"))) {
				return (JSONObject) item;
			}
		}
		return null;
	}

	/** The entry of "cardBins" whose prefix begins the card number, or null for an unknown card. */
	private JSONObject cardBin(String cardNo) {
		for (Object item : server.array("cardBins")) {
			JSONObject bin = (JSONObject) item;
			if (cardNo.matches("\\d{12,19}") && cardNo.startsWith(bin.getString("prefix"))) {
				return bin;
			}
		}
		return null;
	}

	/** Issues a code for the telephone of a registered shop (kind "card:" or "trade:"); the text tells it. */
	private JSONObject sendCode(String kind, ServerRequest request) {
		if (wallet(request.param("id")) == null) {
			return Json.error(1, "商家不存在");
		}
		String telephone = request.param("telephone");
		if (!telephone.matches("1\\d{10}")) {
			return Json.error(2, "手机号码格式不正确");
		}
		return Json.ok("验证码已发送至" + telephone + "：" + server.issueCode(kind + telephone));
	}
}
