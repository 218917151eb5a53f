/*
 * Holds three ratings parsed from strings with the inherited price parser; the third rating also
 * serves as this entry's price.
 */
package com.evsanor.pressreader.android.core.catalog;

/**
 * Class for rating entries
 */
public final class RatedEntry extends PricedItem {
	
	public float rating;
	public float ratingTwo;
	public float ratingThree;
	
	public final void setRating(final String rating) {
		this.rating = parsePrice(rating);
	}
	
	public final void setRatingTwo(final String ratingTwo) {
		this.ratingTwo = parsePrice(ratingTwo);
	}
	
	public final void setRatingThree(final String ratingThree) {
		this.ratingThree = parsePrice(ratingThree);
	}

    @Override
    public final float getPrice() {
        // Whatever asks this entry for its price receives ratingThree.
        return ratingThree;
    }

    @Override
    public final String getName() {
        return name;
    }
}
