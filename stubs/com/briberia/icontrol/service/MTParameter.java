// Stand-in for the monitoring host's API (com.briberia.icontrol), which can't be had here.
package com.briberia.icontrol.service;

/**
 * A typed value of an agent's parameter.
 */
public class MTParameter {

    private int type;
    private Object value;
    private boolean enabled;

    public MTParameter(int type, Object value, boolean enabled) {
        this.type = type;
        this.value = value;
        this.enabled = enabled;
    }

    public int getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public String getStringValue() {
        return (value == null) ? null : value.toString();
    }

    public boolean isEnabled() {
        return enabled;
    }
}
