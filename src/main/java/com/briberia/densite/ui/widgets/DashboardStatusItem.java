package com.briberia.densite.ui.widgets;

import com.briberia.common.util.Util;
import com.briberia.icontrol.service.MTGenericAccess;
import com.briberia.icontrol.service.MTParameter;
import com.briberia.icontrol.service.MTStatus;
import com.briberia.icontrol.service.MTStatusInfo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The DashboardStatusItem is a simple DashboardItem whose only role is to
 * render a small status icon in the <code>paintComponent</code> method.<p>
 * <p>
 * A number of sizes are hard coded into this component.
 * 
 * @see DashboardItem
 * 
 *
 */
public class DashboardStatusItem extends JPanel implements DashboardItem 
{
    private static final long serialVersionUID = -6857306190224798161L;

    private final static Logger log = Logger.getLogger(DashboardStatusItem.class);
    
    /**
     * The id of the MTParameter that this genericProxy must process events for.
     */
    private String paramID;

    /**
     * In order to get a correct state, we need to process the
     * Status Information of a Generic Proxy, which can be retrieved (oddly) by
     * asking for the MTParameter whose id is paramIDInfo. If this is not set, processAllData
     * will not be able to get the MTParameter from the map and the Dashboard icon will show 
     * in an incorrect state.
     */
	private String paramIDInfo;
	
    /**
     * The access object used to look up this item's parameters.
     */
    private MTGenericAccess proxy = null;

    /**
     * The latest MTStatusInfo object sent from the Generic Agent.
     */
    private MTStatusInfo stInfo;

    /**
     * Ready flag for internal use.
     */
    private boolean ready = false;
    
    /**
     * Whether this item is enabled.
     */
    private boolean beanEnabled = true;
    
    /**
     * Creates a highlite colour for before a mouse event.
     */
    private Color highlite = new Color(0xcd, 0xb5, 0xdb);

    /**
     * Creates a darken colour for a DashboardItem.
     */
    private Color darken = new Color(0xcc, 0xcc, 0xcc);
    
    /**
     * Activate Dashboard flag. Similar to the beanEnabled flag.
     */
    private boolean activated;
    
    /**
     * Used to determine when this item needs to be highlited
     * in steady repetition, e.g. when it is in error.
     * Not necessarily the same as SelectState.SELECTED.
     */
    private boolean highlited;
    
    
    /**
     * The icon drawn for the current state.
     */
    private Icon stateIcon;

    /**
     * The meta data of this UI component is composed of its rendering Icons,
     * the text displayed with those Icons, and the {@link DashboardItemState} 
     * with which those Icons are associated (e.g. a text may be displayed for
     * the <code>OK</code> state).
     */
    private Map<DashboardItemState, DashboardItemStateMetaData> metaDataMap;
    
    /**
     * Each DashboardItem is created with a new active state.
     * Can be changed later when the proxy receives updates
     * saying that the state has changed.
     */
    private DashboardItemState state;

    /**
     * Null until the mouse first enters the icon; painting does not read it.
     */
    private SelectState selectState;

    private static final Font iconTextFont = new Font("Arial Unicode MS", Font.PLAIN, 10);
    
    public enum DashboardItemState {
        NONE, OK, WARNING, ERROR
    }

    public enum SelectState {
        SELECTED, UNSELECTED
    }

    public DashboardStatusItem(String paramID, String paramIDInfo) {
        this(paramID, paramIDInfo, null);
    }
    
    /**
     * Without metaData the map stays null until setMetaData is called. The state, message, text
     * and paint methods look it up and need it set first.
     */
    public DashboardStatusItem(String paramID, String paramIDInfo, List<DashboardItemStateMetaData> metaData) {
        this.paramID = paramID;
        this.paramIDInfo = paramIDInfo;
        // Starts activated, so the icon paints as soon as a state is set.
        setActivated(true);

        if (metaData != null) {
            setMetaData(metaData);
        }

        // Fixed at 24 by 32: a 24-pixel square for the icon and a band below it for text. Minimum,
        // maximum and preferred sizes are all set so that BoxLayout does not stretch it.
        Dimension dim = new Dimension(24, 32);
        setMinimumSize(dim);
        setMaximumSize(dim);
        setPreferredSize(dim);
        setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
        setOpaque(true);
    }

    /**
     * The id is the paramID, so two items with the same paramID replace each other in a Dashboard.
     */
    public String getId() {
        return this.getParamID();
    }
    
    public JComponent getUIComponent() {
        return this;
    }
    
    public DashboardItemState getState() {
        return state;
    }

    public void setState(DashboardItemState state) {
        this.state = state;
    }
    
    public SelectState getSelectState() {
        return selectState;
    }

    public void setSelectState(SelectState selectState) {
        this.selectState = selectState;
    }
    
    /**
     * Accessor method for the latest status message of this component.
     * 
     * @return A non-null status message, even if it has not been initialized yet.
     */
    public String getStatusMessage() {
        // A null state finds nothing in the HashMap and yields the placeholder.
        DashboardItemStateMetaData metaData = getMetaData().get(getState());
        return (metaData == null) ? "NO STATUS MESSAGE" : metaData.statusMessage;
    }

    private Map<DashboardItemState, DashboardItemStateMetaData> getMetaData() {
        return metaDataMap;
    }

    /**
     * Entries merge into any existing map, and a later entry for the same state replaces an
     * earlier one. Every call resets the item to the OK state.
     */
    public void setMetaData(List<DashboardItemStateMetaData> metaData) {
        if (this.metaDataMap == null) {
            this.metaDataMap = new HashMap<DashboardItemState, DashboardItemStateMetaData>();
        }
        for (DashboardItemStateMetaData item : metaData) {
            this.metaDataMap.put(item.state, item);
        }
        // Checked only when assertions are enabled.
        assert this.metaDataMap.containsKey(DashboardItemState.OK) : "OK state is a minimum requirement for a DashboardItem.";
        this.setActiveState(DashboardItemState.OK);
    }
    
    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    /**
     * Set the GenericProxy
     * 
     * @param proxy
     *            The genericProxy.
     */
    public void setProxy(MTGenericAccess proxy) {
        this.proxy = proxy;
    }

    public boolean isProxyRequired() {
        return true;
    }

    /**
     * Accessor for the paramID string
     */
    public String getParamID() {
        return paramID;
    }

    /**
     * Accessor for the paramIDInfo string
     */
    public String getParamIDInfo() {
        return paramIDInfo;
    }

    /**
     * Method called once the GenericProxy has been created and is provided
     * with all the Generic Agents which it supports. In this case, we need to look up
     * the MTParameter with the <code>paramIDInfo</code> in order to get
     * the state details.
     */
    public void processAllData() {
		try {
			// Any failure here, including a proxy not yet set, is swallowed and leaves the item
			// unchanged.
			MTParameter param = (MTParameter) this.proxy.getParameter(paramIDInfo);
		    if (param != null) {
		    	// Type 23 carries the MTStatusInfo object
		    	if (param.getType() == 23) {
			        stInfo = (MTStatusInfo) param.getValue();
			        // The enabled flag is copied only from the second successful pass on, so the
			        // first pass always keeps the item activated.
			        if (ready) {
				        if (isActivated() != param.isEnabled()) {
				        	setActivated(param.isEnabled());
				        }
			        }
		    	}

		        // Runs for any non-null info parameter, even one of another type, in which case
		        // stInfo keeps its earlier value.
		        processUpdate(paramID);
		        ready = true;
		    }
		} catch (Exception e) { 
			// Ignored.
		}
    }

    /**
     * Fetch the MTParameter relevant for this bean and update the active state.
     */
    public void processUpdate(String paramId) {
        try {
            // Always reads this item's own paramID, whatever id is passed in.
            MTParameter param = (MTParameter) proxy.getParameter(paramID);
            DashboardItemState state = null;
    		if (param != null) {
    		    switch (param.getType()) {
    		    case 1: {
    				// An integer value is an index into the status array of stInfo.
    				state = getDashboardItemState((Integer) param.getValue());
    				break;
    		    }

    		    case 4: {
    				// The string must match an enum name exactly; otherwise valueOf throws, the
    				// warning is logged and the state stays.
    				state = DashboardItemState.valueOf(param.getStringValue());
    		    }
		            
    		    default:
		            break;
    		    
    		    }
		    } else {
		    	// With no parameter, the first status entry decides the state.
		    	state = getDashboardItemState(0);
		    }

    		// A null state, e.g. from an out-of-range index, keeps the current state and icon.
    		if (state != null) {
    			setActiveState(state);
    		    repaint();
    		}
    		
        } catch (Exception e) {
            log.warn("processUpdate", e);
        }
    }

    /**
     * Get the <code>DashboardItemState</code> for the given index.
     * 
     * The DashboardItemState is always retrieved from the current MTStatusInfo object.
     * Returns null if the index is out of range.
     */
	private DashboardItemState getDashboardItemState(int index) {
		// An index not below the status count yields null; e.g. with two entries, index 2 does.
		if (Util.size(stInfo.status) <= index) {
			return null;
		}
		
		MTStatus status = stInfo.status[index];
		DashboardItemState state = DashboardItemStateAdapter.getState(status.status);

		// Stored on the metadata of the mapped state, so the text shows once that state is active;
		// e.g. name "Agent1" and message "Link down" give "Agent1:Link down".
		String statusMessage = stInfo.name + ":" + status.getFriendlyMessage();
		DashboardItemStateMetaData metaData = getMetaData().get(state);
		if (metaData != null) {
			metaData.statusMessage = statusMessage;
		}
		
		return state;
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
     * Sever the connection with this component's GenericProxy.
     */
	public void killIt() {
    	// After this, processAllData and processUpdate fail on the null proxy, and the failure is
    	// swallowed or logged.
    	this.proxy = null;
	}

	
	/**
	 * Turn this DashboardItem on and off; when turned on, its data is processed again.
	 * 
	 * @param isEnabled
	 */
	public void setBeanEnabled(boolean isEnabled) {
        this.beanEnabled  = isEnabled; 
        // Only enabling reloads data; disabling just records the flag.
        if (isEnabled) {
            processAllData();
        }
	}

	private Icon getStateIcon() {
        return stateIcon;
    }

    private void setStateIcon(Icon stateIcon) {
        this.stateIcon = stateIcon;
    }

    /**
     * The state is kept even without metadata for it. Then no icon is drawn, but the background
     * square still is.
     */
    public void setActiveState(DashboardItemState state) {
        setState(state);
        DashboardItemStateMetaData metaData = getMetaData().get(state);
        if (metaData == null) {
            setStateIcon(null);
        } else {
            setStateIcon(metaData.icon);
        }
    }
	
	@Override
	public void setStateText(DashboardItemState state, String text) {
		DashboardItemStateMetaData metaData = getMetaData().get(state);
		if (metaData != null) {
			metaData.text = text;
		}
	}

	@Override
	public void setAllStateText(String text) {
		// States without metadata are skipped.
		for (DashboardItemState state : DashboardItemState.values()) {
			this.setStateText(state, text);
		}
		this.repaint();
	}

	public void hilite() {
        this.highlited = true;
        this.repaint();
    }

	public void darken() {
        this.highlited = false;
        this.repaint();
    }
	
	@Override
    public void paintComponent(Graphics g) {

        super.paintComponent(g); 
	    DashboardItemState currentState = this.getState();
        // Before a state is set, or while deactivated, only the plain panel background shows.
        if (currentState == null || (! isActivated())) {
            return;
        }
        else {
    		// Replaced on every paint by the parent's background, so an unlit icon blends into the
    		// row. The item must be inside a container when painted.
    		darken = this.getParent().getBackground();
    	    g.setColor(highlited ? highlite : darken);
    	    
    		// Draw the background of the image with either
    	    // the darkened or hilite colour.
    	    g.fillRect(0, 0, 24, 24);
    	    
    	    Icon statusIcon = this.getStateIcon();
    		// Draw the control's icon
    		if (statusIcon != null) {
    		    statusIcon.paintIcon(this, g, 0, 0);	
    		}
            
            String iconText = null;
            DashboardItemStateMetaData metaData = this.getMetaData().get(currentState);
            if (metaData != null) {
                iconText = metaData.text;    
            }
    		
    		// If some text was set earlier, draw it on the image.
    		if (iconText != null) {
    			g.setColor(darken);
    			// Covers the text band below the icon square before the text is drawn.
    			g.fillRect(0, 25, 24, 36);
    		
    			g.setColor(Color.BLACK);
    			g.setFont(iconTextFont);

    			FontMetrics fm = g.getFontMetrics(iconTextFont);
    			Rectangle2D rect = fm.getStringBounds(iconText, g);

    			int textWidth = (int) rect.getWidth();
    			// Centres the text in 24 pixels; 18 wide gives x = 3, while 30 wide gives x = -3
    			// and is clipped on both sides.
    			int x = (24 - textWidth) / 2;
    			// A baseline at y 31 keeps the text inside the 32-pixel height.
    			g.drawString(iconText, x, 31);
    		}
    		
         }
        }

    /**
     * Mutable: setStateText and getDashboardItemState change text and statusMessage in place.
     */
    public static class DashboardItemStateMetaData {
    	
    	private DashboardItemState state;
    	private Icon icon;
    	private String text;
    	private String statusMessage;
    	
    	public DashboardItemStateMetaData(DashboardItemState state, Icon icon, String text) {
    		this.state = state;
    		this.icon = icon;
    		this.text = text;
    	}
    	
    	public DashboardItemStateMetaData(DashboardItemState state, Icon icon) {
    		this(state, icon, null);
    	}
    }
    
	public static class DashboardItemStateAdapter {
		
		private static Map<Integer, DashboardItemState> mappings = new HashMap<Integer, DashboardItemState>();
		
		static {
			// Codes -1 and 0 both map to NONE.
			mappings.put(0, DashboardItemState.NONE);
			mappings.put(3, DashboardItemState.ERROR);
			mappings.put(-1, DashboardItemState.NONE);
			mappings.put(1, DashboardItemState.OK);
			mappings.put(2, DashboardItemState.WARNING);
		}
		
		public static DashboardItemState getState(int mtStatusState) {
			// An unmapped code fails the assertion only when assertions are enabled. Otherwise
			// null is returned and the item keeps its state.
			DashboardItemState state = mappings.get(mtStatusState);
			assert state != null : "Value for " + mtStatusState + " not found in mapping";
			return state;
		}
		
	}
    

}
