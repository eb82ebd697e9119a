/*
 * Represents a country by its name and two abbreviation codes, which Gson reads from the keys in
 * @SerializedName. equals and hashCode use all three fields, while the natural ordering used for
 * sorting looks at the name alone.
 */
package aero.developer.aca.foo.objects;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class Country implements Comparable<Country>, Serializable {
    @SerializedName("name")
    private String name;
    @SerializedName("abbreviation")
    private String abbreviation;
    @SerializedName("abbreviation_iso3")
    private String abbreviationIso3;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Country country = (Country) o;
        if (!Objects.equals(name, country.name)) return false;
        if (!Objects.equals(abbreviation, country.abbreviation))
            return false;
        return Objects.equals(abbreviationIso3, country.abbreviationIso3);
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getAbbreviationIso3() {
        return abbreviationIso3;
    }

    public String getName() {
        return name;
    }

    /**
     * Combines name, abbreviation and abbreviationIso3 with the multiplier 31, counting null as 0.
     * These are the same fields that equals checks.
     */
    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (abbreviation != null ? abbreviation.hashCode() : 0);
        result = 31 * result + (abbreviationIso3 != null ? abbreviationIso3.hashCode() : 0);
        return result;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public void setAbbreviationIso3(String abbreviationIso3) {
        this.abbreviationIso3 = abbreviationIso3;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Delegates to String.compareTo on the names, which compares UTF-16 code units
     * case-sensitively. "Austria" sorts before "Belgium", but "algeria" sorts after "Zambia". Two
     * countries with the same name return 0 here even when their abbreviations make equals false.
     */
    @Override
    public int compareTo(Country country) {
        return (this.name).compareTo(country.getName());
    }

    public Country(String name, String abbreviation, String abbreviationIso3) {
        this.name = name;
        this.abbreviation = abbreviation;
        this.abbreviationIso3 = abbreviationIso3;
    }
}
