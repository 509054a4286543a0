// Stand-in for the monitoring host's API (com.briberia.icontrol), which can't be had here.
package com.briberia.icontrol.beans;

import javax.swing.JPanel;

/**
 * The host's base for a bean that is a panel.
 */
public abstract class ProxyProcessorImplPanel extends JPanel implements ProxyProcessor {

    private static final long serialVersionUID = 1L;
}
