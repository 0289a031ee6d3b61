package com.jalrerio.knxview.config.model.params;

import java.awt.BorderLayout;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

import app.configtree.ConfigNode;
import app.i18n.Localization;
import settings.ProjectManager;
import app.ui.Dialogs;
import app.ui.Icons;

/**
 * Abstract editor component with a table of nodes.
 */
abstract class AbstractParameterTable extends ParameterComponent {
    /** Table. */
    protected JTable table;

    /** Popup menu. */
    JPopupMenu popupMenu;

    /** Parent panel. */
    private JPanel panel;

    /** Table model. */
    private TableModel model;

    /** Status message. */
    String statusText;

    /** Delete action. */
    protected Action deleteAction = new DeleteAction(this,Localization.translate("parameterTable.delete"), Icons.deleteIcon);

    /** View action. */
    protected Action viewAction = new ViewAction(this,Localization.translate("parameterTable.view"));

    /**
     * Constructor.
     *
     * @param parameter parameter
     */
    protected AbstractParameterTable(final AbstractParameter parameter) {
        super(parameter);

        // The model is created first because createTable passes it to the table view. The panel is
        // created last, and initialize runs only after all three exist. These hooks run during
        // this constructor, so overrides must not rely on subclass fields set by initializers.
        this.model = createTableModel();
        this.table = createTable();
        this.panel = createPanel();

        initialize();
    }

    /**
     * Set the status text.
     *
     * @param statusText status text
     */
    protected final void setStatusText(final String statusText) {
        this.statusText = statusText;

        table.repaint();
    }

    /**
     * Create a panel for the table.
     *
     * @return panel
     */
    protected JPanel createPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        return panel;
    }

    /**
     * Create a table to display the rows.
     *
     * @return table
     */
    protected JTable createTable() {
        JTable table;

        table = new ParameterTableView(this, model);
        table.setFillsViewportHeight(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Two pixels taller than the look-and-feel default row height.
        table.setRowHeight(table.getRowHeight() + 2);
        table.getTableHeader().setReorderingAllowed(false);

        // Mouse listener
        table.addMouseListener(new TableMouseAdapter(this));
        // Selection listener
        table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));

        // Setup keys
        InputMap inputs = table.getInputMap();
        // These bindings live in the table's focused input map, so Delete and Enter act only while
        // the table itself has focus.
        inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
        inputs.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "view");

        ActionMap actions = table.getActionMap();
        // The action fields are initialized before this constructor body runs, so they are already
        // set when createTable is called.
        actions.put("delete", deleteAction);
        actions.put("view", viewAction);

        return table;
    }

    /**
     * Table initialization.
     */
    protected abstract void initialize();

    /**
     * Create model for table.
     *
     * @return table model
     */
    protected abstract TableModel createTableModel();

    /**
     * Get a table row.
     *
     * @param row row index
     * @return parameter information
     */
    protected abstract ConfigNode getParameter(final int row);

    /**
     * Delete current selected row.
     *
     * @param row row index
     */
    protected abstract void deleteRow(final int row);

    /**
     * Create a popup menu with the actions.
     *
     * @return popup menu
     */
    protected abstract JPopupMenu createPopupMenu();

    /**
     * Update popup menu.
     */
    protected abstract void updateMenu();

    /**
     * Get the component.
     *
     * @return component
     */
    @Override
    public final JComponent getComponent() {
        return panel;
    }

    /**
     * Get the span.
     *
     * @return span
     */
    @Override
    public final int getSpan() {
        // Takes three columns on the parameter page, against the default of one.
        return 3;
    }

    /**
     * Delete the selected row after confirmation.
     */
    void deleteSelectedRow() {
        int row = table.getSelectedRow();
        // getSelectedRow returns -1 with no selection, so nothing is asked or deleted.
        if (row >= 0 && Dialogs.confirm(ProjectManager.getInstance().getMainWindow(),
                Localization.translate("item.confirmDelete"))) {
            deleteRow(row);
            // Gives focus back after the confirmation dialog so the Delete and Enter keys keep
            // working.
            table.requestFocusInWindow();
            // Keep a row selected when the last one was deleted
            int rowCount = table.getModel().getRowCount();
            // This happens only when the deleted row was the last one. For example, with 5 rows,
            // deleting row 4 leaves 4 rows and selects row 3. Deleting the only row leaves nothing
            // selected.
            if (row >= rowCount) {
                ListSelectionModel selection = table.getSelectionModel();
                selection.clearSelection();
                if (rowCount > 0) {
                    selection.addSelectionInterval(rowCount - 1, rowCount - 1);
                }
            }
        }
    }

    /**
     * Show the page of the selected row.
     */
    void showSelectedRow() {
        int row = table.getSelectedRow();
        if (row >= 0) {
            // The selected view row is used directly as the index passed to getParameter.
            ProjectManager.getInstance().showPage(getParameter(row));
        }
    }
}
