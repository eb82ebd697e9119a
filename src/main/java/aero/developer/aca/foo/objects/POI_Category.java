/*
 * Groups the shop, eat and relax category tags that arrive with a language type in one JSON
 * object. Each group has a plain getter that returns the stored list. Each also has a filtering
 * variant that, when asked, builds a new list holding only the categories marked both for display
 * and for that group.
 */
package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class POI_Category implements Serializable {

	@SerializedName("ShopTags")
	private List<LL_Category> shopTags;

	@SerializedName("EatTags")
	private List<LL_Category> eatTags;

	@SerializedName("RelaxTags")
	private List<LL_Category> relaxTags;

	@SerializedName("Language_Type")
	private String languageType;

	public List<LL_Category> getEatTags() {
		return eatTags;
	}

	public String getLanguageType() {
		return languageType;
	}

	public List<LL_Category> getRelaxTags() {
		return relaxTags;
	}

	/**
	 * With filter false the stored list itself is returned, possibly null; with filter true
	 * shopTags must be non-null, because the loop iterates it directly.
	 */
	public List<LL_Category> getShopTags(boolean filter) {
		if (filter) {
			ArrayList<LL_Category> filtered = new ArrayList<>();
			for (LL_Category category : shopTags) {
				// A category is kept only when both isDisplayTag and isShopTag are true; the
				// display flag alone is not enough.
				if (category.isDisplayTag() && category.isShopTag())
					filtered.add(category);
			}
			return filtered;
		} else {
			return shopTags;
		}
	}

	public void setEatTags(List<LL_Category> eatTags) {
		this.eatTags = eatTags;
	}

	public void setLanguageType(String languageType) {
		this.languageType = languageType;
	}

	public void setRelaxTags(List<LL_Category> relaxTags) {
		this.relaxTags = relaxTags;
	}

	public void setShopTags(List<LL_Category> shopTags) {
		this.shopTags = shopTags;
	}

	public List<LL_Category> getEatTags(boolean filter) {
		if (filter) {
			ArrayList<LL_Category> filtered = new ArrayList<>();
			// Eat tags are matched on isEeatTag together with isDisplayTag.
			for (LL_Category category : eatTags) {
				if (category.isDisplayTag() && category.isEeatTag())
					filtered.add(category);
			}
			return filtered;
		} else {
			return eatTags;
		}
	}

	public List<LL_Category> getRelaxTags(boolean filter) {
		if (filter) {
			List<LL_Category> finalTags = new ArrayList<>();
			for (LL_Category category : relaxTags) {
				if (category.isDisplayTag() && category.isRelaxTag())
					finalTags.add(category);
			}
			return finalTags;
		} else {
			return relaxTags;
		}
	}

	public List<LL_Category> getShopTags() {
		return shopTags;
	}
}
