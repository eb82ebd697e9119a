package aero.developer.aca.foo.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * App version-based feature flags.
 */
public class VersionFeatures {

    /**
     * Keys are dotted versions. Iteration order does not matter, because resolution keeps the
     * highest matching key.
     */
    private static final Map<String, VersionFeatures> FLAGS_BY_VERSION = new HashMap<>();

    static {
        FLAGS_BY_VERSION.put("5.9.26", new VersionFeatures(true, true));
        FLAGS_BY_VERSION.put("4.7.13", new VersionFeatures(false, false));
    }

    /**
     * When no table entry applies, the defaults are enabled and not strict.
     */
    private boolean enabled = true;
    private boolean strict = false;

    /**
     * Picks the highest table version not above the installed voice search version. "5.9.30"
     * matches both 4.7.13 and 5.9.26, so 5.9.26 gives (true, true); "4.7.20" matches only
     * 4.7.13, giving (false, false).
     */
    private static VersionFeatures resolveForContext(Context context) {
        final long majorMinor = parseVersion(VoiceSearchHelper.getVoiceSearchVersion(context));

        long mappedVersion = 0;
        final VersionFeatures mappedFlags = new VersionFeatures();

        Set<Map.Entry<String, VersionFeatures>> entries = FLAGS_BY_VERSION.entrySet();
        for (Map.Entry<String, VersionFeatures> entry : entries) {
            String targetMajorMinorString = entry.getKey();
            if (TextUtils.isEmpty(targetMajorMinorString)) {
                continue;
            }
            long targetMajorMinor = parseVersion(targetMajorMinorString);
            // The mappedVersion check keeps the highest matching key whatever the map order.
            if (majorMinor >= targetMajorMinor && mappedVersion < targetMajorMinor) {
                mappedVersion = targetMajorMinor;

                VersionFeatures mappedValues = entry.getValue();
                mappedFlags.enabled = mappedValues.enabled;
                mappedFlags.strict = mappedValues.strict;
            }
        }

        return mappedFlags;
    }

    /**
     * Resolves again on every call; nothing is cached.
     */
    public static VersionFeatures forContext(final Context context) {
        return resolveForContext(context);
    }

    /**
     * LITERAL makes "." split on a dot instead of matching any character.
     */
    private static final Pattern VERSION_SPLITTER = Pattern.compile(".", Pattern.LITERAL);

    /**
     * Joins three dotted fields, each zero-padded to five digits (missing fields count as 0):
     * "5.9.26" becomes 000050000900026 and later fields are ignored. Empty input or non-numeric
     * fields such as "5.9.26-beta" give 0, which matches no entry, so the defaults apply.
     */
    private static long parseVersion(String versionString) {
        if (TextUtils.isEmpty(versionString)) {
            return 0;
        }

        String[] fields = VERSION_SPLITTER.split(versionString);
        StringBuilder numeric = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            String field = i < fields.length ? fields[i] : "0";
            for (int pad = field.length(); pad < 5; pad++) {
                numeric.append('0');
            }
            numeric.append(field);
        }

        long version = 0;
        try {
            version = Long.parseLong(numeric.toString());
        } catch (NumberFormatException e) {
            // do nothing, version will be 0
        }
        return version;
    }

    public boolean isStrict() {
        return strict;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private VersionFeatures(boolean enabled, boolean strict) {
        this.enabled = enabled;
        this.strict = strict;
    }

    private VersionFeatures() {

    }
}
