/*
 * Holds one category tag with an English and a Spanish title, plus four boolean flags. Gson maps
 * it from JSON through the @SerializedName keys, and the filtering getters in POI_Category test
 * the flags. getTitleValue picks the title to show from the app's current language, and toString
 * prints every field for logging.
 */
package aero.developer.aca.foo.objects;

import aero.developer.aca.foo.AppController;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LL_Category implements Serializable {

    @SerializedName("es_title")
    private String esTitle;

    @SerializedName("en_title")
    private String enTitle;

    /**
     * Each flag defaults to false, so a tag whose JSON omits the key counts as not set; the JSON
     * key and the field both keep the spelling isEeatTag.
     */
    @SerializedName("isEeatTag")
    private boolean isEeatTag = false;

    @SerializedName("isDisplayTag")
    private boolean isDisplayTag = false;

    @SerializedName("isRelaxTag")
    private boolean isRelaxTag = false;

    @SerializedName("isShopTag")
    private boolean isShopTag = false;

    public String getEnTitle() {
        return enTitle;
    }

    public String getEsTitle() {
        return esTitle;
    }

    /**
     * Falls back to enTitle unless the app is not in English and a Spanish title exists. For
     * example, with Spanish active and esTitle null, the English title is returned, and that may
     * itself be null.
     */
    public String getTitleValue() {
        return !AppController.getInstance().isEnglish() && esTitle != null ? esTitle : enTitle;
    }

    public boolean isDisplayTag() {
        return isDisplayTag;
    }

    public boolean isEeatTag() {
        return isEeatTag;
    }

    public boolean isRelaxTag() {
        return isRelaxTag;
    }

    public boolean isShopTag() {
        return isShopTag;
    }

    public void setEnTitle(String enTitle) {
        this.enTitle = enTitle;
    }

    public void setEsTitle(String esTitle) {
        this.esTitle = esTitle;
    }

    public void setIsDisplayTag(boolean displayTag) {
        isDisplayTag = displayTag;
    }

    public void setIsEeatTag(boolean eeatTag) {
        isEeatTag = eeatTag;
    }

    public void setIsRelaxTag(boolean relaxTag) {
        isRelaxTag = relaxTag;
    }

    public void setIsShopTag(boolean shopTag) {
        isShopTag = shopTag;
    }

    @Override
    public String toString() {
        return "LL_Category{" +
                "en_title='" + enTitle + '\'' +
                ", es_title='" + esTitle + '\'' +
                ", isEeatTag=" + isEeatTag +
                ", isDisplayTag=" + isDisplayTag +
                ", isRelaxTag=" + isRelaxTag +
                ", isShopTag=" + isShopTag +
                '}';
    }
}
