package com.dorvomex.sdk.ibeacon;

import org.altbeacon.beacon.Identifier;

/**
 * An iBeacon region: a proximity uuid and an optional major and minor id (null matches any).
 * Ranged through android-beacon-library, whose Region it is.
 */
public class Region extends org.altbeacon.beacon.Region {
    public Region(String uniqueId, String proximityUuid, Integer major, Integer minor) {
        super(uniqueId,
                proximityUuid == null ? null : Identifier.parse(proximityUuid),
                major == null ? null : Identifier.fromInt(major),
                minor == null ? null : Identifier.fromInt(minor));
    }

    static Region from(org.altbeacon.beacon.Region region) {
        if (region == null || region instanceof Region) {
            return (Region) region;
        }
        Identifier id1 = region.getId1();
        Identifier id2 = region.getId2();
        Identifier id3 = region.getId3();
        return new Region(region.getUniqueId(),
                id1 == null ? null : id1.toString(),
                id2 == null ? null : id2.toInt(),
                id3 == null ? null : id3.toInt());
    }
}
