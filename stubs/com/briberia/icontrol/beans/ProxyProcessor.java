// Stand-in for the monitoring host's API (com.briberia.icontrol), which can't be had here.
package com.briberia.icontrol.beans;

import java.beans.PropertyVetoException;

/**
 * The bean contract through which the host drives a widget bean.
 */
public interface ProxyProcessor {

    public String getParamID();

    public String getParamIDInfo();

    public void setParamID(String paramID) throws PropertyVetoException;

    public void setParamIDInfo(String paramIDInfo) throws PropertyVetoException;

    public boolean isProxyRequired();

    public void processAllData();

    public void processUpdate(String paramId);

    public void killIt();

    public void setBeanEnabled(boolean isEnabled);
}
