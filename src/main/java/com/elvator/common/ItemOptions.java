package com.elvator.common;

/**
 * Options a list item is built with (view.ListItem's last constructor argument). The items of this
 * app set none.
 */
public class ItemOptions {
}
