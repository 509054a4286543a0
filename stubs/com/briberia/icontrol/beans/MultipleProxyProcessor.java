// Stand-in for the monitoring host's API (com.briberia.icontrol), which can't be had here.
package com.briberia.icontrol.beans;

import java.util.Hashtable;

/**
 * A bean that hands the host several beans, keyed by the parameter id each one processes.
 */
public interface MultipleProxyProcessor extends ProxyProcessor {

    public Hashtable getBeans();
}
