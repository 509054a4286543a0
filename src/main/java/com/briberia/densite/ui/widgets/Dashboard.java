package com.briberia.densite.ui.widgets;

import com.briberia.icontrol.beans.MTBeanConstants;
import com.briberia.icontrol.beans.MultipleProxyProcessor;
import com.briberia.icontrol.beans.ProxyProcessorImplPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.plaf.basic.BasicPanelUI;

import org.apache.log4j.Logger;

/**
 * The Dashboard component is a sequence of other components which show the state of their relevant
 * Generic Agents.
 * <p>&nbsp;<p>
 * The Dashboard draws a status icon for each of the {@link DashboardItem}s added to it.
 * <p>&nbsp;<p>
 * The Dashboard renders its components within a {@link JPanel}, with its label being rendered in a {@link JLabel}.
 * <b>Note that the Dashboard itself does not process any parameters; it is
 * the responsibility of the sub-components (the {@link DashboardItem}s) to handle their own
 * parameters, which are exposed through {@link #getBeans()}.
 */
public class Dashboard extends ProxyProcessorImplPanel implements MultipleProxyProcessor {
    /** Initialise a log4j logger for error reporting */
	private final static Logger log = Logger.getLogger(Dashboard.class);
    
    private static final long serialVersionUID = 1L;

    /**
     * A panel consisting of a row of status icons being fed
     * into this Dashboard component.
     */
    private JPanel pnlImages = new JPanel();

    private JLabel lblMessages;
    
    /**
     * User interface for the panel's background. Includes the Miranda logo.
     */
    private BPUI pnlUI = new BPUI();
    
    /**
     * A collection of DashboardItems that are fed into this Dashboard.
     * For each item, a status icon is rendered in the Dashboard panel.
     */
    private LinkedHashMap<String, DashboardItem> itemsMap;

    /**
     * Activated flag. Mainly used for cleanup purposes.
     */
    private volatile boolean activated = true;

    /**
     * The Miranda logo, which is put on top of
     * the collection of status icons in the Dashboard.
     */
    private Image logo;
    
    /**
     * The background colour of the dashboard.
     */
    private Color cBak;

    /**
     * The DashboardItem currently selected.
     * Note that there may be no selection
     * at any given time, hence this value may be null.
     */
    private DashboardItem selection;
    
    private DashboardItem lastItem = null;
    
    private static final String EMPTY_STATUS_MSG = " ";

	/**
     * Default (no arg) constructor which only loads the
     * Miranda logo and extracts the background colour.
     */
    public Dashboard() {
        String imageName = UIManager.getString("miranda.logo");
        if (imageName == null) {
            imageName = "/com/briberia/icontrol/images/png/general/Miranda_logo_transp.png";
        }
        this.logo = new ImageIcon(this.getClass().getResource(imageName)).getImage();
        this.cBak = this.getBackground();
    }

    /**
     * This ParamID is not of any use for the Dashboard
     * and always returns null. 
     * 
     * @return null
     */
	public String getParamID() {
		return null;
	}
	
	/**
     * This ParamIDInfo is not of any use for the Dashboard
     * and always returns null. 
     * 
     * @return null
     */
	public String getParamIDInfo() {
		return null;
	}
    
    /**
     * Accessor method for the items map.
     * 
     * @return An empty collection of dashboard items if the map hasn't been created yet.
     */
    private Map<String, DashboardItem> getItemsMap() {
        if (itemsMap == null) {
            itemsMap = new LinkedHashMap<String, DashboardItem>();
        }
        
        return itemsMap;
    }
    
    /**
     * Adds DashboardItems to this Dashboard's children.
     * 
     * @param items The DashboardItems to be added.
     */
    public void addDashboardItem(List<DashboardItem> items) {
        if (null == items || items.isEmpty()) return;
        Map<String, DashboardItem> map = this.getItemsMap();
        for (DashboardItem dashboardItem : items) {
            map.put(dashboardItem.getId(), dashboardItem);
        }
    }
    
    public void addDashboardItem(DashboardItem dashboardItem) {
        addDashboardItem(Collections.singletonList(dashboardItem));
    }

    
    public DashboardItem getDashboardItem(String id) {
        return this.getItemsMap().get(id); 
    }

	public void setItemText(String itemId, DashboardStatusItem.DashboardItemState state, String text) {
		DashboardItem item = this.getItemsMap().get(itemId); 
		
		if (item == null) {
			return;
		}
		
		item.setStateText(state, text);
	}

	/**
	 * A proxy is required by the Dashboard in order to 
	 * make a connection to Generic Agent nodes.
	 * 
	 * @return true
	 */
	public boolean isProxyRequired() {
		return true;
	}
	
	/**
	 * This method is called once the GenericProxy has been created and
	 * is provided with all the Generic Agents which it supports.
	 * <p>
	 * The Dashboard panel is then built from the items added so far.
	 */
	public void processAllData() {
	    allItemsCreated();
	}

	/** This panel is not interested in subsequent updates once created. */
	public void processUpdate(String paramId) { }
	
	/** 
	 * Simple accessor method for the currently selected DashboardItem.
	 * 
	 * @return The currently cached DashboardItem, which may be null.
	 */
	private DashboardItem getSelection() {
	    return selection;
	}

	
	/** 
	 * Simple accessor method to set the currently selected DashboardItem.
	 * 
	 * @param selectedItem The DashboardItem now selected.
	 */
	private void setSelection(DashboardItem selectedItem) {
	    this.selection = selectedItem;
	}
	
    /**
     * Returns a Hashtable containing this Dashboard
     * as well as any DashboardItems it houses.
     * In the case of the latter, the results are unwrapped from
     * DashboardItemMultiProxy objects if necessary.
     * 
     * @return A Hashtable containing this Dashboard as well as all DashboardItems.
     */
    public Hashtable getBeans() {
        Collection<DashboardItem> dbItems = this.getItemsMap().values();
        Hashtable beans = new Hashtable(dbItems.size());
        for (DashboardItem dashItem : dbItems) {
            if (dashItem instanceof DashboardItemMultiProxy) {
                beans.putAll(((DashboardItemMultiProxy)dashItem).getBeans());
            }
            else {
                beans.put(dashItem.getParamID(), dashItem);
                beans.put(dashItem.getParamIDInfo(), dashItem);
            }
        }
        
        beans.put("DASH_BOARD", this);
        return beans;
    }


    /**
	 * After all the components for this Dashboard have been initialised,
	 * the Dashboard panel itself is actually created. This then allows the
	 * user to hover over an icon and read its status.
	 */
	private void allItemsCreated() 
	{
		this.initComponents();
		
		if (! isEmpty()) {
    		new Thread(new Runnable()
    		{
    		    
    			public void run() {
    				try {
    					while (activated) {
            				DashboardItem selectedItem = getSelection();
    						if (selectedItem == null) 
    						{
    							for (DashboardItem item : getItemsMap().values()) {
    							    selectedItem = getSelection();
    							    
    							    // Walk along the icons and hilite
                                    // them if they are in error.
    		                        if (selectedItem != null) {
    		                            if (lastItem != null && !lastItem.equals(selectedItem)) {
    		                                lastItem.darken();
    		                            }
    		                            break;
    		                        }
    		                        if (item.getState() == DashboardStatusItem.DashboardItemState.ERROR) {
    		                            lastItem = item;
    		                            setStatusMessage(item.getStatusMessage());
    		                            item.hilite();
    		                            Thread.sleep(1000);
    		                            item.darken();
    		                        } else {
    		                            clearStatusMessage();
    		                        }
    							}
    						} else {
    						    if (lastItem != null && !lastItem.equals(selectedItem)) {
                                    lastItem.darken();
                                }
    						}
    						Thread.sleep(1000);
    					}
    				}
        			catch (Exception e) {
        				log.error("Dashboard thread.run", e);
        			}
    				
    			    log.debug("Dashboard.run - FINISHED");
    			}}, "DASHBOARD THREAD").start();
    	}
	}
	
	/**
	 * Displays the new components for the sub-components created in a relevant panel.
	 * For each DashboardItem, a very simple MouseListener, is also added, which just sets the currently
	 * selected DashboardItem upon mouse enter, and clears it upon mouse leave.
	 */
	private void initComponents() {
	    removeAll();
		// Set up components
		setLayout(new BorderLayout());

		pnlImages = new JPanel();
		pnlImages.setUI(pnlUI);
		pnlImages.setBackground(cBak);

		pnlImages.setBorder(new BevelBorder(BevelBorder.RAISED));
		pnlImages.setLayout(new BoxLayout(pnlImages, BoxLayout.X_AXIS));

		MouseAdapter adapter = new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent me) {
				if (lastItem != null)
				    lastItem.darken();
				
				DashboardItem item = (DashboardItem) me.getSource();
				setStatusMessage(item.getStatusMessage());
				item.setSelectState(DashboardStatusItem.SelectState.SELECTED);
				setSelection(item);
				item.hilite();
			}
			
			@Override
			public void mouseExited(MouseEvent me) {
				DashboardItem item = (DashboardItem) me.getSource();
				clearStatusMessage();
				item.darken();
				item.setSelectState(DashboardStatusItem.SelectState.UNSELECTED);
				setSelection(null);
			}
		};

		for (DashboardItem item : getItemsMap().values()) {
		    JComponent comp = item.getUIComponent();
			comp.addMouseListener(adapter);
			pnlImages.add(comp);
		}
		
		pnlImages.add(Box.createHorizontalGlue());

		lblMessages = new JLabel();
		lblMessages.setFont(MTBeanConstants.fnt10);		

		add(pnlImages, BorderLayout.CENTER);
		pnlImages.validate();
		pnlImages.invalidate();
		setStatusMessage(EMPTY_STATUS_MSG);
		add(lblMessages, BorderLayout.SOUTH);
		
	}
	
	/**
	 * @return true if the DashboardItems collection
	 * is empty, else false.
	 */
	private boolean isEmpty() {
		return getItemsMap().isEmpty();
	}

	/**
	 * Set the text to be displayed in the status message label.
	 * 
	 * @param msg Either a non-null string to display, 
     * or {@link Dashboard#EMPTY_STATUS_MSG}.
	 */
	private void setStatusMessage(String msg) {
	    lblMessages.setText(msg != null ? msg : EMPTY_STATUS_MSG);
	}

	/**
	 * Clear the status message label.
	 */
	private void clearStatusMessage() {
		lblMessages.setText(EMPTY_STATUS_MSG);
	}

	/**
	 * Throw a PropertyVetoException when called
	 * 
	 * @throws PropertyVetoException
	 */
	public void setParamID(String paramID) throws PropertyVetoException {
    	throw new PropertyVetoException(null, null);
    }
	
	/**
	 * Throw a PropertyVetoException when called
	 * 
	 * @throws PropertyVetoException
	 */
	public void setParamIDInfo(String paramID) throws PropertyVetoException {
		throw new PropertyVetoException(null, null);
	}

	/**
	 * Stops the dashboard thread and tells each of the DashboardItems to
     * clean up.
	 */
	public void killIt() {
		activated = false;
		if (itemsMap != null) {
			for (DashboardItem dashboardItem : getItemsMap().values()) {
				dashboardItem.killIt();
			}
		}
	}

	
	/**
	 * Enabling or disabling has no effect on the Dashboard.
	 * 
	 * @param isEnabled
	 */
	public void setBeanEnabled(boolean isEnabled) {
        // Nothing the Dashboard needs to do here.
	}
	
	/**
	 * Inner class BPUI extends the BasicPanelUI class
	 *
	 */
	class BPUI extends BasicPanelUI {
		String msg = null;
		ImageIcon icon;

		/**
		 * Paints the logo and, if a message was set, its icon.
		 */
		public void paint(Graphics g, JComponent c) {
			// Paint the Miranda logo on to the panel
			int logoWidth = logo.getWidth(null);
			
			int panelWidth = c.getWidth();
			g.drawImage(logo, panelWidth - logoWidth, 7, null);
			
            if (msg != null) {
                Image image = icon.getImage();
                
                int x = panelWidth - logoWidth - image.getWidth(null) - 2;
                
                g.drawImage(image, x, 0, null);
            }
			
		}

        /**
         * Overwrites the current message icon with the same icon
         * passed into the panel, and repaints the panel.
         * 
         * @param msg The message to display when the mouse hovers over the icon
         * @param icon The icon image to display
         */
		public void addMessage(String msg, ImageIcon icon) {
            this.icon = icon;
			this.msg = msg;
			repaint();
		}
		
	}


}
