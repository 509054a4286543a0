// Stand-in for the monitoring host's API (com.briberia.icontrol), which can't be had here.
package com.briberia.icontrol.service;

import java.util.Hashtable;

/**
 * The host's access to an agent's parameters, held by parameter id.
 */
public class MTGenericAccess {

    private Hashtable<String, MTParameter> parameters = new Hashtable<String, MTParameter>();

    public void setParameter(String id, MTParameter parameter) {
        parameters.put(id, parameter);
    }

    /**
     * @return The parameter held under the id, or null.
     */
    public Object getParameter(String id) {
        return parameters.get(id);
    }
}
