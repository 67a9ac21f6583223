package com.telvito.qyyz.entity;

/**
 * Whether the user may open a free box now (canOpen) and whether the order earns a full return
 * (isCanFullReturn), with the image the dialogs show.
 */
public class FreeExtractEntity {
    private boolean canOpen;
    private boolean isCanFullReturn;
    public String image;

    public boolean getCanOpen() {
        return canOpen;
    }

    public boolean isCanFullReturn() {
        return isCanFullReturn;
    }
}
