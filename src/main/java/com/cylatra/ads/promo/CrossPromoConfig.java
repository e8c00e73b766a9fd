/*
 * Plain data holder for the cross-promo settings; Gson sets the public fields by reflection, and a
 * key missing from the JSON leaves its field null or 0.0.
 */
package com.cylatra.ads.promo;

/**
 * The cross-promo configuration served as JSON; Gson fills the fields from the keys of the same name.
 */
public class CrossPromoConfig {
    public String campaign;
    public String target;
    /** Chance in [0, 1] that the cross-promo card replaces the medium-rectangle ad. */
    public double mrecChance;
    /** Chance in [0, 1] used instead of mrecChance on the apply-image screen. */
    public double applyImageChance;
    public double version;
}
