/*
 * Single-method contract whose show displays the item itself rather than returning a view.
 */
package com.wy.sdk.model.item;

/**
 * An item that shows itself over the activity set on it.
 */
public interface AdItemShowable {

    void show();
}
