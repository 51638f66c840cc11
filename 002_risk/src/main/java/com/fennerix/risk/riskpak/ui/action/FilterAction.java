/*
 * Drives filtering, highlighting and find on the workspace tree. actionPerformed clears state
 * through FilterWizard, opens the wizard in filter or highlight mode, or triggers the tree's
 * search shortcut. The static filterAction and highlightAction apply a FilterDetails to a JXTree.
 * Filtering hides nodes through HideableTreeNode using a FilterRules test, and highlighting swaps
 * highlighters. Both keep the toolbar buttons and menu items in step with whether a filter or
 * highlight is active.
 */
package com.fennerix.risk.riskpak.ui.action;

import com.fennerix.risk.common.ui.misc.HideableTreeNode;
import com.fennerix.risk.riskpak.ui.RiskPak;
import com.fennerix.risk.riskpak.ui.dialog.FilterWizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jdesktop.swingx.JXTree;
import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.search.SearchFactory;

public class FilterAction implements ActionListener {
    /**
     * Carries the text to match; filterAction and highlightAction treat an empty value the same as
     * null, meaning nothing is applied.
     */
    public static interface FilterDetails {
        public String getFilterString();
        public boolean isEmpty();
    }
    
    /**
     * Tests a single leaf; a branch's visibility is derived from its leaves, not from this test.
     */
    public static interface FilterRules {
        public boolean applyRules(DefaultMutableTreeNode node, FilterDetails details);
    }
    
    public static class BasicFilterDetails implements FilterDetails {
        private String filterString;

        public BasicFilterDetails(String filterString) {
            this.filterString = filterString;
        }

        @Override
        public String getFilterString() {
            return filterString;
        }


        @Override
        public boolean isEmpty() {
            return filterString.isEmpty();
        }
    }
    
    public static class BasicFilterRules implements FilterRules {
        @Override
        public boolean applyRules(DefaultMutableTreeNode node, FilterDetails details) {
            // Case-insensitive substring test on the node's display text, e.g. "rep" becomes "REP"
            // and matches a node shown as "Q1 Report".
            return node.toString().toUpperCase().contains(details.getFilterString().toUpperCase());
        }
    }
    
    public enum FilterType {
        CLEAR_FILTER,
        CLEAR_HIGHLIGHT,
        FILTER,
        FIND,
        HIGHLIGHT
    }
    
    public static FilterRules basicRules = new BasicFilterRules();
    
    private FilterType filterType;

    FilterAction(FilterType filterType) {
        this.filterType = filterType;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        switch (filterType) {
        case CLEAR_FILTER:
            FilterWizard.resetFilter();
            break;
        case CLEAR_HIGHLIGHT:
            FilterWizard.resetHighligher();
            break;
        case FILTER:
            // FILTER and HIGHLIGHT open the same wizard and differ only in the boolean, true here
            // and false below.
            new FilterWizard(RiskPak.appInst, true).setVisible(true);
            break;
        case FIND:
            RiskPak.getTree().requestFocusInWindow();
            // Focus moves to the tree first, then the action bound to the SwingX search
            // accelerator is fetched from the tree and run with this event, as if that key had
            // been pressed in the tree.
            KeyStroke ks = SearchFactory.getInstance().getSearchAccelerator();
            ActionListener action = RiskPak.getTree().getActionForKeyStroke(ks);
            action.actionPerformed(e);
            break;
        case HIGHLIGHT:
            new FilterWizard(RiskPak.appInst, false).setVisible(true);
            break;
        default:
        }
    }
    
    public static void highlightAction(JXTree tree, FilterDetails details, Highlighter previousHighlighter,
            Highlighter newHighlighter) {
        // Removing the old highlighter and resetting the controls comes first, so null or empty
        // details just clear highlighting and a new highlighter never stacks on the old one.
        if (previousHighlighter != null) {
            tree.removeHighlighter(previousHighlighter);
            RiskPak.toolBar.highlightButton.setSelected(false);
            RiskPak.toolBar.clearHighlightButton.setEnabled(false);
            RiskPak.menu.clearHighlightMenuItem.setEnabled(false);
        }

        if (details != null && !details.isEmpty()) {
            RiskPak.toolBar.highlightButton.setSelected(true);
            RiskPak.toolBar.clearHighlightButton.setEnabled(true);
            RiskPak.menu.clearHighlightMenuItem.setEnabled(true);

            tree.addHighlighter(newHighlighter);
        }
    }
    
    public static void filterAction(JXTree tree, FilterDetails details) {
        filterAction(tree, details, basicRules);
    }
    
    public static void filterAction(JXTree tree, FilterDetails details, FilterRules rules) {
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        HideableTreeNode root = (HideableTreeNode) model.getRoot();

        // Remove all previous hiding first
        root.resetVisible();

        // resetVisible has already shown every node again, so a null or empty filter only needs
        // the controls reset and a reload.
        if (details != null && !details.isEmpty()) {
            RiskPak.toolBar.filterButton.setSelected(true);
            RiskPak.toolBar.clearFilterButton.setEnabled(true);
            RiskPak.menu.clearFilterMenuItem.setEnabled(true);

            int numChildren = root.getChildCount();

            // Direct leaves of the root are tested here; each branch child goes to setVisible,
            // which sets its visibility from its subtree.
            for (int i = numChildren - 1; i >= 0; --i) {
                HideableTreeNode child = root.getChildAt(i);
                if (child.isLeaf()) {
                    child.setVisible(rules.applyRules(child, details));
                } else {
                    setVisible(child, details, rules);
                }
            }

            // reload makes the tree re-read the model after visibility changes, and expandAll
            // opens every remaining branch so matches are in view.
            model.reload();
            tree.expandAll();
        } else {
            RiskPak.toolBar.filterButton.setSelected(false);
            RiskPak.toolBar.clearFilterButton.setEnabled(false);
            RiskPak.menu.clearFilterMenuItem.setEnabled(false);

            model.reload();
            tree.expandAll();
        }
    }
    
    /**
     * Marks leaves by the rules and returns true when any leaf below matches. A folder whose only
     * match is two levels down stays shown; a folder with no children or no matches is hidden.
     */
    private static boolean setVisible(HideableTreeNode node, FilterDetails details, FilterRules rules) {
        int numChildren = node.getChildCount();
        boolean showNode = false;

        for (int i = numChildren - 1; i >= 0; --i) {
            HideableTreeNode child = node.getChildAt(i);
            if (child.isLeaf()) {
                if (rules.applyRules(child, details)) {
                    child.setVisible(true);
                    showNode = true;
                } else {
                    child.setVisible(false);
                }
            } else {
                if (setVisible(child, details, rules)) {
                    showNode = true;
                }
            }
        }

        // The node stays visible only if at least one descendant matched
        node.setVisible(showNode);

        return showNode;
    }
}
