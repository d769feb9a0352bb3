package com.gardaria.supercad.ui.dialogs;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.gardaria.supercad.ui.components.MoldConfigComposite;

import melrorio.object3d.Mold;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class MoldCreationWindow extends Dialog {

    private List<Vector2> path;
    private Composite container;
    private MoldConfigComposite moldConfigComposite;
    private Mold mold;

    public MoldCreationWindow(Shell parentShell, List<Vector2> path, Matrix4 transform) {
        super(parentShell);
        // Trim with resize; the dialog blocks in open() until closed.
        setShellStyle(SWT.DIALOG_TRIM | SWT.RESIZE); // Dialog style
        setBlockOnOpen(true);

        this.path = path;
        createMold(transform);

        // Controls are built here, so the mold must exist before create() runs createDialogArea.
        create();
        constrainShellSize();
    }

    private void createMold(Matrix4 transform) {
        mold = new Mold(null, path);
        mold.setPathTransform(transform);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        // container is the composite made in createContents, which runs before this method.
        container.setLayout(new GridLayout(1, false));

        moldConfigComposite = new MoldConfigComposite(container, mold);
        moldConfigComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

        // Handle Resize Event - keep the container matched to the shell's client area
        ControlAdapter adaptor = new ControlAdapter() {
            public void controlResized(ControlEvent e) {
                Rectangle clientArea = getShell().getClientArea();
                container.setBounds(clientArea);
            }
        };

        parent.getShell().addControlListener(adaptor);
        moldConfigComposite.addControlListener(adaptor);
        // Every change in the configuration composite re-checks whether OK may be enabled.
        moldConfigComposite.addListener(e -> setTermination());
        getShell().addControlListener(adaptor);

        return moldConfigComposite;
    }

    /**
     * A termination condition is placed which is checked every time there is an
     * action on the configuration composite to enable/disable the creation of the
     * mold.
     *
     * The termination condition relies on the contract method-level: `hasValidInput`
     */
    public void setTermination() {
        boolean enabled = moldConfigComposite.hasValidInput();
        Button okBtn = getButton(IDialogConstants.OK_ID);
        // The button bar may not exist yet during the first checks, so a missing OK button is
        // skipped.
        if (okBtn != null) {
            okBtn.setEnabled(enabled);
        }
    }

    // Builds the dialog area and button bar inside a plain container composite
    @Override
    protected Control createContents(Composite parent) {
        // create the top level composite for the dialog
        container = new Composite(parent, SWT.FILL);
        // fills the shell, as the resize adaptor does, so the shell layout and the adaptor agree
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        applyDialogFont(container);
        initializeDialogUnits(container);

        dialogArea = createDialogArea(container);
        buttonBar = createButtonBar(container);

        GridData buttonBarData = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
        buttonBar.setLayoutData(buttonBarData);

        // Runs after the button bar exists so the OK button starts in the right state.
        setTermination();
        return container;
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected Point getInitialSize() {
        return new Point(480, 618);
    }

    @Override
    protected void okPressed() {
        // The configuration is applied before the dialog closes.
        moldConfigComposite.apply();
        close();
    }

    public void cancel() {
        moldConfigComposite.cancel();
    }
}
