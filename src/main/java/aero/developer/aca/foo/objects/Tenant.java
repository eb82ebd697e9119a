/*
 * Image, description and menu-image data for a tenant, read from JSON by Gson; the English and
 * Spanish descriptions are kept in separate fields, and nothing here picks one by language.
 */
package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Tenant implements Serializable {

	/**
	 * The fixed id keeps Java serialization of stored tenants compatible as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 5463966681889122341L;

	@SerializedName("image")
	private String image;
	
	/**
	 * Maps the JSON key image_0; the Java field drops the underscore.
	 */
	@SerializedName("image_0")
	private String image0;
	
	@SerializedName("descriptionEn")
	private String descriptionEn;
	
	@SerializedName("descriptionEs")
	private String descriptionEs;
	
	/**
	 * Starts empty, so getMenuImages is non-null when the JSON lacks the key, though
	 * setMenuImages(null) can still replace the list.
	 */
	@SerializedName("menuImages")
	private ArrayList<String> menuImages = new ArrayList<>();

	public String getDescriptionEn() {
		return descriptionEn;
	}

	public String getDescriptionEs() {
		return descriptionEs;
	}

	public String getImage() {
		return image;
	}

	public String getImage0() {
		return image0;
	}

	public ArrayList<String> getMenuImages() {
		return menuImages;
	}

	public void setDescriptionEn(String descriptionEn) {
		this.descriptionEn = descriptionEn;
	}

	public void setDescriptionEs(String descriptionEs) {
		this.descriptionEs = descriptionEs;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImage0(String image_0) {
		this.image0 = image_0;
	}

	public void setMenuImages(ArrayList<String> menuImages) {
		this.menuImages = menuImages;
	}

	@Override
	public String toString() {
		return "Tenant{" +
				"image='" + image + '\'' +
				", image0='" + image0 + '\'' +
				", descriptionEn='" + descriptionEn + '\'' +
				", descriptionEs='" + descriptionEs + '\'' +
				", menuImages=" + menuImages +
				'}';
	}
}
