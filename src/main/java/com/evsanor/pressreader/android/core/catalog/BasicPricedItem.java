/*
 * A named item whose price string is turned into a float by the inherited parsePrice, either on
 * construction or in setPrice, and stored as that float.
 */
package com.evsanor.pressreader.android.core.catalog;

public final class BasicPricedItem extends PricedItem {
	private float price;

	public BasicPricedItem() {}

	public BasicPricedItem(String name, String price) {
		this.name = name;
		this.price = parsePrice(price);
	}

	public final void setPrice(String value) {
		price = parsePrice(value);
	}

	@Override
	public final float getPrice() {
		return price;
	}
	
	@Override
    public final String getName() {
        return name;
    }
}
