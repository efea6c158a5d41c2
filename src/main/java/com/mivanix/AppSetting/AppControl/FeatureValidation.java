package com.mivanix.AppSetting.AppControl;

import java.util.HashSet;
import java.util.Set;

/**
 * The paid-feature (licence) check. No licence is held here, so every feature answers false;
 * only tests fill TEST_FEATURES to run a gated screen from behind the check.
 */
public class FeatureValidation {
    public static final Set<String> TEST_FEATURES = new HashSet<>();

    public static boolean isValid(String feature) {
        return TEST_FEATURES.contains(feature);
    }
}
