package com.syvara.core.app.adapter.entity;

/**
 * An item that tells a multi-type adapter which of its registered layouts to use.
 */
public interface MultiItemEntity {
    int getItemType();
}
