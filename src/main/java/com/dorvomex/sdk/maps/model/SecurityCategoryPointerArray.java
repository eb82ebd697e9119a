/*
 * Resolves a compact JSON selection of security categories and types against a full catalog
 * supplied at construction. The JSON is an object whose keys are category ids and whose values are
 * arrays of type ids. read looks each id up in the catalog and builds fresh SecurityCategory and
 * SecurityType objects holding copied values; write emits the same id-only shape, so the two
 * round-trip. The catalog must contain every id that appears in the JSON.
 */
package com.dorvomex.sdk.maps.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SecurityCategoryPointerArray {

    public static class SecurityCategoryPointerArrayDeserializer extends TypeAdapter<SecurityCategoryPointerArray> {

        @Override
        public void write(JsonWriter out, SecurityCategoryPointerArray value) throws IOException {
            // Writes {categoryId: [typeId, ...]}, the object that read consumes.
            out.beginObject();  // {
            // Categories are written in list order, and each category's types in their list order.
            for (SecurityCategory securityCategory : value.securityCategories) {
                out.name(securityCategory.getId());
                out.beginArray(); // [
                for (SecurityType securityType : securityCategory.getTypes()) {
                    out.value(securityType.getId());
                }
                out.endArray(); // ]
            }
            out.endObject();  // }
        }

        /**
         * Full catalog of categories and their types that read resolves ids against. It is held by
         * reference, not copied.
         */
        private List<SecurityCategory> securityCategoriesAll;

        public SecurityCategoryPointerArrayDeserializer(List<SecurityCategory> securityCategoriesAll){
            this.securityCategoriesAll = securityCategoriesAll;
        }

        /**
         * Linear search by id that returns the catalog object itself; the copy is made by the
         * caller. An id absent from the catalog aborts parsing with an IOException naming the id.
         */
        private SecurityCategory findAndCopySecurityCategoryForId(String securityCategoryId, List<SecurityCategory> securityCategoriesAll) throws IOException {
            for(SecurityCategory securityCategory : securityCategoriesAll){
                if(securityCategory.getId().equals(securityCategoryId)){
                    return securityCategory;
                }
            }
            throw new IOException("SecurityCategoryPointerArrayDeserializer expected to find SecurityCategory with securityCategoryId=|" + securityCategoryId +"|");
        }

        /**
         * Same linear search, but over one category's types. A type id not listed under that
         * category throws IOException, even if another category has it.
         */
        private SecurityType findSecurityTypeForId(String securityTypeId, List<SecurityType> typesAll) throws IOException {
            for(SecurityType securityType : typesAll){
                if(securityType.getId().equals(securityTypeId)){
                    return securityType;
                }
            }
            throw new IOException("SecurityCategoryPointerArrayDeserializer expected to find SecurityType with securityTypeId=|" + securityTypeId +"|");
        }

        @Override
        public SecurityCategoryPointerArray read(JsonReader in) throws IOException {

            SecurityCategoryPointerArray securityCategoryPointerArray = new SecurityCategoryPointerArray();
            in.beginObject();
            while (in.hasNext()) {  // {
                String securityCategoryId = in.nextName();

                SecurityCategory securityCategory = findAndCopySecurityCategoryForId(securityCategoryId, securityCategoriesAll);
                // The new category holds only the id, so the catalog entry's type list is never
                // altered when the selected types are set below.
                SecurityCategory newSecurityCategory = new SecurityCategory();
                newSecurityCategory.setId(securityCategory.getId());
                // Each key occurrence adds an entry, so a key repeated in the JSON yields two
                // categories with the same id.
                securityCategoryPointerArray.securityCategories.add(newSecurityCategory);

                List<SecurityType> securityTypes = new ArrayList<>();
                in.beginArray();
                while(in.hasNext()){
                    String securityTypeId = in.nextString();
                    // For example, suppose the catalog's "SecurityLane" holds general, clear and
                    // priority. The input {"SecurityLane":["priority","general"]} then yields one
                    // category whose types are priority and general, in JSON order.
                    SecurityType securityType = findSecurityTypeForId(securityTypeId, securityCategory.getTypes());
                    // Copies id, default flag and display text into a new type rather than sharing
                    // the catalog instance.
                    SecurityType newSecurityType = new SecurityType();
                    newSecurityType.setId(securityType.getId());
                    newSecurityType.setDefault(securityType.getIsDefault());
                    newSecurityType.setDisplayText(securityType.getDisplayText());
                    securityTypes.add(newSecurityType);
                }
                in.endArray();
                newSecurityCategory.setTypes(securityTypes);
            }
            in.endObject();

            return securityCategoryPointerArray;
        }
    }

    private List<SecurityCategory> securityCategories = new ArrayList<>();

    public List<SecurityCategory> getSecurityCategories() {
        return securityCategories;
    }
}
