/*
 * Holds one parsed reply: the code string the parser returned and the two raw lists it collected,
 * all three filled by ConnectUtils.parseResponse.
 */
package com.ralvalix.jkezt.model;

import java.util.List;

public final class ConnectResult {

    private String code;
    private List items;
    private List extras;

    public final String getCode() {
        return this.code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final void setItems(List items) {
        this.items = items;
    }

    public final List getItems() {
        return this.items;
    }

    public final void setExtras(List extras) {
        this.extras = extras;
    }
}
