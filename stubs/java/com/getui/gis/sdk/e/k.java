// Stand-in for the closed Getui GInsight SDK: the EU (GDPR) check.
package com.getui.gis.sdk.e;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class k {
    private static final Set<String> EU = new HashSet<>(Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE"));

    public static boolean a() {
        return EU.contains(Locale.getDefault().getCountry().toUpperCase(Locale.ROOT));
    }
}
