/*
 * Gives an item an integer weight, which WeightedPicker uses for random selection and ordering.
 */
package com.wy.sdk.ad.model;

public interface Weighted {

    int getWeight();
}
