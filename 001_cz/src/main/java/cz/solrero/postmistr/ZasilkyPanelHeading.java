/*
 * Builds a heading for a node view: a bold title at the top, a row of action buttons on the right
 * taken from the element's navigation-panel actions, and a filter area in the centre. The filter
 * area collapses to a summary of the enabled filters. When the pointer rests over it for a short
 * delay, it expands into a grid of full filter panels, and leaving it collapses it again. setup
 * fills the shared headerFilters list and registers this heading as listener on each filter, and
 * the rebuild, height and filter-change methods all read that list. A filter change combines the
 * enabled filters and sends them as a search to the frame's element panel.
 */
package cz.solrero.postmistr;

import cz.solrero.actions.ExecEnv;
import cz.solrero.actions.UIAction;
import cz.solrero.actions.UIActionEnumeration;
import cz.solrero.actions.UIActionFilter;
import cz.solrero.actions.UIActionSeparator;
import cz.solrero.explorer.CompoundElementFilter;
import cz.solrero.explorer.Element;
import cz.solrero.explorer.ElementEnumeration;
import cz.solrero.explorer.ElementNode;
import cz.solrero.explorer.search.SearchEvent;
import cz.solrero.explorer.ui.ElementPanelHeading;
import cz.solrero.postmistr.filterting.HeaderElementFilter;
import cz.solrero.postmistr.filterting.HeaderFilterDescriptor;
import cz.solrero.postmistr.filterting.HeaderFilterListener;
import cz.solrero.postmistr.filterting.HeaderFilterMouseListener;
import cz.solrero.postmistr.filterting.HeaderFilterSource;
import cz.solrero.postmistr.i18n.PostmistrI18nMessage;
import cz.solrero.tools.SPConfigure;
import cz.solrero.ui.RoundedBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class ZasilkyPanelHeading  extends ElementPanelHeading implements MouseListener,ActionListener, HeaderFilterListener {
    public JLabel mainLabel=new JLabel();
    /**
     * Holds the mode passed to the last rebuildFilteryPanel call; mouseEntered reads it so the
     * expand timer is not started again while the area is already expanded.
     */
    boolean expanded=false;
    JPanel filtryPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
    JPanel buttonsPanel=new JPanel(new FlowLayout(FlowLayout.TRAILING, 0, 0));
    /**
     * Filled by setup from the current element; the filters notify this heading through
     * filterChanged and filterInited.
     */
    ArrayList<HeaderElementFilter> headerFilters=new ArrayList<HeaderElementFilter>();
    public ZasilkyPanelHeading(String title) {
        super();
        mainLabel.setText(title);
        init();
    }
    private void init()     {
        // Clears whatever the superclass put in place, so only the components added below are
        // shown.
        removeAll();
        this.setShowFullPath(false);
        this.setShowZobrazitOnSingleViewmMode(false);
        this.setPreferredSize(new Dimension(200,80));
        mainLabel.setFont(new Font(getFont().getName(), Font.BOLD, 13));
        setLayout(new BorderLayout());
        JPanel leftPanel=new JPanel();
        leftPanel.setLayout(new BoxLayout(leftPanel,BoxLayout.Y_AXIS));
        leftPanel.setOpaque(false);
        JPanel rightPanel=new JPanel();
        rightPanel.setLayout(new BoxLayout(rightPanel,BoxLayout.Y_AXIS));
        rightPanel.setOpaque(false);
        JPanel labelPane=new JPanel(new FlowLayout(FlowLayout.LEADING));
        labelPane.setOpaque(false);
        labelPane.add(mainLabel);
        leftPanel.add(labelPane);
        final Dimension dim=new Dimension(mainLabel.getPreferredSize().width+10, mainLabel.getPreferredSize().height+10);
        leftPanel.setPreferredSize(dim);
        leftPanel.setMaximumSize(dim);
        leftPanel.setMinimumSize(dim);
        buttonsPanel.setOpaque(false);
        rightPanel.add(buttonsPanel);
        filtryPanel.setPreferredSize(new Dimension(2000, 50));
        filtryPanel.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);

        filtryPanel.setOpaque(false);
        // This listener drives expand and collapse through mouseEntered and mouseExited.
        filtryPanel.addMouseListener(this);
        add(mainLabel,BorderLayout.NORTH);
        add(filtryPanel,BorderLayout.CENTER);
        add(buttonsPanel,BorderLayout.EAST);
    }

    /**
     * The size depends on a customization flag: 41x43 when it is set, otherwise 21x23 (a 16px icon
     * plus 5).
     */
    private Dimension getButtonSize() {
        if(PostmistrCustomizations.isTrineckeZelezarny())
            return new Dimension(41,43);
        else
            return new Dimension(16+5,18+5);
    }
    /**
     * Width scales with the component count, and spacer panels count too. For example, 4
     * components give 168x45 with the flag, or 4*20+4*2 = 88x25 without it.
     */
    private Dimension getButtonPanelSize() {
        if(PostmistrCustomizations.isTrineckeZelezarny())
            return new Dimension(buttonsPanel.getComponentCount()*42,45);
        else
            return new Dimension(buttonsPanel.getComponentCount()*20+buttonsPanel.getComponentCount()*2,25);
    }


    @Override
    public void setup(ElementNode node) {
        super.setup(node);
        // A node without an element changes nothing here, so the previous buttons and filters
        // stay.
        if(node.getElement()!=null) {
            buttonsPanel.removeAll();
            final Element el=node.getElement();
            // Only actions the element offers for the NAVIGATION_PANEL environment become buttons.
            final UIActionFilter filter = new UIActionFilter(new ExecEnv(null, null, PostmistrExecEnvConstants.NAVIGATION_PANEL));
            final UIActionEnumeration actEnum = el.getActions(filter);
            actEnum.reset();
            while (actEnum.hasMoreElements()) {
                UIAction act = actEnum.nextElement();
                // A separator becomes a 5x5 transparent spacer rather than a button.
                if (act instanceof UIActionSeparator) {
                    JPanel panel = new JPanel();
                    panel.setPreferredSize(new Dimension(5, 5));
                    panel.setOpaque(false);
                    buttonsPanel.add(panel);
                    continue;
                }
                ActionButton button = new ActionButton();
                button.setUiAction(act);

                String toolTipText = act.getName();
                // The tooltip is the action name, followed by the accelerator text in parentheses
                // when an accelerator exists.
                if (act.getMenuAccelerator() != null) {
                    toolTipText += " (" + act.getMenuAcceleratorAsText() + ")";
                }

                button.setToolTipText(toolTipText);
                button.setPreferredSize(getButtonSize());
                button.setOpaque(false);

                // Clicks go to this class's actionPerformed, which builds the execution
                // environment from the main frame.
                button.addActionListener(this);
                button.setIcon(act.getIcon(16));

                buttonsPanel.add(button);

            }
            // This is computed after the loop so it counts every button and spacer; it is applied
            // at the end of setup.
            final Dimension dim=getButtonPanelSize();

            // Detach from the previous element's filters before clearing the list, so they no
            // longer call filterChanged on this heading.
            for(HeaderElementFilter hef:headerFilters) {
                hef.removeFilterListener(this);
            }
            headerFilters.clear();
            if(el instanceof HeaderFilterSource) {
                HeaderFilterSource hfs=(HeaderFilterSource)el;
                // The filter-source mouse listener goes on both the heading and the filter area.
                HeaderFilterMouseListener.installMouseListener(this,hfs);
                HeaderFilterMouseListener.installMouseListener(filtryPanel,hfs);
                ElementEnumeration en=hfs.getHeaderFilters();
                if(en!=null) {
                    en.reset();
                    while(en.hasMoreElements()) {
                        Element filterElement=(Element)en.nextElement();
                        // Entries that are not HeaderElementFilter are skipped and never
                        // registered.
                        if(filterElement instanceof HeaderElementFilter) {
                            ((HeaderElementFilter)filterElement).addFilterListener(this);
                            headerFilters.add((HeaderElementFilter)filterElement);
                        }
                    }
                }
            }
            // This runs after headerFilters is refilled, because the collapsed height and the
            // rebuild both read that list.
            checkMouseInside(); // posouduje jestli je mys nad panelem, a pokud nezabere akci.
            buttonsPanel.setPreferredSize(dim);
            buttonsPanel.setMinimumSize(dim);
            buttonsPanel.setMaximumSize(dim);
        }

    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Allows about 360px per column after a 20px margin. A width of 750 gives (750-20)/360 = 2
     * columns. Anything under 380, including width 0 before layout, gives 0 and is raised to 1.
     */
    protected int getColumns() {
        int cols=(filtryPanel.getSize().width-20)/360;
        if(cols==0)
            cols=1;
        return cols;
    }

    public void rebuildFilteryPanel(boolean expanded) {
        this.expanded=expanded;
        filtryPanel.removeAll();
        final JPanel colapsedPanel=new JPanel();
        colapsedPanel.setOpaque(false);
        colapsedPanel.setLayout(new BoxLayout(colapsedPanel,BoxLayout.Y_AXIS));
        if(expanded) {
            filtryPanel.setBorder(BorderFactory.createEmptyBorder(6,6,6,6));
            filtryPanel.setLayout(new GridLayout(0,2));
            int cols=getColumns();
            // Zero rows lets the grid add rows as panels arrive, keeping cols columns.
            filtryPanel.setLayout(new GridLayout(0, cols,2,2));
        } else {
            filtryPanel.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
            filtryPanel.setLayout(new BorderLayout());
            JPanel pane=new JPanel(new FlowLayout(FlowLayout.LEADING,0,2));
            pane.setOpaque(false);
            pane.setBorder(BorderFactory.createEmptyBorder(0,0,0,25));
            // The leading label appears only when the element has at least one filter.
            if(headerFilters.size()>0) {
                pane.add(new JLabel(PostmistrI18nMessage.getInstance().getMessage("ZasilkyPanelHeading.rebuildFilteryPanel.filtryPanel.label")));
                filtryPanel.add(pane,BorderLayout.WEST);
            }
        }
        boolean alesponJeden=false;
        for(HeaderElementFilter hFilter:headerFilters) {
            // Visibility comes from the configuration under the filter id, falling back to the
            // descriptor's default. The collapsed view also requires the filter to be enabled,
            // while the expanded view shows every visible filter.
            boolean defaultVisibility= HeaderFilterDescriptor.getDefaultVisibility(hFilter.getFilterId());
            if(SPConfigure.getConfig().getBoolean(hFilter.getFilterId(),defaultVisibility) &&
                    (expanded || hFilter.isEnabled()) ) {
                alesponJeden=true;
                if (expanded)  {
                    JPanel panel = hFilter.getExpandedPanel();
                    final RoundedBorder rb=new RoundedBorder(5);
                    rb.setBackground(ColorScheme.LEFT_PANEL_SUBPANEL_BODY_BG);
                    rb.setLineColor(ColorScheme.LEFT_PANEL_SUBPANEL_HEADER_BG);
                    rb.setEdgeBackgroundColor(Color.white);
                    rb.setThickness(1);
                    panel.setBorder(rb);
                    panel.setOpaque(true);
                    filtryPanel.add(panel);
                } else {
                    colapsedPanel.add(hFilter.getColapsedPanel());
                }

            }
        }
        // When collapsed with no filter shown, an italic message with a close icon takes their
        // place.
        if(!alesponJeden && !expanded) {
            JLabel label=new JLabel(PostmistrI18nMessage.getInstance().getMessage("ZasilkyPanelHeading.rebuildFilteryPanel.messages.noFilter"));
            label.setFont(label.getFont().deriveFont(Font.ITALIC));
            label.setIcon(PostmistrIcon.VIEWS_CLOSE_16);
            colapsedPanel.add(label);
        }
        // The collapsed column is attached only in collapsed mode; expanded filter panels go
        // straight into the grid.
        if(!expanded) {
            filtryPanel.add(colapsedPanel,BorderLayout.CENTER);
        }

    }

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Allows one 20px row per enabled filter on top of a base of 30 (50 with the flag). When
     * filters exist but none is enabled, one row is kept. For example, 3 enabled filters give 90,
     * and 2 filters with none enabled give 50.
     */
    protected int getColapsedHeight() {
        int count=0;
        for(HeaderElementFilter hFilter:headerFilters) {
            if(hFilter.isEnabled())
                count++;
        }
        if(count==0 && headerFilters.size()>0)
            count=1;
        if(PostmistrCustomizations.isTrineckeZelezarny())
            return count*20+50;
        else return count*20+30;
    }
    /**
     * Counts filters visible in the configuration, defaulting to true, then rounds up to whole
     * rows of 60px plus 30. For example, 5 filters in 2 columns make 3 rows, giving 210.
     */
    protected int getExpandedHeight() {
        int count=0;
        for(HeaderElementFilter hFilter:headerFilters) {
            if(SPConfigure.getConfig().getBoolean(hFilter.getFilterId(),true))
                count++;
        }
        int rows=count/getColumns();
        if(rows*getColumns()<count)
            rows++;
        if(rows==0 && headerFilters.size()>0)
            rows=1;
        return rows*60+30;
    }

    int DELAY=400;
    /**
     * mouseEntered starts this as a one-shot timer. After 400 ms it expands only if the pointer is
     * still inside the filter area, so briefly passing over the area does not expand it.
     */
    Timer expandTimer=new Timer(DELAY, new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            Point p=MouseInfo.getPointerInfo().getLocation();
            SwingUtilities.convertPointFromScreen(p,filtryPanel);
            if(isInsideFilterPanel(p)) {
                setPreferredSize(new Dimension(200,90));
                rebuildFilteryPanel(true);
                recountSizeExpanded();
                revalidate();
            }
        }
    });

    public void recountSizeExpanded() {
        setPreferredSize(new Dimension(1500,getExpandedHeight()));
    }

    public void mouseEntered(MouseEvent e) {
            // The timer starts only when the area is collapsed and no expansion is already
            // pending.
            if(!expanded && !expandTimer.isRunning()) {
                expandTimer.setRepeats(false);
                expandTimer.start();
            }
    }

    public void mouseExited(MouseEvent e) {
        // The event point is in filter-area coordinates. Exit events also fire when the pointer
        // moves onto a child panel, so the bounds check keeps the area expanded in that case.
        if(!isInsideFilterPanel(e.getPoint())) {
            setPreferredSize(new Dimension(200,getColapsedHeight()));
            rebuildFilteryPanel(false);
            revalidate();
        }
    }

    public void checkMouseInside() {
        // Converts the screen pointer position into filter-area coordinates, so it can be compared
        // with the area's size.
        final Point p=MouseInfo.getPointerInfo().getLocation();
        SwingUtilities.convertPointFromScreen(p,filtryPanel);
        if(!isInsideFilterPanel(p)) {
            setPreferredSize(new Dimension(200,getColapsedHeight()));
            rebuildFilteryPanel(false);
            revalidate();
        }
        System.out.println("ZasilkyPanelHeading.Point: "+p.x+" : "+p.y);
    }

    /**
     * Returns true when the point lies on an edge row or column of the filter area. For example,
     * in a 100x50 area both (0,20) and (40,49) count.
     */
    public boolean isBoundaryOfFilterPanel(Point p) {
        if(p.x!=0 && p.y!=0 && p.x!=filtryPanel.getSize().width-1 && p.y!=filtryPanel.getSize().height-1)
            return false;
        else return true;
    }

    /**
     * Bounds are half-open: x runs from 0 to width-1 and y from 0 to height-1.
     */
    public boolean isInsideFilterPanel(Point p) {
        if(p.x>=0 && p.y>=0 && p.x<filtryPanel.getSize().width && p.y<filtryPanel.getSize().height)
            return true;
        else
            return false;
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Actions run against the element currently shown in the frame's element panel, in a
     * "fastNavigator" environment that carries the frame's window name and class.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof ActionButton) {
            ActionButton AB = (ActionButton) e.getSource();
            UIAction act=AB.getUiAction();
            if(act!=null) {
                final PostmistrFrame frame = PostmistrFrame.getInstance();
                ExecEnv env=new ExecEnv(frame.getWindowName(), frame.getWindowClass(),"fastNavigator");;
                Element elementPom=frame.getElementPanel().getElement();
                env.setRef(elementPom);
                env.setControl(frame.getElementPanel());
                act.exec(env);
            }
        }
    }

    public void filterChanged() {
        // Refreshing the layout first lets the collapsed view reflect the new set of enabled
        // filters.
        checkMouseInside();
        // Only enabled filters with a non-null filter are combined. If none qualifies, the search
        // is sent with a null filter instead.
        CompoundElementFilter filter=new CompoundElementFilter();
        for(HeaderElementFilter hef:headerFilters) {
            if(hef.isEnabled() && hef.getFilter()!=null)
               filter.add(hef.getFilter());
        }
        if(filter.getFilters().size()>0) {
            final PostmistrFrame frame = PostmistrFrame.getInstance();
            final Element elementPom = frame.getElementPanel().getElement();
            SearchEvent sEvt = new SearchEvent(elementPom,filter);
            frame.getElementPanel().searchEngage(sEvt);
        } else {
            final PostmistrFrame frame = PostmistrFrame.getInstance();
            final Element elementPom = frame.getElementPanel().getElement();
            SearchEvent sEvt = new SearchEvent(elementPom,null);
            frame.getElementPanel().searchEngage(sEvt);
        }
    }

    /**
     * Initialization of a filter only refreshes the expand or collapse state.
     */
    public void filterInited() {
        checkMouseInside();
    }
    
}
