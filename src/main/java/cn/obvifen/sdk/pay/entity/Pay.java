/*
 * Fixed order details taken from PayActivity's intent extras. money is an int, which PayDetailView
 * shows with a 元 suffix and reports back in PayCallbackInfo; any string may be null if its extra
 * was missing.
 */
package cn.obvifen.sdk.pay.entity;

/**
 * 一次支付的订单信息, 由 PayActivity.start 的参数组成
 */
public class Pay {
	private String propsId;
	private String gamename;
	private int money;
	private String titleStr;
	private String item_desc;
	private String ext;

	public Pay(String propsId, String gamename, int money, String titleStr, String item_desc, String ext) {
		this.propsId = propsId;
		this.gamename = gamename;
		this.money = money;
		this.titleStr = titleStr;
		this.item_desc = item_desc;
		this.ext = ext;
	}

	public String getPropsId() {
		return propsId;
	}

	public String getGamename() {
		return gamename;
	}

	public int getMoney() {
		return money;
	}

	public String getTitleStr() {
		return titleStr;
	}

	public String getItem_desc() {
		return item_desc;
	}

	public String getExt() {
		return ext;
	}
}
